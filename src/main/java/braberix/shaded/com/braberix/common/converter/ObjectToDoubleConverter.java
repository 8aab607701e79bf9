package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Double</code>: a number by its <code>doubleValue()</code>, any other value by
 * parsing its trimmed text.
 */
public class ObjectToDoubleConverter extends ObjectToValueConverterBase<Double> {

    public ObjectToDoubleConverter() {
        super(Double.class);
    }

    @Override
    protected Double convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.valueOf(value.toString().trim());
    }
}
