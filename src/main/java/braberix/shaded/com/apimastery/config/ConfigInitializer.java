package braberix.shaded.com.apimastery.config;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Handles one-time initialization activities involved with configuration data.
 */
public class ConfigInitializer
{
    //=========================================================================
    //  Public interface
    //=========================================================================
    
    public static synchronized void init()
    {
        // Set only after a file supplied at least one property, so a failed or empty load lets a
        // later call try again. Synchronized so concurrent callers load only once.
        if ( clIsInitialized )
            return;
        
        //
        // Attempt to init the framework from a user-specified Properties file.
        //
        String fileSpec = System.getProperty(INIT_FILE_SYS_PROP_NAME);
        // A missing or blank system property skips straight to the default file.
        if ( fileSpec != null && !fileSpec.trim().isEmpty() )
        {
            clIsInitialized = initFromPropsFile(fileSpec);
        }
        
        //
        // Attempt to init the framework from a default file located in 
        // classpath.
        //
        if ( !clIsInitialized )
        {
            clIsInitialized = initFromPropsFile(DFLT_CLASSPATH_INIT_FILE);
        }
    }
    
    //=========================================================================
    //  Private
    //=========================================================================
    
    private static boolean initFromPropsFile(String filePath)
    {
        // Returns true only when the file gave one or more properties, so an empty file counts as
        // not initialized.
        String methodName = CLASS_NAME + ".initFromFile(String initFileSpec)";
        
        //
        // Ensure that the path is actually specifying a file, on disk or in the classpath.
        //
        File file = new File(filePath);
        if ( filePath.startsWith(DFLT_CLASSPATH_INIT_FILE)
                ? ClassLoader.getSystemResource(filePath.substring(DFLT_CLASSPATH_INIT_FILE.length())) == null
                : !file.isFile() )
        {
            if ( LOGGER.isInfoEnabled() )
                LOGGER.info(methodName + ": file='" + filePath + "' not found");
            return false;
        }
        
        Properties props = null;
        InputStream iStrm = null;
        try
        {
            //
            // Get a Properties object and then load properties from the file.
            //
            if ( filePath.startsWith(DFLT_CLASSPATH_INIT_FILE) )
            {
                // Load from classpath.
                String cpFile = filePath.substring(DFLT_CLASSPATH_INIT_FILE.length());
                // The "classpath:" prefix is stripped and the rest is looked up through the system
                // class loader, e.g. "classpath:app.properties" loads "app.properties".
                iStrm = ClassLoader.getSystemResourceAsStream(cpFile);
            }
            else
            {
                // Load from external file.
                iStrm = new BufferedInputStream(new FileInputStream(file));
            }
            
            props = new Properties();
            props.load(iStrm);
        }
        catch (IOException e)
        {
            String msg = methodName + ": getting input stream from file='" + 
                        filePath + "' and loading Properties object";
            
            // Read failures are logged and rethrown unchecked, so init() fails instead of falling
            // through to the default file.
            LOGGER.error(msg, e);
            
            throw new RuntimeException(msg, e);  // Treat as unrecoverable error.
        }
        finally
        {
            // Close failures are ignored so they never replace the load result or an exception
            // already thrown.
            if ( iStrm != null ) try {iStrm.close();} catch (IOException e) {}
        }

        // Initialized only if any properties were loaded.
        return (props != null && props.size() > 0);
    }
    
    //=========================================================================
    //  Member data
    //=========================================================================

    private static final String CLASS_NAME = ConfigInitializer.class.getName();
    
    // Reference to required logger.
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // Access the system properties when this class is loaded.
    static
    {
        // Runs once when this class is first loaded, before init() can run.
        SysPropsConfigGroup.init();
    }

    private static boolean clIsInitialized = false;

    /** Name of the system property used to initialize the framework. */
    public static final String INIT_FILE_SYS_PROP_NAME = "braberix.shaded.com.apimastery.config.initFile";
    
    /** Default initialization file. */
    public static final String DFLT_CLASSPATH_INIT_FILE = "classpath:";
    
}
