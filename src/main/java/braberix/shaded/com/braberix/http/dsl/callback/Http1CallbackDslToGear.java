package braberix.shaded.com.braberix.http.dsl.callback;

import braberix.shaded.com.braberix.callback.Http1CallbackExecutor;
import braberix.shaded.com.braberix.callback.Http1CallbackSpec;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.output.placeholder.HttpRequestCompositePlaceholder;

import java.util.List;
import java.util.Map;

/**
 * Translates a callback DSL structure into Gear structures having initialization settings.
 */
public abstract class Http1CallbackDslToGear extends HttpCallbackDslToGear {
    /**
     * For use with callbacks initiated by matched requests.
     * Callback specifications use a zero-based index value as a postfix
     * for the generated gear name.
     */
    public static final String FIELD_INDEX_INTERNAL = "__index__";
    static final String HTTP1 = "http1";
    private final String mGearName;


    /**
     * Any subclass must pass in the name used for a callback specification gear instance.
     */
    public Http1CallbackDslToGear(String aGearName) {
        // The spec gear's name is built from this value and the index, and the dispatcher finds
        // the spec again with indexedName(GEAR_NAME, index), so the two must agree.
        this.mGearName = aGearName;
    }


    /**
     * Builds the HTTP/1 spec, executor and request placeholder gears as singletons, each named
     * with the callback index so several callbacks don't clash.
     */
    @Override
    public List<Gear> deserialize(int aListIndex, String aKey, Map<String, Object> aConfigMap) {
        // The dispatcher puts this key into the map before the call, so it is always present when
        // reached through the dispatcher.
        String index = getRequiredString(aConfigMap, FIELD_INDEX_INTERNAL);

        // Callback specification gear
        Gear http1Spec = new Gear();
        http1Spec.setType(Http1CallbackSpec.class.getName());
        http1Spec.setName(indexedName(mGearName, index));
        http1Spec.setScope("singleton");

        Gear http1Executor = new Gear();
        http1Executor.setType(Http1CallbackExecutor.class.getName());
        http1Executor.setName(indexedName("callbackExecutor", index));
        http1Executor.setScope("singleton");

        Gear executorRefGear = new Gear();
        // The spec refers to the executor by name only, so the executor's name has to be set
        // before this reference is taken.
        executorRefGear.setReference(http1Executor.getName());
        http1Spec.addProp("callbackExecutor", executorRefGear);

        Gear placeholders = new Gear();
        placeholders.setType(HttpRequestCompositePlaceholder.class.getName());
        placeholders.setName(indexedName("httpCallbackPlaceholders", index));
        placeholders.setScope("singleton");

        Gear phRefGear = new Gear();
        // Links the spec to the composite placeholder that the shared step fills with method, URI,
        // headers and body.
        phRefGear.setReference(placeholders.getName());
        http1Spec.addProp("httpCallbackPlaceholders", phRefGear);

        // Process the rest of the callback configuration
        List<Gear> gears = super.deserialize(aConfigMap, index, http1Spec, placeholders);

        // Additional settings for http1
        Map uriParts = getRequiredMap(aConfigMap, "uri");

        Gear scheme = null;
        // The scheme is read from the same "uri" map that the shared step already required.
        String tempScheme = getOptionalString(uriParts, "scheme");
        if (null != tempScheme) {
            // Trimmed and lower-cased before the check, so " HTTPS " is accepted as "https"; a
            // missing scheme or any other value throws below.
            String localScheme = tempScheme.trim().toLowerCase();
            if ("http".equals(localScheme) || "https".equals(localScheme)) {
                scheme = newPlaceholderGear(indexedName("uriSchemePlaceholder", index), localScheme);
            }
        }

        if (null != scheme) {
            Gear schemeGearedForHttpReq = new Gear();
            schemeGearedForHttpReq.setReference(scheme.getName());
            placeholders.addProp("uriScheme", schemeGearedForHttpReq);
            gears.add(scheme);
        } else {
            throw new IllegalArgumentException(
                    "Expected one of 'http' or 'https' for uri.scheme in HTTP/1 callback configuration; got '" +
                            tempScheme + "'");
        }

        // Final gears
        gears.add(placeholders);
        gears.add(http1Executor);
        gears.add(http1Spec);

        return gears;
    }


    /**
     * Concrete subclasses must provide the implementation to create placeholder gears.
     *
     * @param aName
     *          Gear name
     * @param aText
     *          The text for the placeholder
     * @return
     *          A gear representing a new placeholder instance
     */
    @Override
    protected abstract Gear newPlaceholderGear(String aName, String aText);
}
