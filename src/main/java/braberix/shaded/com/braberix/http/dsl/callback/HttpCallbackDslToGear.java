/*
 * Turns the protocol-neutral parts of a callback configuration map into gear definitions for the
 * HTTP/1 and HTTP/2 callback deserializers. A subclass first builds the callback spec gear and the
 * composite request placeholder gear, then calls the protected deserialize. That method sets
 * timeout properties on the spec and wires the method, URI parts, query parameters, headers and
 * body into the placeholder gear as references or factory gears. Each scalar value goes through
 * the subclass's newPlaceholderGear, so the subclass decides how the text is wrapped. The returned
 * list holds only the top-level gears created here; the caller appends the placeholder, executor
 * and spec gears itself.
 */
package braberix.shaded.com.braberix.http.dsl.callback;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.gear.FactoryGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dsl.response.HttpResponseDslGearUtils;
import braberix.shaded.com.braberix.http.output.placeholder.Base64EncodedBytesPlaceholder;
import braberix.shaded.com.braberix.http.output.placeholder.HttpHeaderCompositePlaceholder;
import braberix.shaded.com.braberix.http.output.placeholder.HttpQueryCompositePlaceholder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Translates a callback DSL structure into Gear structures having initialization settings.
 */
public abstract class HttpCallbackDslToGear extends UniStruct2Gear {
    protected HttpCallbackDslToGear() {
    }


    /**
     * Returns the top-level gears in the order they are created. Gears nested as constructor args,
     * list items or factory properties are not in it. aCallbackSpec and aPlaceholder are changed
     * in place but never added to the list. Every gear name is passed through indexedName with
     * aIndex, the same way the subclasses name their own gears.
     */
    protected List<Gear> deserialize(Map<String, Object> aConfigMap, String aIndex,
                                     Gear aCallbackSpec, Gear aPlaceholder)
    {
        Gear gear;
        List<Gear> gears = new LinkedList<>();

        // Settings for the callback spec
        Map timeouts = getOptionalMap(aConfigMap, "timeouts");
        // The timeouts map and each of its keys are optional. For example, {connect: 500} sets
        // only connectTimeoutMillis=500 and leaves readTimeoutMillis unset.
        if (timeouts != null) {
            Integer connectTimeout = getOptionalInteger(timeouts, "connect");
            if (connectTimeout != null)
                aCallbackSpec.addProp("connectTimeoutMillis", connectTimeout);
            Integer readTimeout = getOptionalInteger(timeouts, "read");
            if (readTimeout != null)
                aCallbackSpec.addProp("readTimeoutMillis", readTimeout);
        }

        // Params for the HTTP request
        String method = getRequiredString(aConfigMap, "method");
        // The method placeholder is a named top-level gear. The placeholder gear holds only a
        // reference to it by name, so both gears must end up in the final gear set.
        gear = newPlaceholderGear(indexedName("httpMethodPlaceholder", aIndex), method);
        Gear methodGearedForHttpReq = new Gear();
        methodGearedForHttpReq.setReference(gear.getName());
        aPlaceholder.addProp("method", methodGearedForHttpReq);
        gears.add(gear);

        // Handle pieces of the URI individually

        // uri.host is required
        Map uri = getRequiredMap(aConfigMap, "uri");
        // Unlike port, path, query and fragment below, the host placeholder is always created.
        String host = getRequiredString(uri, "host");
        gear = newPlaceholderGear(indexedName("uriHostPlaceholder", aIndex), host);
        Gear hostGearedForHttpReq = new Gear();
        hostGearedForHttpReq.setReference(gear.getName());
        aPlaceholder.addProp("uriHost", hostGearedForHttpReq);
        gears.add(gear);

        // uri.port
        Object tempPort = getOptionalObject(uri, "port");
        // The port may be any object and is turned into text by concatenation, so an integer 8080
        // becomes the placeholder text "8080".
        if (null != tempPort) {
            gear = newPlaceholderGear(indexedName("uriPortPlaceholder", aIndex), tempPort + "");
            Gear portGearedForHttpReq = new Gear();
            portGearedForHttpReq.setReference(gear.getName());
            aPlaceholder.addProp("uriPort", portGearedForHttpReq);
            gears.add(gear);
        }

        // uri.path
        String path = getOptionalString(uri, "path");
        if (null != path) {
            gear = newPlaceholderGear(indexedName("uriPathPlaceholder", aIndex), path);
            Gear pathGearedForHttpReq = new Gear();
            pathGearedForHttpReq.setReference(gear.getName());
            aPlaceholder.addProp("uriPath", pathGearedForHttpReq);
            gears.add(gear);
        }

        // uri.query parameters
        List tempQuery = getOptionalList(uri, "query");
        // An absent or empty query list adds no uriQuery property at all.
        if ((tempQuery != null) && (tempQuery.size() > 0)) {
            List<Gear> queryGearedForHttpReq = new LinkedList<>();
            Gear itemGear;

            for (int ii = 0; ii < tempQuery.size(); ii++) {
                Object item = tempQuery.get(ii);
                // Plain string entries become value-only placeholders. Entries that are neither
                // String nor Map, such as null or a number, add nothing, but ii still advances
                // past them.
                if ((null != item) && (item instanceof String)) {
                    String plaintextVal = (String) item;
                    // ii is built into the name so each entry gets distinct placeholder names. For
                    // example, entry 2 uses "queryParamValuePlaceholder2_" before indexedName
                    // combines it with aIndex.
                    itemGear = newPlaceholderGear(indexedName(
                            "queryParamValuePlaceholder" + ii + "_", aIndex), plaintextVal);
                    queryGearedForHttpReq.add(itemGear);

                } else if (item instanceof Map) {
                    Map itemMap = (Map) item;

                    // The name is converted by concatenation, so a numeric name such as 42 becomes
                    // "42". An absent name stays "" and fails the blank check below.
                    String tempName = "";
                    Object nameObj = itemMap.get("name");
                    if (nameObj != null) {
                        tempName = nameObj + "";
                    }

                    if ((tempName == null) || (tempName.trim().length() <= 0)) {
                        throw new IllegalArgumentException("missing or empty query 'name' field in callback configuration");
                    }
                    Gear nameGear = newPlaceholderGear(indexedName("queryParamNamePlaceholder" + ii + "_", aIndex), tempName);

                    // A missing value is not rejected; it is passed on to newPlaceholderGear as
                    // null.
                    String tempValue = null;
                    Object valueObj = itemMap.get("value");
                    if (valueObj != null) {
                        tempValue = valueObj + "";
                    }

                    Gear valueGear = newPlaceholderGear(indexedName("queryParamValuePlaceholder" + ii + "_", aIndex), tempValue);

                    // A composite placeholder
                    itemGear = new Gear();
                    itemGear.setType(HttpQueryCompositePlaceholder.class.getName());
                    itemGear.setName(indexedName("queryParamPlaceholder" + ii + "_", aIndex));
                    itemGear.setScope("singleton");
                    itemGear.addArg(nameGear);
                    itemGear.addArg(valueGear);

                    queryGearedForHttpReq.add(itemGear);
                }
            }

            // listBuilder gear
            gear = new Gear();
            gear.setName(indexedName("queryParamsPlaceholdersList", aIndex));
            gear.setType(ListBuilder.class.getName());
            gear.setScope("singleton");
            gear.addProp("sourceList", queryGearedForHttpReq);   // query placeholder gears
            gears.add(gear);

            FactoryGear fg = new FactoryGear();
            fg.setName(gear.getName());
            fg.setMethod("build");

            gear = new Gear();
            gear.setFactory(fg);
            gear.setScope("singleton");
            aPlaceholder.addProp("uriQuery", gear);

        }

        // uri.fragment
        String tempFragment = null;
        // Like the port, the fragment is converted by concatenation. A blank result such as "  "
        // produces no uriFragment property.
        Object fragmentObj = getOptionalObject(uri, "fragment");
        if (fragmentObj != null) {
            tempFragment = fragmentObj + "";
        }

        if ((tempFragment != null) && (tempFragment.trim().length() > 0)) {
            gear = newPlaceholderGear(indexedName("uriFragmentPlaceholder", aIndex), tempFragment);
            Gear fragmentGearedForHttpReq = new Gear();
            fragmentGearedForHttpReq.setReference(gear.getName());
            aPlaceholder.addProp("uriFragment", fragmentGearedForHttpReq);
            gears.add(gear);
        }

        // headers
        List tempHeaders = getOptionalList(aConfigMap, "headers");
        if ((tempHeaders != null) && (tempHeaders.size() > 0)) {
            List<Gear> gearedForHttpReq = new LinkedList<>();
            Gear itemGear;

            for (int aa = 0; aa < tempHeaders.size(); aa++) {
                Object item = tempHeaders.get(aa);
                // Headers follow the same pattern as query entries, except that map names and
                // values are cast to String. A non-String name or value therefore raises
                // ClassCastException instead of being converted.
                if ((null != item) && (item instanceof String)) {
                    String plaintextVal = (String) item;
                    itemGear = newPlaceholderGear(indexedName(
                            "headerValuePlaceholder" + aa + "_", aIndex), plaintextVal);
                    gearedForHttpReq.add(itemGear);

                } else if (item instanceof Map) {
                    Map itemMap = (Map) item;
                    String tempName = (String) itemMap.get("name");

                    // A missing or blank header name is rejected. A missing value passes to
                    // newPlaceholderGear as null.
                    if ((tempName == null) || tempName.trim().length() <= 0) {
                        throw new IllegalArgumentException("missing or empty header 'name' field in callback configuration");
                    }
                    Gear nameGear = newPlaceholderGear(indexedName("headerNamePlaceholder" + aa + "_", aIndex), tempName);

                    String tempValue = (String) itemMap.get("value");
                    Gear valueGear = newPlaceholderGear(indexedName("headerValuePlaceholder" + aa + "_", aIndex), tempValue);

                    // A composite placeholder
                    itemGear = new Gear();
                    itemGear.setType(HttpHeaderCompositePlaceholder.class.getName());
                    itemGear.setName(indexedName("headerPlaceholder" + aa + "_", aIndex));
                    itemGear.setScope("singleton");
                    itemGear.addArg(nameGear);
                    itemGear.addArg(valueGear);

                    gearedForHttpReq.add(itemGear);
                }
            }

            // listBuilder gear
            gear = new Gear();
            gear.setName(indexedName("headersPlaceholdersList", aIndex));
            gear.setType(ListBuilder.class.getName());
            gear.setScope("singleton");
            gear.addProp("sourceList", gearedForHttpReq);   // header placeholder gears
            gears.add(gear);

            FactoryGear fg = new FactoryGear();
            fg.setName(gear.getName());
            fg.setMethod("build");

            gear = new Gear();
            gear.setFactory(fg);
            gear.setScope("singleton");
            aPlaceholder.addProp("headers", gear);
        }

        // body
        HttpResponseDslGearUtils.HttpBodyStruct body = HttpResponseDslGearUtils.processBodyConfig(aConfigMap);
        if (!body.isBodyEmpty) {
            // A body loaded from an external file is rejected before any body gear is created.
            if (null != body.fileObject) {
                throw new IllegalArgumentException("HTTP body configured in an external file isn't currently supported" +
                        " in a callback configuration");
            }

            // Text bodies get separate placeholders for the charset and the text, and each one is
            // added only when it is non-null.
            if (body.isBodyText) {
                String bodyCharset = body.bodyCharset;
                if (null != bodyCharset) {
                    gear = newPlaceholderGear(indexedName("bodyCharsetPlaceholder", aIndex), bodyCharset);
                    Gear charsetGearedForHttpReq = new Gear();
                    charsetGearedForHttpReq.setReference(gear.getName());
                    aPlaceholder.addProp("bodyCharset", charsetGearedForHttpReq);
                    gears.add(gear);
                }

                String bodyText = body.bodyText;
                if (null != bodyText) {
                    gear = newPlaceholderGear(indexedName("bodyPlaceholder", aIndex), bodyText);
                    Gear bodyGearedForHttpReq = new Gear();
                    bodyGearedForHttpReq.setReference(gear.getName());
                    aPlaceholder.addProp("body", bodyGearedForHttpReq);
                    gears.add(gear);
                }

            } else {
                // Binary bodies bypass newPlaceholderGear. The bytes are Base64-encoded here and
                // given to a Base64EncodedBytesPlaceholder, so the subclass's text-versus-template
                // choice does not apply to them.
                String dataBase64 = Base64Utils.encode(body.bodyBytes);

                gear = new Gear();
                gear.setType(Base64EncodedBytesPlaceholder.class.getName());
                gear.setName(indexedName("bodyPlaceholder", aIndex));
                gear.setScope("singleton");
                gear.addArg(dataBase64);

                Gear bodyGearedForHttpReq = new Gear();
                bodyGearedForHttpReq.setReference(gear.getName());
                aPlaceholder.addProp("body", bodyGearedForHttpReq);
                gears.add(gear);
            }
        }

        return gears;
    }


    /**
     * Subclasses must provide the implementation to create a placeholder gear.
     *
     * @param aName The name of the placeholder
     * @param aValueAsText The value to be wrapped as a placeholder
     * @return The gear to instantiate a placeholder object
     */
    protected abstract Gear newPlaceholderGear(String aName, String aValueAsText);
}
