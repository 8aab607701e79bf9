/*
 * Holds configuration nodes in a storage map and loads each one on demand through its group's
 * resource loader, announcing every load, store, value change and full clear-out to property
 * change listeners. Reads go through getValue, which walks a list of hierarchy levels from the
 * most specific index down to 0. At each level fetchConfigNode first asks lookupConfigNode for a
 * stored node; on a miss it calls loadConfigNode and then storeConfigNode, so a node's
 * ConfigLoadedEvent always precedes its ConfigStoredEvent. The storage is fixed at construction
 * and defaults to DfltConfigNodeStorage.
 */
package braberix.shaded.com.apimastery.config;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base class that reads and stores configuration values.
 *
 */
public class ConfigEngine 
{
    private static final String          CLASS_NAME = ConfigEngine.class.getName();
    private static final Logger          LOGGER     = LoggerFactory.getLogger(ConfigEngine.CLASS_NAME);

    /**
     * Joins the parts of a storage key; level "app", group "db" and locale fr_FR give
     * "app:db:fr_FR", while the root level "" with an unlocalized group "db" gives ":db".
     */
    private static final String CONFIG_KEY_SEP = ":";

   
    /**
     * Set once by the constructor, which supplies a default when none is given, so it is not null
     * afterwards.
     */
    private ConfigNodeStorage                   mConfigStorage        = null;
    
    /**
     * Event source is this engine; every event built below also names this engine as its source.
     */
    private final PropertyChangeSupport         mPropertyChangeSupport;

    /**
     * Carries constructor options; a null context or a null storage is replaced by defaults in the
     * constructor.
     */
    public static class InitContext
    {
        private ConfigNodeStorage configStorage = null;
        
        public ConfigNodeStorage getConfigStorage()
        {
            return configStorage;
        }
        
        public void setConfigStorage(ConfigNodeStorage configStorage)
        {
            this.configStorage = configStorage;
        }
    }
    
    /**
     * The property name is the toString of the given name, or null; because every subclass passes
     * a null old value, PropertyChangeSupport never suppresses these events as "no change".
     */
    public static class ConfigEvent
        extends PropertyChangeEvent
    {
        private static final long serialVersionUID = -3872295326294114228L;

        public ConfigEvent(Object source, Object name, Object oldValue, Object newValue)
        {
            super(source, 
                  name == null ? null : name.toString(), 
                  oldValue, 
                  newValue);
        }
    }
    
    /**
     * Fired by removeAll with name, old and new values all null; PropertyChangeSupport still
     * delivers it because both values are null rather than equal and non-null.
     */
    public static class AllConfigRemovedEvent
        extends ConfigEvent
    {
        private static final long serialVersionUID = 4429333864320183474L;
        
        public AllConfigRemovedEvent(Object source)
        {
            super(source, null, null, null);
        }
    }
    
    /**
     * Describes a freshly loaded node before it is stored, together with the full level list and
     * the index of the level that was loaded.
     */
    public static class ConfigLoadedEvent
        extends ConfigEvent
    {
        private static final long serialVersionUID = 2024173168588400015L;

        private final List<String>  mHierarchyLevels;
        private final int           mCurrLevel;
        private final Locale        mLocale;
        private final ConfigGroup   mConfigGroup;
        
        public ConfigLoadedEvent(
            Object          source, 
            ConfigNode      newNode,
            List<String>    hierarchyLevels,
            int             currLevel,
            Locale          locale,
            ConfigGroup     cfgGroup)
        {
            // newNode must not be null because its name is read here; the node itself becomes the
            // new value.
            super(source, newNode.getName(), null, newNode);
            mHierarchyLevels = hierarchyLevels;
            mCurrLevel = currLevel;
            mLocale              = locale;
            mConfigGroup = cfgGroup;
        }

        public List<String> getHierarchyLevels()
        {
            return mHierarchyLevels;
        }
        
        public int getHierarchyLevelIndex()
        {
            return mCurrLevel;
        }

        public Locale getLocale()
        {
            return mLocale;
        }

        public ConfigGroup getConfigGroup()
        {
            return mConfigGroup;
        }
        
    }
    
    /**
     * Fired by storeConfigNode after the node is put into storage, so the node's name here is
     * already its storage key.
     */
    public static class ConfigStoredEvent
        extends ConfigEvent
    {
        private static final long serialVersionUID = 1049744396024061073L;

        private final String            mHierarchyLevel;
        private final Locale              mLocale;
        private final ConfigGroup       mConfigGroup;
        
        public ConfigStoredEvent(
            Object 	        source, 
            ConfigNode 	        newNode,
            String 	            hierarchyLevel,
            Locale                locale,
            ConfigGroup         cfgGroup)
        {
            super(source, newNode.getName(), null, newNode);
            mHierarchyLevel = hierarchyLevel;
            mLocale              = locale;
            mConfigGroup = cfgGroup;
        }
        
        public String getHierarchyLevel()
        {
            return mHierarchyLevel;
        }

        public Locale getLocale()
        {
            return mLocale;
        }

        public ConfigGroup getConfigGroup()
        {
            return mConfigGroup;
        }
        
    }
    
    /**
     * Fired by setValue after a value has been put into a node; listeners get the node itself as
     * the new value.
     */
    public static class ConfigValueSetEvent
        extends ConfigEvent
    {
        private static final long serialVersionUID = 6304803447117514992L;

        private final String            mHierarchyLevel;
        private final Locale              mLocale;
        private final ConfigGroup       mConfigGroup;
        
        public ConfigValueSetEvent(
            Object 	        source, 
            ConfigNode 	        newNode,
            String 	            hierarchyLevel,
            Locale                locale,
            ConfigGroup         cfgGroup,
            String              name,
            Object              value,
            Object              previousValue)
        {
            super(source, newNode.getName(), null, newNode);
            mHierarchyLevel = hierarchyLevel;
            mLocale              = locale;
            mConfigGroup = cfgGroup;
        }
        
        public String getHierarchyLevel()
        {
            return mHierarchyLevel;
        }

        public Locale getLocale()
        {
            return mLocale;
        }

        public ConfigGroup getConfigGroup()
        {
            return mConfigGroup;
        }
        
    }
    
    public ConfigEngine()
    {
        this(null);
    }
    
    /**
     * Fills in missing init options before they are read, so the storage field is set even when
     * called with null.
     */
    public ConfigEngine(InitContext initContext)
    {
        if (LOGGER.isTraceEnabled())
        {
            LOGGER.trace(CLASS_NAME + ".(InitContext)" + ": constructor");
        }
        
        // -- Init all required storage
        
        if (initContext == null)
        {
            initContext = new InitContext();
        }
        
        if (initContext.getConfigStorage() == null)
        {
            // A caller-supplied context is modified here, so the caller sees the default storage
            // in it afterwards.
            initContext.setConfigStorage(new DfltConfigNodeStorage());
        }
        
        // -- Set the storage objects
        
        mConfigStorage = initContext.getConfigStorage();
        
        // -- Init the event support
        
        mPropertyChangeSupport = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(
        PropertyChangeListener listener)
    {
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(
        PropertyChangeListener listener)
    {
        mPropertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Delivers synchronously on the calling thread to every listener registered through
     * addPropertyChangeListener.
     */
    protected void firePropChangeEvent(
        ConfigEvent event)
    {
        mPropertyChangeSupport.firePropertyChange(event);
    }
    
    /**
     * Only localized groups with a non-null locale get the locale suffix, so an unlocalized group
     * shares one node per level across all locales; cfgGroup must be non-null since its resource
     * is read.
     */
    protected String buildConfigNodeKey(
        String hierarchyLevel,
        Locale locale,
        ConfigGroup cfgGroup)
    {
        String key = null;
        
        if (cfgGroup.getResource().isLocalized() && locale != null)
        {
            key = hierarchyLevel + CONFIG_KEY_SEP + cfgGroup.getGroupName() + CONFIG_KEY_SEP + locale;
        }
        else
        {
            key = hierarchyLevel + CONFIG_KEY_SEP + cfgGroup.getGroupName();
        }
        
        return key;
    }

    /**
     * Kept protected so a subclass can supply its own node type; the group decides the node class
     * by default.
     */
    protected ConfigNode createConfigNode(
        String hierarchyLevel,
        Locale locale,
        ConfigGroup cfgGroup)
    {
        return cfgGroup.createConfigNode(hierarchyLevel, locale);
    }

    /**
     * Visits only nodes already in storage and loads nothing; keys are copied to an array first
     * and each must be a String.
     */
    public void inspectAll(
        ConfigInspector inspector)
    {
        Object[] names = mConfigStorage.keySet().toArray();
        if (names == null)
        {
            return;
        }
        
        for (int ix = 0; ix < names.length; ix++)
        {
            String key = (String)names[ix];
            ConfigNode node = (ConfigNode)mConfigStorage.get(key);
            
            inspectNode(node, inspector);
        }
    }
    
    public void inspect(
        String hierarchyLevel,
        Locale locale,
        ConfigGroup cfgGroup,
        ConfigInspector inspector)
    {
        // Looks up without loading, so a level never read before produces no inspector calls at
        // all.
        ConfigNode node = lookupConfigNode(hierarchyLevel, locale, cfgGroup);
        inspectNode(node, inspector);
    }

    /**
     * For each node the inspector sees begNode, one processEntry per key, then endNode; a null
     * node or inspector produces no calls.
     */
    private static void inspectNode(
        ConfigNode      node,
        ConfigInspector inspector)
    {
        if (node == null || inspector == null)
        {
            return;
        }
        
        inspector.begNode(node.getHierarchyLevel(), node.getLocale(), node.getConfigGroup().getGroupName());
        
        Object[] keys = node.keySet().toArray();
        if (keys != null)
        {
            for (int ix = 0; ix < keys.length; ix++)
            {
                String name = (String)keys[ix];
                inspector.processEntry(name, node.get(name));
            }
        }
        
        inspector.endNode();
    }
    
    /**
     * Provides the value of a config param, searching the configuration hierarchy
     * from the most specific level to the most general one.
     * 
     * @param hierarchy         Configuration hierarchy and locale to use
     * @param configGroup       Group to look in
     * @param name              Configuration option
     * @param defaultValue      Default value
     * @return config option value from the internal configuration storage
     */
    public Object getValue(
        ConfigHierarchy hierarchy,
        ConfigGroup     configGroup,
        String          name,
        Object          defaultValue)
    {
        Object      value = null;
        
        // The list is ordered from general to specific, so the search starts at size minus one; an
        // empty list gives index -1, the loop never runs and the default is returned.
        List<String>  list = hierarchy.getHierarchy(configGroup);
        Locale        locale = hierarchy.getLocale();
        
        value = getValue(list, list.size() - 1, locale, configGroup, name);
        
        // A missing value, a stored null and a null name are indistinguishable here and all yield
        // the default.
        if (value == null)
        {
            value = defaultValue;
        }
        
        return value;
    }
    
    /**
     * Provides configuration value taking configuration hierarchy into account.
     * 
     * @param hierarchyLevel
     * @param locale
     * @param configGroup
     * @param name
     * @param defaultValue
     * @return The configuration value, if found. Returns the default value, otherwise.
     */
    public Object getValue(
        String      hierarchyLevel,
        Locale      locale,
        ConfigGroup configGroup,
        String      name,
        Object      defaultValue)
    {
        Object value = null;
        // Builds a two-level hierarchy with the root "" first, so for level "app" the search
        // checks "app" and then falls back to the root.
        List<String> list  = new ArrayList<String>();
        list.add("");
        list.add(hierarchyLevel);
        
        // -- Traverse the configuration hierarchy        
        value = getValue(list, list.size() - 1, locale, configGroup, name);
        if (value == null)
        {
            value = defaultValue;
        }
        
        return value;
    }
    
    Object getValue(
        List<String>    hierarchyLevels,
        int             idxCurrentHierarchyLevel,
        Locale          locale,
        ConfigGroup     configGroup,
        String          name
        )
    {
        Object                  value = null;
        
        // -- Basic validation
        
        if (name == null || hierarchyLevels == null)
        {
            return value;
        }
        
        // -- Traverse the list of nodes, going from specific to less specific
        
        for (int ixCurrentHierarchyLevel = idxCurrentHierarchyLevel; ixCurrentHierarchyLevel >= 0; --ixCurrentHierarchyLevel)
        {
            // -- Load node, if it's not there already
            
            ConfigNode currNode =
                fetchConfigNode(hierarchyLevels, ixCurrentHierarchyLevel, locale, configGroup);
            
            // -- Check for value
            if (currNode != null)
            {
                // Every level reached is fetched and therefore loaded on demand, so one lookup can
                // load several nodes.
                value = currNode.get(name);
            }
            
            if (value != null)
            {
                break;
            }
        }
        
        return value;
    }
    
    /**
     * Retrieves a configuration node from either the backing storage or from the corresponding
     * resource. Manages loading the node into the storage.
     * 
     * @param hierarchyLevels The list of configuration file locations, 
     * starting from the most generic and ending with the most specific.
     * @param idxCurrLevel The index of the
     * configuration file location currently "active" in the
     * configuration file resolution hierarchy.
     * @param locale Locale to use when retrieving a configuration file.
     * @param cfgGroup The configuration group to use when
     * retrieving a configuration file.
     * @return An instance of ConfigNode, if it was found or successfully loaded.
     * {@code null}, otherwise.
     */
    private ConfigNode fetchConfigNode(
        List<String> hierarchyLevels,
        int idxCurrLevel, 
        Locale locale, 
        ConfigGroup cfgGroup
        )
    {
        // idxCurrLevel must be a valid index into hierarchyLevels, otherwise get throws.
        String hierarchyLevel = hierarchyLevels.get(idxCurrLevel);
        ConfigNode node = lookupConfigNode(hierarchyLevel, locale, cfgGroup);
        
        // A failed load returns null and nothing is stored, so the next request for this node
        // tries to load it again.
        if (node == null)
        {
            node = loadConfigNode(hierarchyLevels, idxCurrLevel, locale, cfgGroup);
            if (node != null)
            {
                storeConfigNode(hierarchyLevel, locale, cfgGroup, node);
            }
        }
        
        return node;
    }
    
    ConfigNode loadConfigNode(
        List<String>    hierarchyLevels,
        int             idxCurrLevel,
        Locale          locale,
        ConfigGroup     cfgGroup        
        )
    {
        // The loader also gets the whole level list and index, so it can see which level it is
        // filling.
        String         hierarchyLevel    = hierarchyLevels.get(idxCurrLevel);

        if (LOGGER.isDebugEnabled())
        {
            String cfgGroupName = cfgGroup.getGroupName();
            LOGGER.debug(CLASS_NAME + ".loadConfigNode(List hierarchyLevels,idxCurrLevel,Locale,ConfigGroup)" 
                         + ": hierarchyLevel=" + hierarchyLevels
                         + ",Locale=" + locale
                         + ",cfgGroup=" + cfgGroupName);
        }

        // -- Create a new node
        
        ConfigNode newNode = createConfigNode(hierarchyLevel, locale, cfgGroup);
        
        // -- Read in the node data
        // NOTE: the empty hierarchy level name means "root location"
        
        ConfigNodeLoader loader = cfgGroup.getResource().getLoader();
        // A group without a loader is an error that propagates to the caller, unlike loader
        // failures, which are only logged.
        if (loader == null)
        {
            String msg = CLASS_NAME + ".loadConfigNode(List hierarchyLevels,idxCurrLevel,Locale,ConfigGroup)" + ": no loader for config.group=" + cfgGroup.getGroupName();
            throw new IllegalArgumentException(msg);
        }
        
        try
        {
            // The loader fills newNode in place and receives this engine as well.
            loader.loadConfigNode(this, newNode, hierarchyLevels, idxCurrLevel, locale, cfgGroup);
        }
        catch(ConfigLoaderException e)
        {
            // A loader failure yields null and fires no event, which leaves the level treated as
            // having no node.
            String msg = e.getMessage();
            LOGGER.error(CLASS_NAME + ".loadConfigNode(List hierarchyLevels,idxCurrLevel,Locale,ConfigGroup)" + ": " + msg, e);
            
            // -- Return now
            return null;
        }
        
        // -- Let everybody know
        
        firePropChangeEvent(new ConfigLoadedEvent(this, newNode, hierarchyLevels, idxCurrLevel, locale, cfgGroup));
        
        return newNode;
    }
    
    /**
     * Reads storage only, so it returns null for any node not yet loaded or removed by removeAll.
     */
    ConfigNode lookupConfigNode(
        String hierarchyLevel,
        Locale locale,
        ConfigGroup cfgGroup)
    {
        String key  = buildConfigNodeKey(hierarchyLevel, locale, cfgGroup);
        return (ConfigNode)mConfigStorage.get(key);
    }

    /**
     * After clearing, later reads reload each node through its loader, discarding values put by
     * setValue.
     */
    public void removeAll()
    {
        mConfigStorage.removeAll();
        
        firePropChangeEvent(new AllConfigRemovedEvent(this));
    }

    /**
     * Updates or adds a configuration value at the specified hierarchy level
     * of the given configuration group.
     * 
     * @param hierarchyLevel The hierarchy level to set the configuration value at.
     * @param locale The locale of the configuration node.
     * @param configGroup The configuration group.
     * @param name The name of the configuration value.
     * @param value The configuration value.
     */
    public void setValue(
        String hierarchyLevel, 
        Locale locale, 
        ConfigGroup configGroup,
        String name, 
        Object value)
    {
        // A null name is ignored without error or event.
        if (name != null)
        {
            // A single-level list makes fetchConfigNode load only this level, so the value is
            // written into this level's own node and not searched for elsewhere.
            List<String> hierarchyLevels = new ArrayList<String>();
            hierarchyLevels.add(hierarchyLevel);
            // If the node is not stored yet it is loaded first, so the new value is added to the
            // loaded contents rather than replacing them.
            ConfigNode node = fetchConfigNode(hierarchyLevels, 0, locale, configGroup);
            // If the node cannot be loaded, the value is dropped without error or event.
            if (node != null)
            {
                // The result of put is passed to the event as the previous value.
                Object oldValue = node.put(name, value);
                
                firePropChangeEvent(
                    new ConfigValueSetEvent(
                        this, node, hierarchyLevel, locale, configGroup, name, value, oldValue));
            }
        }
    }
    
    /**
     * Called by fetchConfigNode right after a successful load; an existing entry under the same
     * key is replaced.
     */
    void storeConfigNode(
        String 	    hierarchyLevel,
        Locale        locale,
        ConfigGroup configGroup,
        ConfigNode     node
        )
    {
        // -- Short-circuit empty storage
        if (node == null)
        {
            // A null node is logged at debug level and nothing is stored or fired.
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(CLASS_NAME 
                             + ".storeConfigNode(hierarchyLevel,Locale,ConfigGroup,ConfigNode)" 
                             + ": trying to store 'null' node for hierarchyLevel=" + hierarchyLevel);
            }
            return;
        }
        
        if (LOGGER.isDebugEnabled())
        {
            String cfgGroupName = 
                configGroup != null ? configGroup.getGroupName() : "null";
            int elCount = node.keySet().size();
            LOGGER.debug(CLASS_NAME 
                         + ".storeConfigNode(hierarchyLevel,Locale,ConfigGroup,ConfigNode)" 
                         + ": hierarchyLevel=" + hierarchyLevel
                         + ",Locale=" + locale
                         + ",ConfigGroup=" + cfgGroupName
                         + ",ConfigNodeElements=" + elCount);
        }
        
        // Set name and add to the storage 
        
        String key = buildConfigNodeKey(hierarchyLevel, locale, configGroup);
        // The node is named with its storage key before being stored, so later events for it use
        // that key as their property name.
        node.setName(key);
        mConfigStorage.put(key, node);
        
        // -- Let everybody know
        firePropChangeEvent(new ConfigStoredEvent(this, node, hierarchyLevel, locale, configGroup));
    }

}
