package braberix.shaded.com.braberix.output;

import braberix.shaded.com.braberix.io.RandomAccessSource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The raw output of a response together with the {@link Fragment}s (placeholders) positioned in it,
 * sorted by offset and not overlapping.
 */
public class Template {

    private static final String CLASS_NAME = Template.class.getName();

    private final RandomAccessSource mRawOutput;
    private final List<Fragment> mPlaceholders;

    /**
     * Creates the template of the given raw output and fragments.
     *
     * @param rawOutput the raw output; null means empty
     * @param placeholders the {@link Fragment}s positioned in the raw output; null means none
     * @throws IllegalArgumentException if two fragments overlap
     */
    public Template(RandomAccessSource rawOutput, List<?> placeholders) {
        final String methodSpec = CLASS_NAME + ".Template(RandomAccessSource rawOutput, List<?> placeholders)";
        mRawOutput = rawOutput;
        List<Fragment> fragments = new ArrayList<>();
        if (placeholders != null) {
            for (Object item : placeholders) {
                fragments.add((Fragment) item);
            }
        }
        fragments.sort(Comparator.comparingInt(Fragment::getOffset));
        for (int i = 1; i < fragments.size(); i++) {
            Fragment prev = fragments.get(i - 1);
            if (prev.getLength() == -1 || prev.getOffset() + prev.getLength() > fragments.get(i).getOffset()) {
                throw new IllegalArgumentException(methodSpec + ": " + "overlapping " + prev + " and " + fragments.get(i));
            }
        }
        mPlaceholders = Collections.unmodifiableList(fragments);
    }

    /**
     * Returns the fragments, sorted by offset.
     */
    public List<Fragment> getPlaceholders() {
        return mPlaceholders;
    }

    /**
     * Returns the length of the raw output in bytes.
     */
    public long getRawOutputLength() throws IOException {
        return (mRawOutput == null) ? 0 : mRawOutput.length();
    }

    /**
     * Writes a region of the raw output.
     *
     * @param offset the start of the region
     * @param length the length of the region; -1 means up to the end
     * @param out the output to write to
     * @throws IOException if the region lies beyond the raw output, or writing fails
     */
    public void copyRawOutput(long offset, long length, OutputStream out) throws IOException {
        long rawLength = getRawOutputLength();
        long count = (length == -1) ? rawLength - offset : length;
        if (offset < 0 || count < 0 || offset + count > rawLength) {
            throw new IOException(CLASS_NAME + ".copyRawOutput(long offset, long length, OutputStream out)" + ": "
                    + "region offset=" + offset + ",length=" + length + " is beyond the raw output length=" + rawLength);
        }
        if (count > 0) {
            mRawOutput.writeTo(out, offset, count);
        }
    }
}
