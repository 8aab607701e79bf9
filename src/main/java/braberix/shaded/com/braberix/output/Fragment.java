package braberix.shaded.com.braberix.output;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A region of a template's raw output, given by its offset and length. A plain fragment renders the
 * raw bytes of its region unchanged; placeholders extend it to render a value in place of them.
 */
public class Fragment {

    private int mOffset = 0;
    private int mLength = 0;

    /**
     * Returns the offset of the region in the raw output.
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Sets the offset of the region in the raw output.
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    /**
     * Returns the length of the region; -1 means up to the end of the raw output.
     */
    public int getLength() {
        return mLength;
    }

    /**
     * Sets the length of the region; -1 means up to the end of the raw output.
     */
    public void setLength(int length) {
        mLength = length;
    }

    /**
     * Renders this region: writes the raw bytes of the region unchanged.
     *
     * @param ctx the output context
     * @param template the template this fragment belongs to
     * @param out the output to write to
     * @throws IOException if writing fails
     */
    public void render(OutputContext ctx, Template template, OutputStream out) throws IOException {
        template.copyRawOutput(mOffset, mLength, out);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{offset=" + mOffset + ",length=" + mLength + "}";
    }
}
