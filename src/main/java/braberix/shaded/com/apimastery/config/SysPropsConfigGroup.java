package braberix.shaded.com.apimastery.config;

import java.util.Locale;
import java.util.Properties;

/**
 * The "SysProps" config group: the Java system properties, e.g. for embedded keys such as
 * "{{SysProps:user.home}}".
 *
 */
public class SysPropsConfigGroup
    extends ConfigGroup
{
    /**
     * Creates and registers the group, once.
     */
    public static synchronized void init()
    {
        if (clInstance == null)
            clInstance = new SysPropsConfigGroup();
    }

    private SysPropsConfigGroup()
    {
        super(GROUP_NAME, new MemoryConfigResource(false, new MemoryConfigNodeLoader()
        {
            @Override
            protected void loadConfigNode(ConfigNode cfgNode, String hierarchyLevel, Locale locale, ConfigGroup cfgGroup)
            {
                Properties sysProps = System.getProperties();
                for (String name : sysProps.stringPropertyNames())
                    cfgNode.put(name, sysProps.getProperty(name));
            }
        }));
    }

    public static final String GROUP_NAME = "SysProps";

    private static SysPropsConfigGroup clInstance = null;
}
