package braberix.shaded.com.braberix.input;

/**
 * Identifies the simlet chosen for an input; the id is the simlet's configuration level name.
 */
public abstract class InputId {

    /**
     * Returns this id as a string.
     */
    public abstract String getIdAsString();
}
