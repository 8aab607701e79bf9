package com.braberix.embedded;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The response of an HTTP simlet: a raw HTTP response, sent after an optional latency.
 */
public class HttpApiSimletOutput extends ApiSimletOutput {

    private final String mRawOutput;
    private final Latency mLatency;

    /**
     * Constructor.
     *
     * @param rawOutput the raw HTTP response: status line, headers, empty line and body.
     * @param latency the latency, or null for none.
     */
    public HttpApiSimletOutput(String rawOutput, Latency latency) {
        mRawOutput = rawOutput;
        mLatency = latency;
    }

    /**
     * Gets the latency, or null for none.
     */
    public Latency getLatency() {
        return mLatency;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        stream.write(mRawOutput.getBytes(StandardCharsets.UTF_8));
    }
}
