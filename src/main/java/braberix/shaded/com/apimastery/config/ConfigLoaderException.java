/*
 * Checked exception for configuration loading failures; it can carry a root exception, whose
 * message is appended to its own.
 */
package braberix.shaded.com.apimastery.config;

/**
 * An exception thrown when an error occurs while processing a configuration 
 * source.
 * 
 */
public class ConfigLoaderException
    extends Exception
{
    private static final long serialVersionUID = -2528562720356005905L;

    public ConfigLoaderException(String message)
    {
        super(message);
        mRootException = null;
    }

    public ConfigLoaderException(String message, Exception rootException)
    {
        super(message);
        mRootException = rootException;
    }

    public Exception getRootException()
    {
        return mRootException;
    }

    @Override
    public String getMessage()
    {
        // With no root exception only this message is returned, and with a null own message only
        // the root's. Otherwise both are joined, e.g. "load failed: file missing".
        String message = super.getMessage();
        if (mRootException == null)
        {
            return message;
        }
        String rootMessage = mRootException.getMessage();
        if (message == null)
        {
            return rootMessage;
        }
        return message + ": " + rootMessage;
    }

    private Exception mRootException = null;

}
