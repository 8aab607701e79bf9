/*
 * Builds a complete Spring <beans> tree from a JSON simlet description with optional 'input' and
 * 'output' objects. generateConfig first adds a singleton marker bean of class java.lang.Object
 * with id 'ConcreteConfigMarker'. It then appends the beans the parameters/matchers generator
 * returns for 'input', followed by the beans PlaceholdersSpringConfigGenerator returns for
 * 'output'. The constructor creates one ObjectFactory and hands it to the helper and to both
 * sub-generators, so every element in the tree comes from the same factory.
 */
package braberix.shaded.com.braberix.config.spring.generator.json;

import braberix.shaded.com.braberix.config.generator.ConfigGenerator;
import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.config.spring.generator.XmlSpringConfigGeneratorHelper;
import braberix.shaded.com.braberix.spring.beans.jaxb.Bean;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.beans.jaxb.ObjectFactory;
import braberix.shaded.org.json.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

/**
 * The top-level API Simulator Simlet configuration generator.
 *
 */
public class SimletSpringConfigGenerator
        implements ConfigGenerator<JSONObject, Beans> {

    /**
     * Wraps the shared ObjectFactory; here it builds only the top-level <beans> element and the
     * marker bean.
     */
    private XmlSpringConfigGeneratorHelper mXmlSpringConfig = null;

    // Separate generators produce the config for the
    // parameters/matchers and placeholders objects.
    private SpringConfigBeansFromJsonGenerator mParmsAndMatchersGenerator = null;
    /**
     * Both sub-generators return plain bean lists; only this class creates and fills the <beans>
     * root.
     */
    private SpringConfigBeansFromJsonGenerator mPlaceholdersGenerator = null;

    public SimletSpringConfigGenerator() {
        // Use a single ObjectFactory instance for all subtasks
        ObjectFactory oFactory = new ObjectFactory();
        // One factory for the helper and both sub-generators follows the helper's rule of a single
        // ObjectFactory per generated config.
        mXmlSpringConfig = new XmlSpringConfigGeneratorHelper(oFactory);

        mParmsAndMatchersGenerator =
                new ParmsAndMatchersSpringConfigGenerator(oFactory);

        mPlaceholdersGenerator =
                new PlaceholdersSpringConfigGenerator(oFactory);
    }

    /**
     * A source with neither 'input' nor 'output' still yields a <beans> element holding only the
     * marker bean. A null source throws NullPointerException at the first optJSONObject call.
     */
    @Override
    public Beans generateConfig(JSONObject source) {

        // !! Create top-level <beans> object !!
        Beans springBeans_config = mXmlSpringConfig.createBeans();

        Bean markerBean = mXmlSpringConfig.createBean(Object.class);
        markerBean.setScope("singleton");
        markerBean.setId("ConcreteConfigMarker");
        // Add the marker bean
        springBeans_config.getImportOrAliasOrBean().add(markerBean);

        // Start with the inputs -- parms/matchers.
        JSONObject jsonParms_config = source.optJSONObject("input");
        // optJSONObject returns null for a missing key or a non-object value, so both cases skip
        // the input beans without error.
        if (jsonParms_config != null) {
            // Delegate generating config for the 'input' object that contains
            // an array of parameters/matchers.
            List<Bean> parms_config =
                    mParmsAndMatchersGenerator.generateConfig(jsonParms_config);

            if (parms_config.size() > 0) {
                for (Bean b : parms_config) {
                    // Null entries from a sub-generator are skipped rather than added to the tree.
                    if (b != null) {
                        springBeans_config.getImportOrAliasOrBean().add(b);
                    }
                }
            }
        }

        // Output beans are appended after the input beans, so a latency bean and the
        // 'placeholders' ListBuilder come at the end of the document.
        JSONObject jsonPH_config = source.optJSONObject("output");
        if (jsonPH_config != null) {
            // Delegate generating config for the 'output' object that contains
            // the placeholders located by position in the output message data.
            List<Bean> placeholders_config =
                    mPlaceholdersGenerator.generateConfig(jsonPH_config);

            if (placeholders_config.size() > 0) {
                for (Bean b : placeholders_config) {
                    if (b != null) {
                        springBeans_config.getImportOrAliasOrBean().add(b);
                    }
                }
            }
        }

        // The returned tree is not serialized yet; SpringConfigGeneratorUtil.serializeBeans writes
        // it out, as main shows.
        return springBeans_config;
    }

    // Just a simple tests driver
    public static void main(String[] args) throws Exception {

        // Assembles a source with both sections, reusing the placeholder generator's JSON_STRING
        // for 'output'.
        JSONObject source = new JSONObject();
        // The keys of each 'parameters' entry are read by the parameters/matchers generator, not
        // by this class.
        JSONObject jsonPM_config = new JSONObject("{\r\n  \"parameters\":   [\r\n    {\r\n      \"name\": \"parm0\",\r\n      \"xpath\": \"/http_request/request_line/method\",\r\n      \"operand\": \"\",\r\n      \"matchOn\": \"httpMethod\",\r\n      \"matchOp\": \"equals\",\r\n      \"matchValue\": \"POST\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": true\r\n    },\r\n    {\r\n      \"name\": \"parm1\",\r\n      \"xpath\": \"/http_request/request_line/uri\",\r\n      \"operand\": \"\",\r\n      \"matchOn\": \"uri\",\r\n      \"matchOp\": \"equals\",\r\n      \"matchValue\": \"/v1/payments/payment\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": true\r\n    },\r\n    {\r\n      \"name\": \"parm5\",\r\n      \"xpath\": \"/http_request/headers/header/value\",\r\n      \"operand\": \"Content-Type\",\r\n      \"matchOn\": \"headerValue\",\r\n      \"matchOp\": \"equals\",\r\n      \"matchValue\": \"application/json\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": true\r\n    },\r\n    {\r\n      \"name\": \"parm7\",\r\n      \"xpath\": \"/http_request/headers/header[2]/name\",\r\n      \"operand\": \"Authorization\",\r\n      \"matchOn\": \"headerName\",\r\n      \"matchOp\": \"exists\",\r\n      \"matchValue\": \"\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": false\r\n    },\r\n    {\r\n      \"name\": \"parm8\",\r\n      \"xpath\": \"/http_request/headers/header[2]/value\",\r\n      \"operand\": \"Authorization\",\r\n      \"matchOn\": \"headerValue\",\r\n      \"matchOp\": \"startsWith\",\r\n      \"matchValue\": \"Bearer\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": false\r\n    },\r\n    {\r\n      \"name\": \"parm14\",\r\n      \"xpath\": \"/http_request/body/json/transactions/amount/total\",\r\n      \"operand\": \"/http_request/body/json/transactions/amount/total\",\r\n      \"matchOn\": \"xpath\",\r\n      \"matchOp\": \"equals\",\r\n      \"matchValue\": \"18.67\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": true\r\n    },\r\n    {\r\n      \"name\": \"parm24\",\r\n      \"xpath\": \"/http_request/body/json/payer/funding_instruments/credit_card/first_name\",\r\n      \"operand\": \"/http_request/body/json/payer/funding_instruments/credit_card/first_name\",\r\n      \"matchOn\": \"xpath\",\r\n      \"matchOp\": \"equals\",\r\n      \"matchValue\": \"Amy\",\r\n      \"isMatcher\": false,\r\n      \"isParm\": true\r\n    },\r\n    {\r\n      \"name\": \"parm27\",\r\n      \"xpath\": \"/http_request/body/json/payer/funding_instruments/credit_card/number\",\r\n      \"operand\": \"/http_request/body/json/payer/funding_instruments/credit_card/number\",\r\n      \"matchOn\": \"xpath\",\r\n      \"matchOp\": \"equals\",\r\n      \"matchValue\": \"4417119669820331\",\r\n      \"isMatcher\": true,\r\n      \"isParm\": true\r\n    }\r\n  ]\r\n}");
        source.put("input", jsonPM_config);
        JSONObject jsonPH_config = new JSONObject(PlaceholdersSpringConfigGenerator.JSON_STRING);
        source.put("output", jsonPH_config);

        Beans beans_config =
                new SimletSpringConfigGenerator().generateConfig(source);

        // --------------------------------------------
        Writer writer = new StringWriter();
        try {
            // Prints the whole document: the marker bean, the input beans, then the placeholders
            // ListBuilder.
            SpringConfigGeneratorUtil.serializeBeans(beans_config, writer);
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
