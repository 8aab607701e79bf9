/*
 * Turns a JSON description of HTTP request parameters and matchers into Spring bean definitions
 * built as JAXB objects. generateConfig walks the "parameters" array and hands each entry to
 * serializeObject, which picks matcher and parameter bean classes from the entry's "matchOn" value
 * and appends the new beans to two lists shared for that call. addMatchCondition and
 * namespacesBean fill in the operation, negate, value and XML namespace settings of those beans.
 * generateConfig then wraps the two lists into one "inputMatcher" bean and one "parameters" bean
 * and returns both. main runs the whole path on the built-in sample JSON and prints the serialized
 * XML.
 */
package braberix.shaded.com.braberix.config.spring.generator.json;

import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.config.spring.generator.XmlSpringConfigGeneratorHelper;
import braberix.shaded.com.braberix.dom.NamespaceSupport;
import braberix.shaded.com.braberix.http.dom.match.HttpBodyJsonValueMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpBodyMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpBodyXmlValueMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpCookieMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpHeaderMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpMethodMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriFragmentMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriHostMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathPatternMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPortMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriQueryMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriSchemeMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriUserInfoMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpVersionMatcher;
import braberix.shaded.com.braberix.http.parms.HttpBodyJsonValueParameter;
import braberix.shaded.com.braberix.http.parms.HttpBodyXmlValueParameter;
import braberix.shaded.com.braberix.http.parms.HttpCookieParameter;
import braberix.shaded.com.braberix.http.parms.HttpHeaderParameter;
import braberix.shaded.com.braberix.http.parms.HttpMethodParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriFragmentParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriHostParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriPathParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriPathPatternParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriPortParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriQueryParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriSchemeParameter;
import braberix.shaded.com.braberix.http.parms.HttpUriUserInfoParameter;
import braberix.shaded.com.braberix.http.parms.HttpVersionParameter;
import braberix.shaded.com.braberix.spring.beans.jaxb.Bean;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.beans.jaxb.ConstructorArg;
import braberix.shaded.com.braberix.spring.beans.jaxb.EntryType;
import braberix.shaded.com.braberix.spring.beans.jaxb.Map;
import braberix.shaded.com.braberix.spring.beans.jaxb.ObjectFactory;
import braberix.shaded.com.braberix.spring.beans.jaxb.PropertyType;
import braberix.shaded.javax.xml.bind.JAXBElement;
import braberix.shaded.org.json.JSONArray;
import braberix.shaded.org.json.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("restriction")
public class ParmsAndMatchersSpringConfigGenerator implements SpringConfigBeansFromJsonGenerator {
    /**
     * Used only to build CLASS_NAME, which prefixes the error message for an unsupported matchOn.
     */
    private static final Class<?> CLASS = ParmsAndMatchersSpringConfigGenerator.class;
    private static final String CLASS_NAME = CLASS.getName();

    /**
     * Every bean, property and constructor argument in this class is created through this helper,
     * and its getObjectFactory wraps the list properties as JAXB elements; both constructors set
     * it.
     */
    private XmlSpringConfigGeneratorHelper  mXmlSpringConfig = null;

    /**
     * Default constructor
     */
    public ParmsAndMatchersSpringConfigGenerator() {
        // Builds the helper without an ObjectFactory argument.
        mXmlSpringConfig = new XmlSpringConfigGeneratorHelper();
    }

    /**
     * Constructor.
     *
     * @param factory ObjectFactory instance
     */
    public ParmsAndMatchersSpringConfigGenerator(ObjectFactory factory) {
        // Builds the helper from the caller's ObjectFactory instead of the no-argument form.
        mXmlSpringConfig = new XmlSpringConfigGeneratorHelper(factory);
    }

    /**
     * @inheritDoc
     */
    public List<Bean> generateConfig(JSONObject json) {

        // Stays empty, and is returned as is, when the input has no "parameters" array.
        List<Bean> spring = new LinkedList<Bean>();

        // optJSONArray gives null rather than throwing when the key is missing or is not an array,
        // so input without parameters yields no beans at all, not even inputMatcher.
        JSONArray parmsArray = json.optJSONArray("parameters");
        if (parmsArray == null) {
            return spring;
        }
        // serializeObject fills both lists; their order follows the order of the JSON array, so
        // the first entry's matcher comes first in matcherList.
        List<Bean> matchers = new LinkedList<Bean>();
        List<Bean> parms = new LinkedList<Bean>();
        // getJSONObject throws if an element is not a JSON object, and serializeObject throws on
        // an unknown matchOn, so one bad entry aborts the whole call.
        for (int i=0, count=parmsArray.length(); i<count; i++) {
            JSONObject parm = parmsArray.getJSONObject(i);
            serializeObject(parm, matchers, parms);
        }

        // The fully qualified name keeps the JAXB List type apart from java.util.List, which is
        // imported.
        braberix.shaded.com.braberix.spring.beans.jaxb.List matchersJaxb = new braberix.shaded.com.braberix.spring.beans.jaxb.List();
        for (Bean m : matchers) {
            // Null entries are skipped before they go into the JAXB list.
            if (m != null) {
                matchersJaxb.getBeanOrRefOrIdref().add(m);
            }
        }
        // An empty parameters array still produces this bean, with an empty matcherList.
        Bean inputMatcher = mXmlSpringConfig.createBean();
        inputMatcher.setId("inputMatcher");
        // The bean inherits from the abstract "abstract.inputMatcherMatchAll" definition, and this
        // class only adds rank and matcherList to it.
        inputMatcher.setParent("abstract.inputMatcherMatchAll");
        // A missing or non-numeric "rank" falls back to 0, which is then written as the string
        // "0".
        int rank = json.optInt("rank", 0);
        mXmlSpringConfig.addProperty(inputMatcher, "rank", rank + "");
        PropertyType inputMatcherProp = mXmlSpringConfig.createProperty("matcherList");
        inputMatcherProp.setList(matchersJaxb);
        // The property has to be wrapped in a JAXBElement before it can go into the bean's mixed
        // list of meta, constructor-arg and property children.
        JAXBElement inputMatcherPropElem = mXmlSpringConfig.getObjectFactory().createProperty(inputMatcherProp);
        inputMatcher.getMetaOrConstructorArgOrProperty().add(inputMatcherPropElem);
        // inputMatcher is always the first of the two returned beans.
        spring.add(inputMatcher);

        braberix.shaded.com.braberix.spring.beans.jaxb.List parmsJaxb = new braberix.shaded.com.braberix.spring.beans.jaxb.List();
        for (Bean p : parms) {
            if (p != null) {
                parmsJaxb.getBeanOrRefOrIdref().add(p);
            }
        }

        // Second returned bean: a ListBuilder whose sourceList holds the parameter beans in input
        // order; an empty parameters array leaves that list empty.
        Bean parametersBean = mXmlSpringConfig.createBean();
        parametersBean.setId("parameters");
        parametersBean.setClazz(ListBuilder.class.getName());
        PropertyType parmsProp = mXmlSpringConfig.createProperty("sourceList");
        parmsProp.setList(parmsJaxb);
        JAXBElement parmsPropElem = mXmlSpringConfig.getObjectFactory().createProperty(parmsProp);
        parametersBean.getMetaOrConstructorArgOrProperty().add(parmsPropElem);
        spring.add(parametersBean);

        return spring;
    }

    private void addName(Bean bean, String name) {
        // Each parameter bean receives the entry's "name" as its name property.
        mXmlSpringConfig.addProperty(bean, "name", name);
    }

    /**
     * Writes the operation, and either negate plus value or a null value, onto a matcher bean;
     * "exists" and "doesnt_exist" become equality tests against null, every other op is copied
     * through unchanged.
     */
    private void addMatchCondition(Bean bean, String op, boolean negate, String value) {
        // "exists" with negate false gives operation notEquals against null, so the value must be
        // present; with negate true it flips to equals; negate itself is not written in this
        // branch.
        if ("exists".equals(op)) {
            String operation = "notEquals";
            if (negate) {
                operation = "equals";
            }
            mXmlSpringConfig.addProperty(bean, "operation", operation);
            // addNullPropertyValue takes the place of the value and negate properties here, so the
            // entry's matchValue is ignored for existence checks.
            mXmlSpringConfig.addNullPropertyValue(bean);
        } else if ("doesnt_exist".equals(op)) {
            String operation = "equals";
            if (negate) {
                operation = "notEquals";
            }
            mXmlSpringConfig.addProperty(bean, "operation", operation);
            mXmlSpringConfig.addNullPropertyValue(bean);
        } else {
            mXmlSpringConfig.addProperty(bean, "operation", op);
            mXmlSpringConfig.addProperty(bean, "negate", negate + "");
            mXmlSpringConfig.addProperty(bean, "value", value);
        }
    }

    /**
     * Returns null when namespaces is null or has no keys, so callers add a namespaceContext
     * property only when this returns a bean.
     */
    private Bean namespacesBean(JSONObject namespaces) {
        Bean rtn = null;
        if (namespaces != null && namespaces.length() > 0) {
            // Map
            Map map = mXmlSpringConfig.getObjectFactory().createMap();
            // Each key becomes an entry key and its string value the entry value, e.g. a key "p"
            // holding a namespace URI gives one entry from "p" to that URI.
            Iterator<?> it = namespaces.keys();
            while (it.hasNext()) {
                String key = (String)it.next();
                String value = namespaces.getString(key);
                EntryType entryArg = new EntryType();
                entryArg.setKeyAttribute(key);
                entryArg.setValue(value);
                map.getEntry().add(entryArg);
            }
            // ConstructorArg
            ConstructorArg ctorArg = mXmlSpringConfig.createCtorArg();
            ctorArg.setMap(map);
            // bean
            rtn = mXmlSpringConfig.createBean(NamespaceSupport.class);
            rtn.getMetaOrConstructorArgOrProperty().add(ctorArg);
        }
        return rtn;
    }

    /**
     * Turns one parameters entry into at most one matcher bean and one parameter bean, added to
     * the given lists as isMatcher and isParm ask; entries whose branch needs a jsonPath or xpath
     * that is empty add nothing.
     */
    private void serializeObject(JSONObject parm,
                                 List<Bean> matchers,
                                 List<Bean> parms) {

        // METHOD and LOCATION are used only in the exception message at the end.
        String METHOD = "serializeObject(JSONObject, List<Bean> matchers, List<Bean> parameters)";
        String LOCATION = CLASS_NAME + "." + METHOD;

        // getBoolean and getString throw when a key is missing, so isParm, isMatcher, matchOn,
        // matchOp, name, matchValue, operand and xpath must appear in every entry even where the
        // chosen branch ignores them.
        boolean isParm = parm.getBoolean("isParm");
        boolean isMatcher = parm.getBoolean("isMatcher");
        String parmType = parm.getString("matchOn");
        String operation = parm.getString("matchOp");
        // negate, namespaces and jsonPath are optional: optBoolean gives false, optJSONObject
        // gives null and optString gives an empty string when the key is missing.
        boolean negateMatcher = parm.optBoolean("negate");
        String name = parm.getString("name");
        String value = parm.getString("matchValue");
        String operand = parm.getString("operand");
        String xpath = parm.getString("xpath");
        JSONObject ns = parm.optJSONObject("namespaces");
        String jsonPath = parm.optString("jsonPath");
        // b is reused for both beans; each bean is added to its list right after it is built, so
        // overwriting b loses nothing.
        Bean b = null;

        // Each branch below adds the matcher first and the parameter second, and each bean gets
        // singleton scope.
        if ("httpMethod".equals(parmType)) {
            // If Matcher, add HttpMethodMatcher to list of matchers
            if (isMatcher) {
                // The method matcher takes its value as a constructor argument and gets no
                // operation or negate, so matchOp and negate are ignored for this type.
                b = mXmlSpringConfig.createBean(HttpMethodMatcher.class);
                b.setScope("singleton");
                // The value is upper-cased first, so "post" becomes "POST".
                value = value.toUpperCase();
                mXmlSpringConfig.addConstructorArg(b, value);
                matchers.add(b);
            }
            // If Parm, add HttpMethodParameter to list of parms
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpMethodParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("uri".equals(parmType)) {
            // The URI part branches (whole uri, scheme, user info, host, port, fragment) share one
            // shape: the matcher gets the match condition and the parameter only a name.
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("uriScheme".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriSchemeMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriSchemeParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("uriUserInfo".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriUserInfoMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriUserInfoParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("uriHost".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriHostMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriHostParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("uriPort".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriPortMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriPortParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("uriPath".equals(parmType)) {
            // A "matchesPattern" path switches to the pattern matcher and pattern parameter, which
            // take matchValue as the pattern instead of going through addMatchCondition.
            if ("matchesPattern".equals(operation)) {
                if (isMatcher) {
                    b = mXmlSpringConfig.createBean(HttpUriPathPatternMatcher.class);
                    b.setScope("singleton");
                    mXmlSpringConfig.addProperty(b, "value", value);
                    // caseSensitiveMatch is read only here and is required: getBoolean throws if a
                    // pattern matcher entry lacks it.
                    boolean caseSensitiveMatch = parm.getBoolean("caseSensitiveMatch");
                    mXmlSpringConfig.addProperty(b, "caseSensitiveMatch", caseSensitiveMatch + "");
                    matchers.add(b);
                }
                if (isParm) {
                    b = mXmlSpringConfig.createBean(HttpUriPathPatternParameter.class);
                    b.setScope("singleton");
                    addName(b, name);
                    // The parameter reuses matchValue as its uriParameterPattern.
                    mXmlSpringConfig.addProperty(b, "uriParameterPattern", value);
                    parms.add(b);
                }
            } else {
                // Any other path op goes through addMatchCondition like the other URI parts.
                if (isMatcher) {
                    b = mXmlSpringConfig.createBean(HttpUriPathMatcher.class);
                    b.setScope("singleton");
                    addMatchCondition(b, operation, negateMatcher, value);
                    matchers.add(b);
                }
                if (isParm) {
                    b = mXmlSpringConfig.createBean(HttpUriPathParameter.class);
                    b.setScope("singleton");
                    addName(b, name);
                    parms.add(b);
                }
            }
        } else if ("uriQueryParmName".equals(parmType)
                && ("exists".equals(operation) || "doesnt_exist".equals(operation))) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriQueryMatcher.class);
                b.setScope("singleton");
                // operand carries the query parameter name; matchValue is used only through
                // addMatchCondition.
                mXmlSpringConfig.addProperty(b, "queryParameterName", operand);
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
        } else if ("uriQueryParmValue".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriQueryMatcher.class);
                b.setScope("singleton");
                mXmlSpringConfig.addProperty(b, "queryParameterName", operand);
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriQueryParameter.class);
                b.setScope("singleton");
                addName(b, name);
                // The parameter reads the query parameter named by operand.
                mXmlSpringConfig.addProperty(b, "queryParameterName", operand);
                parms.add(b);
            }
        } else if ("uriFragment".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpUriFragmentMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpUriFragmentParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("headerName".equals(parmType)
                && ("exists".equals(operation) || "doesnt_exist".equals(operation))) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpHeaderMatcher.class);
                b.setScope("singleton");
                // operand names the header, e.g. "Authorization" with op "exists" gives headerName
                // Authorization, operation notEquals and a null value.
                mXmlSpringConfig.addProperty(b, "headerName", operand);
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
        } else if ("headerValue".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpHeaderMatcher.class);
                b.setScope("singleton");
                mXmlSpringConfig.addProperty(b, "headerName", operand);
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpHeaderParameter.class);
                b.setScope("singleton");
                addName(b, name);
                mXmlSpringConfig.addProperty(b, "headerName", operand);
                parms.add(b);
            }
        } else if ("httpVersion".equals(parmType)) {
            if (isMatcher) {
                // Same handling as httpMethod: the upper-cased value is a constructor argument and
                // matchOp and negate are ignored, so "http/1.1" becomes "HTTP/1.1".
                b = mXmlSpringConfig.createBean(HttpVersionMatcher.class);
                b.setScope("singleton");
                value = value.toUpperCase();
                mXmlSpringConfig.addConstructorArg(b, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpVersionParameter.class);
                b.setScope("singleton");
                addName(b, name);
                parms.add(b);
            }
        } else if ("bodyValue".equals(parmType)) {
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpBodyMatcher.class);
                b.setScope("singleton");
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
        } else if ("bodyJsonValue".equals(parmType)) {
            // optString gives an empty string for a missing jsonPath, so such an entry adds no
            // beans and throws nothing.
            if (jsonPath != null && jsonPath.length() > 0) {
                if (isMatcher) {
                    b = mXmlSpringConfig.createBean(HttpBodyJsonValueMatcher.class);
                    b.setScope("singleton");
                    // The jsonPath goes on both the matcher and the parameter, so both read the
                    // same body value.
                    mXmlSpringConfig.addProperty(b, "jsonPath", jsonPath);
                    addMatchCondition(b, operation, negateMatcher, value);
                    matchers.add(b);
                }
                if (isParm) {
                    b = mXmlSpringConfig.createBean(HttpBodyJsonValueParameter.class);
                    b.setScope("singleton");
                    addName(b, name);
                    mXmlSpringConfig.addProperty(b, "jsonPath", jsonPath);
                    parms.add(b);
                }

            }
        } else if ("bodyXmlValue".equals(parmType)) {
            // An empty xpath likewise makes the entry add nothing.
            if (xpath != null && xpath.length() > 0) {
                // Built once per entry; when both beans are made, this same Bean object becomes
                // the namespaceContext of each.
                Bean namespaceCtx = namespacesBean(ns);
                if (isMatcher) {
                    b = mXmlSpringConfig.createBean(HttpBodyXmlValueMatcher.class);
                    b.setScope("singleton");
                    mXmlSpringConfig.addProperty(b, "xpath", xpath);
                    if (namespaceCtx != null) {
                        // Added only when the entry has a non-empty namespaces object.
                        mXmlSpringConfig.addPropertyBean(b, "namespaceContext", namespaceCtx);
                    }
                    addMatchCondition(b, operation, negateMatcher, value);
                    matchers.add(b);
                }
                if (isParm) {
                    b = mXmlSpringConfig.createBean(HttpBodyXmlValueParameter.class);
                    b.setScope("singleton");
                    addName(b, name);
                    mXmlSpringConfig.addProperty(b, "xpath", xpath);
                    if (namespaceCtx != null) {
                        mXmlSpringConfig.addPropertyBean(b, "namespaceContext", namespaceCtx);
                    }
                    parms.add(b);
                }

            }
        } else if ("cookie".equals(parmType)) {
            // operand names the cookie for both the matcher and the parameter.
            if (isMatcher) {
                b = mXmlSpringConfig.createBean(HttpCookieMatcher.class);
                b.setScope("singleton");
                mXmlSpringConfig.addProperty(b, "cookieName", operand);
                addMatchCondition(b, operation, negateMatcher, value);
                matchers.add(b);
            }
            if (isParm) {
                b = mXmlSpringConfig.createBean(HttpCookieParameter.class);
                b.setScope("singleton");
                addName(b, name);
                mXmlSpringConfig.addProperty(b, "cookieName", operand);
                parms.add(b);
            }
        } else {
            // Any matchOn not handled above, including "uriQueryParmName" and "headerName" with an
            // op other than "exists" or "doesnt_exist", ends here and aborts generateConfig.
            String msg = LOCATION + ": " + "unsupported matchOn=" + parmType;
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Sample input for main: eight entries covering httpMethod, uri, headerValue, headerName with
     * "exists" and bodyXmlValue; mixes matcher-only, parameter-only and combined entries, and no
     * entry carries namespaces.
     */
    static final String JSON_STRING =
            "{\r\n" +
            "  \"parameters\":   [\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm0\",\r\n" +
            "      \"xpath\": \"/http_request/request_line/method\",\r\n" +
            "      \"operand\": \"\",\r\n" +
            "      \"matchOn\": \"httpMethod\",\r\n" +
            "      \"matchOp\": \"equals\",\r\n" +
            "      \"matchValue\": \"POST\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": true\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm1\",\r\n" +
            "      \"xpath\": \"/http_request/request_line/uri\",\r\n" +
            "      \"operand\": \"\",\r\n" +
            "      \"matchOn\": \"uri\",\r\n" +
            "      \"matchOp\": \"equals\",\r\n" +
            "      \"matchValue\": \"/v1/payments/payment\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": true\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm5\",\r\n" +
            "      \"xpath\": \"/http_request/headers/header/value\",\r\n" +
            "      \"operand\": \"Content-Type\",\r\n" +
            "      \"matchOn\": \"headerValue\",\r\n" +
            "      \"matchOp\": \"equals\",\r\n" +
            "      \"matchValue\": \"application/json\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": true\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm7\",\r\n" +
            "      \"xpath\": \"/http_request/headers/header[2]/name\",\r\n" +
            "      \"operand\": \"Authorization\",\r\n" +
            "      \"matchOn\": \"headerName\",\r\n" +
            "      \"matchOp\": \"exists\",\r\n" +
            "      \"matchValue\": \"\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": false\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm8\",\r\n" +
            "      \"xpath\": \"/http_request/headers/header[2]/value\",\r\n" +
            "      \"operand\": \"Authorization\",\r\n" +
            "      \"matchOn\": \"headerValue\",\r\n" +
            "      \"matchOp\": \"startsWith\",\r\n" +
            "      \"matchValue\": \"Bearer\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": false\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm14\",\r\n" +
            "      \"xpath\": \"/http_request/body/json/transactions/amount/total\",\r\n" +
            "      \"operand\": \"/http_request/body/json/transactions/amount/total\",\r\n" +
            "      \"matchOn\": \"bodyXmlValue\",\r\n" +
            "      \"matchOp\": \"equals\",\r\n" +
            "      \"matchValue\": \"18.67\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": true\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm24\",\r\n" +
            "      \"xpath\": \"/http_request/body/json/payer/funding_instruments/credit_card/first_name\",\r\n" +
            "      \"operand\": \"/http_request/body/json/payer/funding_instruments/credit_card/first_name\",\r\n" +
            "      \"matchOn\": \"bodyXmlValue\",\r\n" +
            "      \"matchOp\": \"equals\",\r\n" +
            "      \"matchValue\": \"Amy\",\r\n" +
            "      \"isMatcher\": false,\r\n" +
            "      \"isParm\": true\r\n" +
            "    },\r\n" +
            "    {\r\n" +
            "      \"name\": \"parm27\",\r\n" +
            "      \"xpath\": \"/http_request/body/json/payer/funding_instruments/credit_card/number\",\r\n" +
            "      \"operand\": \"/http_request/body/json/payer/funding_instruments/credit_card/number\",\r\n" +
            "      \"matchOn\": \"bodyXmlValue\",\r\n" +
            "      \"matchOp\": \"equals\",\r\n" +
            "      \"matchValue\": \"4417119669820331\",\r\n" +
            "      \"isMatcher\": true,\r\n" +
            "      \"isParm\": true\r\n" +
            "    }\r\n" +
            "  ]\r\n" +
            "}";

    /**
     * Parses JSON_STRING, generates the beans, puts them in a Beans root in returned order
     * (inputMatcher, then parameters) and prints the serialized XML to standard output.
     */
    public static void main(String[] args) throws Exception {
        JSONObject json = new JSONObject(JSON_STRING);
        List<Bean> spring = new ParmsAndMatchersSpringConfigGenerator().generateConfig(json);
        Beans beans = new ObjectFactory().createBeans();
        for (Bean b : spring) {
            // The Beans root's mixed child list takes the generated beans directly.
            beans.getImportOrAliasOrBean().add(b);
        }
        Writer out = new StringWriter();
        try {
            // The output goes to a StringWriter so it can be printed in one piece after
            // serialization ends.
            SpringConfigGeneratorUtil.serializeBeans(beans, out);
            System.out.println(out.toString());
        } finally {
            if (out != null) {
                // Failures on close are ignored so they cannot hide an exception from
                // serialization.
                try { out.close(); } catch (IOException ignore) {}
            }
        }
    }
}
