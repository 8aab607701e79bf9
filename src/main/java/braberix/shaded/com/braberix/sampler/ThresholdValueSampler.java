/*
 * Base for samplers that compare a long against a fixed threshold. Subclasses supply the
 * comparison in doSelect and read the threshold and inclusion flag through the getters.
 */
package braberix.shaded.com.braberix.sampler;

public abstract class ThresholdValueSampler implements ElementSampler<Long> {

  private final long mThreshold;
  private final boolean mIsThresholdIncluded;
  
  public ThresholdValueSampler(long threshold) {
    // Defaults the inclusion flag to false.
    this(threshold, false);
  }
  
  public ThresholdValueSampler(long threshold, boolean thresholdIncluded) {
    mThreshold = threshold;
    mIsThresholdIncluded = thresholdIncluded;
  }

  public long getThreshold() {
    return mThreshold;
  }
  
  public boolean isThresholdIncluded() {
    return mIsThresholdIncluded;
  }

  public abstract boolean doSelect(long value);

  @Override
  public boolean select(Long value) {
    // A null value is never selected and never reaches doSelect, so subclasses only see unboxed
    // longs.
    if (value == null) {
      return false;
    }
    return doSelect(value);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Produces text such as AboveThresholdSampler={threshold:5,includeThreshold:false}.
    sb.append(getClass().getSimpleName()).append("={");
    sb.append("threshold").append(":").append(mThreshold);
    sb.append(",");
    sb.append("includeThreshold").append(":").append(isThresholdIncluded());
    sb.append("}");
    return sb.toString();
  }
}
