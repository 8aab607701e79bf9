package braberix.shaded.com.braberix.sampler;

/**
 * Decides per event with no input. ElementSampler covers decisions that take an element.
 */
public interface Sampler {
  
  /**
   * Indicates if the event that has occurred (or is about to occur) should be
   * "selected" as part of a sample.
   * 
   * @return true if this event is to be selected; false otherwise
   */
  boolean select();
  
}
