package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.http.HttpSimletOutputCodecBase;
import braberix.shaded.com.braberix.http.HttpSimletOutputCodecConfig;
import braberix.shaded.com.braberix.http.HttpSimletStats;
import braberix.shaded.com.braberix.simlet.SimletOutputCodec;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.handler.codec.DateFormatter;

import com.braberix.http.Http1Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The HTTP/1 simlet output codec: it turns the raw HTTP/1.x response a simlet renders into the
 * bytes written to the connection, fixing the framing so that a kept-alive client always finds the
 * end of the response.
 * <p>
 * The head (status line and headers; CRLF or bare LF line ends) is parsed and written again with
 * CRLF, with the <code>Server</code>, <code>Date</code> and <code>Connection</code> headers the codec
 * config and the request call for. A response framed by <code>Content-Length</code>, chunked
 * transfer encoding or a bodiless status is passed through as it is rendered; any other response is
 * buffered and sent with a <code>Content-Length</code> (and compressed if the config and the client
 * agree on gzip or deflate) when the output is closed. Output that is not an HTTP response, e.g. an
 * error text, is sent as a "500 Internal Server Error".
 */
public class NettyDirectHttpSimletOutputCodec extends HttpSimletOutputCodecBase<ByteBuf> {

    private static final Class<?> CLASS = NettyDirectHttpSimletOutputCodec.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private static final byte[] HTTP_PREFIX = "HTTP/".getBytes(StandardCharsets.ISO_8859_1);
    private static final byte[] LAST_CHUNK = "0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    private static final String CRLF = "\r\n";

    // The bytes received before the end of the head; all of them when the output is not HTTP
    private ByteArrayOutputStream mHeadBytes = new ByteArrayOutputStream();
    private boolean mHeadParsed = false;
    private boolean mNotHttp = false;

    private String mStatusLine = null;
    private final List<String[]> mHeaders = new ArrayList<>();
    private boolean mBodiless = false;
    private boolean mChunked = false;
    private long mContentLength = -1L;
    private String mCompression = null;
    private boolean mCloseAfter = false;

    private boolean mPassThrough = false;
    private long mBodyBytesWritten = 0L;
    private byte[] mTail = new byte[0];
    private ByteArrayOutputStream mBody = null;

    private boolean mLastBatchSignalled = false;

    public NettyDirectHttpSimletOutputCodec() {
    }

    @Override
    public void init() {
        if (mHttpCodecConfig == null) {
            mHttpCodecConfig = new HttpSimletOutputCodecConfig();
        }
    }

    @Override
    public void input(byte[] bytes) throws IOException {
        if (mHeadParsed) {
            if (mPassThrough) {
                passThrough(null, bytes);
            }
            else {
                mBody.write(bytes);
            }
            return;
        }

        mHeadBytes.write(bytes);
        if (mNotHttp) {
            return;
        }
        byte[] received = mHeadBytes.toByteArray();
        int prefixLength = Math.min(received.length, HTTP_PREFIX.length);
        if (!Arrays.equals(received, 0, prefixLength, HTTP_PREFIX, 0, prefixLength)) {
            mNotHttp = true;
            return;
        }
        int headEnd = NettyHttpUtils.findHeadEnd(received);
        if (headEnd < 0 || !parseHead(new String(received, 0, headEnd, StandardCharsets.ISO_8859_1))) {
            return;
        }
        mHeadBytes = null;

        byte[] rest = Arrays.copyOfRange(received, headEnd, received.length);
        if (mPassThrough) {
            passThrough(serializeHead(), rest);
        }
        else {
            mBody = new ByteArrayOutputStream();
            mBody.write(rest);
        }
    }

    /**
     * Completes the response: sends a buffered response, or the "500" for output that was not an
     * HTTP response, then flushes, and closes the connection when the response asks for it, the
     * request did not allow keep-alive or a passed-through response was cut short.
     */
    @Override
    public void close() throws IOException {
        SimletOutputCodec.CodecOutput<ByteBuf> codecOutput = getCodecOutput();
        if (!mHeadParsed) {
            byte[] text = mHeadBytes.toByteArray();
            if (text.length == 0) {
                codecOutput.close();
                return;
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(CLASS_NAME + ".close()" + ": " + "the output is not an HTTP response - sending it as a 500");
            }
            mStatusLine = "HTTP/1.1 500 Internal Server Error";
            mHeaders.clear();
            mHeaders.add(new String[] {"Content-Type", "text/plain"});
            mHeaders.add(new String[] {"Content-Length", String.valueOf(text.length)});
            mHeaders.add(new String[] {"Connection", "close"});
            mCloseAfter = true;
            HttpSimletStats stats = httpResponseStats();
            if (stats != null) {
                stats.statusCode(500);
                stats.addToTotalResponseSize(text.length);
            }
            output(Unpooled.wrappedBuffer(serializeHead(), text));
        }
        else if (mPassThrough) {
            if (!mLastBatchSignalled) {
                // The response is shorter than its framing announced
                mCloseAfter = true;
            }
        }
        else {
            byte[] body = mBody.toByteArray();
            if (mCompression != null && body.length > 0) {
                body = compress(body);
                setHeader(Http1Header.CONTENT_ENCODING.toString(), mCompression);
            }
            setHeader(Http1Header.CONTENT_LENGTH.toString(), String.valueOf(body.length));
            HttpSimletStats stats = httpResponseStats();
            if (stats != null) {
                stats.addToTotalResponseSize(body.length);
            }
            mLastBatchSignalled = true;
            beforeLastOutputBatch();
            output(Unpooled.wrappedBuffer(serializeHead(), body));
        }

        codecOutput.flush();
        if (mCloseAfter) {
            codecOutput.close();
        }
    }

    @Override
    public void done() {
        mHeadBytes = null;
        mBody = null;
    }

    /**
     * Writes the head, if given, and as much of the body bytes as the framing allows, signalling the
     * last batch just before the bytes that complete the response.
     */
    private void passThrough(byte[] head, byte[] body) throws IOException {
        int length = body.length;
        if (mBodiless) {
            length = 0;
        }
        else if (mContentLength >= 0) {
            length = (int) Math.min(length, Math.max(0L, mContentLength - mBodyBytesWritten));
        }
        mBodyBytesWritten += length;
        HttpSimletStats stats = httpResponseStats();
        if (stats != null) {
            stats.addToTotalResponseSize(length);
        }

        boolean last;
        if (mBodiless) {
            last = true;
        }
        else if (mContentLength >= 0) {
            last = mBodyBytesWritten >= mContentLength;
        }
        else {
            last = endsWithLastChunk(body, length);
        }

        if (head == null && length == 0) {
            return;
        }
        if (last && !mLastBatchSignalled) {
            mLastBatchSignalled = true;
            beforeLastOutputBatch();
        }
        ByteBuf bodyBuf = Unpooled.wrappedBuffer(body, 0, length);
        output((head != null) ? Unpooled.wrappedBuffer(Unpooled.wrappedBuffer(head), bodyBuf) : bodyBuf);
    }

    // The tail of the chunked body written so far ends with the last chunk
    private boolean endsWithLastChunk(byte[] body, int length) {
        byte[] tail = new byte[mTail.length + length];
        System.arraycopy(mTail, 0, tail, 0, mTail.length);
        System.arraycopy(body, 0, tail, mTail.length, length);
        mTail = Arrays.copyOfRange(tail, Math.max(0, tail.length - LAST_CHUNK.length), tail.length);
        return Arrays.equals(mTail, LAST_CHUNK);
    }

    /**
     * Parses the head and decides how the response is framed; false if the status line is invalid.
     */
    private boolean parseHead(String head) {
        String[] lines = head.split("\r?\n");
        String[] statusParts = lines[0].trim().split(" ", 3);
        int statusCode;
        try {
            statusCode = Integer.parseInt(statusParts[1]);
        }
        catch (RuntimeException e) {
            mNotHttp = true;
            return false;
        }
        mHeadParsed = true;
        mStatusLine = lines[0].trim();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                mHeaders.add(new String[] {lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim()});
            }
        }
        HttpSimletStats stats = httpResponseStats();
        if (stats != null) {
            stats.statusCode(statusCode);
        }

        String serverName = mHttpCodecConfig.getApplyServerName();
        if (serverName != null && serverName.trim().length() > 0 && getHeader(Http1Header.SERVER.toString()) == null) {
            mHeaders.add(new String[] {Http1Header.SERVER.toString(), serverName});
        }
        String date = Http1Header.DATE.toString();
        if (getHeader(date) == null ? mHttpCodecConfig.getSetDateWhenMissing() : mHttpCodecConfig.getSetDateWhenPresent()) {
            setHeader(date, DateFormatter.format(new Date()));
        }

        String connection = getHeader(Http1Header.CONNECTION.toString());
        boolean closeRequested = connection != null && connection.toLowerCase().contains("close");
        mCloseAfter = !isKeepAlive() || mHttpCodecConfig.getAlwaysCloseConnection() || closeRequested;
        if (mCloseAfter && !closeRequested) {
            setHeader(Http1Header.CONNECTION.toString(), "close");
        }

        mBodiless = statusCode / 100 == 1 || statusCode == 204 || statusCode == 304;
        String transferEncoding = getHeader(Http1Header.TRANSFER_ENCODING.toString());
        mChunked = transferEncoding != null && transferEncoding.toLowerCase().contains("chunked");
        try {
            String contentLength = getHeader(Http1Header.CONTENT_LENGTH.toString());
            mContentLength = (contentLength != null && !mChunked) ? Long.parseLong(contentLength) : -1L;
        }
        catch (NumberFormatException e) {
            mContentLength = -1L;
        }
        if (!mBodiless && !mChunked && getHeader(Http1Header.CONTENT_ENCODING.toString()) == null) {
            mCompression = selectCompression();
        }
        mPassThrough = mCompression == null && (mContentLength >= 0 || mChunked || mBodiless);
        return true;
    }

    // gzip or deflate when both the codec config and the request's Accept-Encoding name it
    private String selectCompression() {
        String apply = mHttpCodecConfig.getApplyContentEncoding();
        String accept = getAcceptableContentEncoding();
        if (apply == null || accept == null) {
            return null;
        }
        for (String encoding : new String[] {"gzip", "deflate"}) {
            if (apply.toLowerCase().contains(encoding) && accept.toLowerCase().contains(encoding)) {
                return encoding;
            }
        }
        return null;
    }

    private byte[] compress(byte[] body) throws IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        try (OutputStream out = "gzip".equals(mCompression) ? new GZIPOutputStream(bytesOut) : new DeflaterOutputStream(bytesOut)) {
            out.write(body);
        }
        return bytesOut.toByteArray();
    }

    private String getHeader(String name) {
        for (String[] header : mHeaders) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    // Replaces the first header of that name, dropping the others, or adds it
    private void setHeader(String name, String value) {
        boolean set = false;
        for (Iterator<String[]> iter = mHeaders.iterator(); iter.hasNext(); ) {
            String[] header = iter.next();
            if (header[0].equalsIgnoreCase(name)) {
                if (set) {
                    iter.remove();
                }
                else {
                    header[1] = value;
                    set = true;
                }
            }
        }
        if (!set) {
            mHeaders.add(new String[] {name, value});
        }
    }

    private byte[] serializeHead() {
        StringBuilder head = new StringBuilder(256);
        head.append(mStatusLine).append(CRLF);
        for (String[] header : mHeaders) {
            head.append(header[0]).append(": ").append(header[1]).append(CRLF);
        }
        head.append(CRLF);
        return head.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
