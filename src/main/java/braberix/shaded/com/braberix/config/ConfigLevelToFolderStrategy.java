package braberix.shaded.com.braberix.config;

/**
 * Resolve the levelName(s) [hierarchy] to a concrete config load destination.
 */
public interface ConfigLevelToFolderStrategy {

    /**
     * Map a level of the config hierarchy to the folder to load config files from.
     *
     * @param levelNdx the index of the levelName param in the hierarchy
     * @param levelName the level name to map to a folder
     * @return a <tt>String</tt> representing the folder, or null if the default
     *         location is to be used for this level
     */
	public String getFolder(int levelNdx, String levelName);

}
