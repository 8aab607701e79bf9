/*
 * Turns a latency configuration map into a single named singleton delay gear, choosing the delay
 * kind by which sub-map is present. A 'distribution' map yields a DistributionBasedDelay that
 * wraps an unnamed lognormal or normal distribution gear; otherwise a 'fixed' map yields a
 * FixedDelay and a 'random' map a RandomDelay. The time unit defaults to milliseconds and is
 * passed to each delay kind as a constructor argument, and an empty or unsupported section raises
 * IllegalArgumentException.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.delay.DistributionBasedDelay;
import braberix.shaded.com.braberix.delay.FixedDelay;
import braberix.shaded.com.braberix.delay.LogNormalDistribution;
import braberix.shaded.com.braberix.delay.NormalDistribution;
import braberix.shaded.com.braberix.delay.RandomDelay;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.List;
import java.util.Map;

public class LatencyDslToGear extends UniStruct2Gear {

    public static final String GEAR_NAME = "outputDelay";
    /**
     * Key of a required property whose string value is combined with the gear name by indexedName
     * to name the produced gear.
     */
    public static final String FIELD_INDEX_INTERNAL = "__index__";

    /**
     * Subclasses can override this to change the base name that indexedName combines with the
     * index string.
     */
    protected String getGearName() {
        return GEAR_NAME;
    }

    @Override
    public List<Gear> deserialize(int index, String name, Map<String, Object> props) {
        String iStr = getRequiredString(props, FIELD_INDEX_INTERNAL);
        String tu = getOptionalString(props, "timeUnit");
        // A missing 'timeUnit' falls back to milliseconds, so every delay gear always gets a
        // non-null unit argument.
        if (tu == null) tu = "milliseconds";

        String gearName = indexedName(getGearName(), iStr);

        // Determine the delay type from the configured section
        Map<String, Object> distribution = getOptionalMap(props, "distribution");
        // Sections are checked in a fixed order: 'distribution' first, then 'fixed', then
        // 'random'. If several are present, only the first one found is used and the others are
        // ignored.
        if (distribution != null) {
            // If both 'lognormal' and 'normal' are present, 'lognormal' wins because it returns
            // before 'normal' is read.
            Map<String, Object> lognormal = getOptionalMap(distribution, "lognormal");
            if (lognormal != null) {
                // The LogNormalDistribution gear is passed as an argument to the
                // DistributionBasedDelay constructor
                Gear lnGear = new Gear();
                lnGear.setScope("singleton");
                lnGear.setType(LogNormalDistribution.class.getName());
                Double med = getRequiredDouble(lognormal, "median");
                // Zero is accepted, so a median of 0.0 passes while -1.0 throws with the full
                // path, such as 'latency.distribution.lognormal.median'.
                if (med < 0) throw new IllegalArgumentException("Invalid '" + name + "." +
                        "distribution" + "." + "lognormal" +
                        "." + "median" + "' definition. Expected non-negative " +
                        "value but got " + med);
                lnGear.addArg(med);
                Double stdDev = getRequiredDouble(lognormal, "stdDev");
                if (stdDev < 0) throw new IllegalArgumentException("Invalid '" + name + "." +
                        "distribution" + "." + "lognormal" +
                        "." + "stdDev" + "' definition. Expected non-negative " +
                        "value but got " + stdDev);
                lnGear.addArg(stdDev);

                Gear dbd = new Gear();
                dbd.setName(gearName);
                dbd.setScope("singleton");
                dbd.setType(DistributionBasedDelay.class.getName());
                // Constructor arguments are positional: the distribution gear comes first, then
                // the time unit. Swapping the two addArg calls would change which constructor
                // parameter each value fills.
                dbd.addArg(lnGear);
                dbd.addArg(tu);
                return single(dbd);
            }

            Map<String, Object> normal = getOptionalMap(distribution, "normal");
            if (normal != null) {
                // The NormalDistribution gear is passed as an argument to the
                // DistributionBasedDelay constructor
                Gear lnGear = new Gear();
                lnGear.setScope("singleton");
                lnGear.setType(NormalDistribution.class.getName());
                Double med = getRequiredDouble(normal, "median");
                if (med < 0) throw new IllegalArgumentException("Invalid '" + name + "." +
                        "distribution" + "." + "normal" +
                        "." + "median" + "' definition. Expected non-negative " +
                        "value but got " + med);
                lnGear.addArg(med);
                Double std = getRequiredDouble(normal, "stdDev");
                if (std < 0) throw new IllegalArgumentException("Invalid '" + name + "." +
                        "distribution" + "." + "normal" +
                        "." + "stdDev" + "' definition. Expected non-negative " +
                        "value but got " + std);
                lnGear.addArg(std);

                Gear dbd = new Gear();
                dbd.setName(gearName);
                dbd.setScope("singleton");
                dbd.setType(DistributionBasedDelay.class.getName());
                dbd.addArg(lnGear);
                dbd.addArg(tu);
                return single(dbd);
            }

            // A 'distribution' map with neither subsection is an error; the code does not fall
            // back to 'fixed' or 'random'.
            throw new IllegalArgumentException("Invalid '" + name + "." +
                    "distribution" + "' definition. Expected configuration " +
                    "for a supported distribution: '" + "lognormal" + "'" +
                    " or '" + "normal" + "'");
        }

        Map<String, Object> fixed = getOptionalMap(props, "fixed");
        if (fixed != null) {
            Gear g = new Gear();
            g.setName(gearName);
            g.setScope("singleton");
            // Here the time unit is the first argument, ahead of 'initial' and 'subsequent'. That
            // is the reverse of the distribution case, and calling setType after addArg does not
            // affect the argument order.
            g.addArg(tu);
            g.setType(FixedDelay.class.getName());
            g.addArg(getRequiredInteger(fixed, "initial"));
            g.addArg(getRequiredInteger(fixed, "subsequent"));
            return single(g);
        }

        Map<String, Object> random = getOptionalMap(props, "random");
        if (random != null) {
            Gear g = new Gear();
            g.setName(gearName);
            g.setScope("singleton");
            g.addArg(tu);
            g.setType(RandomDelay.class.getName());
            g.addArg(getRequiredInteger(random, "min"));
            g.addArg(getRequiredInteger(random, "max"));
            return single(g);
        }

        // Reached when none of the three sections is configured.
        throw new IllegalArgumentException("Invalid '" + name + "' definition. " +
                "Expected configuration for a supported distribution");
    }

}
