package braberix.shaded.com.braberix.gear;

import java.util.List;

/**
 * Extension of {@code UniStruct2Gear} that converts a uni-structure of
 * data to a list of {@code Gear} using the given deserializers.
 */
public class UniStructToGearDeserializer extends UniStruct2Gear {

    private static final Class<?> CLASS = UniStructToGearDeserializer.class;
    private static final String CLASS_NAME = CLASS.getName();

    private List<GearDeserializer> mDeserializers = null;

    /**
     * The list is kept as given, not copied, and its order sets deserializer priority. A null list
     * is rejected because the base class iterates it.
     */
    public UniStructToGearDeserializer(List<GearDeserializer> deserializers) {
        String ctx = CLASS_NAME + ".UniStruct2Gear(List<GearDeserializer>))";
        if (deserializers == null) {
            String errMsg = ctx + ": " + "null for  deserializers list argument";
            throw new IllegalArgumentException(errMsg);
        }
        mDeserializers = deserializers;
    }

    @Override
    protected List<GearDeserializer> getDeserializers() {
        return mDeserializers;
    }
}
