/*
 * Turns one connection-disruptor map into three gear definitions: a selection sampler, a
 * size-threshold sampler and a disruptor that refers to both by name. The required internal index
 * field is folded into each name, so several disruptors configured side by side get distinct
 * sampler and disruptor names. The 'close' field picks random or unconditional selection, and the
 * optional 'after' size picks either a byte threshold or an always-select threshold.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.config.units.DataSize;
import braberix.shaded.com.braberix.config.units.Percent;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.netty.NettyConnectionDisruptor;
import braberix.shaded.com.braberix.sampler.AboveThresholdSampler;
import braberix.shaded.com.braberix.sampler.AlwaysSelectSampler;
import braberix.shaded.com.braberix.sampler.AlwaysSelectThresholdSampler;
import braberix.shaded.com.braberix.sampler.RandomPercentSampler;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class ConnectionDisruptorDslToGear extends UniStruct2Gear {
    // Multiple connection disruptors may be configured, and indexes are used to build unique names
    public static final String FIELD_INDEX_INTERNAL = "__index__";
    public static final String GEAR_NAME = "connectionDisruptor";

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> map) {
        // Required: every name below depends on it, and the two sampler names must match the
        // references later added to the disruptor.
        String index = getRequiredString(map, FIELD_INDEX_INTERNAL);

        //
        // Sampler
        //
        Gear samplerBeanGear = new Gear();
        samplerBeanGear.setName(indexedName("connDisruptorInstanceSampler", index));

        String close = getRequiredString(map, "close");

        // Matching ignores case, so 'Always' or 'RANDOMLY' are accepted; any other value,
        // including an empty string, is rejected in the final branch.
        if ("randomly".equalsIgnoreCase(close)) {
            // 'for' is required only in the random branch; a singleton Random gear and the parsed
            // percent become the sampler's two constructor args, in that order.
            double probability = Percent.parse(getRequiredString(map,"for")).value();

            Gear randomBeanGear = new Gear();
            randomBeanGear.setType(Random.class.getName());
            randomBeanGear.setScope("singleton");
            samplerBeanGear.setType(RandomPercentSampler.class.getName());
            samplerBeanGear.setScope("singleton");
            samplerBeanGear.addArg(randomBeanGear);
            samplerBeanGear.addArg(probability);
        }
        else if ("always".equalsIgnoreCase(close)) {
            samplerBeanGear.setType(AlwaysSelectSampler.class.getName());
            samplerBeanGear.setScope("singleton");
        }
        else {
            throw new IllegalArgumentException("Invalid 'close' = '" + close + "' - expected one of '"
                    + "always" + "' or '" + "randomly" + "'");
        }

        //
        // Threshold
        //
        Gear thresholdSamplerBeanGear = new Gear();
        thresholdSamplerBeanGear.setName(indexedName("connDisruptorSizeSampler", index));

        String after = getOptionalString(map, "after");
        if (after != null) {
            // The size string is converted to a byte count, which becomes the threshold sampler's
            // only constructor arg.
            long afterBytes = DataSize.parse(after).toBytes();

            thresholdSamplerBeanGear.setType(AboveThresholdSampler.class.getName());
            thresholdSamplerBeanGear.setScope("singleton");
            thresholdSamplerBeanGear.addArg(afterBytes);
        }
        else {
            // No threshold condition, so default to always
            thresholdSamplerBeanGear.setType(AlwaysSelectThresholdSampler.class.getName());
            thresholdSamplerBeanGear.setScope("singleton");
        }

        //
        // NettyConnectionDisruptor
        //
        Gear connDisruptorBeanGear = new Gear();
        connDisruptorBeanGear.setType(NettyConnectionDisruptor.class.getName());
        connDisruptorBeanGear.setName(indexedName(GEAR_NAME, index));
        // Prototype scope: a new disruptor instance is created each time one is requested
        connDisruptorBeanGear.setScope("prototype");

        // The disruptor takes references, not inline gears, so the samplers are looked up by name;
        // the selection sampler is passed first and the threshold sampler second.
        Gear beanRef = new Gear();
        beanRef.setReference(samplerBeanGear.getName());
        connDisruptorBeanGear.addArg(beanRef);

        beanRef = new Gear();
        beanRef.setReference(thresholdSamplerBeanGear.getName());
        connDisruptorBeanGear.addArg(beanRef);

        // The sampler gears are returned with the disruptor because it refers to them only by
        // name.
        return many(connDisruptorBeanGear, samplerBeanGear, thresholdSamplerBeanGear);
    }
}
