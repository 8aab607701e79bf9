package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.tdm.CurrentDateTimeProvider;

/**
 * Parameter whose value is the current date and time, in epoch milliseconds (a Long).
 */
public class CurrentDateTimeParameter extends ParameterBase {

    @Override
    protected Object doGetValue(Context context) {
        return CurrentDateTimeProvider.getInstance().getTimeMillis();
    }
}
