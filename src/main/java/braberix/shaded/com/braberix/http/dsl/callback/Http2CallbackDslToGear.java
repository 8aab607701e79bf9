package braberix.shaded.com.braberix.http.dsl.callback;

import braberix.shaded.com.braberix.callback.Http2CallbackExecutor;
import braberix.shaded.com.braberix.callback.Http2CallbackSpec;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.output.placeholder.HttpRequestCompositePlaceholder;
import braberix.shaded.com.braberix.http2.Http2ConnectMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates a callback DSL structure into Gear structures having initialization settings.
 */
public abstract class Http2CallbackDslToGear extends HttpCallbackDslToGear {
    /**
     * For use with callbacks initiated by matched requests.
     * Callback specifications use a zero-based index value as a postfix
     * for the generated gear name.
     */
    public static final String FIELD_INDEX_INTERNAL = "__index__";
    /**
     * Keys of the callback configuration; each one selects a connect method through the map below.
     */
    static final String HTTP2_TLSALPN = "http2";
    static final String HTTP2_DIRECT = "http2direct";
    static final String HTTP2_UPGRADE = "http2upgrade";

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static Map<String, Http2ConnectMethod> clConnectMethodsMap = new HashMap<>();
    static {
        clConnectMethodsMap.put(HTTP2_TLSALPN, Http2ConnectMethod.TLS_ALPN);
        clConnectMethodsMap.put(HTTP2_DIRECT, Http2ConnectMethod.DIRECT);
        clConnectMethodsMap.put(HTTP2_UPGRADE, Http2ConnectMethod.UPGRADE);
    }

    private final String mGearName;


    /**
     * Any subclass must pass in the name used for a callback specification gear instance.
     */
    public Http2CallbackDslToGear(String aGearName) {
        this.mGearName = aGearName;
    }


    /**
     * Builds the HTTP/2 spec, executor and placeholder gears. Unlike HTTP/1, no URI scheme is read
     * here.
     */
    @Override
    public List<Gear> deserialize(int aListIndex, String aKey, Map<String, Object> aConfigMap) {
        String index = getRequiredString(aConfigMap, FIELD_INDEX_INTERNAL);

        // aKey must be one of the three protocol keys; the dispatcher passes the key under which
        // it found the configuration.
        Http2ConnectMethod method = clConnectMethodsMap.get(aKey);
        if (null == method) {
            throw new IllegalArgumentException("unrecognized protocol '" + aKey + "' in callback configuration");
        }

        // Callback specification gear
        Gear http2Spec = new Gear();
        http2Spec.setType(Http2CallbackSpec.class.getName());
        http2Spec.setName(indexedName(mGearName, index));
        http2Spec.setScope("singleton");

        // The connect method is stored as the text of its toString value.
        http2Spec.addProp("connectMethod", method.toString());

        Gear http2Executor = new Gear();
        http2Executor.setType(Http2CallbackExecutor.class.getName());
        http2Executor.setName(indexedName("callbackExecutor", index));
        http2Executor.setScope("singleton");

        Gear executorRefGear = new Gear();
        executorRefGear.setReference(http2Executor.getName());
        http2Spec.addProp("callbackExecutor", executorRefGear);

        Gear placeholders = new Gear();
        placeholders.setType(HttpRequestCompositePlaceholder.class.getName());
        placeholders.setName(indexedName("httpCallbackPlaceholders", index));
        placeholders.setScope("singleton");

        // The spec holds references only; the gears themselves are appended to the returned list.
        Gear phRefGear = new Gear();
        phRefGear.setReference(placeholders.getName());
        http2Spec.addProp("httpCallbackPlaceholders", phRefGear);

        // Process the rest of the callback configuration
        List<Gear> gears = super.deserialize(aConfigMap, index, http2Spec, placeholders);

        // Final gears
        gears.add(placeholders);
        gears.add(http2Executor);
        // The spec comes last, after the gears it references.
        gears.add(http2Spec);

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
