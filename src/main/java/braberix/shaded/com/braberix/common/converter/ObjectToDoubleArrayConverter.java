package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Double[]</code>, each element as {@link ObjectToDoubleConverter} does.
 */
public class ObjectToDoubleArrayConverter extends ObjectToArrayConverterBase<Double> {

    public ObjectToDoubleArrayConverter() {
        super(new ObjectToDoubleConverter(), Double[]::new);
    }
}
