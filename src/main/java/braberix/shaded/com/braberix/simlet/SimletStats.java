package braberix.shaded.com.braberix.simlet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Statistics of one simulated exchange: start and end times, the delay applied and the addresses
 * involved. {@link #accessLogEntry()} turns them into one access log line.
 */
public class SimletStats {

    private volatile long mStartTimeMillis = 0;
    private volatile long mEndTimeMillis = 0;
    private volatile long mDelayTimeMillis = 0;
    private volatile String mLocalAddress = null;
    private volatile String mRemoteAddress = null;

    /**
     * Marks the start of the exchange as now.
     */
    public void markStart() {
        markStart(System.currentTimeMillis());
    }

    /**
     * Marks the start of the exchange at the given epoch time in milliseconds.
     */
    public void markStart(long epochMillis) {
        mStartTimeMillis = epochMillis;
    }

    /**
     * Marks the end of the exchange as now.
     */
    public void markEnd() {
        mEndTimeMillis = System.currentTimeMillis();
    }

    /**
     * Sets the delay applied before the output, in milliseconds.
     */
    public void delayTimeMillis(long delayTimeMillis) {
        mDelayTimeMillis = delayTimeMillis;
    }

    /**
     * Sets the local address of the exchange.
     */
    public void localAddress(String localAddress) {
        mLocalAddress = localAddress;
    }

    /**
     * Sets the remote address of the exchange.
     */
    public void remoteAddress(String remoteAddress) {
        mRemoteAddress = remoteAddress;
    }

    /**
     * Returns the time from start to end; until the end is marked, from start to now.
     */
    private long elapsedTimeMillis() {
        long end = (mEndTimeMillis > 0) ? mEndTimeMillis : System.currentTimeMillis();
        return end - mStartTimeMillis;
    }

    /**
     * Returns one access log line, without a line separator, e.g.
     * <code>/127.0.0.1:50312 /127.0.0.1:6090 [2024-05-01T10:00:00.000+0000] 12ms delay=0ms</code>.
     */
    public String accessLogEntry() {
        StringBuilder entry = new StringBuilder(128);
        entry.append(mRemoteAddress).append(' ').append(mLocalAddress).append(" [")
            .append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(mStartTimeMillis)))
            .append("] ");
        appendDetails(entry);
        entry.append(elapsedTimeMillis()).append("ms delay=").append(mDelayTimeMillis).append("ms");
        return entry.toString();
    }

    /**
     * Appends the protocol-specific details of the exchange; subclasses append e.g. the request line
     * and the status, each followed by a space.
     *
     * @param entry the access log line being built
     */
    protected void appendDetails(StringBuilder entry) {
    }
}
