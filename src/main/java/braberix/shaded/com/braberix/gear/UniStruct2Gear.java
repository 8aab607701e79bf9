package braberix.shaded.com.braberix.gear;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.match.TextMatchOp;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Converts named entries into Gears. Each value goes to the deserializers from getDeserializers in
 * list order, and the first non-null result wins. As a deserializer itself, this class handles
 * Maps only.
 */
public class UniStruct2Gear implements GearDeserializer {

    private static final Class<?> CLASS = UniStruct2Gear.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);
    /**
     * Because this is false, every printf call returns at once.
     */
    private static final boolean DEBUG_ON = false;

    public static final String FIELD_KIND = "is";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_SCOPE = "scope";

    /**
     * Makes the key lowercase so that lookups are case-insensitive.
     *
     * @param kind Deserializer kind.
     * @return Normalized key.
     */
    private static String normalizeDeserializerKey(String kind) {
        // kind must be non-null. Registration and lookup both go through here, so they match
        // regardless of case.
        return kind.toLowerCase();
    }

    /**
     * Register the specified deserializer under the specified kind mapping in the specified map.
     *
     * @param deserializers Map to register the deserializer to.
     * @param kind          String to be matched.
     * @param deserializer  to register.
     */
    public static void registerDeserializer(Map<String, GearDeserializer> deserializers,
                                            String kind, GearDeserializer deserializer
    ) {
        // Kinds that differ only in case share one key, so the later registration replaces the
        // earlier one.
        deserializers.put(normalizeDeserializerKey(kind), deserializer);
    }

    /**
     * Find and return a deserializer matching the specified kind from the specified map.
     *
     * @param deserializers Map of registered deserializers.
     * @param kind          String to match for.
     * @return Deserializer for the specified matching string, or null if not found.
     */
    public static GearDeserializer getDeserializer(Map<String, GearDeserializer> deserializers, String kind) {
        return deserializers.get(normalizeDeserializerKey(kind));
    }


    //========================================
    // Helpers for constructing indexed names
    //========================================
    public static String indexedName(String name, String index) {
        // Plain concatenation with no separator: ("arg", "0") gives "arg0".
        return name + index;
    }

    //===================================
    // Helpers for extracting values from
    // Map<String> structure
    //===================================

    /**
     * Extracts a value from the specified structure.
     *
     * @param map      Structure to extract from.
     * @param name     Name of the value.
     * @param clazz    Expected data type.
     * @param optional True if the value is optional; false otherwise.
     * @param <T>      Data type parameter.
     * @return value.
     */
    public static <T> T getValue(Map<String, Object> map, String name,
                                 Class<T> clazz, boolean optional
    ) {
        // A null map still fails, with a NullPointerException at map.get.
        if (clazz == null) {
            throw new IllegalArgumentException("null for class type argument");
        }

        // A key present with a null value counts as missing.
        Object obj = map.get(name);
        if (obj == null) {
            if (!optional) {
                // This value is required
                throw new IllegalArgumentException("missing required value for '" + name + "'" + " in " + map);
            }
            return null;
        }

        // A value of the exact type or a subtype is returned unchanged.
        if (clazz.isAssignableFrom(obj.getClass())) {
            return (T) obj;
        }

        // Here, it depends on the class
        if (clazz.isAssignableFrom(Long.class) && obj instanceof Number) {
            // Obj is some type of a number, so convert that to the target type first
            String str = obj + "";
            // This converts through the number's text, so an Integer 42 gives 42L. A text with a
            // fraction, such as "1.5", throws NumberFormatException.
            long i = Long.parseLong(str);
            return (T) Long.valueOf(i);
        } else if (clazz.isAssignableFrom(Double.class) && obj instanceof Number) {
            String str = obj + "";
            // Any Number is converted through its text, so an Integer 3 gives 3.0.
            return (T) new Double(str);
        } else {
            // Other mismatches fail here, for example the String "5" where a Long is expected.
            String errMsg = "The value for '" + name + "'" +
                    " is expected to be a " + clazz.getSimpleName() +
                    " but is " + obj.getClass().getSimpleName();
            throw new IllegalArgumentException(errMsg);
        }
    }

    private static Integer getInteger(Map<String, Object> map, String name, boolean optional) {

        // Reading the value as Long accepts both Integer and Long inputs, which are range-checked
        // before narrowing.
        Long value = getValue(map, name, Long.class, optional);
        if (value == null) {
            // Must be optional
            return null;
        }

        // For example, 3000000000L is above Integer.MAX_VALUE and is rejected rather than
        // truncated.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            String errMsg = "The configuration for '" + name + "'" +
                    " is expected to be an integer value in the range of " +
                    Integer.MIN_VALUE + " and " + Integer.MAX_VALUE +
                    " but is " + value;
            throw new IllegalArgumentException(errMsg);
        }

        return value.intValue();
    }

    public static <T> T getOptionalValue(Map<String, Object> map, String name, Class<T> clazz) {
        return getValue(map, name, clazz, true);
    }

    public static Object getOptionalObject(Map<String, Object> map, String name) {
        return getValue(map, name, Object.class, true);
    }

    public static Map<String, Object> getOptionalMap(Map<String, Object> map, String name) {
        return getValue(map, name, Map.class, true);
    }

    public static String getOptionalString(Map<String, Object> map, String name) {
        return getValue(map, name, String.class, true);
    }

    public static String getOptionalString(Map<String, Object> map, String name, String defValue) {
        // The default applies only when the key is absent or null. A present value of another type
        // still throws.
        String result = getValue(map, name, String.class, true);
        return (result == null) ? defValue : result;
    }

    public static Integer getOptionalInteger(Map<String, Object> map, String name) {
        return getInteger(map, name, true);
    }

    public static Boolean getOptionalBoolean(Map<String, Object> map, String name) {
        return getValue(map, name, Boolean.class, true);
    }

    public static Double getOptionalDouble(Map<String, Object> map, String name) {
        return getValue(map, name, Double.class, true);
    }

    public static <T> T getRequiredValue(Map<String, Object> map, String name, Class<T> clazz) {
        return getValue(map, name, clazz, false);
    }

    public static Object getRequiredObject(Map<String, Object> map, String name) {
        return getValue(map, name, Object.class, false);
    }

    public static String getRequiredString(Map<String, Object> map, String name) {
        return getValue(map, name, String.class, false);
    }

    public static Integer getRequiredInteger(Map<String, Object> map, String name) {
        return getInteger(map, name, false);
    }

    public static Long getRequiredLong(Map<String, Object> map, String name) {
        return getValue(map, name, Long.class, false);
    }

    public static Double getRequiredDouble(Map<String, Object> map, String name) {
        return getValue(map, name, Double.class, false);
    }

    public static Map<String, Object> getRequiredMap(Map<String, Object> map, String name) {
        return getValue(map, name, Map.class, false);
    }

    public static List<Object> getRequiredList(Map<String, Object> map, String name) {
        return getValue(map, name, List.class, false);
    }

    public static List<Long> getRequiredListOfLongs(Map<String, Object> map, String name) {
        List<Object> values = getRequiredList(map, name);
        if (values == null) {
            return null;
        }
        List<Long> result = new ArrayList<>(values.size());
        for (Object value : values) {
            // Only whole-number boxed types pass, so a Double 1.0 is rejected.
            if (!(value instanceof Long) &&
                    !(value instanceof Integer) &&
                    !(value instanceof Short) &&
                    !(value instanceof Byte)) {
                throw new IllegalArgumentException(
                        "expected a whole number but got '" + value.getClass() + "' with value=" + value);
            }
            // Different value types share this method of getting them as a long value
            result.add(Long.valueOf(((Number) value).longValue()));
        }
        return result;
    }

    public static List<Object> getOptionalList(Map<String, Object> map, String name) {
        return getValue(map, name, List.class, true);
    }

    /**
     * Reads one match operation from the map and stores it as the props negate, operation and
     * value. Operations are tried in TextMatchOp iteration order. For each operation, the plain
     * name is checked before "not " + name, so the first key found decides when several are
     * present.
     */
    public static void populateMatchOp(Gear gear, Map<String, Object> map) {
        final String ctx = CLASS_NAME + ".populateMatchOp(Gear gear, Map<String, Object>)";

        String op = null;
        // Key under which the operation's value is stored
        String opKey = null;
        boolean not = false;

        Iterator<?> it = TextMatchOp.iterator();
        while (it.hasNext()) {
            TextMatchOp matchOp = (TextMatchOp) it.next();
            String key = matchOp.getName();
            if (map.containsKey(key)) {
                op = key;
                opKey = key;
                break;
            }

            // The "not " form selects the same operation with negate set to true, and the value is
            // read from the prefixed key.
            key = "not " + matchOp.getName();
            if (map.containsKey(key)) {
                op = matchOp.getName();
                opKey = key;
                not = true;
                break;
            }
        }

        // "isLike" is checked only when no TextMatchOp name matched, and it maps to the operation
        // "like".
        if ((op == null) && map.containsKey("isLike")) {
            op = "like";
            opKey = "isLike";
        }

        if (op != null) {
            // Found a match op, so do stuff with gear
            Object obj = map.get(opKey);

            // Special case: a 'false' or 'no' value for 'exists' flips the negation
            if ((obj != null) && "exists".equalsIgnoreCase(op)) {
                // The value is compared as text, so a Boolean false and the string "no" both flip
                // negation. "exists: false" gives negate true; "not exists: no" gives negate
                // false.
                String val = obj + "";
                if ("false".equalsIgnoreCase(val) || "no".equalsIgnoreCase(val)) {
                    not = !not;
                }
            }

            gear.addProp("negate", not);

            gear.addProp("operation", op);

            gear.addProp("value", obj);
        } else {
            // A map with no recognized operation key always throws.
            String msg = ctx + ": " + "Unsupported operation from " + map;
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Always a non-negated equals, whatever type inputValue has.
     */
    public static void populateEqualsMatchOp(Gear gear, Object inputValue) {
        gear.addProp("negate", false);

        gear.addProp("operation", TextMatchOp.EQUALS.getName());

        gear.addProp("value", inputValue);
    }

    /**
     * The first key found decides the kind of gear: factory, builder, ref, parent, then type. Keys
     * for later kinds are ignored. Returns null when none is present. Non-String name, scope or
     * type values, or a non-Boolean abstract value, throw ClassCastException.
     */
    private Gear fromMap(int level, Map<String, Object> map) {

        Gear gear = new Gear();

        gear.setName((String) map.get("name"));

        String scope = (String) map.get("scope");

        Object factory = map.get("factory");
        if (factory != null) {
            FactoryGear factoryGear;
            if (factory instanceof Map) {
                factoryGear = FactoryGear.fromMap((Map<String, Object>) factory);
            } else
            if (factory instanceof FactoryGear) {
                factoryGear = (FactoryGear) factory;
            }
            else {
                throw new IllegalArgumentException("factory is not a Map or FactoryGear");
            }

            gear.setFactory(factoryGear);
            // Scope is set only for factory, builder and type gears; ref and parent gears get
            // none.
            gear.setScope(scope);
            return gear;
        }

        Object builder = map.get("builder");
        if (builder != null) {
            Gear builderGear;

            if (builder instanceof Map) {
                // A nested builder map is recursed at level + 1. Its name may stay null because
                // this path does not fill one in.
                builderGear = fromMap(level+1, (Map<String, Object>) builder);
            } else if (builder instanceof Gear) {
                builderGear = (Gear) builder;
            } else {
                throw new IllegalArgumentException("builder is not a Map or Gear");
            }

            gear.setBuilder(builderGear);
            gear.setScope(scope);
            return gear;
        }

        Object ref = map.get("ref");
        if (ref != null) {
            if (ref instanceof String) {
                gear.setReference((String)ref);
            }
            else {
                throw new IllegalArgumentException("ref is not a String");
            }

            // A ref gear carries only its name and reference.
            return gear;
        }

        Object parent = map.get("parent");
        if (parent != null) {
            if (parent instanceof String) {
                gear.setParent((String)parent);
            }
            else {
                throw new IllegalArgumentException("parent is not a String");
            }

            // We don't set scope on parent gears.
            return gear;
        }

        String type = (String) map.get("type");
        if (type != null) {
            gear.setType(type);

            Boolean isAbstract = (Boolean) map.get("abstract");
            if (isAbstract != null) {
                gear.setAbstract(isAbstract);
            }

            // process args
            gear.setArgs(processList(level + 1, (List<Object>) map.get("args")));

            // process props ... only top level map items are processed as props
            Map<String, Object> props = (Map<String, Object>) map.get("props");
            // processMap changes the input props map in place, and that same map is then stored on
            // the gear, so the caller's map ends up holding Gear lists.
            processMap(level + 1, props);

            gear.setProps(props);
            gear.setScope(scope);
            return gear;
        }

        // We didn't find anything to construct a gear from.
        return null;
    }

    /**
     * For all Maps in this list, convert and replace with a list of Gear.
     *
     * @param level Nest level.
     * @param list  List to process.
     * @return New list with the Maps replaced.
     */
    private List<Object> processList(int level, List<Object> list) {

        // A null list stays null; GearPrinter then prints " []".
        if (list == null) {
            return null;
        }

        // Maps that yield no Gears are left out, so build a new list.
        List<Object> newList = new ArrayList<>(list.size());

        for (Object obj : list) {

            if (obj instanceof Map) {
                // List elements have no key, so no name is passed.
                List<Gear> gearList = constructGears(level+1, null, (Map<String, Object>) obj);
                if (gearList != null) {
                    // Nested Gears in a list are anonymous
                    if (level > 0) {
                        for (Gear gear : gearList) {
                            gear.setName(null);
                        }
                    }
                    // One map may expand to several gears, and all are added. A map that yields no
                    // gears is dropped.
                    newList.addAll(gearList);
                }
                continue;
            }

            // Non-Map elements are kept as they are
            newList.add(obj);
        }

        return newList;
    }

    /**
     * For all Maps in this map (sub-maps), convert and replace with a list
     * of Gear.
     *
     * @param level Nest level.
     * @param map   Map to process in place.
     */
    private void processMap(int level, Map<String, Object> map) {

        if (map == null) {
            return;
        }

        // put here only replaces the value of a key already present, which is not a structural
        // change, so the standard maps allow it during entry iteration.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String name = entry.getKey();
            Object obj = entry.getValue();

            Map<String, Object> subMap;

            if (obj instanceof Map) {
                subMap = (Map<String, Object>) obj;

                // The sub-map's key is passed as the name, so deserialize can use it when the map
                // has no "name".
                List<Gear> gearList = constructGears(level+1, name, subMap);

                if (gearList != null) {
                    // Nested Gears are anonymous
                    if (level > 0) {
                        for (Gear gear : gearList) {
                            gear.setName(null);
                        }
                    }

                    // Replace the subMap with the gear list.
                    map.put(name, gearList);
                    continue;
                }
                else {
                    // No Gear could be constructed, so leave it as a Map.
                    map.put(name, subMap);
                }
            }
            else if (obj instanceof List) {
                // List values are processed at the same level as the map, not level + 1.
                List<Object> list = processList(level, (List<Object>)obj);
                map.put(name, list);
            }
            else {
                // Any other value is put back the way it was.
                map.put(name, obj);
            }
        }
    }

    /**
     * Returns null rather than an empty list, because callers treat null as "no result" and go on
     * to the next deserializer.
     */
    protected List<Gear> single(Gear gear) {
        if (gear == null) {
            return null;
        }

        List<Gear> list = new ArrayList<>(1);
        list.add(gear);
        return list;
    }

    /**
     * Null entries are skipped; if none remain, the result is null, not an empty list.
     */
    protected List<Gear> many(Gear... gears) {
        if ((gears == null) || (gears.length == 0)) {
            return null;
        }

        List<Gear> list = new ArrayList<>(gears.length);
        for (Gear gear : gears) {
            if (gear != null) {
                list.add(gear);
            }
        }
        if (list.size() > 0) {
            return list;
        }
        else {
            return null;
        }
    }

    @Override
    public List<Gear> deserializeNull(int level, String name) {
        // This class does not handle null values or lists. Returning null lets the next
        // deserializer try.
        return null;
    }

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> map) {
        Gear gear = fromMap(level, map);

        // Set name if the Gear was deserialized w/o its name
        if ((gear != null) && (gear.getName() == null)) {
            // The entry's key becomes the name when the map has no "name".
            gear.setName(name);
        }
        return single(gear);
    }

    @Override
    public List<Gear> deserialize(int level, String name, List<Object> value) {
        return null;
    }

    private List<Gear> processObject(int level, String name, Object value) {
        if (value == null) {
            return constructGearsForNull(level, name);
        }
        else if (value instanceof Map) {
            return constructGears(level, name, (Map<String, Object>) value);
        }
        else if (value instanceof List) {
            return constructGears(level, name, (List<Object>) value);
        }
        // The remaining scalars are converted to Maps before being constructed as Gears
        else if (value instanceof String) {
            // A scalar is wrapped as a one-entry map under its own key, so map deserializers can
            // recognize it. For example, x: "abc" becomes {x=abc}.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(name, value);
            return constructGears(level, name, map);
        }
        else if (value instanceof Integer) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(name, value);
            return constructGears(level,name, map);
        }
        else if (value instanceof Long) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(name, value);
            return constructGears(level, name, map);
        }
        else {
            throw new IllegalArgumentException(".processElement" +
                                               "(int level, String name, Object element)" +
                                               ": Either unsupported type=" +
                                               "'" + value.getClass().getName() + "'" +
                                               " or invalid value=" + "'" + value + "'" +
                                               " for name=" + name
            );
        }
    }


    //======================================================================================
    // Constructor Methods
    //======================================================================================

    private List<Gear> constructGears(int level, String name, List<Object> value) {
        final String CTX = CLASS_NAME + ".constructGears(int level, String name, List<Object>)";
        printf("START %s; level=%d; list=%s\n", CTX, level, value);

        List<Gear> gears = null;
        // getDeserializers must return a list here. Iterating the null returned by the base method
        // throws NullPointerException.
        for (GearDeserializer deserializer : getDeserializers()) {
            gears = deserializer.deserialize(level, name, value);
            if (gears != null) {
                break;
            }
        }
        if (gears != null) {
            return gears;
        }

        // Only the list path logs a warning; the map and null paths return null silently.
        if (LOGGER.isWarnEnabled()) {
            StringBuilder buf = new StringBuilder();
            Formatter fmt = new Formatter(buf);
            fmt.format("No deserializers for name=%s, list=%s", name, value);
            LOGGER.warn(CTX + ": " + buf.toString());
        }

        return null;
    }

    private List<Gear> constructGearsForNull(int level, String name) {
        printf("START .constructGearsForNull(level=%d; name=%s)\n", level, name);

        List<Gear> gears = null;
        for (GearDeserializer deserializer : getDeserializers()) {
            gears = deserializer.deserializeNull(level, name);
            if (gears != null) {
                break;
            }
        }
        return gears;
    }

    private List<Gear> constructGears(int level, String name, Map<String, Object> map) {
        printf("START .constructGear(level=%d; Map<String, ?> map=%s)\n", level, map);

        List<Gear> gears = null;
        for (GearDeserializer deserializer : getDeserializers()) {
            gears = deserializer.deserialize(level, name, map);
            if (gears != null) {
                break;
            }
        }
        return gears;
    }


    private static void printf(String fmt, Object... args) {
        if (!DEBUG_ON) return;
        System.out.printf(fmt, args);
    }

    /**
     * Templated method to get list of deserializers to use.
     */
    protected List<GearDeserializer> getDeserializers() { return null; }


    /**
     * Never returns null. Gears are appended in the order of the struct's entries, and every
     * top-level entry starts at level 0.
     */
    public List<Gear> convert(UniStruct uniStruct) {
        List<Gear> gears = new LinkedList<>();
        if (uniStruct == null) {
            return gears;
        }

        // Note, entry value Objects can be either a List, Map, or a scalar value.
        for (Iterator<Map.Entry<String, Object>> it = uniStruct.getEntries(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            String name = entry.getKey();
            Object value = entry.getValue();
            // Entries that no deserializer handles are left out of the result.
            List<Gear> gList = processObject(0, name, value);
            if (gList != null) {
                gears.addAll(gList);
            }
        }
        return gears;
    }
}
