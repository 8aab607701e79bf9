/*
 * Turns one Groovy-template response node into a list of Gear definitions that produce both the
 * template text for placeholder substitution and the raw response bytes. deserialize rejects any
 * 'lang' other than groovy and builds a GroovyTemplatePlaceholdersBuilder gear, with a parser
 * config from processParserConfig and the placeholder gears. It then picks one of three body
 * layouts: inline text or empty, text read from a file, or binary bytes inline or from a file.
 * Each layout sets the builder's templateReader property and defines a gear named rawOutput with
 * the response number. Gears find each other by names built with indexedName and the response
 * number, so a referenced name must match the name some gear is given.
 */
package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.dsl.common.FileObjectDslToGear;
import braberix.shaded.com.braberix.gear.FactoryGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.groovy.GroovyTemplatePlaceholdersBuilder;
import braberix.shaded.com.braberix.io.Base64EncodedRandomAccessSource;
import braberix.shaded.com.braberix.io.Base64EncodedStringReader;
import braberix.shaded.com.braberix.io.CompositeRandomAccessSource;
import braberix.shaded.com.braberix.io.CompositeStringReader;
import braberix.shaded.com.braberix.io.StringRandomAccessSource;
import braberix.shaded.com.braberix.output.txt.TextTemplateParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static constants and no instance fields, so one instance can serve any number of
 * response nodes.
 */
public class HttpResponseGroovyTemplateDslToGear extends UniStruct2Gear {

    // --------------------------------------------------------------- CONSTANTS

    private static final Class<?> CLASS = HttpResponseGroovyTemplateDslToGear.class;
    /**
     * Used only to prefix the error messages thrown by deserialize.
     */
    private static final String CLASS_NAME = CLASS.getName();

    /**
     * The template kind under which HttpResponseTemplateDslToGear registers this deserializer; it
     * is also that class's default kind.
     */
    public static final String TEMPLATE_KIND = "simula";
    /**
     * Name prefix for the String gear that holds the base64 form of an inline binary body.
     */
    private static final String BASE64_ENCODED_BODY_GEAR_NAME = "base64EncodedBody";

    // ---------------------------------------------------------------- METHODS

    protected Gear processParserConfig(Map<String, Object> parent) {
        // The parser config gear is unnamed and singleton, and is inlined as a property rather
        // than added to the result list. When 'delimiters' is absent it gets no delimiter
        // properties at all. The 'placeholder' and 'scriptlet' sub-maps are each optional and are
        // handled independently. For example, delimiters {placeholder: {left: "${", right: "}"}}
        // sets only begPlaceholderDelimiter and endPlaceholderDelimiter.
        Gear parserConfigGear = new Gear();
        parserConfigGear.setType(TextTemplateParser.ParserConfig.class.getName());
        parserConfigGear.setScope("singleton");

        Map<String,Object> cfgMap = this.getOptionalMap(parent, "delimiters");
        if ( cfgMap != null ) {
            Map<String,Object> placeholderCfg = this.getOptionalMap(cfgMap, "placeholder");
            if ( placeholderCfg != null ) {
                parserConfigGear.addProp("begPlaceholderDelimiter", this.getOptionalString(placeholderCfg, "left"));
                parserConfigGear.addProp("endPlaceholderDelimiter", this.getOptionalString(placeholderCfg, "right"));
            }

            Map<String,Object> scriptCfg = this.getOptionalMap(cfgMap, "scriptlet");
            if ( scriptCfg != null ) {
                parserConfigGear.addProp("begScriptDelimiter", this.getOptionalString(scriptCfg, "left"));
                parserConfigGear.addProp("endScriptDelimiter", this.getOptionalString(scriptCfg, "right"));
            }
        }

        return parserConfigGear;
    }

    /**
     * Returns the placeholder gears first, followed by the gears of whichever body layout applies.
     * A body configuration that matches no layout throws IllegalArgumentException.
     */
    @Override
    public List<Gear> deserialize(int idx, String key, Map<String, Object> dslNode) {
        // Prefix for the exception messages built below.
        String srcMethodName = CLASS_NAME + ".deserialize(int level, String name, Map)";

        List<Gear> gears = null;
        Gear placeholdersBuilderGear = null;
        Gear placeholderListBuilderGear = null;

        // Required; passed to indexedName for every named gear here, and references such as
        // base64EncodedHeaders rely on the same value.
        String responseNo = getRequiredString(dslNode, "__responseNumber__");

        gears = new LinkedList<>();

        String lang = getOptionalString(dslNode, "lang");
        // 'lang' is optional, and the comparison ignores case, so null, "groovy" and "Groovy" all
        // pass. Any other value throws before any gear is built.
        if (lang != null && !lang.equalsIgnoreCase("groovy")) {
            throw new IllegalArgumentException("The value in the 'lang' field for " +
                    "template scriptlets language is expected to be 'groovy'");
        }

        // Create the placeholders builder.
        Gear parserConfigGear = processParserConfig(dslNode);
        // The builder is filled in three steps: parserConfig now, placeholders below, and
        // templateReader inside whichever body branch runs. Every branch must therefore set
        // templateReader.
        placeholdersBuilderGear = new Gear();
        placeholdersBuilderGear.setName(indexedName("placeholdersBuilder", responseNo));
        placeholdersBuilderGear.setType(GroovyTemplatePlaceholdersBuilder.class.getName());
        placeholdersBuilderGear.setScope("singleton");
        placeholdersBuilderGear.addProp("parserConfig", parserConfigGear);

        // This both creates the placeholders through DSL and returns them for convenience.
        List<Gear> placeholderGears = HttpResponseDslGearUtils.deserializePlaceholders(idx, key, dslNode);
        // deserializePlaceholders may return null, for example when the node declares no
        // placeholders, so the result is only added when present.
        if ( placeholderGears != null ) {
            gears.addAll(placeholderGears);
        }

        // Create placeholders builder for the created placeholder Gear instances.
        FactoryGear placeholdersFactory = new FactoryGear();
        // Calls build() on the gear named placeholders with the response number, which this method
        // does not define, so that gear must exist elsewhere in the configuration.
        placeholdersFactory.setName(indexedName("placeholders", responseNo));
        placeholdersFactory.setMethod("build");

        Gear placeholdersFactoryRefGear = new Gear();
        placeholdersFactoryRefGear.setFactory(placeholdersFactory);
        placeholdersFactoryRefGear.setScope("singleton");

        // Set the placeholders factory on the placeholders builder.
        placeholdersBuilderGear.addProp("placeholders", placeholdersFactoryRefGear);

        // Create Gear for factory FID ("PlaceholdersBuilder.build()").
        FactoryGear placeholdersBuilderFactory = new FactoryGear();
        // Points at the builder's own name, so placeholdersList is the value of calling build() on
        // the fully configured placeholders builder.
        placeholdersBuilderFactory.setName(placeholdersBuilderGear.getName());
        placeholdersBuilderFactory.setMethod("build");

        placeholderListBuilderGear = new Gear();
        placeholderListBuilderGear.setName(indexedName("placeholdersList", responseNo));
        placeholderListBuilderGear.setFactory(placeholdersBuilderFactory);
        placeholderListBuilderGear.setScope("singleton");

        ///////////////////////////////////////////////////////////////////
        // Finally. Derive the data needed for the HttpResponse structure.
        ///////////////////////////////////////////////////////////////////

        // Create blank "initial line"
        TemplatedHttpResponse instance = new GroovyTemplateHttpResponse();
        // The initial line and the headers are written onto the in-memory response before any
        // encoding, so every branch below sees them.
        HttpResponseDslGearUtils.processInitialLineConfig(dslNode, instance);

        HttpResponseDslGearUtils.convertHeadersConfig(dslNode, instance);

        // Configure data for the body.
        HttpResponseDslGearUtils.HttpBodyStruct body = HttpResponseDslGearUtils.processBodyConfig(dslNode);

        // Process the body. The body has three major possibilities:
        //   - byte[]
        //   - String
        //   - FileObject

        if (body.isBodyEmpty || (body.isBodyText && body.fileObject == null)) {
            ///////////////////////////////////////////////////////////////////////////////
            // Configure the body as String for convenience, then base 64 encode the
            // whole response.
            ///////////////////////////////////////////////////////////////////////////////
            String bodyCharset = body.bodyCharset;
            // Empty or inline-text body: the whole response, including the body, becomes the
            // template. When the body is empty, no body or charset is set on the instance, but
            // bodyCharset is still handed to the reader.
            if ( !body.isBodyEmpty ) {
                instance.bodyCharset(body.bodyCharset); // default may be overwritten
                instance.body(body.bodyText);
            }
            // One base64 string holds the status line, the headers and the body. Both the template
            // reader and the raw output refer to it by name, so they read the same bytes.
            String base64EncodedResponse = HttpResponseDslGearUtils.base64Encode(instance);

            Gear httpResponseGear = new Gear();
            httpResponseGear.setName(indexedName("base64EncodedHttpResponse", responseNo));
            httpResponseGear.setType(String.class.getName());
            // The encoded response is the sole constructor argument of a plain String gear.
            httpResponseGear.addArg(base64EncodedResponse);

            // Create the reader that decodes the base64 encoded response
            // and pass it into the placeholdersBuilderGear.
            Gear base64DecodingReaderGear = new Gear();
            // This reader is unnamed and inlined as the templateReader property. It decodes the
            // referenced string using the body charset.
            base64DecodingReaderGear.setType(Base64EncodedStringReader.class.getName());

            Gear base64EncodedResponseGear = new Gear();
            base64EncodedResponseGear.setReference(httpResponseGear.getName());
            base64DecodingReaderGear.addArg(base64EncodedResponseGear);
            base64DecodingReaderGear.addArg(bodyCharset);

            placeholdersBuilderGear.addProp("templateReader", base64DecodingReaderGear);

            // Create the raw output source.
            Gear rawOutputGear = new Gear();
            rawOutputGear.setName(indexedName("rawOutput", responseNo));
            // The raw output decodes the same string, so rawOutput yields the response as written
            // in the DSL, before any placeholder substitution.
            rawOutputGear.setType(Base64EncodedRandomAccessSource.class.getName());
            rawOutputGear.setScope("singleton");

            Gear rawOutputResponseRefGear = new Gear();
            rawOutputResponseRefGear.setReference(httpResponseGear.getName());

            rawOutputGear.addArg(rawOutputResponseRefGear);

            // Add all the Gears to the result.
            gears.add(rawOutputGear);
            gears.add(httpResponseGear);
            gears.add(placeholdersBuilderGear);
            gears.add(placeholderListBuilderGear);
        }
        else {
            // Render the initial line and headers to a base64 encoded string.
            Gear startLineAndHeadersGear =
                    HttpResponseDslGearUtils.base64EncodedStartLineAndHeadersGear(responseNo, instance);

            // This is used to pass to CompositeRandomAccessSource.
            Gear headersRandomAccessSourceGear =
                    HttpResponseDslGearUtils.statusLineAndHeadersSourceGear(responseNo, startLineAndHeadersGear.getName());

            // Text body read from a file: both the template and the raw output are the decoded
            // headers followed by the file's text.
            if ( body.isBodyText && body.fileObject != null) {
                // Text body read from a file: the template is the headers followed by the file content.
                String bodyCharset = body.bodyCharset;
                instance.bodyCharset(body.bodyCharset);

                // FileSourceStringBuilder receives the File gear and the charset, and its build()
                // result is the body string.
                Gear bodyFileGear = FileObjectDslToGear.toFileGear(body.fileObject.file);

                Gear bodyStringBuilderGear = new Gear();
                bodyStringBuilderGear.setName(indexedName("bodyFileSourceStringBuilder", responseNo));
                bodyStringBuilderGear.setType(FileSourceStringBuilder.class.getName());
                bodyStringBuilderGear.setScope("singleton");
                bodyStringBuilderGear.addArg(bodyFileGear);
                bodyStringBuilderGear.addArg(bodyCharset);

                FactoryGear bodyStringFactory = new FactoryGear();
                bodyStringFactory.setName(bodyStringBuilderGear.getName());
                bodyStringFactory.setMethod("build");

                // bodyStringGear is unnamed, and the same object is used twice: as the second
                // template part and as the argument of bodySourceGear.
                Gear bodyStringGear = new Gear();
                bodyStringGear.setFactory(bodyStringFactory);
                bodyStringGear.setScope("singleton");

                // Create the body source.
                Gear bodySourceGear = new Gear();
                bodySourceGear.setName(indexedName("bodySource", responseNo));
                // Wraps the body string so it can be the second part of the composite raw output.
                bodySourceGear.setType(StringRandomAccessSource.class.getName());
                bodySourceGear.setScope("singleton");
                bodySourceGear.addArg(bodyStringGear);

                // Decode the initial line and headers to a String.
                Gear headersStringGear = new Gear();
                headersStringGear.setName(indexedName("statusLineAndHeadersString", responseNo));
                // Decodes the base64 headers into a String with the body charset. It refers by
                // name to base64EncodedHeaders with the response number, so a gear with that name
                // must exist.
                headersStringGear.setType(Base64EncodedStringBuilder.class.getName());
                headersStringGear.setScope("singleton");

                Gear base64EncodedHeadersGear = new Gear();
                base64EncodedHeadersGear.setReference(indexedName("base64EncodedHeaders", responseNo));
                headersStringGear.addArg(base64EncodedHeadersGear);
                headersStringGear.addArg(bodyCharset);

                // The list must hold the built String, not the builder, hence the wrap in a
                // factory reference.
                Gear headersStringFactoryRefGear = wrapAsFactoryRefGear(headersStringGear);

                // The template reader reads the headers and then the body.
                List<Gear> templateContentList = new LinkedList<>();
                templateContentList.add(headersStringFactoryRefGear);
                templateContentList.add(bodyStringGear);

                // CompositeStringReader reads the list in order, so the template text is the
                // headers followed by the body.
                Gear templateContentListBuilderGear = createListBuilderGearFor(responseNo,
                        "templateContent", templateContentList);

                Gear templateContentFactoryRefGear = wrapAsFactoryRefGear(templateContentListBuilderGear);

                Gear templateReaderGear = new Gear();
                templateReaderGear.setType(CompositeStringReader.class.getName());
                templateReaderGear.addArg(templateContentFactoryRefGear);

                placeholdersBuilderGear.addProp("templateReader", templateReaderGear);

                // The raw output is the headers source followed by the body source.
                List<Gear> rawOutputList = new LinkedList<>();
                // Same order as the template: the headers source first, then the body source.
                rawOutputList.add(headersRandomAccessSourceGear);
                rawOutputList.add(bodySourceGear);

                Gear rawOutputListBuilderGear = createListBuilderGearFor(responseNo,
                        "randomAccessSources", rawOutputList);

                Gear rawOutputListBuilderFactoryGear = wrapAsFactoryRefGear(rawOutputListBuilderGear);

                Gear rawOutputGear = new Gear();
                rawOutputGear.setName(indexedName("rawOutput", responseNo));
                rawOutputGear.setType(CompositeRandomAccessSource.class.getName());
                rawOutputGear.setScope("singleton");
                rawOutputGear.addArg(rawOutputListBuilderFactoryGear);

                // Add all the Gears to the result.
                gears.add(headersStringGear);
                gears.add(templateContentListBuilderGear);
                gears.add(rawOutputListBuilderGear);
                gears.add(rawOutputGear);
                gears.add(bodyStringBuilderGear);
                gears.add(startLineAndHeadersGear);
                gears.add(placeholdersBuilderGear);
                gears.add(placeholderListBuilderGear);
            }
            else if ( ! body.isBodyText && body.fileObject == null) {
                instance.body(body.bodyBytes);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    instance.writeBodyTo(bos);
                }
                catch(IOException e) {
                    // writeBodyTo declares IOException; it is rethrown unchecked, with the method
                    // prefix.
                    throw new RuntimeException(srcMethodName + ": " + e, e);
                }
                // For example, a body of the three bytes 1, 2, 3 is encoded as the string "AQID",
                // which becomes this gear's constructor argument.
                String base64EncodedResponse = Base64Utils.encode(bos.toByteArray());

                Gear httpResponseBase64Gear = new Gear();
                httpResponseBase64Gear.setName(indexedName(BASE64_ENCODED_BODY_GEAR_NAME, responseNo));
                httpResponseBase64Gear.setType(String.class.getName());
                httpResponseBase64Gear.addArg(base64EncodedResponse);

                // Create the body bytes source.
                Gear bodyGear = new Gear();
                bodyGear.setName(indexedName("bodySource", responseNo));
                bodyGear.setType(Base64EncodedRandomAccessSource.class.getName());
                bodyGear.setScope("singleton");

                Gear base64EncodedResponseGear = new Gear();
                base64EncodedResponseGear.setReference(httpResponseBase64Gear.getName());
                bodyGear.addArg(base64EncodedResponseGear);

                // Sets templateReader on the placeholders builder and returns the rawOutput list
                // builder and the rawOutput gear.
                gears.addAll(processForBodyNotInTemplate(responseNo, placeholdersBuilderGear,
                        headersRandomAccessSourceGear, bodyGear));

                // Add all the Gears to the result.
                gears.add(httpResponseBase64Gear);
                gears.add(startLineAndHeadersGear);
                gears.add(placeholdersBuilderGear);
                gears.add(placeholderListBuilderGear);
            }
            else if ( ! body.isBodyText && body.fileObject != null && body.fileObject.file != null) {
                // Binary file body: the file source gear from toFileSourceGear becomes the second
                // part of the raw output. This case requires both fileObject and its file to be
                // non-null.
                Gear bodyGear = FileObjectDslToGear.toFileSourceGear(body.fileObject);
                gears.addAll(processForBodyNotInTemplate(responseNo, placeholdersBuilderGear,
                        headersRandomAccessSourceGear, bodyGear));

                // Add all the Gears to the result.
                gears.add(startLineAndHeadersGear);
                gears.add(placeholdersBuilderGear);
                gears.add(placeholderListBuilderGear);
            }
            else {
                // Reached by every other combination, for example a binary body whose fileObject
                // has a null file.
                throw new IllegalArgumentException(srcMethodName + ": " + "unrecognized body configuration");
            }
        }

        return gears;
    }

    /**
     * Used by both binary-body cases. It mutates templateGear by setting its templateReader to the
     * headers alone, decoded as US-ASCII. It returns only the list builder and the rawOutput gear;
     * the caller adds the headers and placeholder gears itself.
     */
    private List<Gear> processForBodyNotInTemplate(String responseNo, Gear templateGear,
            Gear headersGear, Gear bodyGear) {
        List<Gear> result = new LinkedList<>();

        Gear templateReaderGear = new Gear();
        templateReaderGear.setType(Base64EncodedStringReader.class.getName());

        Gear base64EncodedTemplateGear = new Gear();
        // Relies on the gear named base64EncodedHeaders with the response number, the same name
        // used in the text-file branch.
        base64EncodedTemplateGear.setReference(indexedName("base64EncodedHeaders", responseNo));
        templateReaderGear.addArg(base64EncodedTemplateGear);
        templateReaderGear.addArg("US-ASCII");
        templateGear.addProp("templateReader", templateReaderGear);

        // Need to create the raw output now. Need to create a CompositeRandomAccessSource
        // that includes two instances of RandomAccessSource: one for the beginning and one
        // for the body.

        List<Gear> rawOutputList = new LinkedList<>();
        // The raw output is the headers source followed by the body source, so the untemplated
        // body bytes follow the headers as they are.
        rawOutputList.add(headersGear);
        rawOutputList.add(bodyGear);

        Gear rawOutputListBuilderGear = createListBuilderGearFor(responseNo,
                "randomAccessSources", rawOutputList);

        Gear rawOutputListBuilderFactoryGear = wrapAsFactoryRefGear( rawOutputListBuilderGear);

        Gear rawOutputGear = new Gear();
        rawOutputGear.setName(indexedName("rawOutput", responseNo));
        rawOutputGear.setType(CompositeRandomAccessSource.class.getName());
        rawOutputGear.setScope("singleton");
        rawOutputGear.addArg(rawOutputListBuilderFactoryGear);

        result.add(rawOutputListBuilderGear);
        result.add(rawOutputGear);

        return result;
    }

    /**
     * The name is desc + "ListBuilder" indexed by count. For example, desc "randomAccessSources"
     * with count "2" gives indexedName("randomAccessSourcesListBuilder", "2"). Two calls with the
     * same desc and count would produce the same name.
     */
    private Gear createListBuilderGearFor(String count, String desc, List<Gear> listContent) {
        Gear listBuilderGear = new Gear();
        listBuilderGear.setName(indexedName(desc+"ListBuilder", count));
        listBuilderGear.setType(ListBuilder.class.getName());
        listBuilderGear.setScope("singleton");
        listBuilderGear.addProp("sourceList", listContent);

        return listBuilderGear;
    }

    /**
     * Produces an unnamed singleton gear whose value is the result of calling build() on the named
     * gear. The argument must already have a name, or the factory has nothing to refer to.
     */
    private Gear wrapAsFactoryRefGear(Gear hasFactoryMethod) {
        FactoryGear hasFactoryMethodFactory = new FactoryGear();
        hasFactoryMethodFactory.setName(hasFactoryMethod.getName());
        hasFactoryMethodFactory.setMethod("build");

        Gear factoryRefGear = new Gear();
        factoryRefGear.setFactory(hasFactoryMethodFactory);
        factoryRefGear.setScope("singleton");

        return factoryRefGear;
    }


}
