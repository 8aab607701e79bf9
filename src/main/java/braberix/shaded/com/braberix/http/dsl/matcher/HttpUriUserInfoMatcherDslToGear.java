/*
 * Turns a matcher definition map into one singleton Gear for an HttpUriUserInfoMatcher, but only
 * when the map's "where" entry equals "UriUserInfo" in any letter case. Any other map gives null.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriUserInfoMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriUserInfoMatcherDslToGear extends UniStruct2Gear {

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> topStruct) {
        String where = (String) topStruct.get("where");
        // A missing "where" also returns null here, since equalsIgnoreCase(null) is false. A
        // non-string "where" fails the cast above with ClassCastException.
        if (!"UriUserInfo".equalsIgnoreCase(where)) {
            return null;
        }

        Gear g = new Gear();
        g.setType(HttpUriUserInfoMatcher.class.getName());
        g.setScope("singleton");
        populateMatchOp(g, topStruct);
        return single(g);
    }
}
