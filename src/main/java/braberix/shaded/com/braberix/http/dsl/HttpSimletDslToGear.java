/*
 * Turns one parsed simlet map into a flat list of Gears in passes. Ordinary top-level keys go one
 * at a time through the inherited convert and its deserializer chain. Next come the simlet-wide
 * latency, callback and connection, then each response under its own number, each with an
 * outputSpec bean wired to its own Gears or else to the simlet-wide ones. The order of passes
 * matters: the simlet-wide name set is captured before any response is converted, and it is
 * rebuilt after unnamed parameters are moved out of the list, before the request and rank defaults
 * are chosen.
 */
package braberix.shaded.com.braberix.http.dsl;

import braberix.shaded.com.braberix.common.type.Ranked;
import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.dsl.common.ConnectionDisruptorDslToGear;
import braberix.shaded.com.braberix.dsl.common.FixedDelayDslToGear;
import braberix.shaded.com.braberix.dsl.common.LatencyDslToGear;
import braberix.shaded.com.braberix.dsl.common.LibImportsDslToGear;
import braberix.shaded.com.braberix.dsl.common.MatchingRankDslToGear;
import braberix.shaded.com.braberix.dsl.common.RandomDelayDslToGear;
import braberix.shaded.com.braberix.dsl.common.ScriptDslToGear;
import braberix.shaded.com.braberix.dsl.common.ScriptExecutorDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.DefaultParametersDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.GearDeserializer;
import braberix.shaded.com.braberix.gear.GearFamily;
import braberix.shaded.com.braberix.gear.MapBackedUniStruct;
import braberix.shaded.com.braberix.gear.UniStructToGearDeserializer;
import braberix.shaded.com.braberix.http.dsl.callback.HttpCallbackDslToGearDispatcher;
import braberix.shaded.com.braberix.http.dsl.matcher.HttpRequestDslToGear;
import braberix.shaded.com.braberix.http.dsl.parameter.HttpParametersDslToGear;
import braberix.shaded.com.braberix.http.dsl.response.HttpResponseRequestMatchersDslToGear;
import braberix.shaded.com.braberix.http.dsl.response.HttpResponseStubDslToGear;
import braberix.shaded.com.braberix.http.dsl.response.HttpResponseTemplateDslToGear;
import braberix.shaded.com.braberix.output.OutputSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts one simlet DSL document into the Gears of its Spring context. The top-level entries go
 * to the deserializers in a fixed order; responses, latency, callback and connection are converted
 * here with their internal numbering. The aggregate beans the simulator looks up are added:
 * "ConcreteConfigMarker", "outputSpecs", "parameters", "matchers" and "inputMatcher".
 */
public class HttpSimletDslToGear extends UniStructToGearDeserializer {

    private static final Class<?> CLASS = HttpSimletDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    /**
     * Put into each response's copied map so the response converters can index their Gear names;
     * HttpResponseDslGearUtils.deserializePlaceholders reads the same literal to name
     * placeholders<n>.
     */
    private static final String RESPONSE_NUMBER = "__responseNumber__";

    /**
     * Tried in this order; the first non-null result wins. DefaultParametersDslToGear comes last:
     * its Map overload turns any map with a factory, builder, ref, parent or type into a raw Gear.
     */
    private static final List<GearDeserializer> DESERIALIZERS = Collections.unmodifiableList(Arrays.asList(
            new MatchingRankDslToGear(),
            new HttpRequestDslToGear(),
            new LibImportsDslToGear(),
            new HttpParametersDslToGear(),
            new ScriptExecutorDslToGear(),
            new ScriptDslToGear(),
            new FixedDelayDslToGear(),
            new RandomDelayDslToGear(),
            new DefaultParametersDslToGear()));

    public HttpSimletDslToGear() {
        // The base class keeps this chain; convert, used for each top-level entry, tries it in
        // order.
        super(DESERIALIZERS);
    }

    /**
     * Converts a simlet document.
     *
     * @param dsl the document
     * @return the Gears of the simlet's Spring context
     * @throws IllegalArgumentException if the document has a mistake; the message names the
     *                                  top-level key
     */
    public List<Gear> deserialize(Map<String, Object> dsl) {
        final String METHOD_NAME = CLASS_NAME + ".deserialize(Map<String, Object> dsl)";

        // A copy, so the caller's map is not changed; LinkedHashMap keeps document order, and the
        // Gears of the chain follow the order of the keys.
        Map<String, Object> rest = new LinkedHashMap<>(dsl);
        rest.remove("simlet");
        rest.remove("kind");
        rest.remove("simulation");
        // These five keys are taken out so the chain never sees them; they are converted below
        // with response numbering.
        Object response = rest.remove("response");
        Object responses = rest.remove("responses");
        Object latency = rest.remove("latency");
        Object callback = rest.remove("callback");
        Object connection = rest.remove("connection");

        List<Gear> gears = new ArrayList<>();
        // The marker is always the first Gear of the result.
        Gear marker = new Gear();
        marker.setName("ConcreteConfigMarker");
        marker.setType(Object.class.getName());
        marker.setScope("singleton");
        gears.add(marker);

        for (Map.Entry<String, Object> entry : rest.entrySet()) {
            try {
                // Each entry is wrapped alone so the chain sees one key at a time and a failure
                // can be tied to that key.
                gears.addAll(convert(new MapBackedUniStruct(Collections.singletonMap(entry.getKey(), entry.getValue()))));
            } catch (IllegalArgumentException e) {
                throw keyError(entry.getKey(), e);
            }
        }

        // Index "" gives unindexed names; these Gears sit outside the try, so an error here
        // carries only its own key, e.g. "'latency': ...".
        gears.addAll(deserializeOutputExtras(METHOD_NAME, "", latency, callback, connection));
        // Captured before responses are added, so the fallbacks for callback and connection below
        // find only simlet-wide Gears.
        Set<String> names = namesOf(gears);

        List<Object> responseList = new ArrayList<>();
        // List items come first and a single 'response' goes last: with a two-item list plus
        // 'response', the numbers are 0, 1 and 2.
        if (responses instanceof List) {
            responseList.addAll((List<?>) responses);
        } else if (responses != null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "'responses' is expected to be a list");
        }
        if (response != null) {
            responseList.add(response);
        }

        List<Object> outputSpecRefs = new ArrayList<>();
        for (int i = 0; i < responseList.size(); i++) {
            String n = String.valueOf(i);
            // Only names the entry in messages: in that example, i=2 gives "response" and i=1
            // gives "responses[1]".
            String key = (response != null && i == responseList.size() - 1) ? "response" : "responses[" + n + "]";
            if (!(responseList.get(i) instanceof Map)) {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "'" + key + "' is expected to be a map");
            }
            // The number is added to a copy so the document map stays unchanged.
            Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) responseList.get(i));
            r.put(RESPONSE_NUMBER, n);

            List<Gear> responseGears = new ArrayList<>();
            try {
                // Only a response with 'request' is conditional; the converter requires the key.
                if (r.containsKey("request")) {
                    responseGears.addAll(new HttpResponseRequestMatchersDslToGear().deserialize(0, "response", r));
                }
                // 'from' defaults to template when a 'template' key is present, else stub; both
                // tests ignore case, so "Stub" works too.
                String from = getOptionalString(r, "from", r.containsKey("template") ? "template" : "stub");
                if ("stub".equalsIgnoreCase(from)) {
                    responseGears.addAll(new HttpResponseStubDslToGear().deserialize(0, "response", r));
                } else if ("template".equalsIgnoreCase(from)) {
                    responseGears.addAll(new HttpResponseTemplateDslToGear().deserialize(0, "response", r));
                } else {
                    throw new IllegalArgumentException(METHOD_NAME + ": " + "unsupported 'from'='" + from + "'; expected 'stub' or 'template'");
                }
                // Errors here are wrapped twice, e.g. "'responses[1]': 'latency': ...", once in
                // deserializeExtra and once below.
                responseGears.addAll(deserializeOutputExtras(METHOD_NAME, n, r.get("latency"), r.get("callback"), r.get("connection")));
            } catch (IllegalArgumentException e) {
                throw keyError(key, e);
            }
            gears.addAll(responseGears);

            // Only this response's names, so an indexed Gear of one response never satisfies
            // another.
            Set<String> rNames = namesOf(responseGears);
            Gear outputSpec = new Gear();
            outputSpec.setName(indexedName("outputSpec", n));
            outputSpec.setType(OutputSpec.class.getName());
            outputSpec.setScope("singleton");
            // Each property prefers this response's indexed bean and otherwise refers to the
            // unindexed name.
            outputSpec.addProp("rawOutput", ref(rNames.contains(indexedName("rawOutput", n)) ? indexedName("rawOutput", n) : "rawOutput"));
            if (rNames.contains(indexedName("placeholdersList", n))) {
                outputSpec.addProp("placeholders", ref(indexedName("placeholdersList", n)));
            } else if (rNames.contains(indexedName("placeholders", n))) {
                Gear placeholders = new Gear();
                // placeholders<n> is a ListBuilder, so an inner factory Gear calls its build
                // method and the property gets the list, not the builder.
                placeholders.setFactory(indexedName("placeholders", n), "build");
                outputSpec.addProp("placeholders", placeholders);
            }
            if (rNames.contains(indexedName("outputPredicate", n))) {
                outputSpec.addProp("outputPredicate", ref(indexedName("outputPredicate", n)));
            }
            outputSpec.addProp("delay", ref(rNames.contains(indexedName("outputDelay", n)) ? indexedName("outputDelay", n) : "outputDelay"));
            // Order of choice: this response's own callback, then the simlet-wide one from names,
            // else no property.
            if (rNames.contains(indexedName(HttpCallbackDslToGearDispatcher.GEAR_NAME, n))) {
                outputSpec.addProp("callbackSpec", ref(indexedName(HttpCallbackDslToGearDispatcher.GEAR_NAME, n)));
            } else if (names.contains(HttpCallbackDslToGearDispatcher.GEAR_NAME)) {
                outputSpec.addProp("callbackSpec", ref(HttpCallbackDslToGearDispatcher.GEAR_NAME));
            }
            if (rNames.contains(indexedName(ConnectionDisruptorDslToGear.GEAR_NAME, n))) {
                // The disruptor is given as a bean name String, unlike the other properties, which
                // are references.
                outputSpec.addProp("connectionDisruptorName", indexedName(ConnectionDisruptorDslToGear.GEAR_NAME, n));
            } else if (names.contains(ConnectionDisruptorDslToGear.GEAR_NAME)) {
                outputSpec.addProp("connectionDisruptorName", ConnectionDisruptorDslToGear.GEAR_NAME);
            }
            gears.add(outputSpec);
            // Collected in response order; that order becomes the order of outputSpecs.
            outputSpecRefs.add(ref(outputSpec.getName()));
        }

        // With no responses, neither outputSpecsListBuilder nor outputSpecs is made.
        if (!outputSpecRefs.isEmpty()) {
            Gear listBuilder = new Gear();
            listBuilder.setName("outputSpecsListBuilder");
            listBuilder.setType(ListBuilder.class.getName());
            listBuilder.setScope("singleton");
            listBuilder.addProp("sourceList", outputSpecRefs);
            gears.add(listBuilder);

            Gear outputSpecs = new Gear();
            outputSpecs.setName("outputSpecs");
            outputSpecs.setFactory(listBuilder.getName(), "build");
            outputSpecs.setScope("singleton");
            gears.add(outputSpecs);
        }

        // Named parameters are referenced; the unnamed ones of the deprecated 'parameters' list
        // are moved into the list.
        List<Object> parameterList = new ArrayList<>();
        // The explicit iterator allows it.remove(); removing through the list inside a for-each
        // would throw ConcurrentModificationException.
        for (Iterator<Gear> it = gears.iterator(); it.hasNext(); ) {
            Gear gear = it.next();
            if (gear.getFamily() == GearFamily.PARAMETER) {
                if (gear.getName() != null) {
                    parameterList.add(ref(gear.getName()));
                } else {
                    parameterList.add(gear);
                    it.remove();
                }
            }
        }
        Gear parameters = new Gear();
        parameters.setName("parameters");
        parameters.setType(ListBuilder.class.getName());
        parameters.setScope("singleton");
        parameters.addProp("sourceList", parameterList);
        // Added even when no parameter Gears exist, with an empty source list.
        gears.add(parameters);

        // No 'request', 'request: any' or an empty list make a catch-all simlet that ranks last.
        names = namesOf(gears);
        // Names are rebuilt because unnamed parameters were removed and outputSpec Gears were
        // added. The marker name is added by hand rather than by rescanning.
        if (!names.contains(HttpRequestDslToGear.GEAR_NAME) && !names.contains(HttpRequestDslToGear.DEFAULT_SIMLET_MARKER_GEAR_NAME)) {
            gears.add(HttpRequestDslToGear.createGear(null));
            names.add(HttpRequestDslToGear.DEFAULT_SIMLET_MARKER_GEAR_NAME);
        }
        boolean isCatchAll = names.contains(HttpRequestDslToGear.DEFAULT_SIMLET_MARKER_GEAR_NAME);
        // A catch-all without its own request Gear gets the default-simlet request Gear.
        if (isCatchAll && !names.contains(HttpRequestDslToGear.GEAR_NAME)) {
            gears.add(HttpRequestDslToGear.createGearForDefaultSimlet());
        }
        if (!names.contains(MatchingRankDslToGear.GEAR_NAME)) {
            // Only when the document gives no rank: a catch-all gets Integer.MIN_VALUE, the lowest
            // int, so every ranked simlet comes before it.
            gears.add(MatchingRankDslToGear.createGear(isCatchAll ? Integer.MIN_VALUE : Ranked.DEFAULT_RANK));
        }
        return gears;
    }

    /**
     * Converts the latency, callback and connection of the simlet (index "") or of a response
     * (index = the response number); a null value is skipped.
     */
    private List<Gear> deserializeOutputExtras(String methodName, String index, Object latency, Object callback, Object connection) {
        // Results are appended in the order latency, callback, connection.
        List<Gear> gears = new ArrayList<>();
        gears.addAll(deserializeExtra(methodName, "latency", new LatencyDslToGear(), latency, index));
        gears.addAll(deserializeExtra(methodName, "callback", new HttpCallbackDslToGearDispatcher(), callback, index));
        gears.addAll(deserializeExtra(methodName, "connection", new ConnectionDisruptorDslToGear(), connection, index));
        return gears;
    }

    private static List<Gear> deserializeExtra(String methodName, String key, GearDeserializer deserializer, Object value, String index) {
        // A missing key yields no Gears and is not an error.
        if (value == null) {
            return Collections.emptyList();
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException(methodName + ": " + "'" + key + "' is expected to be a map");
        }
        Map<String, Object> map = new LinkedHashMap<>((Map<String, Object>) value);
        // All three deserializers receive the index under LatencyDslToGear's field name.
        map.put(LatencyDslToGear.FIELD_INDEX_INTERNAL, index);
        try {
            return deserializer.deserialize(0, key, map);
        } catch (IllegalArgumentException e) {
            throw keyError(key, e);
        }
    }

    /**
     * The original exception is kept as the cause, and its message is prefixed with the quoted
     * key.
     */
    private static IllegalArgumentException keyError(String key, IllegalArgumentException e) {
        return new IllegalArgumentException("'" + key + "': " + e.getMessage(), e);
    }

    private static Gear ref(String name) {
        Gear gear = new Gear();
        gear.setReference(name);
        return gear;
    }

    /**
     * Unnamed Gears, such as references and inner beans, are skipped; the HashSet only serves
     * lookups, so its order is lost.
     */
    private static Set<String> namesOf(List<Gear> gears) {
        Set<String> names = new HashSet<>();
        for (Gear gear : gears) {
            if (gear.getName() != null) {
                names.add(gear.getName());
            }
        }
        return names;
    }
}
