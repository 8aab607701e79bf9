package braberix.shaded.com.braberix.tdm;

import java.util.Random;

/**
 * A collection of utility methods intended to be used by generators for
 * generating random numbers or selections.
 *
 */
public class RandomUtils {
  private final static Class<?> CLASS = RandomUtils.class;
  private final static String CLASS_NAME = CLASS.getName();


  /**
   * One Random instance is shared by every caller that does not pass its own.
   */
  public final static Random RANDOM = new Random();


  public static int pickRandomIntegerBetween(int minPosInclusive, int maxPosInclusive) {
    return pickRandomIntegerBetween(RANDOM, minPosInclusive, maxPosInclusive);
  }

  public static int pickRandomIntegerBetween(Random random, int minPosInclusive, int maxPosInclusive) {
    // Swap the points if they are out of order, as the long variant does
    if (minPosInclusive > maxPosInclusive) {
      int tmpVal = maxPosInclusive;
      maxPosInclusive = minPosInclusive;
      minPosInclusive = tmpVal;
    }
    // The width is computed in int arithmetic. When the span exceeds the int range, rangeCount
    // wraps to zero or below. For example, MIN_VALUE..MAX_VALUE gives 0.
    int randMax = maxPosInclusive - minPosInclusive;
    int rangeCount = randMax + 1;
    int value;
    if (rangeCount > 0) {
      // nextInt(n) excludes n, so the +1 in rangeCount makes the maximum reachable. For example,
      // 3..7 gives rangeCount 5 and results from 3 to 7.
      value = minPosInclusive + random.nextInt(rangeCount);
    } else {
      // End-points range is 0 per boundary rollover - Use do..while(..)
      // (Have to loop until is inside min and max because we can't do mod .. -1 .. 0 .. +1 .. )
      do {
         // Whole-range draws are rejected until one lands inside the bounds. This keeps the result
         // uniform.
         value = random.nextInt();
      } while (!(value >= minPosInclusive && value <= maxPosInclusive));
    }
    return value;
  }

  /**
   * Gets a pseudorandom, uniformly distributed value between 0 (inclusive) and
   * the specified value (exclusive), drawn from this random number generator's
   * sequence. The general contract of <tt>nextLong</tt> is that one {@code long}
   * value in the specified range is pseudorandomly generated and returned.
   * All <tt>Long.MAX_VALUE+1</tt> values from <tt>[0, Long.MAX_VALUE]</tt>
   * are produced with (approximately) equal probability.
   *
   * This is based on the rejection approach of the Random class's nextInt(n) method.
   *
   * @param random the random number generator to use
   * @param bound the bound on the random number to be returned; must be positive
   * @return a pseudorandom, uniformly distributed value between 0 (inclusive)
   *         and bound (exclusive)
   */
  private static long nextLong(Random random, long bound) throws IllegalArgumentException {
    if (bound > 0) {
      byte[] nextBytes = new byte[Long.BYTES];
      long bits, val;
      do {
        random.nextBytes(nextBytes);
        bits = 0;
        for (byte nextByte : nextBytes) {
          // The eight random bytes are packed, first byte highest, into one 64-bit value.
          bits = (bits << 8) | (nextByte & 0xffL);
        }
        // Clearing the sign bit gives a value from 0 to Long.MAX_VALUE, so % bound is never
        // negative.
        bits = bits & (Long.MAX_VALUE); // remove sign
        val = bits % bound;
      } while (bits - val + (bound-1) < 0);
      return val;
    } else {
      String methodName = CLASS_NAME + ".nextLong(long)";
      throw new IllegalArgumentException(methodName +  ": "
                                       + "argument expected to be a positive number");
    }
  }

  /**
   * Picks a long value between the specified minimum and maximums inclusive.
   *
   * @return A randomly picked long value between {@code minPosInclusive} and
   *         {@code maxPosInclusive}, inclusive.
   */
  public static long pickRandomLongBetween(Random random, long minPosInclusive, long maxPosInclusive) {
    // If the end-points are the same then just return this value
    if (minPosInclusive == maxPosInclusive) {
      // Equal endpoints return at once, without consuming a random number.
      return minPosInclusive;
    }

    // Swap the points if they are out of order
    if (minPosInclusive > maxPosInclusive) {
      // Swapping lets callers pass the endpoints in either order.
      long tmpVal = maxPosInclusive;
      maxPosInclusive = minPosInclusive;
      minPosInclusive = tmpVal;
    }


    long value;
    // For example, -5..5 gives 11. The count wraps to zero or below only when the span exceeds
    // Long.MAX_VALUE.
    long rangeCount = maxPosInclusive - minPosInclusive + 1;
    if (rangeCount > 0) {
      if (rangeCount < Integer.MAX_VALUE) {
        // Counts below Integer.MAX_VALUE fit nextInt's int bound exactly.
        value = minPosInclusive + random.nextInt((int) rangeCount);
      }
      else {
        value = minPosInclusive + nextLong(random, rangeCount);
      }
    } else {
      // End-points range is 0 per boundary rollover - Use do..while(..)
      // (Have to loop until is inside min and max because we can't do mod .. -1 .. 0 .. +1 .. )
      do {
        // The span here exceeds Long.MAX_VALUE, so more than half of all longs are accepted. On
        // average, fewer than two draws are needed.
        value = random.nextLong();
      } while (!(value >= minPosInclusive && value <= maxPosInclusive));
    }
    return value;
  }

  public static long pickRandomLongBetween(long minPosInclusive, long maxPosInclusive) {
    return pickRandomLongBetween(RANDOM, minPosInclusive, maxPosInclusive);
  }

  
  /**
   * Picks <code>numToPick</code> random, unique positions between position 0 (inclusive) and
   * <code>totalCount</code> (exclusive).
   *
   * @param numToPick The number of random, unique positions to pick.
   * @param totalCount The total number of positions to pick from.
   *
   * @return A {@code int[]} of {@code numToPick} randomly generated {@code int}
   *         unique positions between position 0 and {@code totalCount-1}, <b>inclusive</b>.
   *
   * @throws IllegalArgumentException if {@code numToPick} is negative or zero, or if
   *                                  {@code numToPick > totalCount}.
   */
  public static int[] pickRandomXofY(int numToPick, int totalCount) {
    return pickRandomXofY(RANDOM, numToPick, totalCount);
  }

  /**
   * Picks {@code numToPick} random, unique positions between position 0 (inclusive) and
   * {@code totalCount} (exclusive).
   *
   * @param random The instance of {@code java.util.Random} to use.
   * @param numToPick The number of random, unique positions to pick.
   * @param totalCount The total number of positions to pick from.
   *
   * @return A {@code int[]} of {@code numToPick} randomly generated {@code int}
   *         unique positions between position 0 and {@code totalCount-1}, <b>inclusive</b>.
   *
   * @throws IllegalArgumentException if {@code numToPick} is negative or zero, or if
   *                                  {@code numToPick > totalCount}.
   */
  public static int[] pickRandomXofY(Random random, int numToPick, int totalCount) {
    String methodName = CLASS_NAME + ".pickRandomXofY(Random ,int pickCount, int totalCount)";

    // Zero or negative counts are rejected before any array is allocated.
    if (numToPick <= 0) {
      throw new IllegalArgumentException(methodName +  ": " +
        "negative or zero pick count argument=" + numToPick);
    }

    // Asking for more positions than exist is rejected, so the shuffle loop below never runs out
    // of elements.
    if (numToPick > totalCount) {
      throw new IllegalArgumentException(methodName +  ": " +
        "cannot pick " + numToPick + " - it is more than the total=" + totalCount);
    }

    // Initialize an array of totalCount elements and sequentially set
    // the elements of the array to correspond to the array index
    int[] allPositions = new int[totalCount];
    // An identity array of totalCount ints is built on every call, so memory grows with totalCount
    // even when few positions are picked.
    for (int i = 0; i < allPositions.length; i++) {
      allPositions[i] = i;
    }

    // Partial Fisher-Yates shuffle
    //
    // PSEUDOCODE:
    //   To shuffle an array a of n elements (indices 0..n-1):
    //     for i from 0 to n−2 do
    //       j = random integer such that i ≤ j ≤ n-1
    //       exchange a[i] and a[j]
    //
    //   Only the first numToPick positions are shuffled and picked.

    int[] pickedPositions = new int[numToPick];
    int j;
    for (int i = 0; i < numToPick; i++) {
      // j ranges over i..length-1, so only elements not yet picked can be swapped into place i.
      j = i + random.nextInt(allPositions.length - i);
      swap(allPositions, i, j);
      // After the swap, slot i is final. The picked positions are therefore distinct. For example,
      // picking 2 of 5 fixes slots 0 and 1 and leaves the rest untouched.
      pickedPositions[i] = allPositions[i];
    }

    return pickedPositions;
  }

  // Internal helper
  private static void swap(int[] values, int loPos, int hiPos) {
    int tmpVal = values[loPos];
    values[loPos] = values[hiPos];
    values[hiPos] = tmpVal;
  }


}
