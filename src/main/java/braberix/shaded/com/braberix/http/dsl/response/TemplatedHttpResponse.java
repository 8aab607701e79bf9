package braberix.shaded.com.braberix.http.dsl.response;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a raw HTTP/1.x response: a status line, header lines in the order given, a blank line and
 * the body. Text ends each line with CRLF. No Content-Length is added; the output codecs compute
 * it.
 */
public class TemplatedHttpResponse {

    private static final String CRLF = "\r\n";

    private String mVersion = "HTTP/1.1";
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private final List<String> mHeaderLines = new ArrayList<>();
    private String mBodyCharset = "UTF-8";
    private String mBodyText = null;
    private byte[] mBodyBytes = null;

    /**
     * Sets the HTTP version of the status line, e.g. "HTTP/1.1".
     */
    public TemplatedHttpResponse version(String version) {
        mVersion = version;
        return this;
    }

    /**
     * Sets the status code and reason phrase of the status line.
     */
    public TemplatedHttpResponse status(int code, String reasonPhrase) {
        mStatusCode = code;
        mReasonPhrase = reasonPhrase;
        return this;
    }

    /**
     * Appends the header <code>name: value</code>.
     */
    public TemplatedHttpResponse header(String name, String value) {
        mHeaderLines.add(name + ": " + value);
        return this;
    }

    /**
     * Appends a whole header line such as <code>Content-Type: text/plain</code>.
     */
    public TemplatedHttpResponse headerLine(String line) {
        mHeaderLines.add(line);
        return this;
    }

    /**
     * Sets the charset that encodes a text body.
     */
    public TemplatedHttpResponse bodyCharset(String charsetName) {
        mBodyCharset = charsetName;
        return this;
    }

    /**
     * Sets a text body, replacing any body set before.
     */
    public TemplatedHttpResponse body(String text) {
        mBodyText = text;
        mBodyBytes = null;
        return this;
    }

    /**
     * Sets a binary body, replacing any body set before.
     */
    public TemplatedHttpResponse body(byte[] bytes) {
        mBodyBytes = bytes;
        mBodyText = null;
        return this;
    }

    /**
     * Writes the status line, the header lines and the blank line that ends them, as UTF-8.
     */
    public void writeStartLineAndHeadersTo(OutputStream out) throws IOException {
        StringBuilder buf = new StringBuilder(128);
        buf.append(mVersion).append(' ').append(mStatusCode).append(' ').append(mReasonPhrase).append(CRLF);
        for (String line : mHeaderLines) {
            buf.append(line).append(CRLF);
        }
        buf.append(CRLF);
        out.write(buf.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the body: the text encoded with the body charset, or the bytes, or nothing.
     */
    public void writeBodyTo(OutputStream out) throws IOException {
        if (mBodyText != null) {
            out.write(mBodyText.getBytes(Charset.forName(mBodyCharset)));
        } else if (mBodyBytes != null) {
            out.write(mBodyBytes);
        }
    }

    /**
     * Writes the whole response.
     */
    public void writeTo(OutputStream out) throws IOException {
        writeStartLineAndHeadersTo(out);
        writeBodyTo(out);
    }
}
