package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Short[]</code>, each element as {@link ObjectToShortConverter} does.
 */
public class ObjectToShortArrayConverter extends ObjectToArrayConverterBase<Short> {

    public ObjectToShortArrayConverter() {
        super(new ObjectToShortConverter(), Short[]::new);
    }
}
