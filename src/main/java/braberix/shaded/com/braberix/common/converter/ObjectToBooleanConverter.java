package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Boolean</code>: true if its trimmed text is "true", ignoring case, otherwise false.
 */
public class ObjectToBooleanConverter extends ObjectToValueConverterBase<Boolean> {

    public ObjectToBooleanConverter() {
        super(Boolean.class);
    }

    @Override
    protected Boolean convertValue(Object value) {
        return Boolean.valueOf(value.toString().trim());
    }
}
