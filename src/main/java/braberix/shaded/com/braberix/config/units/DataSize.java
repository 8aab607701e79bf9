package braberix.shaded.com.braberix.config.units;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A size of data, such as "10KB", in bytes. Units are powers of 1024 and ignore case: none, "b", "byte" or
 * "bytes" for bytes; "k", "kb" or "kib"; "m", "mb" or "mib"; "g", "gb" or "gib".
 */
public final class DataSize {

    private static final Class<?> CLASS = DataSize.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final Pattern PATTERN = Pattern.compile("^\\s*(\\d+(\\.\\d+)?)\\s*([a-zA-Z]*)\\s*$");

    private final long mBytes;

    private DataSize(long bytes) {
        mBytes = bytes;
    }

    /**
     * Parses a data size: a number, optionally with a fraction, followed by an optional unit. A fraction of a
     * byte is dropped, so "1.5kb" is 1536 bytes and "2.7" is 2 bytes.
     *
     * @param text the data size text
     * @return the data size
     * @throws IllegalArgumentException If the text is not a data size or names an unknown unit.
     */
    public static DataSize parse(String text) {
        final String METHOD_NAME = CLASS_NAME + ".parse(String text)";
        Matcher matcher = (text != null) ? PATTERN.matcher(text) : null;
        if (matcher == null || !matcher.matches()) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid data size '" + text + "'");
        }

        long multiplier;
        switch (matcher.group(3).toLowerCase(Locale.ROOT)) {
            case "":
            case "b":
            case "byte":
            case "bytes":
                multiplier = 1L;
                break;
            case "k":
            case "kb":
            case "kib":
                multiplier = 1024L;
                break;
            case "m":
            case "mb":
            case "mib":
                multiplier = 1024L * 1024L;
                break;
            case "g":
            case "gb":
            case "gib":
                multiplier = 1024L * 1024L * 1024L;
                break;
            default:
                throw new IllegalArgumentException(METHOD_NAME + ": " + "unknown unit '" + matcher.group(3)
                        + "' in data size '" + text + "'");
        }
        BigDecimal bytes = new BigDecimal(matcher.group(1)).multiply(BigDecimal.valueOf(multiplier));
        if (bytes.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "data size '" + text + "' is too large");
        }
        // longValue() drops the fraction of a byte.
        return new DataSize(bytes.longValue());
    }

    /**
     * Returns this data size in bytes.
     */
    public long toBytes() {
        return mBytes;
    }
}
