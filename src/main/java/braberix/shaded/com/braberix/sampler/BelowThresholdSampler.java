package braberix.shaded.com.braberix.sampler;

/**
 * Selects values below the threshold. With thresholdIncluded true, a value equal to it is selected
 * as well.
 */
public class BelowThresholdSampler extends ThresholdValueSampler {

  /**
   * Construct <code>BelowThresholdSampler</code> with the specified threshold.  The
   * comparator will be "less than".  The "equal to" is not included.
   * 
   * @param threshold the "below" threshold value
   */
  public BelowThresholdSampler(long threshold) {
    this(threshold, false);
  }

  /**
   * Construct <code>BelowThresholdSampler</code> with the specified threshold.
   * The caller may specify if the comparator is "less than" or "less than or 
   * equal to".
   * 
   * @param threshold the "below" threshold value
   * @param thresholdIncluded if true the comparator is "less than or equal to"
   *    hence the "equal to" is included
   */
  public BelowThresholdSampler(long threshold, boolean thresholdIncluded) {
    super(threshold, thresholdIncluded);
  }

  /**
   * The base class filters out null values, returning false, before this method is called.
   */
  @Override
  public boolean doSelect(long value) {
    boolean selected = false;
    long threshold = getThreshold();
    if (isThresholdIncluded()) {
      selected = value <= threshold;
    }
    else {
      selected = value < threshold;
    }
    return selected;
  }

}
