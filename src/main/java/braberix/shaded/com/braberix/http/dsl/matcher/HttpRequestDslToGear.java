/*
 * Turns the request section of a definition, found under the name "request" or "matchers", into a
 * single gear. A list of matcher definitions is handed to HttpRequestMatchersDslToGear, and the
 * resulting gears are wrapped in one singleton ListBuilder gear named "matchers". A string value
 * of "any" or "none" selects a fixed result instead. Other names yield null so the caller can try
 * other deserializers.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.common.type.CaseInsensitiveHashSet;
import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.match.MatchAlwaysMatcher;
import braberix.shaded.com.braberix.match.MatchNeverMatcher;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpRequestDslToGear extends UniStruct2Gear {
    private static final Class<?> CLASS = HttpRequestDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();
    /**
     * Names accepted by both deserialize overloads; any other name makes them return null.
     */
    public static final Set<String> DSL_NAME_ALIASES;
    public static final String GEAR_NAME = "matchers";
    /**
     * Name of the Object-typed placeholder gear returned for "any" and for an empty matcher list.
     */
    public static final String DEFAULT_SIMLET_MARKER_GEAR_NAME = "__dflt_simlet_marker__";

    static {
        DSL_NAME_ALIASES = new CaseInsensitiveHashSet();
        DSL_NAME_ALIASES.add("request");
        DSL_NAME_ALIASES.add("matchers");
    }

    private static boolean canDeserialize(String name) {
        return DSL_NAME_ALIASES.contains(name);
    }

    /**
     * A null or empty list yields the placeholder instead of a ListBuilder, so an empty request
     * section and "any" produce the same gear.
     */
    public static Gear createGear(List<Gear> matcherGears) {
        if (matcherGears != null && matcherGears.size() > 0) {
            Gear matchersGear = new Gear();
            matchersGear.setName(GEAR_NAME);
            matchersGear.setType(ListBuilder.class.getName());
            matchersGear.addProp("sourceList", matcherGears);
            matchersGear.setScope("singleton");
            return matchersGear;
        } else {
            return createDefaultSimletMarkerGear();
        }
    }

    /**
     * Wraps one unscoped gear of the given type in the same "matchers" ListBuilder gear that
     * createGear builds for a non-empty list.
     */
    private static Gear createGearForDefaultSimlet(Class<?> matcherType) {
        Gear matcherGear = new Gear();
        matcherGear.setType(matcherType.getName());
        List<Gear> matcherGears = new LinkedList<>();
        matcherGears.add(matcherGear);
        return createGear(matcherGears);
    }

    public static Gear createGearForDefaultSimlet() {
        Class<?> matcherType = MatchAlwaysMatcher.class;
        return createGearForDefaultSimlet(matcherType);
    }

    private static Gear createDefaultSimletMarkerGear() {
        Gear gear = new Gear();
        gear.setName(DEFAULT_SIMLET_MARKER_GEAR_NAME);
        gear.setType(Object.class.getName());
        return gear;
    }

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> req) {
        final String LOC = CLASS_NAME + ".deserialize(int level, String name, Map)";
        String value;
        if (!canDeserialize(name)) {
            return null;
        }
        else {
            // A missing node or a non-string value throws before any gear is built; the string
            // must be "any" or "none", compared without case.
            Object requestNode = req.get(name);
            if (requestNode == null) {
                throw new IllegalArgumentException("'" + name + "'" +
                        " is expected to be either " +
                        "a list of matchers" +
                        " or one of these string values: " +
                        "'" + "any" + "'" +
                        ", " + "'" + "none" + "'");
            }
            if (!(requestNode instanceof String)) {
                throw new IllegalArgumentException(LOC + ": " + "Unsupported type='" +
                        requestNode.getClass().getName() + "'" + " for name=" + name +
                        ". Expected a String value");
            }

            value = (String) requestNode;
            if ("any".equalsIgnoreCase(value)) {
                return single(createDefaultSimletMarkerGear());
            }

            if ("none".equalsIgnoreCase(value)) {
                // "none" gives a "matchers" list holding one MatchNeverMatcher gear, whereas "any"
                // above gives the bare marker.
                return single(createGearForDefaultSimlet(MatchNeverMatcher.class));
            }

            throw new IllegalArgumentException(LOC + ": " + "Invalid value='" + value + "'" +
                    " for name=" + name + ". Expected " +
                    "'" + "any" + "'" + " or " +
                    "'" + "none" + "'");
        }
    }

    @Override
    public List<Gear> deserialize(int level, String name, List<Object> matcherDefs) {
        if (!canDeserialize(name)) {
            return null;
        }
        else {
            // A fresh HttpRequestMatchersDslToGear, holding only its built-in deserializers, turns
            // the list into gears. createGear then falls back to the marker when that produced
            // nothing, as for an empty or all-null list.
            return single(createGear(new HttpRequestMatchersDslToGear().deserialize(level, name, matcherDefs)));
        }
    }
}
