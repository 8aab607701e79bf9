package braberix.shaded.com.apimastery.logging;

/**
 * Gets the loggers of the program by class or by name.
 *
 */
public final class LoggerFactory
{
    private LoggerFactory()
    {
    }

    /**
     * Gets the logger named after the given class.
     */
    public static Logger getLogger(Class<?> clazz)
    {
        return getLogger(clazz.getName());
    }

    /**
     * Gets the logger of the given name.
     */
    public static Logger getLogger(String name)
    {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }
}
