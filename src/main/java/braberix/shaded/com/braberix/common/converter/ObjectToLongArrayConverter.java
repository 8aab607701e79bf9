package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Long[]</code>, each element as {@link ObjectToLongConverter} does.
 */
public class ObjectToLongArrayConverter extends ObjectToArrayConverterBase<Long> {

    public ObjectToLongArrayConverter() {
        super(new ObjectToLongConverter(), Long[]::new);
    }
}
