package braberix.shaded.com.braberix.output.placeholder;

import braberix.shaded.com.braberix.context.Context;

import java.util.UUID;

/**
 * A placeholder whose value is a new random UUID on each rendering.
 */
public class UUIDPlaceholder extends PlaceholderBase {

    @Override
    public Object getValue(Context ctx) {
        return UUID.randomUUID().toString();
    }
}
