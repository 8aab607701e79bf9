package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.common.type.Named;
import braberix.shaded.com.braberix.context.Context;

/**
 * A named value obtained from a context.
 */
public interface Parameter extends Named {

    /**
     * Returns the value of this parameter in the given context.
     */
    Object getValue(Context context);
}
