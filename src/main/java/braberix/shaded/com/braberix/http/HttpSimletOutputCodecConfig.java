package braberix.shaded.com.braberix.http;

/**
 * Settings of the HTTP simlet output codecs: the limits for parsing the rendered response and the
 * changes applied to it.
 */
public class HttpSimletOutputCodecConfig {

    private int mResponseMaxInitialLineBytes = 4096;
    private int mResponseMaxHeaderBytes = 8192;
    private int mResponseMaxChunkBytes = 8192;
    private int mResponseMaxContentBytes = 104857600;
    private String mApplyServerName = null;
    private boolean mSetDateWhenMissing = false;
    private boolean mSetDateWhenPresent = false;
    private boolean mAlwaysCloseConnection = false;
    private String mApplyContentEncoding = null;

    public int getResponseMaxInitialLineBytes() {
        return mResponseMaxInitialLineBytes;
    }

    public void setResponseMaxInitialLineBytes(int responseMaxInitialLineBytes) {
        mResponseMaxInitialLineBytes = responseMaxInitialLineBytes;
    }

    public int getResponseMaxHeaderBytes() {
        return mResponseMaxHeaderBytes;
    }

    public void setResponseMaxHeaderBytes(int responseMaxHeaderBytes) {
        mResponseMaxHeaderBytes = responseMaxHeaderBytes;
    }

    public int getResponseMaxChunkBytes() {
        return mResponseMaxChunkBytes;
    }

    public void setResponseMaxChunkBytes(int responseMaxChunkBytes) {
        mResponseMaxChunkBytes = responseMaxChunkBytes;
    }

    public int getResponseMaxContentBytes() {
        return mResponseMaxContentBytes;
    }

    public void setResponseMaxContentBytes(int responseMaxContentBytes) {
        mResponseMaxContentBytes = responseMaxContentBytes;
    }

    /**
     * Gets the value of the <code>Server</code> header added to responses that have none; null or
     * blank adds none.
     */
    public String getApplyServerName() {
        return mApplyServerName;
    }

    public void setApplyServerName(String applyServerName) {
        mApplyServerName = applyServerName;
    }

    public boolean getSetDateWhenMissing() {
        return mSetDateWhenMissing;
    }

    public void setSetDateWhenMissing(boolean setDateWhenMissing) {
        mSetDateWhenMissing = setDateWhenMissing;
    }

    public boolean getSetDateWhenPresent() {
        return mSetDateWhenPresent;
    }

    public void setSetDateWhenPresent(boolean setDateWhenPresent) {
        mSetDateWhenPresent = setDateWhenPresent;
    }

    public boolean getAlwaysCloseConnection() {
        return mAlwaysCloseConnection;
    }

    public void setAlwaysCloseConnection(boolean alwaysCloseConnection) {
        mAlwaysCloseConnection = alwaysCloseConnection;
    }

    /**
     * Gets the content encoding ("gzip" or "deflate") applied to response bodies when the client
     * accepts it; null applies none.
     */
    public String getApplyContentEncoding() {
        return mApplyContentEncoding;
    }

    public void setApplyContentEncoding(String applyContentEncoding) {
        mApplyContentEncoding = applyContentEncoding;
    }
}
