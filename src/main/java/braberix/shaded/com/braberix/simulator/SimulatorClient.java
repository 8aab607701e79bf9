package braberix.shaded.com.braberix.simulator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A client that sends a raw API request and writes the raw response.
 */
public abstract class SimulatorClient {

    private boolean mDebug = false;

    /**
     * Sets whether debug output is produced.
     *
     * @param debug if true, debug output will be produced.
     */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Returns whether debug output is produced.
     *
     * @return true if debug output is produced.
     */
    protected boolean isDebug() {
        return mDebug;
    }

    /**
     * Calls an API.
     *
     * @param request the stream to read the raw API request from.
     * @param response the stream to write the raw API response to.
     * @throws Exception if the call fails.
     */
    public abstract void callApi(InputStream request, OutputStream response) throws Exception;

    /**
     * Calls an API with the raw request held in a file. The response stream is left open.
     *
     * @param requestFile the file holding the raw API request.
     * @param response the stream to write the raw API response to.
     * @throws Exception if the file cannot be read or the call fails.
     */
    public void callApi(File requestFile, OutputStream response) throws Exception {
        try (InputStream request = new BufferedInputStream(new FileInputStream(requestFile))) {
            callApi(request, response);
        }
    }
}
