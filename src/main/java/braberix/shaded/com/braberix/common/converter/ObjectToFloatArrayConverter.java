package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Float[]</code>, each element as {@link ObjectToFloatConverter} does.
 */
public class ObjectToFloatArrayConverter extends ObjectToArrayConverterBase<Float> {

    public ObjectToFloatArrayConverter() {
        super(new ObjectToFloatConverter(), Float[]::new);
    }
}
