package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;

import java.util.UUID;

/**
 * Creates and returns a random UUID value each invocation.
 */
public class UUIDParameter extends ParameterBase {

    @Override
    protected String doGetValue(Context context) {
        // A new random UUID on every call, never cached.
        return UUID.randomUUID().toString();
    }
}
