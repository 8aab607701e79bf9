package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.GearDeserializer;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the deserializer by the "template" field of the response node and delegates the whole node
 * to it.
 */
public class HttpResponseTemplateDslToGear extends UniStruct2Gear {
    // --------------------------------------------------------------- CONSTANTS

    private static final Class<?> CLASS = HttpResponseTemplateDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    private static final String FIELD_TEMPLATE = "template";
    private static final String DFLT_TEMPLATE_KIND = "simula";
    /**
     * Filled once when the class loads. A new template kind is supported only after it is
     * registered here.
     */
    private static final Map<String, GearDeserializer> clDeserializers = new HashMap<>();

    // Static initialization of supported deserializers.
    static {
        // Make DslToGears for each template kind.
        registerDeserializer(clDeserializers, HttpResponseGroovyTemplateDslToGear.TEMPLATE_KIND, new HttpResponseGroovyTemplateDslToGear());
        registerDeserializer(clDeserializers, "liftoff", new HttpResponseLiftoffTemplateDslToGear());
    }

    // ---------------------------------------------------------------- METHODS

    /**
     * Delegates to the deserializer registered for the kind of template configured in the DSL node.
     *
     * @param idx the index location within the parent
     * @param key the name of the configuration being deserialized
     * @param dslNode the DSL node of the response
     * @return the Gear instances created by the deserializer for the kind of template
     */
    @Override
    public List<Gear> deserialize(int idx, String key, Map<String, Object> dslNode) {
        // Kind of template. Defaults to `simula`.
        String kindOfTemplate = this.getOptionalString(dslNode, FIELD_TEMPLATE, DFLT_TEMPLATE_KIND);

        GearDeserializer deserializer = getDeserializer(clDeserializers, kindOfTemplate);
        if ( deserializer == null ) {
            // The class-name prefix is added only when debug logging is enabled. The message names
            // both the offending kind and the key.
            String logPrefix = LOGGER.isDebugEnabled() ? CLASS.getSimpleName() + ": " : "";
            String errMsg = logPrefix + "Unsupported '" + FIELD_TEMPLATE + "' = '" + kindOfTemplate + "' configuration for '" + key + "'";
            throw new IllegalArgumentException(errMsg);
        }

        return deserializer.deserialize(idx, key, dslNode);
    }
}
