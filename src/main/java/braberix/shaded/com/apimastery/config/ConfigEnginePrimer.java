package braberix.shaded.com.apimastery.config;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Helps load resources during initialization.
 * 
 *
 */
public class ConfigEnginePrimer
{
    private static final String         CLASS_NAME = "ConfigEnginePrimer";

	private static Logger               logger     = LoggerFactory.getLogger(ConfigEnginePrimer.class);
    
    /**
     * Length of the platform separator, used to step past it when cutting out a directory name.
     */
    private static final int FILE_SEPARATOR_LEN = File.separator.length();
    
    private static final int MILLISECS_IN_SEC = 1000;
    
    private ConfigEngine                mConfigEngine       = null;
    /**
     * The constructor always overwrites this default, with null as well.
     */
    private String                      mRootMarkName       = "/"; // by default we start from the root
    /**
     * Leaf directory names, not paths. Any directory with such a name is skipped at every depth.
     */
    private Set<String>                 mSkipFileDirs       = null;
    /**
     * Counts one per file-to-group mapping primed, so a file shared by several groups or locales
     * counts more than once.
     */
    private int                         mCountPrimedFiles   = 0;
    private boolean                     mSilentMode          = false;
 
    /**
     * Builds a configuration hierarchy from a list of location IDs contained in a directory.
     */
    private ConfigHierarchyBuilder      mConfigHierarchyBuilder = new DfltConfigHierarchyBuilder();
    
    //
    // Default methods---used unless user changes them
    //

    private static class DfltConfigHierarchyBuilder
    	implements ConfigHierarchyBuilder
    {
        public ConfigHierarchy buildConfigHierarchyFromDirs(
            final List<String>      dirs,
            final Locale            locale)
        {
            return new ConfigHierarchy()
            {
                public List<String> getHierarchy(ConfigGroup cfgGroup)
                {
                    return dirs;
                }

                public Locale getLocale()
                {
                    return locale;
                }
            };
        }
        
    }
    
    // Helper structure
    
    private static class FileResourceToCfgGroupsMapEntry
    {
    	/**
    	 * Pairs a group with the locale its file name was built for.
    	 */
    	private FileResourceToCfgGroupsMapEntry(ConfigGroup cfgGroup, Locale locale)
    	{
    		mConfigGroup = cfgGroup;
    		mLocale = locale;
    	}

    	private ConfigGroup mConfigGroup = null;
		private Locale      mLocale = null;

		public ConfigGroup getConfigGroup()
		{
			return mConfigGroup;
		}
		
		public Locale getLocale()
		{
			return mLocale;
		}
    }

    //
    // Basic methods
    //
    
    /**
     * Constructor
     * @param configEngine
     */
    public ConfigEnginePrimer(ConfigEngine configEngine, String rootMarkName)
    {
        mConfigEngine     = configEngine;
        mRootMarkName     = rootMarkName;
        mCountPrimedFiles = 0;
        
        mSkipFileDirs = new HashSet<String>();
        
        mSilentMode = false;
    }
    
    /**
     * Exclude all files found in this directory from the list of files being primed. 
     * NOTE: This directory can only be a leaf directory name (not absolute).
     * @param absDirName
     */
    public void addDirectoryBranchToSkip(String absDirName)
    {
        if (absDirName != null)
        {
            mSkipFileDirs.add(absDirName);       
        }
    }
    
    /**
     * Enables/disables the silent mode. In silent mode the primer will not print its
     * progress messages to {@code System.out}.
     * @param mode {@code true} to turn the silent mode on, {@code false} to turn it off.
     */
    public void setSilentMode(boolean mode)
    {
    	this.mSilentMode = mode;
    }
    
    /**
     * Overrides the default configuration hierarchy builder of this configuration primer. 
     * This method must be called prior to calling {@link #prime(Locale[])}.
     * @param builder An instance of a
     * {@link ConfigEnginePrimer.ConfigHierarchyBuilder}.
     */
    public void setConfigHierarchyBuilder(ConfigHierarchyBuilder builder)
    {
        if (builder != null)
        {
            mConfigHierarchyBuilder = builder;
        }
    }
    
    /**
     * Builds a list of all currently registered config groups.
     * @return list containing all configuration groups registered with the 
     * {@link ConfigGroup} class.
     */
    private List<ConfigGroup> buildConfigGroupList()
    {
        // Copies the registry into a new list, so the priming loop does not iterate the registry
        // itself.
        List<ConfigGroup> list = new ArrayList<ConfigGroup>();
        
        Iterator<ConfigGroup> it = ConfigGroup.getConfigGroupRegistry().iterator();
        for ( ; it.hasNext(); )
        {
            ConfigGroup cfgGroup = it.next();
            
            list.add(cfgGroup);
        }
        
        return list;
    }
    
    /**
     * Handles three cases. A plain name found by Class.getResource gives the directory holding
     * that resource. A plain name not found there must be an existing directory on the file
     * system. A "classpath:" name is found with the system class loader and is itself the root.
     * Returns null when nothing is found.
     */
    private static File determineSearchRoot(String rootMarkName)
    {
    	File searchRoot = null;
    	String startPath = null;
    	
        if (rootMarkName == null || 
            !rootMarkName.startsWith("classpath:"))
        {
            URL rootMarkURL = ConfigEnginePrimer.class.getResource(rootMarkName);
            if (rootMarkURL == null)
            {
                searchRoot = new File(rootMarkName);
                if (!searchRoot.exists() || !searchRoot.isDirectory())
                {
                    logger.error("ConfigEnginePrimer: couldn't find the root mark='" + rootMarkName + "' as URL");
                    return null;
                }
            }
            else
            {
                // The URI decodes the path, so a folder such as "my cfg" is not read as "my%20cfg".
                startPath = URI.create(rootMarkURL.toString()).getSchemeSpecificPart();
                 
                File markFile = new File(startPath);
                
                // The mark is a file, so its parent directory becomes the root.
                searchRoot = markFile.getParentFile();
            }
        }
        else
        {
            String classPathName = rootMarkName.substring("classpath:".length());
            URL rootMarkURL = ClassLoader.getSystemResource(classPathName);
            if (rootMarkURL == null)
            {
                logger.error("ConfigEnginePrimer: couldn't find the root mark='" + rootMarkName + "' as URL");
                return null;
            }
             
            startPath = URI.create(rootMarkURL.toString()).getSchemeSpecificPart();
            
            searchRoot = new File(startPath);
        }
        
        return searchRoot;
    }
    
    /**
     * Maps each resource file name to every group and locale that reads it. Only FILE resources
     * are mapped. Non-localized resources get the single null locale. Localized ones get one entry
     * per requested locale, so an empty locales array leaves them unmapped.
     */
    private Map<String,List<FileResourceToCfgGroupsMapEntry>> mapFileResourceToConfigGroups(Locale[] locales)
    {
    	// -- Gather initial hierarchy information
    	
        List<ConfigGroup> cfgGroups = buildConfigGroupList();
           
        // -- Map all files to config groups
        
       Map<String,List<FileResourceToCfgGroupsMapEntry>> map = new HashMap<String,List<FileResourceToCfgGroupsMapEntry>>();
       
       for (int idx = 0; idx < cfgGroups.size(); ++idx)
       {
           ConfigGroup cfgGroup = cfgGroups.get(idx);
           
           // Map file resources only
           
           ConfigResource resource = cfgGroup.getResource();
           ConfigResourceType type = resource.getType();
           
           // Collect all possible locales
           Locale[] localesList = new Locale[] {null}; // at least return the null locale
           if (resource.isLocalized())
           {
        	   localesList = locales;
           }
           
           // Map them all
           
           for (int ixLoc = 0; ixLoc < localesList.length; ixLoc++)
           {
        	   Locale locale = localesList[ixLoc];
        	   if (type == ConfigResourceType.FILE)
        	   {
        		   FileConfigResource fileResource = (FileConfigResource)cfgGroup.getResource();
        		   
        		   String locId = fileResource.getResourceName(locale);
        		   
    	           // Update the mapping structure
    	           
    	           List<FileResourceToCfgGroupsMapEntry> cfgGroupList = map.get(locId);
    	           // Several groups or locales may resolve to the same file name, hence a list per
    	           // name.
    	           if (cfgGroupList == null)
    	           {
    	           	cfgGroupList = new ArrayList<FileResourceToCfgGroupsMapEntry>();
    	               map.put(locId, cfgGroupList);
    	           }
    	           
    	           // Update the list of config groups
    	           
    	           cfgGroupList.add(new FileResourceToCfgGroupsMapEntry(cfgGroup, locale));
        	   }
           }
       }
       
       return map;
    }
    
    /**
     * Uses the directory hierarchy and the file to configuration group mapping
     * to prime the configuration engine.
     * 
     * @param idxHierarchyFirstLevelDir Length of the search root path plus the file separator.
     * @param dir The directory to traverse.
     * @param cfgResName2CfgGroups Mapping of resource file names to configuration groups.
     * @param dirHierarchy The directory hierarchy leading to this directory.
     */
    private void traverseAllDirs(
        int 												idxHierarchyFirstLevelDir,
    	File												dir,
        Map<String, List<FileResourceToCfgGroupsMapEntry>> 	cfgResName2CfgGroups,
        List<String>                                        dirHierarchy)
    {
    	// listFiles returns null for a non-directory or on an I/O error. Such a directory is
    	// skipped before dirHierarchy is touched.
    	File[] dirFiles = dir.listFiles();
    	
        if (dirFiles == null)
        {
        	return;
        }

        // Extract the directory name

        String dirName  = "";
        String dirAbsPath = dir.getAbsolutePath();
        
        // The search root is never longer than idxHierarchyFirstLevelDir and keeps the name "", the
        // root level. For example, with root /cfg the index is 5: /cfg is 4 long and gets "",
        // /cfg/app is 8 long and gets "app", so /cfg/app/dev yields the hierarchy "", "app",
        // "dev".
        if (dirAbsPath.length() > idxHierarchyFirstLevelDir)
        {
        	int ix = dirAbsPath.lastIndexOf(File.separator);
        	if (ix >= 0)
        	{
        		dirName = dirAbsPath.substring(ix + FILE_SEPARATOR_LEN);
        	}
        }
    
        // Add the current path to the hierarchy
        
        dirHierarchy.add(dirName);

        // Sized for the case where every entry is a directory; subDirCnt tracks how many slots are
        // used.
        File[] subdirs = new File[dirFiles.length];
        int subDirCnt = 0;
   
        for (int ixFile = 0; ixFile < dirFiles.length; ++ixFile)
        {
            File currFile = dirFiles[ixFile];
            
            if (currFile.isFile())
            {
                List<FileResourceToCfgGroupsMapEntry> mappings = cfgResName2CfgGroups.get(currFile.getName());
                if (mappings == null)
                {
                    // Doesn't correspond to any configuration group -- skip it
                    continue;
                }
                
                // -- Found target file
                
                // -- Deal with all configuration groups, this file belongs to
                
                int mappingsCnt = mappings.size();
                for (int ixMapping = 0; ixMapping < mappingsCnt; ++ixMapping)
                {
            		FileResourceToCfgGroupsMapEntry mapping = mappings.get(ixMapping);
            		
                    // Get the configuration group
                    ConfigGroup cfgGroup = mapping.getConfigGroup();
                    
                    // Get a locale
                    Locale locale = mapping.getLocale();
                    
                   // -- Build the "directory hierarchy"
                    
                    ConfigHierarchy hierarchy = mConfigHierarchyBuilder.buildConfigHierarchyFromDirs(dirHierarchy, locale);
                    // A builder may return null to skip this file for this mapping.
                    if (hierarchy == null)
                    {
                        continue;
                    }
                    
                    // -- Prime the configuration engine with the resource
                    
                    // NOTE: we pass null as the default value in order not to alter the 
                    // values loaded from this location by the defaults. 
                    
                    mConfigEngine.getValue(hierarchy, cfgGroup, "blah-blah", null);
                    
                    // The lookup above is made only for its side effect: it loads and stores the
                    // node of each level it reaches, starting at this directory. The name asked
                    // for matters only because the search stops at the first level holding it.
                    ++mCountPrimedFiles;
                }
            }
            else if (currFile.isDirectory())
            {
                // Check if this is a directory that should be traversed
                
                String dirTargetName = currFile.getName();
                boolean traverseDir = !mSkipFileDirs.contains(dirTargetName);
                
                if (traverseDir)
                {
                	// Subdirectories are visited only after all files of this directory have been
                	// primed.
                	subdirs[subDirCnt++] = currFile;
                }
            }
        }
        
        // Then go through the subdirectories
        for (int ix = 0; ix < subDirCnt; ++ix)
        {
        	traverseAllDirs(idxHierarchyFirstLevelDir, subdirs[ix], cfgResName2CfgGroups, dirHierarchy);
        }

        // Leave this directory's level before returning to the parent
        dirHierarchy.remove(dirHierarchy.size() - 1);
    }
    
    /**
     * Primes the embedded configuration engine with the resources, accessible from this path. 
     * This method must be called after the engine is created and configured, but before 
     * the rest of the application starts. 
     * @param locales Array of locales to load localized resources for. Resources that are
     * not localized are loaded for the <em>null</em> locale.
     */
    public void prime(Locale[] locales)
    {
    	// Count and timing cover a single call; the counter is reset on each call.
    	long startTime = System.currentTimeMillis();
    		
       if (!mSilentMode)
    	{
       		System.out.println("ConfigEnginePrimer is priming properties...");
    	}
    	
        // Reset the number of files loaded
        
        mCountPrimedFiles = 0;
        
        // Determine the "start directory"
        
        File searchRoot = determineSearchRoot(mRootMarkName);
        if (searchRoot != null)
        {
            // Load all file resources found in and below the search root into the engine
            
            Map<String, List<FileResourceToCfgGroupsMapEntry>> cfgResName2CfgGroups = mapFileResourceToConfigGroups(locales);
            
            String rootPath = searchRoot.getAbsolutePath();        
            // Where the first-level directory name begins: the root path length plus one
            // separator, e.g. 5 for /cfg with a '/' separator.
            int lenRootDirs = rootPath.length() + FILE_SEPARATOR_LEN;
            // Shared by the whole traversal. Each directory adds its name on entry and removes it
            // on exit, so the list always runs from the root to the current directory.
            List<String> dirHierarchy = new ArrayList<String>();
           
            // -- Traverse all directories
            
            if (!mSilentMode)
                System.out.println("ConfigEnginePrimer is looking in " + rootPath);
            
            traverseAllDirs(lenRootDirs, searchRoot, cfgResName2CfgGroups, dirHierarchy);
        }

        // -- Print final statistics
        
        if (!mSilentMode)
        {
	        long endTime = System.currentTimeMillis();
	        // Milliseconds to seconds, e.g. 1500 ms prints 1.5.
	        float timeSpent = (float)(endTime - startTime) / MILLISECS_IN_SEC;
	        
	        System.out.println("ConfigEnginePrimer primed " + mCountPrimedFiles + " files in " + timeSpent + " seconds.");
        }
    }
    
    //
    // Public interfaces
    //
    
    /**
     * Builds a configuration hierarchy from a list of directories  
     * contained in a path to a directory containing the source files.
     */
    public interface ConfigHierarchyBuilder
    {
        ConfigHierarchy buildConfigHierarchyFromDirs(
            List<String>    dirs,
            Locale          locale);
    }
}
