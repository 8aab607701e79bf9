package braberix.shaded.com.braberix.sampler;

/**
 * Selects values above the threshold. Whether a value equal to the threshold counts is fixed at
 * construction.
 */
public class AboveThresholdSampler extends ThresholdValueSampler {

  /**
   * Construct <code>AboveThresholdSampler</code> with the specified threshold.  The
   * comparator will be "greater than".  The "equal to" is not included.
   * 
   * @param threshold the "above" threshold value
   */
  public AboveThresholdSampler(long threshold) {
    this(threshold, false);
  }
  
  /**
   * Construct <code>AboveThresholdSampler</code> with the specified threshold.
   * The caller may specify if the comparator is "greater than" or "greater 
   * than or equal to".
   * 
   * @param threshold the "above" threshold value
   * @param thresholdIncluded if true the comparator is "greater than or equal
   *    to" hence the "equal to" is included
   */
  public AboveThresholdSampler(long threshold, boolean thresholdIncluded) {
    super(threshold, thresholdIncluded);
  }

  /**
   * Null values never reach this method, because the base class returns false for them first.
   */
  @Override
  public boolean doSelect(long value) {
    boolean selected = false;
    long threshold = getThreshold();
    if (isThresholdIncluded()) {
      selected = value >= threshold;
    }
    else {
      selected = value > threshold;
    }
    return selected;
  }
}
