package braberix.shaded.com.braberix.gear;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The intermediate model of one Spring bean definition. A Gear is one of five kinds, decided in
 * this order: a factory Gear (a method called on another bean), a builder Gear (built by another
 * Gear), a reference to a named bean, a child of a parent bean, or an instance of a type.
 * Arguments are positional constructor arguments; properties keep their insertion order.
 */
public class Gear {

    private GearFamily mFamily = null;
    private String mName = null;
    private String mType = null;
    private String mScope = null;
    private Boolean mAbstract = null;
    private List<Object> mArgs = null;
    private Map<String, Object> mProps = null;
    private FactoryGear mFactory = null;
    private Gear mBuilder = null;
    private String mReference = null;
    private String mParent = null;

    /**
     * Creates a Gear of no family.
     */
    public Gear() {
    }

    /**
     * Creates a Gear of the given family.
     */
    public Gear(GearFamily family) {
        mFamily = family;
    }

    /**
     * Gets the family, or null if the Gear has none.
     */
    public GearFamily getFamily() {
        return mFamily;
    }

    /**
     * Gets the bean name; null for an anonymous Gear.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Gets the description printed by GearPrinter; no converter sets one, so it is null.
     */
    public String getDesc() {
        return null;
    }

    /**
     * Gets the fully qualified class name of the bean.
     */
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Gets the scope: "singleton", "prototype" or null.
     */
    public String getScope() {
        return mScope;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    /**
     * Gets the abstract flag, or null if unset.
     */
    public Boolean getAbstract() {
        return mAbstract;
    }

    public void setAbstract(Boolean isAbstract) {
        mAbstract = isAbstract;
    }

    /**
     * Appends a positional constructor argument. A null argument is kept, since its position
     * counts.
     */
    public void addArg(Object arg) {
        if (mArgs == null) {
            mArgs = new ArrayList<>();
        }
        mArgs.add(arg);
    }

    /**
     * Replaces the constructor arguments with a copy of the given list, or none if it is null.
     */
    public void setArgs(List<?> args) {
        mArgs = (args == null) ? null : new ArrayList<Object>(args);
    }

    /**
     * Gets the constructor arguments, or null if none were added.
     */
    public List<Object> getArgs() {
        return mArgs;
    }

    /**
     * Sets a property. An existing property keeps its position and gets the new value.
     */
    public void addProp(String name, Object value) {
        if (mProps == null) {
            mProps = new LinkedHashMap<>();
        }
        mProps.put(name, value);
    }

    /**
     * Replaces the properties with the given map, kept as is.
     */
    public void setProps(Map<String, Object> props) {
        mProps = props;
    }

    /**
     * Gets the properties, or null if none were added.
     */
    public Map<String, Object> getProps() {
        return mProps;
    }

    /**
     * Gets the factory, or null if this is not a factory Gear.
     */
    public FactoryGear getFactory() {
        return mFactory;
    }

    public void setFactory(FactoryGear factory) {
        mFactory = factory;
    }

    /**
     * Makes this a factory Gear that calls the given method on the named bean.
     */
    public void setFactory(String beanName, String method) {
        FactoryGear factory = new FactoryGear();
        factory.setName(beanName);
        factory.setMethod(method);
        mFactory = factory;
    }

    /**
     * Gets the builder Gear, or null if this is not a builder Gear.
     */
    public Gear getBuilder() {
        return mBuilder;
    }

    public void setBuilder(Gear builder) {
        mBuilder = builder;
    }

    /**
     * Gets the name of the referenced bean, or null if this is not a reference Gear.
     */
    public String getReference() {
        return mReference;
    }

    public void setReference(String reference) {
        mReference = reference;
    }

    /**
     * Gets the name of the parent bean, or null if none.
     */
    public String getParent() {
        return mParent;
    }

    public void setParent(String parent) {
        mParent = parent;
    }

    /**
     * Returns the name and type only; GearPrinter renders the whole Gear.
     */
    @Override
    public String toString() {
        return "Gear[name=" + mName + ",type=" + mType + "]";
    }
}
