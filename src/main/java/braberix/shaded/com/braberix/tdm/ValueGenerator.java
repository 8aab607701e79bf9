package braberix.shaded.com.braberix.tdm;

/**
 * The interface for value generator implementations to denote that the
 * generator generates a value.
 *
 * <p>Implementations of this interface must implement the 
 * <code>generateValue()</code> method; it produces a value when called.
 *
 */
public interface ValueGenerator<T> {

  /**
   * Produces a value. When a generator implementation is called, a value
   * should be produced.
   * 
   * <p>Generators should be thread safe if they are static and can be used by
   * multiple, concurrent tests. However, this is generator implementation
   * specific and is not enforced by this interface.</p>
   *
   * @return The generated value. If the generator cannot generate a value for
   *         some reason, then <code>null</code> should be returned.
   */
  public T generateValue();

}
