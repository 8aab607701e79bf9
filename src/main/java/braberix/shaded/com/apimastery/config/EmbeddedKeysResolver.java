/*
 * Contract for resolving embedded keys in a node, configured through setters. ConfigNodeLoaderBase
 * sets the engine, group, node, helper, levels, index and locale, then calls resolve.
 */
package braberix.shaded.com.apimastery.config;

import java.util.List;
import java.util.Locale;

interface EmbeddedKeysResolver
{
    public void setConfigEngine(ConfigEngine cfgEngine);
    
    public void setConfigGroup(ConfigGroup cfgGroup);
    
    public void setConfigNode(ConfigNode cfgNode);
    
    public void setEmbeddedKeysHelper(EmbeddedKeysHelper helper);
    
    public void setHierarchyLevelIndex(int levelIndex);
    
    public void setHierarchyLevels(List<String> hierarchyLevels);
    
    public void setLocale(Locale locale);
    
    public void resolve();
}
