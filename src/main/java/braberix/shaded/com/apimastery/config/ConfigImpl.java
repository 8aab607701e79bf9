/*
 * Answers configuration reads by passing each lookup to the ConfigEngine together with the held
 * hierarchy, and sends writes to the engine only for the most specific hierarchy level.
 */
package braberix.shaded.com.apimastery.config;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Contains configuration data for all hierarchy levels and all configuration groups.
 * This class should only be used internally by the framework.
 */
class ConfigImpl extends ImmutableConfigBase implements Config
{
    public ConfigImpl(final ConfigEngine configEngine, final ConfigHierarchy configHierarchy)
    {
        mConfigEngine = configEngine;
        mConfigHierarchy = configHierarchy;
    }

    public ConfigImpl(final ConfigEngine configEngine,
                      final List<String> hierarchy,
                      final Locale locale)
    {
        mConfigEngine = configEngine;
        // All groups share one read-only view of the caller's list, so the caller's later changes
        // to it still show through.
        mConfigHierarchy = new ConfigHierarchy() {
            @Override
            public List<String> getHierarchy(ConfigGroup group) {
                return Collections.unmodifiableList(hierarchy);
            }

            @Override
            public Locale getLocale() {
                return locale;
            }
        };
    }

    @Override
    public String getString(ConfigGroup group, String key, String dfltValue)
    {
        // A non-String value for this key throws ClassCastException at this cast.
        return (String)mConfigEngine.getValue(mConfigHierarchy, group, key, dfltValue);
    }
    
    @Override
    public Object getObject(ConfigGroup group, String key)
    {
        return mConfigEngine.getValue(mConfigHierarchy, group, key, null);
    }
    
    @Override
    public void setValue(ConfigGroup group, String key, Object value)
    {
        // Writes are silently dropped when there is no hierarchy, when it returns null for this
        // group, or when it has no levels.
        if ( mConfigHierarchy == null )
            return;
        
        List<String> hierarchy = mConfigHierarchy.getHierarchy(group);
        if ( hierarchy == null )
            return;
        
        int levels = hierarchy.size();
        if ( levels > 0 )
        {
            // The last level is the most specific: for [global, client1, project2] the value is
            // stored under project2.
            String mostSpecificLevel = hierarchy.get(levels - 1);
            Locale locale = mConfigHierarchy.getLocale();
            mConfigEngine.setValue(mostSpecificLevel, locale, group, key, value);
        }
    }

    private ConfigEngine mConfigEngine = null; 
    private ConfigHierarchy mConfigHierarchy = null;
}
