package braberix.shaded.com.braberix.gear;

import java.util.Map;

/**
 * Describes a bean made by calling a method on another bean: the method <code>method</code> of the
 * bean named <code>name</code>.
 */
public class FactoryGear {

    private String mName = null;
    private String mMethod = null;

    /**
     * Creates a FactoryGear from a map with the required String values "name" and "method".
     *
     * @param map the map to read
     * @return the new FactoryGear
     * @throws IllegalArgumentException if either value is missing
     */
    public static FactoryGear fromMap(Map<String, Object> map) {
        FactoryGear factoryGear = new FactoryGear();
        factoryGear.setName(UniStruct2Gear.getRequiredString(map, "name"));
        factoryGear.setMethod(UniStruct2Gear.getRequiredString(map, "method"));
        return factoryGear;
    }

    /**
     * Gets the name of the factory bean.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of the factory bean.
     */
    public void setName(String beanName) {
        mName = beanName;
    }

    /**
     * Gets the name of the factory method.
     */
    public String getMethod() {
        return mMethod;
    }

    /**
     * Sets the name of the factory method.
     */
    public void setMethod(String method) {
        mMethod = method;
    }
}
