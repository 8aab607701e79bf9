/*
 * Configures callback delay exactly as the inherited latency conversion does, changing only the
 * gear name it reports, "callbackDelay".
 */
package braberix.shaded.com.braberix.dsl.common;

public class CallbackDelayDslToGear extends LatencyDslToGear {
    public static final String GEAR_NAME = "callbackDelay";
    public static final String FIELD_INDEX_INTERNAL = "__index__";

    @Override
    protected String getGearName() {
        return GEAR_NAME;
    }
}
