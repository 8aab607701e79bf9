/*
 * Handles the "callback" map. It checks that exactly one protocol section (http1, http2,
 * http2direct or http2upgrade) is present and hands that section to the HTTP/1 or HTTP/2
 * deserializer. Each deserializer is an anonymous subclass whose newPlaceholderGear calls
 * createPlaceholderGear. The section's "from" field decides whether placeholder text is plain text
 * or a template. The callback index is copied from the outer map into each inner map passed on,
 * because the downstream deserializers read it as a required field. An optional delay section is
 * deserialized last and linked to the callback spec gear by name.
 */
package braberix.shaded.com.braberix.http.dsl.callback;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.dsl.common.CallbackDelayDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.output.placeholder.Base64EncodedTemplatedPlaceholder;
import braberix.shaded.com.braberix.http.output.placeholder.Base64EncodedTextPlaceholder;

import java.util.List;
import java.util.Map;

/**
 * From a callback DSL structure, detects the protocol version and dispatches the
 * data to an appropriate DSL-to-Gear deserializer.
 */
public class HttpCallbackDslToGearDispatcher extends UniStruct2Gear {
    /**
     * Holds the same literal as the protocol classes' FIELD_INDEX_INTERNAL, so one key carries the
     * index through every level.
     */
    public static final String FIELD_INDEX_INTERNAL = "__index__";
    /**
     * The delay linking below rebuilds the spec gear's name from this value, so it must equal the
     * name passed to the protocol deserializers' constructors.
     */
    public static final String GEAR_NAME = "callbackSpec";


    public HttpCallbackDslToGearDispatcher() {
    }


    /**
     * Creates a placeholder gear.
     *
     * @param aIsText
     *          Whether the value is plain text (true) or a template (false)
     *
     * @param aName
     *          Name of the placeholder gear
     *
     * @param aValue
     *          Plaintext for the placeholder; it gets encoded with Base64
     *
     * @return
     *          The placeholder gear
     *
     */
    private static Gear createPlaceholderGear(boolean aIsText, String aName, String aValue) {
        // Both branches Base64-encode the value as UTF-8, pass the encoded text as the only
        // constructor arg and record the gear name as a "name" property. Only the gear type
        // differs: stub text gets Base64EncodedTextPlaceholder and a template gets
        // Base64EncodedTemplatedPlaceholder.
        Gear gear = new Gear();
        gear.setName(aName);
        gear.setScope("singleton");

        if (aIsText) {
            String dataEncodedB64 = Base64Utils.encode(aValue, "UTF-8");
            gear.addArg(dataEncodedB64);
            gear.addProp("name", aName);

            gear.setType(Base64EncodedTextPlaceholder.class.getName());

        } else {
            String dataEncodedB64 = Base64Utils.encode(aValue, "UTF-8");
            gear.addArg(dataEncodedB64);
            gear.addProp("name", aName);

            gear.setType(Base64EncodedTemplatedPlaceholder.class.getName());
        }

        return gear;
    }


    /**
     * List structures aren't supported for a callback configuration.
     *
     * @return Always null
     */
    @Override
    public List<Gear> deserialize(int aListIndex, String aKey, List<Object> aList) {
        return null;
    }


    /**
     * @param aMapIndex Index of the structure
     * @param aKey Key of the structure; only "callback" is handled
     * @param aMap The callback configuration
     * @return A list of gears representing a callback configuration, or null
     */
    @Override
    public List<Gear> deserialize(int aMapIndex, String aKey, Map<String, Object> aMap) {
        // The key match ignores case, so "Callback" is accepted too. Any other key yields null
        // rather than an error.
        if (!"callback".equalsIgnoreCase(aKey))
            return null;

        String index = getRequiredString(aMap, FIELD_INDEX_INTERNAL);
        Map h1 = getOptionalMap(aMap, Http1CallbackDslToGear.HTTP1);
        Map h2 = getOptionalMap(aMap, Http2CallbackDslToGear.HTTP2_TLSALPN);
        Map h2direct = getOptionalMap(aMap, Http2CallbackDslToGear.HTTP2_DIRECT);
        Map h2upgrade = getOptionalMap(aMap, Http2CallbackDslToGear.HTTP2_UPGRADE);

        // Counts the protocol sections present. For example, with both http1 and http2 the count
        // is 2 and the second exception is thrown; with none it is 0 and the first is thrown.
        int count = ((h1 != null) ? 1 : 0) + ((h2 != null) ? 1 : 0) +
                ((h2direct != null) ? 1 : 0) + ((h2upgrade != null) ? 1 : 0);
        if (0 == count) {
            throw new IllegalArgumentException("no callback protocol configuration found. " +
                    "Expected one of " + Http1CallbackDslToGear.HTTP1 +
                    ", " + Http2CallbackDslToGear.HTTP2_TLSALPN + ", " + Http2CallbackDslToGear.HTTP2_DIRECT +
                    ", or " + Http2CallbackDslToGear.HTTP2_UPGRADE);
        } else if (count > 1) {
            throw new IllegalArgumentException("found callback configuration with more than one protocol. " +
                    "Expected only one of " + Http1CallbackDslToGear.HTTP1 +
                    ", " + Http2CallbackDslToGear.HTTP2_TLSALPN + ", " + Http2CallbackDslToGear.HTTP2_DIRECT +
                    ", or " + Http2CallbackDslToGear.HTTP2_UPGRADE);
        }

        // The callback configuration modeled as a gear
        List<Gear> gears = null;
        if (h1 != null) {
            String from = getRequiredString(h1, "from");
            // "from" must be exactly "template" or "stub", and the match is case-sensitive.
            // isFromStub is captured by the anonymous subclass below.
            boolean isFromStub = "stub".equals(from);
            if (!("template".equals(from) || isFromStub)) {
                throw new IllegalArgumentException("Expected one of 'template' or 'stub' in HTTP callback configuration. Got '" +
                        from + "'");
            }

            // This writes into the caller's h1 map, because Http1CallbackDslToGear reads the index
            // from the section it receives.
            h1.put(Http1CallbackDslToGear.FIELD_INDEX_INTERNAL, index);
            gears = new Http1CallbackDslToGear(GEAR_NAME) {
                @Override
                protected Gear newPlaceholderGear(String aName, String aText) {
                    return createPlaceholderGear(isFromStub, aName, aText);
                }
            }.deserialize(aMapIndex +1, Http1CallbackDslToGear.HTTP1, h1);

        } else {
            // The count check leaves exactly one of h2, h2direct and h2upgrade non-null here, so
            // the last else always gets h2upgrade. The chosen protocol key is passed on as aKey,
            // which Http2CallbackDslToGear maps to its connect method.
            Map innerConfig = null;
            String protocol = null;
            if (null != h2) {
                innerConfig = h2;
                protocol = Http2CallbackDslToGear.HTTP2_TLSALPN;
            } else if (null != h2direct) {
                innerConfig = h2direct;
                protocol = Http2CallbackDslToGear.HTTP2_DIRECT;
            } else {
                innerConfig = h2upgrade;
                protocol = Http2CallbackDslToGear.HTTP2_UPGRADE;
            }

            String from = getRequiredString(innerConfig, "from");
            boolean isFromStub = "stub".equals(from);
            if (!("template".equals(from) || isFromStub)) {
                throw new IllegalArgumentException("Expected one of 'template' or 'stub' in HTTP callback configuration. Got '" +
                        from + "'");
            }

            innerConfig.put(Http2CallbackDslToGear.FIELD_INDEX_INTERNAL, index);
            gears = new Http2CallbackDslToGear(GEAR_NAME) {
                @Override
                protected Gear newPlaceholderGear(String aName, String aText) {
                    return createPlaceholderGear(isFromStub, aName, aText);
                }
            }.deserialize(aMapIndex, protocol, innerConfig);
        }

        // Do we have any delay configuration?
        if (gears != null) {
            // A delay map that is absent or empty adds no gears.
            Map delayInner = getOptionalMap(aMap, "delay");
            if (delayInner != null && delayInner.size() > 0) {
                delayInner.put(FIELD_INDEX_INTERNAL, ""+index);
                List delayGears = new CallbackDelayDslToGear().deserialize(aMapIndex+1, "delay", delayInner);
                if (delayGears != null) {
                    // Find the callback spec gear
                    Gear cbSpec = null;
                    // Rebuilds the spec gear's name the same way the protocol deserializers set
                    // it, as indexedName of GEAR_NAME and the index.
                    String cbSpecGearName = indexedName(GEAR_NAME, index);
                    for (Gear gear : gears) {
                        if (cbSpecGearName.equals(gear.getName())) {
                            cbSpec = gear;
                            break;
                        }
                    }
                    // If the spec gear is not found, the delay gears are dropped entirely. If the
                    // spec is found but no gear named callbackDelay exists, the delay gears are
                    // still appended, but the spec gets no delay property.
                    if (cbSpec != null) {
                        String delayGearName = indexedName("callbackDelay", index);
                        for (Gear gear : (List<Gear>) delayGears) {
                            if (delayGearName.equals(gear.getName())) {
                                Gear delayRef = new Gear();
                                delayRef .setReference(delayGearName);
                                cbSpec.addProp("delay", delayRef);
                                break;
                            }
                        }
                        gears.addAll(delayGears);
                    }
                }
            }
        }

        return gears;
    }
}
