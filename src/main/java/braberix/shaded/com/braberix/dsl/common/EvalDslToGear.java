/*
 * Converts an 'eval' entry in a properties map into a Groovy script gear. The entry is either a
 * bare script string or a map with a required 'expression' and an optional 'lang' that defaults to
 * Groovy; global placeholders in the expression are rewritten by the eval variable resolver before
 * the script is Base64-encoded into the gear.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.groovy.GroovyClosureScript;

import java.util.Map;

public class EvalDslToGear {
    private static final Class<?> CLASS = EvalDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(EvalDslToGear.CLASS);

    public static final String FIELD_NAME = "eval";

    private static final String SCRIPT_LANG_GROOVY = "groovy";
    /**
     * Shared resolver that maps the built-in placeholders to their eval-script names.
     */
    private static final VariableResolver clVariableResolver = EvalVariableResolver.DLFT_RESOLVER;


    public static Gear processEvalConfig(Map<String, Object> props) {
        String prefix = CLASS_NAME + ".processEvalConfig(Map<String, Object>)";
        Object eval = UniStruct2Gear.getOptionalObject(props, FIELD_NAME);
        // An absent 'eval' falls through to the null return.
        if (eval!=null) {
            String expr = null;
            String lang = null;

            if (eval instanceof String) {
                // When just a script in String is given, assume lang is Groovy
                expr = (String)eval;
                lang = SCRIPT_LANG_GROOVY;
            }
            else if (eval instanceof Map) {
                // Expecting a Map (an object node) with explicitly configured props for eval
                Map evalProps = (Map)eval;
                expr = UniStruct2Gear.getRequiredString(evalProps, "expression");
                lang = UniStruct2Gear.getOptionalString(evalProps, "lang");
                if (lang==null) {
                    lang = SCRIPT_LANG_GROOVY;
                }
            } else {
                throw new IllegalArgumentException(prefix + ": " + "Field '" + FIELD_NAME + "' expected to be script as a String, or a Map with configuration props");
            }

            // Support global placeholder variables in eval expr
            if (expr!=null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(prefix + ": " + "resolving global variables in expression='" + expr + "'...");
                }

                // Resolution happens before encoding, so the gear stores the rewritten expression.
                expr = clVariableResolver.resolve(expr);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(prefix + ": " + "after resolving global variables expression='" + expr + "'");
                }
            }

            // Only Groovy, in any letter case, produces a gear; any other 'lang' value also ends
            // in the null return, indistinguishable from a missing 'eval'.
            if (SCRIPT_LANG_GROOVY.equalsIgnoreCase(lang)) {
                Gear scriptGear = new Gear();
                scriptGear.setType(GroovyClosureScript.class.getName());
                scriptGear.setScope("singleton");
                // The expression is stored as Base64 of its UTF-8 bytes rather than as raw text.
                scriptGear.addProp("base64Expression", Base64Utils.encode(expr, "UTF-8"));
                return scriptGear;
            }
        }

        // Not supported configuration
        return null;
    }


    /**
     * Private so this static-only class cannot be instantiated from outside.
     */
    private EvalDslToGear() {
    }
}
