package braberix.shaded.com.apimastery.logging;

import java.util.logging.Level;

/**
 * Logs messages of the levels trace, debug, info, warn and error through a
 * <code>java.util.logging.Logger</code> of the same name.
 *
 */
public final class Logger
{
    private final java.util.logging.Logger mLogger;

    Logger(java.util.logging.Logger logger)
    {
        mLogger = logger;
    }

    /**
     * Returns true when trace (<code>FINEST</code>) messages are logged.
     */
    public boolean isTraceEnabled()
    {
        return mLogger.isLoggable(Level.FINEST);
    }

    /**
     * Logs a trace message.
     */
    public void trace(String msg)
    {
        log(Level.FINEST, msg, null);
    }

    /**
     * Returns true when debug (<code>FINE</code>) messages are logged.
     */
    public boolean isDebugEnabled()
    {
        return mLogger.isLoggable(Level.FINE);
    }

    /**
     * Logs a debug message.
     */
    public void debug(String msg)
    {
        log(Level.FINE, msg, null);
    }

    /**
     * Logs a debug message with the throwable that caused it.
     */
    public void debug(String msg, Throwable t)
    {
        log(Level.FINE, msg, t);
    }

    /**
     * Returns true when info messages are logged.
     */
    public boolean isInfoEnabled()
    {
        return mLogger.isLoggable(Level.INFO);
    }

    /**
     * Logs an info message.
     */
    public void info(String msg)
    {
        log(Level.INFO, msg, null);
    }

    /**
     * Returns true when warning messages are logged.
     */
    public boolean isWarnEnabled()
    {
        return mLogger.isLoggable(Level.WARNING);
    }

    /**
     * Logs a warning.
     */
    public void warn(String msg)
    {
        log(Level.WARNING, msg, null);
    }

    /**
     * Logs an error (<code>SEVERE</code>).
     */
    public void error(String msg)
    {
        log(Level.SEVERE, msg, null);
    }

    /**
     * Logs an error with the throwable that caused it.
     */
    public void error(String msg, Throwable t)
    {
        log(Level.SEVERE, msg, t);
    }

    /**
     * Logs with this logger's name as the source, since the caller's frame would be this class.
     */
    private void log(Level level, String msg, Throwable t)
    {
        mLogger.logp(level, mLogger.getName(), null, msg, t);
    }
}
