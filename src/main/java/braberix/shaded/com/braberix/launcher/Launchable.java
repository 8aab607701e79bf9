package braberix.shaded.com.braberix.launcher;

/**
 * A component that a launcher starts and stops, such as a simulator server.
 */
public interface Launchable {

    /**
     * The command a launcher carries out, as selected by its command-line arguments.
     */
    enum Command {
        START,
        STOP
    }

    /**
     * Starts this component. Returns once it is ready, e.g. once a server is listening.
     *
     * @throws Exception if the component cannot be started.
     */
    void start() throws Exception;

    /**
     * Stops this component and releases its resources.
     */
    void stop();
}
