package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to an <code>Integer[]</code>, each element as {@link ObjectToIntegerConverter} does.
 */
public class ObjectToIntegerArrayConverter extends ObjectToArrayConverterBase<Integer> {

    public ObjectToIntegerArrayConverter() {
        super(new ObjectToIntegerConverter(), Integer[]::new);
    }
}
