package com.braberix.embedded;

/**
 * An HTTP simlet: the request matchers of its input and the raw HTTP response of its output.
 */
public class HttpApiSimlet implements ApiSimlet<HttpApiSimletInput, HttpApiSimletOutput> {

    private final String mName;
    private final int mRank;
    private final HttpApiSimletInput mInput;
    private final HttpApiSimletOutput mOutput;

    /**
     * Constructor.
     *
     * @param name the simlet name, unique in its simulation.
     * @param rank the rank; simlets of a higher rank are matched first.
     * @param input the request matchers.
     * @param output the response.
     */
    public HttpApiSimlet(String name, int rank, HttpApiSimletInput input, HttpApiSimletOutput output) {
        mName = name;
        mRank = rank;
        mInput = input;
        mOutput = output;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getRank() {
        return mRank;
    }

    @Override
    public HttpApiSimletInput getInput() {
        return mInput;
    }

    @Override
    public HttpApiSimletOutput getOutput() {
        return mOutput;
    }
}
