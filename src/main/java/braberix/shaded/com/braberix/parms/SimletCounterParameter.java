package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.SimAttribute;

/**
 * Resolves to the context value of the SimAttribute.SIMLET_COUNTER attribute.
 * If the counter attribute is not set or is negative, then this parameter
 * evaluates to Zero (0).
 */
public class SimletCounterParameter extends ParameterBase {

    private static final Long ZERO = Long.valueOf(0L);

    @Override
    protected Object doGetValue(Context context) {
        Long counterVal = context.get(SimAttribute.SIMLET_COUNTER, Long.class);
        // A missing or negative counter both evaluate to 0, so the value is never negative. For
        // example, -3 gives 0.
        if (counterVal == null || counterVal < 0) {
            return ZERO;
        }
        return counterVal;
    }

    /** Always false. */
    @Override
    public final boolean getIsSnapshot() { return false; }
}
