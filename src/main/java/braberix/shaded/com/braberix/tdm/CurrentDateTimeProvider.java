package braberix.shaded.com.braberix.tdm;

/**
 * The <code>CurrentDateTimeProvider</code> class generates the datetime that is the
 * most current clock's time.
 *
 */
public class CurrentDateTimeProvider implements DateTimeProvider {

  /**
   * The provider holds no state, so this single shared instance can serve every generator.
   */
  private static final DateTimeProvider INSTANCE = new CurrentDateTimeProvider();


  public static DateTimeProvider getInstance() {
    return INSTANCE;
  }

  /**
   * The datetime that is the most current clock's current time.
   * 
   * @return The current datetime in milliseconds.
   */
  @Override
  public final long getTimeMillis() {
    // This is wall-clock time, so values can jump back or forward when the system clock is
    // adjusted.
    return System.currentTimeMillis();
  }

}
