/*
 * Element sampler that accepts every element; it keeps no state, so one shared instance serves
 * every element type.
 */
package braberix.shaded.com.braberix.sampler;

public class AlwaysSelectElementSampler<E> implements ElementSampler<E> {

  private static final ElementSampler<?> INSTANCE = new AlwaysSelectElementSampler<Object>();

  @SuppressWarnings("unchecked")
  public static <E> ElementSampler<E> getInstance() {
    return (ElementSampler<E>) INSTANCE;
  }
  
  @Override
  public boolean select(E element) {
    return true;
  }

}
