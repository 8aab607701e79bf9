package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.common.type.CaseInsensitiveHashSet;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts a 'rank' DSL element to an 'inputMatcher' Gear.
 * <p>
 * For example:
 * <pre>
 *   rank: 3
 * </pre>
 * produces an 'inputMatcher' Gear with parent 'abstract.inputMatcherMatchAll' and its
 * 'rank' property set to 3.
 */
public class MatchingRankDslToGear extends UniStruct2Gear {

/**
 * Field names are matched case-insensitively, so 'Rank' also matches.
 */
public static final Set<String> DSL_NAME_ALIASES = new CaseInsensitiveHashSet();
static {
    DSL_NAME_ALIASES.add("rank");
}

public static final String GEAR_NAME = "inputMatcher";
private static final String PARENT_NAME = "abstract.inputMatcherMatchAll";

public static Gear createGear(Integer rank) {
    Gear g = new Gear();
    // Every other matching setting comes from the parent gear; only 'rank' is set here.
    g.setParent(PARENT_NAME);
    g.setName(GEAR_NAME);
    g.addProp("rank", rank);
    return g;
}

@Override
public List<Gear> deserialize(int index, String fieldName, Map<String, Object> in) {
    if (!DSL_NAME_ALIASES.contains(fieldName)) return null;
    // The rank is read under the matched field name itself, so "rank: 3" yields rank 3.
    return single(createGear(getRequiredInteger(in, fieldName)));
}

}
