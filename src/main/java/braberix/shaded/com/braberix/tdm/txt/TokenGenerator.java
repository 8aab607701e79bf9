package braberix.shaded.com.braberix.tdm.txt;

import braberix.shaded.com.braberix.tdm.ValueGeneratorBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Generates random text tokens that fit a pattern.
 *
 * <p>The pattern is a small, regex-like language:</p>
 * <ul>
 *   <li>a literal character stands for itself;</li>
 *   <li><code>[...]</code> is a set of characters, with ranges such as <code>[A-Z0-9_]</code>;</li>
 *   <li><code>\d</code> is <code>[0-9]</code>, <code>\w</code> is <code>[A-Za-z0-9_]</code>,
 *       <code>\l</code> is <code>[a-z]</code> and <code>&#92;u</code> is <code>[A-Z]</code>;</li>
 *   <li><code>{n}</code> repeats the previous element n times and <code>{m,n}</code> between m and n
 *       times;</li>
 *   <li><code>\</code> followed by any other character stands for that character.</li>
 * </ul>
 * <p>For example, <code>[A-Z]{3}-\d{6}</code> generates values such as <code>KQZ-093114</code>.</p>
 *
 * <p>This generator is thread safe.</p>
 */
public class TokenGenerator extends ValueGeneratorBase<String> {
  private final static Class<?> CLASS = TokenGenerator.class;
  private final static String CLASS_NAME = CLASS.getName();

  private static final String DIGITS = "0123456789";
  private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
  private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  /**
   * One element of the pattern: the characters it picks from and how many it picks.
   */
  private static class Element {
    private final char[] mChoices;
    private int mMin = 1;
    private int mMax = 1;
    private boolean mRepeatSet = false;

    private Element(String choices) {
      mChoices = choices.toCharArray();
    }
  }

  private final String mPattern;
  private final List<Element> mElements;

  /**
   * Creates a generator for the specified pattern.
   *
   * @param pattern The pattern the generated tokens fit.
   *
   * @throws IllegalArgumentException If <code>pattern</code> is <code>null</code> or is not valid.
   */
  public TokenGenerator(String pattern) throws IllegalArgumentException {
    final String methodName = CLASS_NAME + ".TokenGenerator(String pattern)";
    if (pattern == null) {
      throw new IllegalArgumentException(methodName + ": " + "pattern is null");
    }
    mPattern = pattern;
    mElements = new ArrayList<>();
    int pos = 0;
    while (pos < pattern.length()) {
      char ch = pattern.charAt(pos);
      if (ch == '\\') {
        if (pos + 1 >= pattern.length()) {
          throw invalid(methodName, pos, "'\\' at the end of the pattern escapes nothing");
        }
        mElements.add(new Element(escape(pattern.charAt(pos + 1))));
        pos += 2;
      } else if (ch == '[') {
        int end = pattern.indexOf(']', pos + 1);
        // An escaped ']' inside the set does not close it.
        while (end > 0 && isEscaped(pattern, end, pos + 1)) {
          end = pattern.indexOf(']', end + 1);
        }
        if (end < 0) {
          throw invalid(methodName, pos, "'[' has no closing ']'");
        }
        mElements.add(new Element(parseSet(methodName, pattern, pos + 1, end)));
        pos = end + 1;
      } else if (ch == '{') {
        int end = pattern.indexOf('}', pos + 1);
        if (end < 0) {
          throw invalid(methodName, pos, "'{' has no closing '}'");
        }
        if (mElements.isEmpty() || mElements.get(mElements.size() - 1).mRepeatSet) {
          throw invalid(methodName, pos, "'{' does not follow a character, a set or an escape");
        }
        parseRepeat(methodName, pattern, pos, end, mElements.get(mElements.size() - 1));
        pos = end + 1;
      } else {
        mElements.add(new Element(String.valueOf(ch)));
        pos++;
      }
    }
  }

  /**
   * Generates a new random token that fits the pattern.
   */
  @Override
  public String generateValue() {
    ThreadLocalRandom random = ThreadLocalRandom.current();
    StringBuilder token = new StringBuilder();
    for (Element element : mElements) {
      int count = element.mMin + random.nextInt(element.mMax - element.mMin + 1);
      for (int i = 0; i < count; i++) {
        token.append(element.mChoices[random.nextInt(element.mChoices.length)]);
      }
    }
    return token.toString();
  }

  @Override
  public String toString() {
    return "TokenGenerator={pattern:" + mPattern + "}";
  }

  // Internal helpers

  private static String escape(char ch) {
    switch (ch) {
      case 'd': return DIGITS;
      case 'w': return UPPER + LOWER + DIGITS + "_";
      case 'l': return LOWER;
      case 'u': return UPPER;
      default: return String.valueOf(ch);
    }
  }

  private static boolean isEscaped(String pattern, int pos, int from) {
    int backslashes = 0;
    for (int i = pos - 1; i >= from && pattern.charAt(i) == '\\'; i--) {
      backslashes++;
    }
    return backslashes % 2 == 1;
  }

  private static String parseSet(String methodName, String pattern, int from, int to) {
    StringBuilder choices = new StringBuilder();
    int pos = from;
    while (pos < to) {
      char ch = pattern.charAt(pos);
      if (ch == '\\') {
        // isEscaped() ensured that a '\' before 'to' escapes a character inside the set.
        choices.append(escape(pattern.charAt(pos + 1)));
        pos += 2;
      } else if (pos + 2 < to && pattern.charAt(pos + 1) == '-') {
        char last = pattern.charAt(pos + 2);
        if (last < ch) {
          throw invalid(methodName, pos, "range '" + ch + "-" + last + "' is reversed");
        }
        for (char c = ch; c <= last; c++) {
          choices.append(c);
        }
        pos += 3;
      } else {
        choices.append(ch);
        pos++;
      }
    }
    if (choices.length() == 0) {
      throw invalid(methodName, from - 1, "set '[]' is empty");
    }
    return choices.toString();
  }

  private static void parseRepeat(String methodName, String pattern, int from, int to, Element element) {
    String text = pattern.substring(from + 1, to);
    int comma = text.indexOf(',');
    try {
      int min = Integer.parseInt((comma < 0 ? text : text.substring(0, comma)).trim());
      int max = (comma < 0) ? min : Integer.parseInt(text.substring(comma + 1).trim());
      if (min < 0 || max < min) {
        throw invalid(methodName, from, "repeat '{" + text + "}' needs 0 <= min <= max");
      }
      element.mMin = min;
      element.mMax = max;
      element.mRepeatSet = true;
    } catch (NumberFormatException e) {
      throw invalid(methodName, from, "repeat '{" + text + "}' expects {n} or {m,n}");
    }
  }

  private static IllegalArgumentException invalid(String methodName, int pos, String what) {
    return new IllegalArgumentException(methodName + ": " + "invalid pattern at position " + pos + ": " + what);
  }

}
