package braberix.shaded.com.braberix.config.units;

/**
 * A percentage from 0 to 100, such as "25%".
 */
public final class Percent {

    private static final Class<?> CLASS = Percent.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final double mValue;

    private Percent(double value) {
        mValue = value;
    }

    /**
     * Parses a percentage: a number from 0 to 100 with an optional trailing "%"; whitespace is ignored, so
     * "25%", "25 %" and "25" are all 25 percent.
     *
     * @param text the percentage text
     * @return the percentage
     * @throws IllegalArgumentException If the text is not a number or the number is not from 0 to 100.
     */
    public static Percent parse(String text) {
        final String METHOD_NAME = CLASS_NAME + ".parse(String text)";
        String number = (text != null) ? text.trim() : "";
        if (number.endsWith("%")) {
            number = number.substring(0, number.length() - 1).trim();
        }
        double value;
        try {
            value = Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid percentage '" + text + "'", e);
        }
        // The negated test also rejects NaN.
        if (!(value >= 0 && value <= 100)) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "percentage '" + text + "' is not from 0 to 100");
        }
        return new Percent(value);
    }

    /**
     * Returns the percentage as a number from 0 to 100 ("25%" gives 25.0).
     */
    public double value() {
        return mValue;
    }
}
