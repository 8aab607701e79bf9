package braberix.shaded.com.braberix.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A RandomAccessSource made of other sources, one after the other in list order.
 */
public class CompositeRandomAccessSource implements RandomAccessSource {

    private static final Class<?> CLASS = CompositeRandomAccessSource.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final List<RandomAccessSource> mSources;

    /**
     * Creates a source made of the given sources.
     *
     * @param sources the sources, each a RandomAccessSource
     * @throws IllegalArgumentException If an element is not a RandomAccessSource.
     */
    public CompositeRandomAccessSource(List<?> sources) {
        final String METHOD_NAME = CLASS_NAME + ".CompositeRandomAccessSource(List<?> sources)";
        mSources = new ArrayList<RandomAccessSource>(sources.size());
        for (Object source : sources) {
            if (!(source instanceof RandomAccessSource)) {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "not a "
                        + RandomAccessSource.class.getSimpleName() + ": " + source);
            }
            mSources.add((RandomAccessSource) source);
        }
    }

    /**
     * Returns the sum of the lengths of the sources.
     */
    @Override
    public long length() throws IOException {
        long length = 0;
        for (RandomAccessSource source : mSources) {
            length += source.length();
        }
        return length;
    }

    /**
     * Reads from the source that holds the given position; a read does not go on into the next source.
     */
    @Override
    public int read(long position, byte[] buf, int off, int len) throws IOException {
        long start = 0;
        for (RandomAccessSource source : mSources) {
            long length = source.length();
            if (position < start + length) {
                return source.read(position - start, buf, off, len);
            }
            start += length;
        }
        return -1;
    }
}
