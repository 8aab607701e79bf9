package braberix.shaded.com.braberix.http.parms;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.jayway.jsonpath.JsonPath;
import braberix.shaded.com.jayway.jsonpath.JsonPathException;

import com.braberix.http.HttpRequest;

/**
 * The value selected by a JSON path in the request body: a text, number, boolean, list or map;
 * null when the body is absent, is not JSON or has no such element.
 */
public class HttpBodyJsonValueParameter extends HttpParameterBase {
    private static final Class<?> CLASS = HttpBodyJsonValueParameter.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private String mJsonPath = null;
    private JsonPath mCompiledPath = null;

    /**
     * Sets the JSON path, e.g. <code>$.order.id</code>.
     *
     * @throws IllegalArgumentException if the path is not valid
     */
    public void setJsonPath(String jsonPath) {
        mCompiledPath = JsonPath.compile(jsonPath);
        mJsonPath = jsonPath;
    }

    @Override
    protected Object extractValue(HttpRequest request) {
        String body = request.bodyAsString();
        if (body == null) {
            return null;
        }
        try {
            return mCompiledPath.read(body);
        } catch (JsonPathException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(CLASS_NAME + ".extractValue(HttpRequest request): " + mJsonPath + ": " + e);
            }
            return null;
        }
    }
}
