/*
 * Converts a list of matcher definitions into matcher gears by offering each map element to an
 * ordered chain of deserializers and keeping the first non-null result. The chain is the static
 * built-in list in its fixed order, followed by any extra deserializers given to the constructor;
 * it is copied once per instance and then read through getDeserializers. A null list yields an
 * empty result, and null elements are logged and skipped. An element that is not a map, or that no
 * deserializer accepts, throws.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.dsl.matcher.RefParameterValueTextMatcherDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.GearDeserializer;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpRequestMatchersDslToGear extends UniStruct2Gear {
    private static final Class<?> CLASS = HttpRequestMatchersDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Order matters because the first deserializer to return non-null wins. For instance, a map
     * holding a non-blank "method" field is taken by the method deserializer before any later one
     * examines its "where" value.
     */
    private static final List<GearDeserializer> clDeserializers;
    static {
        clDeserializers = new LinkedList<>();
        clDeserializers.add(new HttpMethodMatcherDslToGear());
        clDeserializers.add(new HttpHeaderMatcherDslToGear());
        clDeserializers.add(new HttpUriMatcherDslToGear());
        clDeserializers.add(new HttpUriPathMatcherDslToGear());
        clDeserializers.add(new HttpUriPathPatternMatcherDslToGear());
        clDeserializers.add(new HttpUriQueryMatcherDslToGear());
        clDeserializers.add(new HttpBodyMatcherDslToGear());
        clDeserializers.add(new HttpCookieMatcherDslToGear());
        clDeserializers.add(new RefParameterValueTextMatcherDslToGear());
        clDeserializers.add(new HttpUriHostMatcherDslToGear());
        clDeserializers.add(new HttpUriPortMatcherDslToGear());
        clDeserializers.add(new HttpUriSchemeMatcherDslToGear());
        clDeserializers.add(new HttpUriUserInfoMatcherDslToGear());
        clDeserializers.add(new HttpUriFragmentMatcherDslToGear());
    }

    private List<GearDeserializer> mDeserializers = null;

    public HttpRequestMatchersDslToGear() {
        this(null);
    }

    /**
     * Extras are appended after the built-ins, so an extra deserializer sees a definition only
     * when every built-in has returned null for it.
     */
    public HttpRequestMatchersDslToGear(List<GearDeserializer> extraDeserializers) {
        List<GearDeserializer> tmpList = new LinkedList<>();
        tmpList.addAll(clDeserializers);

        if(extraDeserializers != null && extraDeserializers.size() > 0) {
            tmpList.addAll(extraDeserializers);
        }

        // The list is built fresh, so later changes to the caller's list do not reach this
        // instance, and the unmodifiable wrapper stops callers of getDeserializers from altering
        // it.
        mDeserializers = Collections.unmodifiableList(tmpList);
    }

    @Override
    protected List<GearDeserializer> getDeserializers() {
        return mDeserializers;
    }

    @Override
    public List<Gear> deserialize(int level, String name, List<Object> matchers) {
        final String LOC = CLASS_NAME + ".deserialize(int level, String name, List)";
        List<Gear> gears = new LinkedList<>();

        if (matchers != null) {
            for (Object o : matchers) {
                if (o == null) {
                    if (LOGGER.isWarnEnabled()) {
                        LOGGER.warn("Bad configuration - list element is null. list=" + matchers);
                    }
                } else if (o instanceof Map) {
                    Map<String, Object> fields = (Map) o;
                    boolean handled = false;

                    // Determine if any of the deserializers can handle the list of key-value pairs captured as a Map
                    for (GearDeserializer handler : getDeserializers()) {
                        // Each handler receives level + 1 and the fixed name "matchers" rather
                        // than the name passed in, together with the raw field map.
                        List<Gear> matcherGears = handler.deserialize(level + 1, HttpRequestDslToGear.GEAR_NAME, fields);
                        // If match found then process it, break out of this loop, and go to the next matcher obj on the list
                        if (matcherGears != null) {
                            handled = true;
                            gears.addAll(matcherGears);
                            break;
                        }
                    }

                    if (!handled) {
                        // If none of the deserializers handled this, then that's an error
                        throw new IllegalArgumentException("Unsupported element for " + name + ": " + fields);
                    }
                } else {
                    throw new IllegalArgumentException(LOC + ": " + "Unsupported type='" +
                            o.getClass().getName() + "'" + " for name=" + name);
                }
            }
        }

        return gears;
    }
}
