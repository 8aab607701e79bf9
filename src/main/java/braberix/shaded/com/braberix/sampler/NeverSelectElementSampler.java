/*
 * Element sampler that rejects every element; it keeps no state, so one shared instance serves
 * every element type.
 */
package braberix.shaded.com.braberix.sampler;

public class NeverSelectElementSampler<E> implements ElementSampler<E> {

  private static final ElementSampler<?> INSTANCE = new NeverSelectElementSampler<Object>();

  @SuppressWarnings("unchecked")
  public static <E> ElementSampler<E> getInstance() {
    return (ElementSampler<E>) INSTANCE;
  }
  
  @Override
  public boolean select(E element) {
    return false;
  }

}
