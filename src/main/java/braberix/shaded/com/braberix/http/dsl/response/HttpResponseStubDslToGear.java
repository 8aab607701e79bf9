/*
 * Builds gears that yield a fixed, untemplated response under the name rawOutput with the response
 * number. A top-level file is taken as the complete response. An empty or inline body is encoded
 * together with the headers as one base64 string. A body kept in a file becomes a composite of a
 * header source and a file source. In the file-body case, the composite's scope follows the scopes
 * of its two parts.
 */
package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.dsl.common.FileObjectDslToGear;
import braberix.shaded.com.braberix.gear.FactoryGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.io.BArrayRandomAccessResource;
import braberix.shaded.com.braberix.io.Base64EncodedRandomAccessSource;
import braberix.shaded.com.braberix.io.CompositeRandomAccessSource;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpResponseStubDslToGear extends UniStruct2Gear {
    // ---------------------------------------------------------------- METHODS

    @Override
    public List<Gear> deserialize(int idx, String key, Map<String, Object> dslNode) {
        String responseNo = getRequiredString(dslNode, "__responseNumber__");

        Gear rawOutputGear = null;

        // First check if the stub represents a full literal HTTP response read from a file.
        FileObjectDslToGear.FileObjectStruct fileObject = FileObjectDslToGear.processFileConfig(dslNode);
        // A top-level file is read as the whole response, including the status line and headers,
        // and its bytes are kept in memory. The rest of the node is not read, and only this one
        // gear is returned.
        if ( fileObject != null && fileObject.file != null ) {
            // Create the File instance.
            Gear fileGear = FileObjectDslToGear.toFileGear(fileObject.file);

            // Keep the response bytes read from the file in a BArrayRandomAccessResource.
            rawOutputGear = new Gear();
            rawOutputGear.setName(indexedName("rawOutput", responseNo));
            rawOutputGear.setType(BArrayRandomAccessResource.class.getName());
            rawOutputGear.setScope("singleton");

            rawOutputGear.addArg(fileGear);

            return single(rawOutputGear);
        }

        // Create blank "initial line"
        TemplatedHttpResponse response = new TemplatedHttpResponse();
        // Configure the initial line.
        HttpResponseDslGearUtils.processInitialLineConfig(dslNode, response);

        // Configure the headers next.
        HttpResponseDslGearUtils.convertHeadersConfig(dslNode, response);

        // Now we configure the body.
        HttpResponseDslGearUtils.HttpBodyStruct body = HttpResponseDslGearUtils.processBodyConfig(dslNode);

        // Case: body is inline or empty - base 64 encode the entire response.
        if ( body.isBodyEmpty || body.fileObject == null ) {
            // Reached when the body is empty or has no file. An inline body is set as text, with
            // its charset, or as raw bytes.
            if ( !body.isBodyEmpty ) {
                if (body.isBodyText) {
                    response.bodyCharset(body.bodyCharset); // default may be overwritten
                    response.body(body.bodyText);
                } else {
                    response.body(body.bodyBytes);
                }
            }

            // Encodes the status line, headers and body together, so rawOutput decodes to the
            // complete response.
            String base64EncodedResponse = HttpResponseDslGearUtils.base64Encode(response);

            Gear httpResponseGear = new Gear();
            httpResponseGear.setType(String.class.getName());
            httpResponseGear.setName(indexedName("base64EncodedHttpResponse", responseNo));
            httpResponseGear.addArg(base64EncodedResponse);

            // Create the raw output source
            rawOutputGear = new Gear();
            rawOutputGear.setName(indexedName("rawOutput", responseNo));
            rawOutputGear.setType(Base64EncodedRandomAccessSource.class.getName());
            rawOutputGear.setScope("singleton");

            Gear base64EncodedResponseGear = new Gear();
            base64EncodedResponseGear.setReference(httpResponseGear.getName());

            rawOutputGear.addArg(base64EncodedResponseGear);

            // rawOutput finds the encoded string through the named reference, so both gears must
            // be returned.
            return many(httpResponseGear, rawOutputGear);
        }
        // Case: body is in an external file.
        else {
            // Render the initial line and headers to a base64 encoded string.
            Gear rawStartLineAndHeadersGear = null;

            // Only the status line and headers are encoded; the body comes from the file source
            // below.
            rawStartLineAndHeadersGear =
                    HttpResponseDslGearUtils.base64EncodedStartLineAndHeadersGear(responseNo, response);

            // This is used to pass to CompositeRandomAccessSource.
            Gear statusLineAndHeadersSourceGear =
                    HttpResponseDslGearUtils.statusLineAndHeadersSourceGear(responseNo, rawStartLineAndHeadersGear.getName());

            // This source's scope decides the scope of the list builder and of rawOutput below.
            Gear bodySourceGear = FileObjectDslToGear.toFileSourceGear(body.fileObject);

            List<Gear> sources = new LinkedList<>();
            sources.add(statusLineAndHeadersSourceGear);
            sources.add(bodySourceGear);

            Gear sourcesListGear = new Gear();
            sourcesListGear.setName(indexedName("randomSourcesListBuilder", responseNo));
            sourcesListGear.setType(ListBuilder.class.getName());
            sourcesListGear.addProp("sourceList", sources);
            sourcesListGear.setScope("singleton");

            FactoryGear sourcesFactoryGear = new FactoryGear();
            sourcesFactoryGear.setName(sourcesListGear.getName());
            sourcesFactoryGear.setMethod("build");

            Gear sourcesFactoryGearWrapperGear = new Gear();
            sourcesFactoryGearWrapperGear.setFactory(sourcesFactoryGear);
            sourcesFactoryGearWrapperGear.setScope("singleton");

            rawOutputGear = new Gear();
            rawOutputGear.setName(indexedName("rawOutput", responseNo));
            rawOutputGear.setType(CompositeRandomAccessSource.class.getName());
            rawOutputGear.setScope("singleton");
            rawOutputGear.addArg(sourcesFactoryGearWrapperGear);

            // Singleton scope only when both sources are singletons, prototype otherwise.
            if ( "singleton".equals(statusLineAndHeadersSourceGear.getScope()) &&
                    "singleton".equals(bodySourceGear.getScope())) {
                // For example, if the body source is prototype and the headers source is
                // singleton, the else branch makes both the list builder and rawOutput prototype.
                // A singleton composite never holds a prototype body source.
                sourcesListGear.setScope("singleton");
                rawOutputGear.setScope("singleton");
            } else {
                sourcesListGear.setScope("prototype");
                rawOutputGear.setScope("prototype");
            }

            // The two source gears are not returned separately; they are inlined through
            // sourceList.
            return many(rawStartLineAndHeadersGear, sourcesListGear, rawOutputGear);
        }
    }
}
