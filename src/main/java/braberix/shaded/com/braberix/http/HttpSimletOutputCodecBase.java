package braberix.shaded.com.braberix.http;

import braberix.shaded.com.braberix.simlet.SimletOutputCodecBase;

/**
 * Base of the codecs that turn a rendered HTTP/1.x response into the output of an HTTP connection
 * or stream.
 *
 * @param <O> the type of the codec output
 */
public abstract class HttpSimletOutputCodecBase<O> extends SimletOutputCodecBase<byte[], O> {

    protected HttpSimletOutputCodecConfig mHttpCodecConfig = null;
    private String mHttp2StreamId = null;
    private HttpSimletStats mHttpResponseStats = null;
    private String mAcceptableContentEncoding = null;
    private boolean mKeepAlive = true;

    public void setCodecConfig(HttpSimletOutputCodecConfig codecConfig) {
        mHttpCodecConfig = codecConfig;
    }

    /**
     * Returns the HTTP/2 stream id of the response, or null for HTTP/1.
     */
    public String http2StreamId() {
        return mHttp2StreamId;
    }

    public void http2StreamId(String http2StreamId) {
        mHttp2StreamId = http2StreamId;
    }

    public HttpSimletStats httpResponseStats() {
        return mHttpResponseStats;
    }

    public void httpResponseStats(HttpSimletStats httpResponseStats) {
        mHttpResponseStats = httpResponseStats;
    }

    /**
     * Returns the request's <code>Accept-Encoding</code> value, or null if it had none.
     */
    public String getAcceptableContentEncoding() {
        return mAcceptableContentEncoding;
    }

    public void setAcceptableContentEncoding(String acceptableContentEncoding) {
        mAcceptableContentEncoding = acceptableContentEncoding;
    }

    /**
     * Returns whether the connection may stay open after the response; true unless set otherwise.
     */
    public boolean isKeepAlive() {
        return mKeepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        mKeepAlive = keepAlive;
    }

    /**
     * Tells the codec output that the output completing the response comes next.
     */
    public void beforeLastOutputBatch() {
        getCodecOutput().beforeLastOutputBatch();
    }
}
