package braberix.shaded.com.braberix.http;

import braberix.shaded.com.braberix.simlet.SimletStats;

/**
 * Statistics of one simulated HTTP exchange: besides those of {@link SimletStats}, the request
 * method and URI, the response status code and the response body size.
 */
public class HttpSimletStats extends SimletStats {

    private volatile String mMethod = null;
    private volatile String mUri = null;
    private volatile int mStatusCode = 0;
    private volatile long mTotalResponseSize = 0;

    public HttpSimletStats() {
    }

    public void method(String method) {
        mMethod = method;
    }

    public void uri(String uri) {
        mUri = uri;
    }

    public void statusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * Adds the given number of response body bytes to the total.
     */
    public synchronized void addToTotalResponseSize(long size) {
        mTotalResponseSize += size;
    }

    /**
     * Appends <code>"METHOD uri" status size </code>.
     */
    @Override
    protected void appendDetails(StringBuilder entry) {
        entry.append('"').append(mMethod).append(' ').append(mUri).append("\" ")
            .append(mStatusCode).append(' ').append(mTotalResponseSize).append(' ');
    }
}
