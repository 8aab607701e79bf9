/*
 * Stateless sampler whose select always returns false, handed out as one shared instance.
 */
package braberix.shaded.com.braberix.sampler;

public class NeverSelectSampler implements Sampler {

  private static final Sampler INSTANCE = new NeverSelectSampler();
  
  public static Sampler getInstance() {
    return INSTANCE;
  }
  
  @Override
  public boolean select() {
    return false;
  }

}
