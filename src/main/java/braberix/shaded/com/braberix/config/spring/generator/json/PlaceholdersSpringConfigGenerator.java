/*
 * Turns the 'output' part of a JSON simlet description into Spring bean definitions. It produces
 * an optional delay bean from a 'latency' object, and a ListBuilder bean with id 'placeholders'
 * whose 'sourceList' property holds one inner bean per recognized placeholder entry.
 * generateConfig drives the work: it calls serializeLatency first, then serializePlaceholderObject
 * once per array element. Each call appends its finished bean to a list that generateConfig later
 * wraps in a <list> element. Every element is built through one XmlSpringConfigGeneratorHelper, so
 * all of them come from the ObjectFactory chosen at construction.
 */
package braberix.shaded.com.braberix.config.spring.generator.json;

import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.config.spring.generator.XmlSpringConfigGeneratorHelper;
import braberix.shaded.com.braberix.delay.FixedDelay;
import braberix.shaded.com.braberix.delay.RandomDelay;
import braberix.shaded.com.braberix.output.Fragment;
import braberix.shaded.com.braberix.output.formatter.DateValueFormatter;
import braberix.shaded.com.braberix.output.placeholder.CurrentDateTimePlaceholder;
import braberix.shaded.com.braberix.output.placeholder.ParameterPlaceholder;
import braberix.shaded.com.braberix.output.placeholder.TextConstantPlaceholder;
import braberix.shaded.com.braberix.output.placeholder.UUIDPlaceholder;
import braberix.shaded.com.braberix.spring.beans.jaxb.Bean;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.beans.jaxb.ObjectFactory;
import braberix.shaded.com.braberix.spring.beans.jaxb.PropertyType;
import braberix.shaded.javax.xml.bind.JAXBElement;
import braberix.shaded.org.json.JSONArray;
import braberix.shaded.org.json.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

public class PlaceholdersSpringConfigGenerator
        implements SpringConfigBeansFromJsonGenerator {

    /**
     * Set by each constructor and used by every method to build beans, properties and constructor
     * arguments.
     */
    private XmlSpringConfigGeneratorHelper mXmlSpringConfig = null;

// ------------------------------ Test data
    static final String JSON_STRING =
            "{\r\n" +
                    "  \"placeholders\": [\r\n" +
                    "  {\r\n" +
                    "    \"type\": \"UUIDPlaceholder\",\r\n" +
                    "    \"name\": \"Payment ID\",\r\n" +
                    "    \"offset\": 109,\r\n" +
                    "    \"length\": 36,\r\n" +
                    "    \"end\": 145\r\n" +
                    "  },\r\n" +
                    "  {\r\n" +
                    "    \"type\": \"CurrentDateTimePlaceholder\",\r\n" +
                    "    \"name\": \"Create Time\",\r\n" +
                    "    \"offset\": 166,\r\n" +
                    "    \"length\": 20,\r\n" +
                    "    \"end\": 186,\r\n" +
                    "    \"pattern\": \"yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'\",\r\n" +
                    "    \"timeZone\": \"GMT\"\r\n" +
                    "  },\r\n" +
                    "  {\r\n" +
                    "    \"type\": \"ParameterPlaceholder\",\r\n" +
                    "    \"name\": \"Card Type\",\r\n" +
                    "    \"offset\": 363,\r\n" +
                    "    \"length\": 4,\r\n" +
                    "    \"end\": 367,\r\n" +
                    "    \"parameterName\": \"Card Type\",\r\n" +
                    "    \"isRequired\": true\r\n" +
                    "  },\r\n" +
                    "  {\r\n" +
                    "    \"type\": \"ScriptedPlaceholder\",\r\n" +
                    "    \"name\": \"Card Number\",\r\n" +
                    "    \"offset\": 391,\r\n" +
                    "    \"length\": 16,\r\n" +
                    "    \"end\": 407,\r\n" +
                    "    \"language\": \"JavaScript\",\r\n" +
                    "    \"expression\": \"maskCardNumber('x', 4)\"\r\n" +
                    "  }]\r\n" +
                    "}";

    /**
     * The helper creates its own new ObjectFactory, so the beans produced here are not tied to a
     * factory shared with other generators.
     */
    public PlaceholdersSpringConfigGenerator() {
        mXmlSpringConfig = new XmlSpringConfigGeneratorHelper();
    }

    /**
     * Shares the caller's ObjectFactory with the helper; a null factory is rejected by the
     * helper's constructor with IllegalArgumentException.
     */
    public PlaceholdersSpringConfigGenerator(ObjectFactory oFactory) {
        mXmlSpringConfig = new XmlSpringConfigGeneratorHelper(oFactory);
    }

    /**
     * The returned beans come in this order: the delay bean if there is one, then the ListBuilder
     * bean last. A source without a 'placeholders' array yields only the delay bean, or an empty
     * list. An empty array still yields a ListBuilder holding an empty <list>.
     */
    @Override
    public List<Bean> generateConfig(JSONObject source) {
        List<Bean> placeholders_config = new LinkedList<Bean>();

        // Add a bean for any latency settings.
        JSONObject jsonLatency_config = source.optJSONObject("latency");
        // Runs before the placeholder check, so latency is emitted even when there are no
        // placeholders. optJSONObject gives null for a missing or non-object 'latency', which
        // serializeLatency ignores.
        serializeLatency(jsonLatency_config, placeholders_config);

        // If no placeholders return immediately
        JSONArray ph_array = source.optJSONArray("placeholders");
        // Without the array no ListBuilder bean is generated at all.
        if (ph_array == null) {
            return placeholders_config;
        }

        // Have a place to assemble the <list> of placeholder beans
        List<Bean> plist_config = new LinkedList<Bean>();
        // Any other config beans created for placeholder objects
        List<Bean> phBeans_config = new LinkedList<Bean>();

        // For each placeholder object in JSON, generate bean
        int numPlaceholders = ph_array.length();
        // Array order is kept, so the order of the generated <list> matches the JSON order.
        for (int i=0; i < numPlaceholders; i++) {
            // getJSONObject throws a JSONException if an element is not an object, which aborts
            // the whole generation.
            JSONObject ph = ph_array.getJSONObject(i);
            serializePlaceholderObject(ph, phBeans_config, plist_config);
        }

        // Add any config beans created for placeholder objects to this
        // source's own placeholders config.
        if (phBeans_config.size() > 0) {
            for (Bean b : phBeans_config) {
                if (b != null) placeholders_config.add(b);
            }
        }

        // Now create <list> to contain all placeholder beans
        braberix.shaded.com.braberix.spring.beans.jaxb.List list_config =
                new braberix.shaded.com.braberix.spring.beans.jaxb.List();

        // Copies the collected placeholder beans into the <list> in order, skipping nulls.
        for (Bean b : plist_config) {
            if (b != null) {
                list_config.getBeanOrRefOrIdref().add(b);
            }
        }
        // The fixed id lets other Spring beans refer to this ListBuilder by the name
        // 'placeholders'.
        Bean beanPH = mXmlSpringConfig.createBean(ListBuilder.class);
        beanPH.setId("placeholders");

        // createProperty(String) only builds the PropertyType. It becomes a <property> element
        // only after the ObjectFactory wraps it below.
        PropertyType p = mXmlSpringConfig.createProperty("sourceList");
        p.setList(list_config);

        // createProperty(pt) will create the <property> element
        JAXBElement<?> prop =
                mXmlSpringConfig.getObjectFactory().createProperty(p);
        beanPH.getMetaOrConstructorArgOrProperty().add(prop);
        // Added after the delay bean, so the ListBuilder is the last bean in the returned list.
        placeholders_config.add(beanPH);

        return placeholders_config;
    }

    /**
     * Adds a singleton delay bean named 'outputDelay' only for a 'fixed' or 'random' type, matched
     * case-insensitively. 'timeUnit' and 'type' are read with getString, so a latency object
     * missing either key throws JSONException before any type check.
     */
    private void serializeLatency(JSONObject jsonLatency, List<Bean> placeholders_config) {
        if (jsonLatency == null) {
            return;
        }

        // Find out what type of latency config this is.
        Bean latencyBean = mXmlSpringConfig.createBean();
        latencyBean.setName("outputDelay");

        String timeUnit = jsonLatency.getString("timeUnit");
        String type = jsonLatency.getString("type");

        Class<?> clazz = null;
        // Example: {"type":"fixed","timeUnit":"SECONDS","initial":2,"subsequent":1} gives the
        // constructor args "SECONDS", "2", "1" in that positional order.
        if ("fixed".equalsIgnoreCase(type)) {
            // Constructor args: (timeUnitVal, initialDelayVal, subsequentDelayVal)
            clazz = FixedDelay.class;

            latencyBean.setScope("singleton");
            mXmlSpringConfig.addConstructorArg(latencyBean, timeUnit);

            // addConstructorArg takes a String, so each number is concatenated onto an empty
            // string; the fixed delays are read as long.
            long initDelay = jsonLatency.getLong("initial");
            mXmlSpringConfig.addConstructorArg(
                    latencyBean, "" + initDelay);

            long subsDelay = jsonLatency.getLong("subsequent");
            mXmlSpringConfig.addConstructorArg(
                    latencyBean, "" + subsDelay);
        }
        else if ("random".equalsIgnoreCase(type)) {
            // Constructor args: (timeUnitVal, minDelayVal, maxDelayVal)
            clazz = RandomDelay.class;

            latencyBean.setScope("singleton");
            mXmlSpringConfig.addConstructorArg(latencyBean, timeUnit);

            // The random bounds are read with getInt rather than getLong, and are passed in the
            // order min then max.
            int min = jsonLatency.getInt("min");
            mXmlSpringConfig.addConstructorArg(latencyBean, "" + min);

            int max = jsonLatency.getInt("max");
            mXmlSpringConfig.addConstructorArg(latencyBean, "" + max);
        }
        else {
            // Didn't generate any latency config.
            return;
        }

        // Now give the bean its concrete class and add to the beans list.
        latencyBean.setClazz(clazz.getName());
        // Reached only after one of the two known types matched, so clazz is set before the bean
        // is added.
        placeholders_config.add(latencyBean);
    }

    /**
     * Builds one singleton bean for a placeholder entry and appends it to placeholder_list. An
     * entry of an unrecognized type, such as 'ScriptedPlaceholder', returns early and is left out.
     */
    private void serializePlaceholderObject(
            JSONObject o,
            List<Bean> placeholders_config,
            List<Bean> placeholder_list) {

        // Serialize the properties common to all placeholders
        String type = o.getString("type");

        // 'name', 'offset' and 'length' are read with getString or getInt, so they are required
        // for every type, even 'Fragment', which never uses the name. 'end' is never read.
        String name = o.getString("name");
        int offset = o.getInt("offset");
        int length = o.getInt("length");

        Bean b = mXmlSpringConfig.createBean();
        b.setScope("singleton");
        // Trace: the UUIDPlaceholder entry with offset 109 and length 36 gets offset="109" and
        // length="36", then name="Payment ID", then class UUIDPlaceholder.
        mXmlSpringConfig.addProperty(b, "offset", "" + offset);
        mXmlSpringConfig.addProperty(b, "length", "" + length);

        Class<?> clazz = null;
        // Fragment beans carry only offset and length.
        if ("Fragment".equals(type)) {
            clazz = Fragment.class;     // Don't add the 'name' property
        }
        else {
            mXmlSpringConfig.addProperty(b, "name", name);

            if ("ParameterPlaceholder".equals(type)) {
                clazz = ParameterPlaceholder.class;
                // Additional properties
                String parameterName = o.getString("parameterName");
                mXmlSpringConfig.addProperty(b, "parameterName", parameterName);

                // The JSON key 'isRequired' maps to the bean property 'required', written as the
                // text "true" or "false".
                boolean req = o.getBoolean("isRequired");
                mXmlSpringConfig.addProperty(b, "required", "" + req);
            }
            else if ("CurrentDateTimePlaceholder".equals(type)) {
                clazz = CurrentDateTimePlaceholder.class;

                // Serialize the DateValueFormatter bean that sets the pattern
                // and time zone.
                Bean formatter = mXmlSpringConfig.createBean();
                // The formatter is nested in the placeholder's 'formatter' property as an inner
                // bean with no id, so it belongs to this placeholder only.
                formatter.setClazz(DateValueFormatter.class.getName());
                formatter.setScope("singleton");

                String pattern = o.getString("pattern");
                mXmlSpringConfig.addProperty(
                        formatter, "pattern", pattern);

                String timeZone = o.getString("timeZone");
                // A 'timeZone' of "gmt" is passed on as "GMT", and "GMT" stays unchanged.
                if (timeZone != null) {
                    // The time zone ID is passed on in upper case
                    timeZone = timeZone.toUpperCase();
                }
                mXmlSpringConfig.addProperty(
                        formatter, "timeZoneID", timeZone);

                // Add the formatter bean as the formatter property to b
                // -- the current placeholder bean.
                mXmlSpringConfig.addPropertyBean(b, "formatter", formatter);
            }
            else if ("UUIDPlaceholder".equals(type)) {
                clazz = UUIDPlaceholder.class;
            }
            else if ("TextConstantPlaceholder".equals(type)) {
                clazz = TextConstantPlaceholder.class;

                // TextConstantPlaceholder requires a 'constant' key, or getString throws.
                String value = o.getString("constant");
                mXmlSpringConfig.addProperty(b, "constant", value);
            }
            else {
                // Returns before setClazz, so the partly built bean with offset, length and name
                // is dropped and the entry produces no XML.
                return;
            }
        }

        // Now give the placeholder its concrete class and add to the list of
        // placeholders.
        b.setClazz(clazz.getName());
        // placeholder_list is the list of beans that will be bound to the
        // 'sourceList' property of the placeholders ListBuilder bean.
        placeholder_list.add(b);
    }

    // Just a simple tests driver
    public static void main(String[] args) throws Exception {

        // The UUID, date-time and parameter entries of JSON_STRING become list beans and the
        // scripted entry is skipped. There is no 'latency' object, so no delay bean is produced.
        JSONObject jsonConfig = new JSONObject(JSON_STRING);
        PlaceholdersSpringConfigGenerator baseGen = new PlaceholdersSpringConfigGenerator();

        List<Bean> beans_config = baseGen.generateConfig(jsonConfig);

        // !! Create top-level <beans> object !!
        ObjectFactory objectFactory = new ObjectFactory();
        // The marker bean is placed before the generated beans, the same layout
        // SimletSpringConfigGenerator builds.
        Beans beans = objectFactory.createBeans();

        Bean markerBean = objectFactory.createBean();
        markerBean.setScope("singleton");
        markerBean.setClazz(Object.class.getName());
        markerBean.setId("ConcreteConfigMarker");
        // Add the marker bean
        beans.getImportOrAliasOrBean().add(markerBean);

        // Add the beans returned from the generator to the <beans> element.
        if (beans_config.size() > 0) {
            for (Bean b : beans_config) {
                if (b != null) beans.getImportOrAliasOrBean().add(b);
            }
        }

        // --------------------------------------------
        Writer writer = new StringWriter();
        try {
            // Marshals the assembled <beans> tree into the StringWriter, then prints the XML text.
            SpringConfigGeneratorUtil.serializeBeans(beans, writer);
            System.out.println(writer.toString());
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) { /* Ignore */ }
            }
        }
    }

}
