/*
 * Turns a response's 'request' list into a predicate that decides whether the response applies.
 * The list is passed to HttpRequestMatchersDslToGear together with rate-limit and sampling
 * restriction deserializers. The matcher gears it yields are collected by a ListBuilder, whose
 * build() result becomes responseRequestMatchers. That list is then referenced by a
 * MatchAllMatcher named outputPredicate.
 */
package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.dsl.matcher.SamplingMatcherDslToGear;
import braberix.shaded.com.braberix.dsl.matcher.SmoothBurstyRateLimitMatcherDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dsl.matcher.HttpRequestMatchersDslToGear;
import braberix.shaded.com.braberix.match.MatchAllMatcher;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpResponseRequestMatchersDslToGear extends UniStruct2Gear {

    @Override
    public List<Gear> deserialize(int idx, String key, Map<String, Object> dslNode) {
        // Check for request matchers section.
        List matchersDsl = getRequiredList(dslNode, "request");
        // A null list yields a null result rather than an empty list.
        if ( matchersDsl == null) {
            return null;
        }

        String responseNo = getRequiredString(dslNode, "__responseNumber__");

        // The response's request matchers also support the smooth bursty rate limit
        // and the sampling matchers.
        List restrictionDeserializers = new LinkedList<>();
        // These restriction deserializers let rate-limit and sampling entries sit in the same
        // request list as ordinary request matchers.
        restrictionDeserializers.add(SmoothBurstyRateLimitMatcherDslToGear.INSTANCE);
        restrictionDeserializers.add(SamplingMatcherDslToGear.INSTANCE);
        List<Gear> requestMatchersGears = new HttpRequestMatchersDslToGear(restrictionDeserializers)
                .deserialize(idx, key, matchersDsl);

        // Make a List from the created matchers.
        Gear requestMatchersListBuilderGear = new Gear();
        requestMatchersListBuilderGear.setName(indexedName("responseRequestMatchersListBuilder", responseNo));
        requestMatchersListBuilderGear.setType(ListBuilder.class.getName());
        requestMatchersListBuilderGear.addProp("sourceList", requestMatchersGears);
        requestMatchersListBuilderGear.setScope("singleton");

        Gear requestMatchersGear = new Gear();
        requestMatchersGear.setName(indexedName("responseRequestMatchers", responseNo));
        // The matcher list is the value of calling build() on the list builder named just above.
        requestMatchersGear.setFactory(requestMatchersListBuilderGear.getName(), "build");
        requestMatchersGear.setScope("singleton");

        // All the request matchers must match for the output to be produced.
        Gear outputPredicate = new Gear();
        outputPredicate.setName(indexedName("outputPredicate", responseNo));
        // MatchAllMatcher receives the matchers by reference to the named list gear.
        outputPredicate.setType(MatchAllMatcher.class.getName());
        outputPredicate.setScope("singleton");

        Gear requestMatchersReferenceGear = new Gear();
        requestMatchersReferenceGear.setReference(requestMatchersGear.getName());
        outputPredicate.addProp("matchers",requestMatchersReferenceGear);

        // Three gears are returned; the matcher gears themselves are inlined in the list builder's
        // sourceList.
        return many(requestMatchersListBuilderGear, requestMatchersGear, outputPredicate);
    }
}
