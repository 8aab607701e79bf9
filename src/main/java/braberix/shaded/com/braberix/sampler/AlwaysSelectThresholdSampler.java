package braberix.shaded.com.braberix.sampler;

/**
 * A <code>ThresholdValueSampler</code> that always selects the sample.
 */
public class AlwaysSelectThresholdSampler extends ThresholdValueSampler {

  private static final ThresholdValueSampler INSTANCE = new AlwaysSelectThresholdSampler();

  public static ThresholdValueSampler getInstance() {
    return INSTANCE;
  }

  /**
   * Construct <code>AlwaysSelectThresholdSampler</code> with the lowest possible
   * threshold, with the threshold itself included.
   */
  public AlwaysSelectThresholdSampler() {
    // The lowest long, with the threshold included, would admit every value anyway. doSelect
    // returns true without comparing.
    super(Long.MIN_VALUE, true);
  }
  
  @Override
  public boolean doSelect(long value) {
    return true;
  }

  /**
   * The threshold fields are left out because they play no part in selection here.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getSimpleName()).append("={");
    sb.append("}");
    return sb.toString();
  }
}
