package braberix.shaded.com.braberix.sampler;

/**
 * Decides per element, whereas Sampler decides per event with no input.
 */
public interface ElementSampler<E> {
  
  /**
   * 
   * @param element the element to be sampled
   * @return true if the element was "sampled" by this sampler; false otherwise
   */
  boolean select(E element);
  
}
