/*
 * Builds one singleton RandomDelay gear from a 'delay' field whose 'is' value is 'randomDelay'.
 * Any other field or kind returns null.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.delay.RandomDelay;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.List;
import java.util.Map;

@Deprecated
public class RandomDelayDslToGear extends UniStruct2Gear {

@Override
public List<Gear> deserialize(int index, String fieldName, Map<String, Object> in) {
    if (!"delay".equalsIgnoreCase(fieldName)) return null;
    if (!"randomDelay".equalsIgnoreCase((String) in.get("is"))) return null;

    Gear g = new Gear();
    g.setType(RandomDelay.class.getName());
    g.setScope("singleton");

    // Only the first delay gets the 'outputDelay' name
    if (index == 0) g.setName("outputDelay");
    // If 'timeUnit' is absent, a null argument still takes the first position, so 'min' and 'max'
    // keep their places.
    g.addArg((String) in.get("timeUnit")); // must be added before min and max
    g.addArg(getRequiredInteger(in, "min"));
    g.addArg(getRequiredInteger(in, "max"));
    return single(g);
}

}
