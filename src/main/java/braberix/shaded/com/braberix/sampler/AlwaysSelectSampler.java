/*
 * Stateless sampler whose select always returns true, handed out as one shared instance.
 */
package braberix.shaded.com.braberix.sampler;

public class AlwaysSelectSampler implements Sampler {

  private static final Sampler INSTANCE = new AlwaysSelectSampler();
  
  public static Sampler getInstance() {
    return INSTANCE;
  }
  
  @Override
  public boolean select() {
    return true;
  }

}
