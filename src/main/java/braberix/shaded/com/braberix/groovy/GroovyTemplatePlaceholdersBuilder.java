package braberix.shaded.com.braberix.groovy;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.output.Fragment;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.com.braberix.output.Template;
import braberix.shaded.com.braberix.output.txt.TextTemplateParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the placeholders of a response whose text is a Groovy template: the explicit placeholders,
 * if any, plus one placeholder that covers the template's part of the raw output and renders the
 * template there. The template text is a prefix of the raw output: the whole response, or only
 * its start line and headers when the body is binary.
 */
public class GroovyTemplatePlaceholdersBuilder implements Builder<List<Object>> {
    private static final Class<?> CLASS = GroovyTemplatePlaceholdersBuilder.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final String HEAD_END = "\r\n\r\n";

    private TextTemplateParser.ParserConfig mParserConfig = null;
    private List<?> mPlaceholders = null;
    private Reader mTemplateReader = null;

    /**
     * Sets the delimiters of the template; null for the defaults.
     */
    public void setParserConfig(TextTemplateParser.ParserConfig parserConfig) {
        mParserConfig = parserConfig;
    }

    /**
     * Sets the explicit placeholders; null for none.
     */
    public void setPlaceholders(List<?> placeholders) {
        mPlaceholders = placeholders;
    }

    /**
     * Sets the reader of the template text. {@link #build()} reads it to the end and closes it.
     */
    public void setTemplateReader(Reader templateReader) {
        mTemplateReader = templateReader;
    }

    /**
     * Reads and compiles the template and returns the placeholders.
     *
     * @throws BuilderException if the template cannot be read or does not compile
     */
    @Override
    public List<Object> build() throws BuilderException {
        final String METHOD_NAME = CLASS_NAME + ".build()";
        StringBuilder text = new StringBuilder();
        try (Reader reader = mTemplateReader) {
            char[] buf = new char[8192];
            for (int n; (n = reader.read(buf)) != -1; ) {
                text.append(buf, 0, n);
            }
        }
        catch (IOException e) {
            throw new BuilderException(METHOD_NAME + ": " + "failed to read the template: " + e, e);
        }

        GroovyTemplate template;
        try {
            template = GroovyTemplate.compile(text.toString(), mParserConfig);
        }
        catch (RuntimeException e) {
            throw new BuilderException(METHOD_NAME + ": " + e.getMessage(), e);
        }

        List<Object> placeholders = new ArrayList<>();
        if (mPlaceholders != null) {
            placeholders.addAll(mPlaceholders);
        }
        if (!template.isConstant()) {
            // A template that ends right after the head covers the head only (binary body);
            // otherwise it covers the raw output to its end.
            int headEnd = text.indexOf(HEAD_END);
            boolean headOnly = headEnd >= 0 && headEnd + HEAD_END.length() == text.length();
            placeholders.add(new TemplatePlaceholder(template, headOnly ? text.length() : -1));
        }
        return placeholders;
    }

    /**
     * The region of the raw output that the template replaces.
     */
    public static class TemplatePlaceholder extends Fragment {
        private static final Pattern CONTENT_LENGTH =
                Pattern.compile("(?im)^(Content-Length[ \\t]*:[ \\t]*)\\d+");
        private static final Pattern CHARSET =
                Pattern.compile("(?im)^Content-Type[ \\t]*:[^\\r\\n]*;[ \\t]*charset[ \\t]*=[ \\t]*\"?([^\"; \\t\\r\\n]+)");

        private final GroovyTemplate mTemplate;

        TemplatePlaceholder(GroovyTemplate template, int length) {
            mTemplate = template;
            setOffset(0);
            setLength(length);
        }

        /**
         * Writes the rendered template: the head in ISO-8859-1, the body in the charset of the
         * rendered <code>Content-Type</code>, else the charset of the output context. When the
         * region covers the body, a <code>Content-Length</code> header is set to the body's length.
         */
        @Override
        public void render(OutputContext ctx, Template template, OutputStream out) throws IOException {
            String text = mTemplate.render(ctx);
            int headEnd = text.indexOf(HEAD_END);
            int sepLength = HEAD_END.length();
            if (headEnd < 0) {
                headEnd = text.indexOf("\n\n");
                sepLength = 2;
            }
            String head = (headEnd < 0) ? text : text.substring(0, headEnd + sepLength);
            String body = (headEnd < 0) ? "" : text.substring(headEnd + sepLength);

            byte[] bodyBytes = body.getBytes(bodyCharset(head, ctx));
            if (getLength() == -1) {
                head = CONTENT_LENGTH.matcher(head).replaceFirst("$1" + bodyBytes.length);
            }
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bodyBytes);
        }

        private static Charset bodyCharset(String head, OutputContext ctx) {
            Matcher m = CHARSET.matcher(head);
            try {
                return m.find() ? Charset.forName(m.group(1)) : ctx.getCharset();
            }
            catch (IllegalArgumentException e) {
                return ctx.getCharset();
            }
        }
    }
}
