package braberix.shaded.com.braberix.callback;

import braberix.shaded.com.braberix.delay.Delay;
import braberix.shaded.com.braberix.http.output.placeholder.HttpRequestCompositePlaceholder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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

    /**
     * Sets the executor that sends the callback.
     */
    public void setCallbackExecutor(CallbackExecutor callbackExecutor) {
        mCallbackExecutor = callbackExecutor;
    }

    /**
     * Gets the placeholders of the callback request: method, URI parts, headers and body.
     */
    public HttpRequestCompositePlaceholder getHttpCallbackPlaceholders() {
        return mHttpCallbackPlaceholders;
    }

    /**
     * Sets the placeholders of the callback request.
     */
    public void setHttpCallbackPlaceholders(HttpRequestCompositePlaceholder httpCallbackPlaceholders) {
        mHttpCallbackPlaceholders = httpCallbackPlaceholders;
    }

    /**
     * Gets the connect timeout in milliseconds; 5000 unless set.
     */
    public Integer getConnectTimeoutMillis() {
        return mConnectTimeoutMillis;
    }

    /**
     * Sets the connect timeout in milliseconds.
     */
    public void setConnectTimeoutMillis(Integer connectTimeoutMillis) {
        mConnectTimeoutMillis = connectTimeoutMillis;
    }

    /**
     * Gets the time in milliseconds to wait for the response; 30000 unless set.
     */
    public Integer getReadTimeoutMillis() {
        return mReadTimeoutMillis;
    }

    /**
     * Sets the time in milliseconds to wait for the response.
     */
    public void setReadTimeoutMillis(Integer readTimeoutMillis) {
        mReadTimeoutMillis = readTimeoutMillis;
    }

    /**
     * Sets the delay between the response and the callback; null for none.
     */
    public void setDelay(Delay delay) {
        mDelay = delay;
    }

    /**
     * Schedules the given sending of the callback on the executor after this spec's delay.
     */
    void scheduleAfterDelay(ScheduledExecutorService executor, Runnable send) {
        long delayValue = (mDelay != null) ? Math.max(0, mDelay.nextValue()) : 0;
        executor.schedule(send, delayValue, (mDelay != null) ? mDelay.timeUnit() : TimeUnit.MILLISECONDS);
    }
}
