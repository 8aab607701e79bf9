package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Boolean[]</code>, each element as {@link ObjectToBooleanConverter} does.
 */
public class ObjectToBooleanArrayConverter extends ObjectToArrayConverterBase<Boolean> {

    public ObjectToBooleanArrayConverter() {
        super(new ObjectToBooleanConverter(), Boolean[]::new);
    }
}
