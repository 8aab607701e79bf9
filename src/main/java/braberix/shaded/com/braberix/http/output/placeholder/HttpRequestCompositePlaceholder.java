package braberix.shaded.com.braberix.http.output.placeholder;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.Placeholder;
import com.braberix.http.HttpRequest;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * An HTTP request, e.g. a callback, made of placeholders for its method, URI parts, headers and
 * body; its value is the request rendered in a context.
 */
public class HttpRequestCompositePlaceholder implements Placeholder {

    private Placeholder mMethod = null;
    private Placeholder mUriScheme = null;
    private Placeholder mUriHost = null;
    private Placeholder mUriPort = null;
    private Placeholder mUriPath = null;
    private List<?> mUriQuery = null;
    private Placeholder mUriFragment = null;
    private List<?> mHeaders = null;
    private Placeholder mBodyCharset = null;
    private Placeholder mBody = null;

    /**
     * Sets the method.
     */
    public void setMethod(Placeholder method) {
        mMethod = method;
    }

    /**
     * Sets the URI scheme.
     */
    public void setUriScheme(Placeholder uriScheme) {
        mUriScheme = uriScheme;
    }

    /**
     * Sets the URI host.
     */
    public void setUriHost(Placeholder uriHost) {
        mUriHost = uriHost;
    }

    /**
     * Sets the URI port.
     */
    public void setUriPort(Placeholder uriPort) {
        mUriPort = uriPort;
    }

    /**
     * Sets the URI path.
     */
    public void setUriPath(Placeholder uriPath) {
        mUriPath = uriPath;
    }

    /**
     * Sets the query parameters: placeholders of <code>name=value</code> pieces.
     */
    public void setUriQuery(List<?> uriQuery) {
        mUriQuery = uriQuery;
    }

    /**
     * Sets the URI fragment.
     */
    public void setUriFragment(Placeholder uriFragment) {
        mUriFragment = uriFragment;
    }

    /**
     * Sets the headers: placeholders of <code>Name: value</code> texts, or {@link HttpHeaderCompositePlaceholder}s.
     */
    public void setHeaders(List<?> headers) {
        mHeaders = headers;
    }

    /**
     * Sets the charset of a text body; UTF-8 if none.
     */
    public void setBodyCharset(Placeholder bodyCharset) {
        mBodyCharset = bodyCharset;
    }

    /**
     * Sets the body: a placeholder of a text, encoded with the body charset, or of bytes.
     */
    public void setBody(Placeholder body) {
        mBody = body;
    }

    /**
     * Returns the URI scheme in lower case; "http" if none.
     */
    public String scheme(Context ctx) {
        return text(mUriScheme, ctx, "http").trim().toLowerCase();
    }

    /**
     * Returns the URI host.
     */
    public String host(Context ctx) {
        return text(mUriHost, ctx, null);
    }

    /**
     * Returns the port; <code>dflt</code> if none.
     */
    public int port(Context ctx, int dflt) {
        String port = text(mUriPort, ctx, null);
        return (port == null || port.trim().length() == 0) ? dflt : Integer.parseInt(port.trim());
    }

    /**
     * Returns the request rendered in the given context: the URI is the path (with a leading '/'),
     * the query and the fragment; the version is HTTP/1.1.
     */
    @Override
    public HttpRequest getValue(Context ctx) {
        StringBuilder uri = new StringBuilder();
        String path = text(mUriPath, ctx, "");
        if (!path.startsWith("/")) {
            uri.append('/');
        }
        uri.append(path);
        if (mUriQuery != null) {
            char separator = '?';
            for (Object item : mUriQuery) {
                String piece = text((Placeholder) item, ctx, null);
                if (piece != null) {
                    uri.append(separator).append(piece);
                    separator = '&';
                }
            }
        }
        String fragment = text(mUriFragment, ctx, null);
        if (fragment != null) {
            uri.append('#').append(fragment);
        }
        HttpRequest request = new HttpRequest().method(text(mMethod, ctx, null)).uri(uri.toString());
        if (mHeaders != null) {
            for (Object item : mHeaders) {
                if (item instanceof HttpHeaderCompositePlaceholder) {
                    HttpHeaderCompositePlaceholder header = (HttpHeaderCompositePlaceholder) item;
                    request.header(header.nameText(ctx), header.valueText(ctx));
                }
                else {
                    String header = text((Placeholder) item, ctx, null);
                    int colon = (header != null) ? header.indexOf(':') : -1;
                    if (colon > 0) {
                        request.header(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                    }
                }
            }
        }
        Object body = (mBody != null) ? mBody.getValue(ctx) : null;
        if (body instanceof byte[]) {
            request.body((byte[]) body);
        }
        else if (body != null) {
            String charset = text(mBodyCharset, ctx, null);
            request.body(String.valueOf(body).getBytes((charset != null) ? Charset.forName(charset) : StandardCharsets.UTF_8));
        }
        return request;
    }

    /**
     * Returns the text of a placeholder's value in the given context; <code>dflt</code> if there is no
     * placeholder or value.
     */
    static String text(Placeholder placeholder, Context ctx, String dflt) {
        Object value = (placeholder != null) ? placeholder.getValue(ctx) : null;
        if (value == null) {
            return dflt;
        }
        return (value instanceof byte[]) ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }
}
