package braberix.shaded.com.braberix.groovy;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.TemplateRenderingException;
import braberix.shaded.com.braberix.output.txt.TextTemplateParser;
import braberix.shaded.com.braberix.scripting.ContextVariables;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyCodeSource;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.runtime.InvokerHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A text template compiled into a Groovy script. Literal text is printed as is, each placeholder
 * (<code>${ expr }</code> by default) prints the value of its Groovy expression and each scriptlet
 * (<code>&lt;% code %&gt;</code> by default) runs its Groovy statements, which may print through
 * <code>out</code>. The variables are those of {@link ContextVariables}.
 * <p>
 * The template is compiled once; rendering is thread-safe, every call running a new script
 * instance over its own bindings.
 */
public final class GroovyTemplate {
    private static final Class<?> CLASS = GroovyTemplate.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final AtomicInteger clCounter = new AtomicInteger();
    private static final GroovyClassLoader clClassLoader;
    static {
        CompilerConfiguration cc = new CompilerConfiguration();
        cc.setScriptBaseClass(TemplateScript.class.getName());
        cc.setSourceEncoding("UTF-8");
        clClassLoader = new GroovyClassLoader(CLASS.getClassLoader(), cc);
    }

    private final String[] mLiterals;
    private final boolean mHasEscapes;
    private final Class<?> mScriptClass;

    private GroovyTemplate(String[] literals, boolean hasEscapes, Class<?> scriptClass) {
        mLiterals = literals;
        mHasEscapes = hasEscapes;
        mScriptClass = scriptClass;
    }

    /**
     * Compiles the specified template text.
     *
     * @param text the template text
     * @param parserConfig the delimiters; null for the defaults
     * @return the compiled template
     * @throws braberix.shaded.com.braberix.common.type.ParserException if a placeholder or
     *         scriptlet is not terminated
     * @throws IllegalArgumentException if the Groovy code does not compile
     */
    public static GroovyTemplate compile(String text, TextTemplateParser.ParserConfig parserConfig) {
        final String METHOD_NAME = CLASS_NAME + ".compile(String text, ParserConfig parserConfig)";
        List<TextTemplateParser.Segment> segments = new TextTemplateParser(parserConfig).parse(text);

        List<String> literals = new ArrayList<>();
        StringBuilder source = new StringBuilder();
        boolean hasCode = false;
        boolean hasEscapes = false;
        for (TextTemplateParser.Segment segment : segments) {
            switch (segment.getKind()) {
                case TEXT:
                    hasEscapes |= segment.hasEscapes();
                    source.append("_p_(_t_[").append(literals.size()).append("]);\n");
                    literals.add(segment.getText());
                    break;
                case EXPRESSION:
                    hasCode = true;
                    // The newline ends a trailing line comment inside the expression.
                    source.append("_p_((").append(segment.getText()).append("\n));\n");
                    break;
                default:
                    hasCode = true;
                    source.append(segment.getText()).append('\n');
                    break;
            }
        }
        String[] literalArray = literals.toArray(new String[0]);
        if (!hasCode) {
            return new GroovyTemplate(literalArray, hasEscapes, null);
        }
        try {
            Class<?> scriptClass = clClassLoader.parseClass(new GroovyCodeSource(source.toString(),
                    "BrabeRixTemplate" + clCounter.incrementAndGet() + ".groovy", "/groovy/script"));
            return new GroovyTemplate(literalArray, hasEscapes, scriptClass);
        }
        catch (RuntimeException e) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "template does not compile: " + e.getMessage(), e);
        }
    }

    /**
     * Returns true when the template renders its own text unchanged: only literal text, without
     * escapes.
     */
    public boolean isConstant() {
        return mScriptClass == null && !mHasEscapes;
    }

    /**
     * Renders the template with the variables of the specified context.
     *
     * @throws TemplateRenderingException if the template code fails, for example on an unknown
     *         variable
     */
    public String render(Context ctx) {
        final String METHOD_NAME = CLASS_NAME + ".render(Context ctx)";
        if (mScriptClass == null) {
            return String.join("", mLiterals);
        }
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        Map<String, Object> bindings = ContextVariables.lazyBindings(ctx);
        bindings.put("out", out);
        bindings.put("_t_", mLiterals);
        try {
            InvokerHelper.createScript(mScriptClass, new Binding(bindings)).run();
        }
        catch (Exception e) {
            throw new TemplateRenderingException(METHOD_NAME + ": " + "template failed: " + e.getMessage(), e);
        }
        out.flush();
        return text.toString();
    }

    /**
     * The base class of the compiled template scripts.
     */
    public abstract static class TemplateScript extends groovy.lang.Script {

        /**
         * Prints the specified value to the binding <code>out</code>; null prints nothing.
         */
        public void _p_(Object value) {
            if (value != null) {
                ((PrintWriter) getBinding().getVariable("out")).print(String.valueOf(value));
            }
        }
    }
}
