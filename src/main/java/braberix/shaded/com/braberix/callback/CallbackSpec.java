package braberix.shaded.com.braberix.callback;

import braberix.shaded.com.braberix.delay.Delay;
import braberix.shaded.com.braberix.http.output.placeholder.HttpRequestCompositePlaceholder;

/**
 * What a callback sends, where, and when: the request placeholders, the timeouts, the delay
 * after the response, and the executor that sends it.
 */
public abstract class CallbackSpec {

    private CallbackExecutor mCallbackExecutor = null;
    private HttpRequestCompositePlaceholder mHttpCallbackPlaceholders = null;
    private Integer mConnectTimeoutMillis = 5000;
    private Integer mReadTimeoutMillis = 30000;
    private Delay mDelay = null;

    /**
     * Gets the executor that sends the callback.
     */
    public CallbackExecutor getCallbackExecutor() {
        return mCallbackExecutor;
    }

    public void setCallbackExecutor(CallbackExecutor callbackExecutor) {
        mCallbackExecutor = callbackExecutor;
    }

    /**
     * Gets the placeholders of the callback request: method, URI parts, headers and body.
     */
    public HttpRequestCompositePlaceholder getHttpCallbackPlaceholders() {
        return mHttpCallbackPlaceholders;
    }

    public void setHttpCallbackPlaceholders(HttpRequestCompositePlaceholder httpCallbackPlaceholders) {
        mHttpCallbackPlaceholders = httpCallbackPlaceholders;
    }

    /**
     * Gets the connect timeout in milliseconds; 5000 unless set.
     */
    public Integer getConnectTimeoutMillis() {
        return mConnectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(Integer connectTimeoutMillis) {
        mConnectTimeoutMillis = connectTimeoutMillis;
    }

    /**
     * Gets the time in milliseconds to wait for the response; 30000 unless set.
     */
    public Integer getReadTimeoutMillis() {
        return mReadTimeoutMillis;
    }

    public void setReadTimeoutMillis(Integer readTimeoutMillis) {
        mReadTimeoutMillis = readTimeoutMillis;
    }

    /**
     * Gets the delay between the response and the callback; null for none.
     */
    public Delay getDelay() {
        return mDelay;
    }

    public void setDelay(Delay delay) {
        mDelay = delay;
    }
}
