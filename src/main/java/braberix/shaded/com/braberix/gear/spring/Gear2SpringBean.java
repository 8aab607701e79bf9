package braberix.shaded.com.braberix.gear.spring;

import braberix.shaded.com.braberix.gear.FactoryGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.spring.beans.jaxb.Alias;
import braberix.shaded.com.braberix.spring.beans.jaxb.ArgOrProperty;
import braberix.shaded.com.braberix.spring.beans.jaxb.Bean;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.beans.jaxb.ConstructorArg;
import braberix.shaded.com.braberix.spring.beans.jaxb.EntryType;
import braberix.shaded.com.braberix.spring.beans.jaxb.Null;
import braberix.shaded.com.braberix.spring.beans.jaxb.ObjectFactory;
import braberix.shaded.com.braberix.spring.beans.jaxb.PropertyType;
import braberix.shaded.com.braberix.spring.beans.jaxb.Ref;
import braberix.shaded.com.braberix.spring.beans.jaxb.Value;

import java.util.List;
import java.util.Map;

/**
 * Converts Gears into the JAXB model of Spring's "beans" XML. Each top-level Gear becomes a bean
 * whose id is the Gear's name (a top-level reference Gear becomes an alias); nested Gears become
 * anonymous inner beans, or references where they name another bean. Constructor arguments are
 * indexed so that Spring matches them by position, and null properties are left out so that they
 * do not override a default.
 */
public class Gear2SpringBean {

    private final ObjectFactory mObjectFactory = new ObjectFactory();

    /**
     * Beans emitted for builder Gears, added after the bean being converted.
     */
    private Beans mBeans = null;
    private int mBuilderCount = 0;

    /**
     * Converts the given Gears, in list order; null Gears are skipped.
     *
     * @param gears the top-level Gears
     * @return the beans, never null
     */
    public Beans convertToBeans(List<Gear> gears) {
        mBeans = mObjectFactory.createBeans();
        mBuilderCount = 0;
        for (Gear gear : gears) {
            if (gear == null) {
                continue;
            }
            if (gear.getReference() != null) {
                Alias alias = new Alias();
                alias.setName(gear.getReference());
                alias.setAlias(gear.getName());
                mBeans.getImportOrAliasOrBean().add(alias);
            } else {
                mBeans.getImportOrAliasOrBean().add(toBean(gear, true));
            }
        }
        return mBeans;
    }

    private Bean toBean(Gear gear, boolean topLevel) {
        Bean bean = mObjectFactory.createBean();
        String name = gear.getName();
        if (topLevel && name != null && !name.isEmpty()) {
            bean.setId(name);
        }
        bean.setScope(gear.getScope());
        bean.setAbstract(gear.getAbstract());
        bean.setParent(gear.getParent());

        FactoryGear factory = gear.getFactory();
        if (factory != null) {
            bean.setFactoryBean(factory.getName());
            bean.setFactoryMethod(factory.getMethod());
        } else if (gear.getBuilder() != null) {
            // The builder becomes a bean of its own, and this bean is what its build() returns.
            Bean builder = toBean(gear.getBuilder(), false);
            String builderName = ((name == null || name.isEmpty()) ? "gear" : name) + "__builder" + mBuilderCount++;
            builder.setId(builderName);
            mBeans.getImportOrAliasOrBean().add(builder);
            bean.setFactoryBean(builderName);
            bean.setFactoryMethod("build");
        } else {
            bean.setClazz(gear.getType());
        }

        List<Object> args = gear.getArgs();
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                ConstructorArg arg = mObjectFactory.createConstructorArg();
                arg.setIndex(String.valueOf(i));
                Object value = args.get(i);
                if (value == null) {
                    arg.setNull(new Null());
                } else {
                    setContent(arg, value);
                }
                bean.getMetaOrConstructorArgOrProperty().add(arg);
            }
        }

        Map<String, Object> props = gear.getProps();
        if (props != null) {
            for (Map.Entry<String, Object> entry : props.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                PropertyType prop = mObjectFactory.createPropertyType();
                prop.setName(entry.getKey());
                setContent(prop, value);
                bean.getMetaOrConstructorArgOrProperty().add(mObjectFactory.createProperty(prop));
            }
        }
        return bean;
    }

    /**
     * Sets a non-null value of a constructor argument or property: a reference, an inner bean, a
     * list, a map, or text.
     */
    private void setContent(ArgOrProperty target, Object value) {
        if (value instanceof Gear && ((Gear) value).getReference() != null) {
            target.setRefAttribute(((Gear) value).getReference());
        } else if (value instanceof Gear) {
            target.setBean(toBean((Gear) value, false));
        } else if (value instanceof List) {
            target.setList(toList((List<?>) value));
        } else if (value instanceof Map) {
            target.setMap(toMap((Map<?, ?>) value));
        } else if (isMultiLine(value)) {
            target.setValue(toValue(value));
        } else {
            target.setValueAttribute(String.valueOf(value));
        }
    }

    private braberix.shaded.com.braberix.spring.beans.jaxb.List toList(List<?> values) {
        braberix.shaded.com.braberix.spring.beans.jaxb.List list =
                new braberix.shaded.com.braberix.spring.beans.jaxb.List();
        for (Object value : values) {
            Object item;
            if (value == null) {
                item = new Null();
            } else if (value instanceof Gear && ((Gear) value).getReference() != null) {
                Ref ref = new Ref();
                ref.setBean(((Gear) value).getReference());
                item = ref;
            } else if (value instanceof Gear) {
                item = toBean((Gear) value, false);
            } else if (value instanceof List) {
                item = toList((List<?>) value);
            } else if (value instanceof Map) {
                item = toMap((Map<?, ?>) value);
            } else {
                item = toValue(value);
            }
            list.getBeanOrRefOrIdref().add(item);
        }
        return list;
    }

    private braberix.shaded.com.braberix.spring.beans.jaxb.Map toMap(Map<?, ?> values) {
        braberix.shaded.com.braberix.spring.beans.jaxb.Map map = mObjectFactory.createMap();
        for (Map.Entry<?, ?> e : values.entrySet()) {
            EntryType entry = new EntryType();
            entry.setKeyAttribute(String.valueOf(e.getKey()));
            Object value = e.getValue();
            if (value == null) {
                entry.setNull(new Null());
            } else if (value instanceof Gear && ((Gear) value).getReference() != null) {
                entry.setValueRef(((Gear) value).getReference());
            } else if (value instanceof Gear) {
                entry.setBean(toBean((Gear) value, false));
            } else if (value instanceof List) {
                entry.setList(toList((List<?>) value));
            } else if (value instanceof Map) {
                entry.setMap(toMap((Map<?, ?>) value));
            } else {
                entry.setValue(String.valueOf(value));
            }
            map.getEntry().add(entry);
        }
        return map;
    }

    private static Value toValue(Object value) {
        Value v = new Value();
        v.setValue(String.valueOf(value));
        return v;
    }

    /**
     * XML attribute normalisation turns CR, LF and TAB into spaces, so such text goes into a
     * <code>value</code> element instead.
     */
    private static boolean isMultiLine(Object value) {
        if (!(value instanceof String)) {
            return false;
        }
        String s = (String) value;
        return s.indexOf('\r') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\t') >= 0;
    }
}
