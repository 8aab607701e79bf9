package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigHierarchy;
import braberix.shaded.com.apimastery.config.ConfigResource;
import braberix.shaded.com.apimastery.config.ConfigResourceType;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Walks the directory tree under a root mark. For every file whose name matches a file-based
 * config group, it asks the config engine for that group at the hierarchy built from the file's
 * directories, so the engine is primed before first use.
 */
class AppConfigLoader {


    private static final Class<?> CLASS = AppConfigLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Added to the root path length so that sub-directory names start after the separator.
     */
    private static final int FILE_SEPARATOR_LEN = File.separator.length();


    /**
     * Builds the config hierarchy for a list of directories relative to the search root.
     */
    public interface ConfigHierarchyBuilder {

        /**
         * May return null, and the caller then skips priming that group and locale.
         */
        ConfigHierarchy buildConfigHierarchyFromDirs(List<String> dirs, Locale locale);

    }


    // Params
    private Set<String> mSkipFileDirs = null;
    private ConfigEngine mConfigEngine = null;
    /**
     * Replaced by the constructor argument.
     */
    private String mRootMarkName = "/";

    /**
     * Counts primed group/locale entries, not distinct files: one file mapped for two locales adds
     * 2. Reset at the start of each load.
     */
    private int mCountPrimedFiles = 0;

    private ConfigHierarchyBuilder mCfgHierarchyBuilder = null;


    /**
     * rootMarkName is resolved only when load runs, not here.
     */
    public AppConfigLoader(ConfigEngine configEngine, String rootMarkName) {
        mConfigEngine = configEngine;
        mRootMarkName = rootMarkName;
        mCountPrimedFiles = 0;
        mSkipFileDirs = new HashSet<>();
    }


    /**
     * A name matches a directory's own name at any depth, and a match skips that directory and
     * everything below it. Null is ignored.
     */
    public void addDirectoryBranchToSkip(String dirName) {
        if (dirName != null) {
            mSkipFileDirs.add(dirName);
        }
    }

    /**
     * A null builder keeps the earlier one; load fails if none was ever set.
     */
    public void setConfigHierarchyBuilder(ConfigHierarchyBuilder builder) {
        if (builder != null) {
            mCfgHierarchyBuilder = builder;
        }
    }

    /**
     * Create and populate a list with ConfigGroup objects from ConfigGroup.getConfigGroupRegistry().
     *
     * @return A List of ConfigGroup objects.
     */
    private List<ConfigGroup> buildConfigGroupList() {
        List<ConfigGroup> cfgGroupList = new ArrayList<>();
        for (ConfigGroup cfgGroup : ConfigGroup.getConfigGroupRegistry()) {
            cfgGroupList.add(cfgGroup);
        }
        return cfgGroupList;
    }


    /**
     * Returns null if the mark cannot be found, which makes load do nothing. For a resource mark
     * the root is the directory holding the mark file. For a local path the mark must itself be a
     * directory, and it is the root.
     */
    private static File determineSearchRoot(String rootMarkName) {
        // Use mark for root than is expected to exist in the folder from
        // where we're going to load config files.
        // The rootMark may have three different formats:
        // 1. An absolute path may be used:  "/root/mark"
        // 2. A 'clasasloader' path: "classpath:someDir/SomeMark"
        // 3. A local path: "someDir/SomeMark"
        File rootDir = null;
        URL rootURL = null;
        if (rootMarkName != null && rootMarkName.startsWith("classpath:")) {
            String pathRootMark = rootMarkName.substring("classpath:".length());
            rootURL = ClassLoader.getSystemResource(pathRootMark);
            if (rootURL == null) {
                return null;
            }
            // The URI decodes the path, so a folder such as "my sims" is not read as "my%20sims".
            String rootDirPath = URI.create(rootURL.toString()).getSchemeSpecificPart();
            rootDir = new File(rootDirPath);

        } else {
            // Class.getResource resolves a name starting with "/" from the classpath root, and any
            // other name relative to this class's package.
            rootURL = AppConfigLoader.class.getResource(rootMarkName);
            if (rootURL == null) {
                // Try it like a "local" file name
                // - may be a relative path to current dir
                // - may be relative path descending from the current dir
                // - may be relative path in parent path like ../someDir/SomeMark
                File markFile = new File(rootMarkName);
                if (markFile.exists() && markFile.isDirectory()) {
                    // This is a local dir, no root available using resource URL
                    // - so rootDir is the markFile
                    rootDir = markFile;
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.warn(CLASS_NAME + ": couldn't find the root mark='" + rootMarkName + "' as URL");
                    }
                    return null;
                }

            } else {
                String rootDirPath = URI.create(rootURL.toString()).getSchemeSpecificPart();
                // The mark is a file, so its parent directory is the root.
                rootDir = new File(rootDirPath).getParentFile();
            }
        }
        return rootDir;
    }


    /**
     * Built once: later calls return at once, so only the locales from the first call are ever
     * mapped.
     */
    private synchronized void mapFileResourceToConfigGroups(Locale[] locales) {
        if (mFileResourceToCfgGroupsMap != null) {
            return;
        }

        List<ConfigGroup> cfgGroupList = buildConfigGroupList();

        Map<String, List<FileResourceToCfgGroupsMapEntry>> fileResourceToCfgGroupsMap =
                new HashMap<String, List<FileResourceToCfgGroupsMapEntry>>();

        // Map the file resources of all groups for all localizations:
        // - a localized group gets one entry per provided locale
        // - a group that is not localized gets a single entry with a null locale
        int countCfgGroups = cfgGroupList.size();
        ConfigGroup cfgGroup = null;
        ConfigResource cfgRsrc = null;
        Locale curLocale = null;
        FileConfigResource fileRsrc = null;
        int countLocales = 1;
        Locale[] providedLocales = null;
        for (int i = 0; i < countCfgGroups; i++) {
            cfgGroup = cfgGroupList.get(i);
            cfgRsrc = cfgGroup.getResource();
            ConfigResourceType rsrcType = cfgRsrc.getType();
            // Default to using one locale (null) in case the resource is not
            // localized - no need to load it more than once.
            providedLocales = new Locale[]{null};
            // A localized group gets one entry per locale, so locales must not be null here.
            if (cfgRsrc.isLocalized()) {
                providedLocales = locales;
            }
            countLocales = providedLocales.length;

            // Map the file resource for each locale of this group.
            // A locale is null if the resource is not localized.
            for (int k = 0; k < countLocales; k++) {
                curLocale = providedLocales[k];

                // Build a list of all groups that map to the same file name.
                // The cfgGroup field is used to associate each file name
                // with a ConfigGroup so that at runtime we can load all
                // values associated with that ConfigGroup from the file.
                if (rsrcType == ConfigResourceType.FILE) {
                    fileRsrc = (FileConfigResource)cfgGroup.getResource();
                    String fileName = fileRsrc.getResourceName(curLocale);
                    // This match ignores case, but primeFileForDirs looks files up by exact name,
                    // so only lower-case "simlet.yaml" and "simlet.json" match the extra keys.
                    if ("simlet-config.xml".equalsIgnoreCase(fileName)) {
                        // Special handling of 'simlet-config.xml': its groups are
                        // also mapped to 'simlet.yaml' and 'simlet.json'.
                        String yamlFileName = "simlet.yaml";
                        List<FileResourceToCfgGroupsMapEntry> yamlEntriesList =
                                fileResourceToCfgGroupsMap.get(yamlFileName);
                        if (yamlEntriesList == null) {
                            yamlEntriesList = new ArrayList<>();
                            fileResourceToCfgGroupsMap.put(yamlFileName, yamlEntriesList);
                        }
                        String jsonFileName = "simlet.json";
                        List<FileResourceToCfgGroupsMapEntry> jsonEntriesList =
                                fileResourceToCfgGroupsMap.get(jsonFileName);
                        if (jsonEntriesList == null) {
                            jsonEntriesList = new ArrayList<>();
                            fileResourceToCfgGroupsMap.put(jsonFileName, jsonEntriesList);
                        }
                        // One entry object is shared by both lists; it holds only the group and
                        // the locale.
                        FileResourceToCfgGroupsMapEntry fileEntry = new FileResourceToCfgGroupsMapEntry(cfgGroup, curLocale);
                        yamlEntriesList.add(fileEntry);
                        jsonEntriesList.add(fileEntry);
                    }

                    // Handling of all file-based groups, including simlet-config.xml
                    List<FileResourceToCfgGroupsMapEntry> fileEntriesList =
                            fileResourceToCfgGroupsMap.get(fileName);
                    // Several groups or locales may share a file name; each gets its own entry,
                    // and all of them are primed when that file is found.
                    if (fileEntriesList == null) {
                        fileEntriesList = new ArrayList<>();
                        fileResourceToCfgGroupsMap.put(fileName, fileEntriesList);
                    }
                    FileResourceToCfgGroupsMapEntry entry =
                            new FileResourceToCfgGroupsMapEntry(cfgGroup, curLocale);
                    fileEntriesList.add(entry);
                }
            }
        }

        // Set the lookup map from a group resource file name to its ConfigGroup entries;
        // primeFileForDirs uses it to drive getValue(...) on the engine
        mFileResourceToCfgGroupsMap = fileResourceToCfgGroupsMap;
    }


    /**
     * Prime the config engine with the values of all groups that map to the given file.
     *
     * @param dirs the directory hierarchy of the file relative to the search root
     * @param file the file to prime
     */
    private void primeFileForDirs(List<String> dirs, File file) {
        // Directories and files that no longer exist are skipped.
        if (file == null || file.isFile() == false) {
            return;
        }

        String fileName = file.getName();
        // Lookup is by bare file name, so a matching name in any directory under the root is
        // primed.
        List<FileResourceToCfgGroupsMapEntry> entriesList = mFileResourceToCfgGroupsMap.get(fileName);
        // It's a valid file - if it's not in this list then we ignore it
        if (entriesList == null) {
            return;
        }
        // Found groups that expect this fileName - prime their config group/locale-value
        // - a group can be localized or not
        // - if localized this list may have more than one entry (for different locales)
        int countEntries = entriesList.size();
        FileResourceToCfgGroupsMapEntry entry = null;
        ConfigGroup cfgGroup = null;
        Locale locale = null;
        ConfigHierarchy cfgHierarchy = null;
        for (int p = 0; p < countEntries; p++) {
            entry = entriesList.get(p);
            cfgGroup = entry.getConfigGroup();
            locale = entry.getLocale();
            // Build hierarchy
            cfgHierarchy = mCfgHierarchyBuilder.buildConfigHierarchyFromDirs(dirs, locale);
            // It's ok if we get a null hieracrchy...
            if (cfgHierarchy != null) {
                // The returned value is not used; the call is made for its effect on the engine.
                mConfigEngine.getValue(cfgHierarchy, cfgGroup, "blah-blah", null);
                mCountPrimedFiles++;
            }
        }
    }


    /**
     * Prime all files in the given directory and recurse into its sub-directories.
     *
     * @param rootLength length of the root path including the trailing separator
     * @param file the directory to process
     * @param parentDirs the hierarchy of the parent directories
     */
    private void traverseAllDirs(int rootLength, File file, String[] parentDirs) {

        // Will process all files under the root mark -until they
        // are all exhausted including all subfolders
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }

        // We'll collect all folders that need to be recursed
        File[] childDirs = new File[files.length];
        int countDirs = 0;

        String dirName = null;
        String fullPathName = null;
        String[] hierarchy = null;
        List<String> hierarchyList = null;

        // The current dir is appended to the parentDirs and that becomes the hierarchy
        // for all files in this dir.
        fullPathName = file.getAbsolutePath();
        hierarchyList = new ArrayList<>(parentDirs.length + 1);
        for (int p = 0; p < parentDirs.length; p++) {
            hierarchyList.add(parentDirs[p]);
        }
        String curSubdir = "";
        // Example: root "/a/cfg" gives rootLength 7, and for "/a/cfg/x/y" curSubdir is "x/y". The
        // root path itself is shorter than 7, so it adds no level.
        if (fullPathName.length() > rootLength) {
            curSubdir = fullPathName.substring(rootLength);
        }
        // Add the current subdir on the way down recursion
        // and it becomes part of hierarchy as we trickle down
        if (curSubdir != null && curSubdir.trim().length() > 0) {
            // Each level is the whole path relative to the root, not just the last name: files in
            // x/y get ["x", "x/y"]. Files directly in the root get an empty list.
            hierarchyList.add(curSubdir);
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() == true) {
                // Hierarchy is: prevRecursedSubdirs + currSubdir
                primeFileForDirs(hierarchyList, files[i]);
            }
            else if (files[i].isDirectory() == true) {
                dirName = files[i].getName();
                // Prune 'skipped' dirs here - only add those we want to recurse in
                if (!mSkipFileDirs.contains(dirName)) {
                       childDirs[countDirs++] = files[i];
                }
            }
        }

        // Recurse down into sub-directories, each getting a copy of the hierarchy
        hierarchy = hierarchyList.toArray(new String[0]);
        for (int m = 0; m < countDirs; m++) {
            traverseAllDirs(rootLength, childDirs[m], hierarchy);
        }
    }


    private Map<String, List<FileResourceToCfgGroupsMapEntry>> mFileResourceToCfgGroupsMap = null;


    /**
     * Load the configuration for all localizations & groups.
     * @param locales
     */
    public void load(Locale[] locales) {
        // It's a programmatic error if we don't have the cfg hierarchy builder at this point
        if (mCfgHierarchyBuilder == null) {
            throw new IllegalStateException(CLASS_NAME + ": " +
                    "config hierarchy builder is null." +
                    " Was the setter called with non-nulll argument?");
        }

        long startTimeMillis = System.currentTimeMillis();
        mCountPrimedFiles = 0;

        // With no root, no map is built and the count stays 0.
        File rootDir = determineSearchRoot(mRootMarkName);
        if (rootDir == null) {
            // Done processing - nothing to do
            return;
        }

        mapFileResourceToConfigGroups(locales);

        String rootDirPath = rootDir.getAbsolutePath();
        // Sub-directory names start after the root path and its separator
        int rootDirLen = rootDirPath.length() + FILE_SEPARATOR_LEN;

        // Traverse the root and its subdirectories & prime each mapped file
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(CLASS_NAME + " is looking in and under " + rootDirPath);
        }
        traverseAllDirs(rootDirLen, rootDir, new String[0]);

        // Done processing - for all locales and all groups.
        if (LOGGER.isInfoEnabled()) {
            long endTimeMillis = System.currentTimeMillis();
            long deltaMillis = (endTimeMillis - startTimeMillis);
            String plural = (mCountPrimedFiles == 1? " file" : " files");
            LOGGER.info(CLASS_NAME + " loaded " + mCountPrimedFiles
                    + plural + " in " + deltaMillis + " ms");
        }
    }


    private static class FileResourceToCfgGroupsMapEntry {

        private FileResourceToCfgGroupsMapEntry(ConfigGroup cfgGroup,
                                                Locale locale) {
            mConfigGroup = cfgGroup;
            mLocale = locale;
        }


        // Params
        private ConfigGroup mConfigGroup = null;
        private Locale mLocale = null;


        // Access methods
        public ConfigGroup getConfigGroup() {
            return mConfigGroup;
        }

        public Locale getLocale() {
            return mLocale;
        }
    }


}
