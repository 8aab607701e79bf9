package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Long[]</code> of milliseconds since the epoch, each element as
 * {@link ObjectToEpochConverter} does.
 */
public class ObjectToEpochArrayConverter extends ObjectToArrayConverterBase<Long> {

    /**
     * Creates a converter for datetime text in the given <code>SimpleDateFormat</code> pattern.
     *
     * @param format the datetime pattern
     */
    public ObjectToEpochArrayConverter(String format) {
        super(new ObjectToEpochConverter(format), Long[]::new);
    }
}
