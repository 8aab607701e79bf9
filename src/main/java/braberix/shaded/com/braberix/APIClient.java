package braberix.shaded.com.braberix;

import braberix.shaded.com.braberix.netty.NettySimulatorClient;
import braberix.shaded.com.braberix.simulator.SimulatorClient;
import braberix.shaded.org.apache.commons.cli.CommandLine;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

/**
 * An API client.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 */
public class APIClient extends SimulatorClient {

    /**
     * Shared with APIClientArgs, which uses it as the program name in the usage text.
     */
    static final String PROGRAM_NAME = APIClient.class.getSimpleName();

    /**
     * All client work is delegated to this wrapped Netty-based client; this class only adds the
     * command-line entry point.
     */
    private SimulatorClient mSimulatorClient = null;

    /**
     * Constructor.
     *
     * @param host the host where the API runs.
     * @param port the port at which the API runs.
     * @param useSsl if true, a TLS/SSL connection should be initiated.
     */
    public APIClient(String host, int port, boolean useSsl) {
        mSimulatorClient = new NettySimulatorClient(host, port, useSsl);
    }

    /**
     * Sets whether debug output is produced.
     *
     * @param debug if true, debug output will be produced.
     */
    @Override
    public void setDebug(boolean debug) {
        mSimulatorClient.setDebug(debug);
    }

    /**
     * Calls an API.
     *
     * @param requestInputStream the stream where to read the raw API request from.
     * @param responseOutputStream the stream where to write the API response to.
     */
    @Override
    public void callApi(InputStream requestInputStream, OutputStream responseOutputStream) throws Exception {
        mSimulatorClient.callApi(requestInputStream, responseOutputStream);
    }

    /**
     * Validates the passed in file specification argument.
     *
     * @param fileSpec a file specification.
     *
     * @return the file corresponding to the file spec argument.
     *
     * @throws IllegalArgumentException if the file specification argument does not reference a valid file.
     */
    private static File validateFile(String fileSpec) throws IllegalArgumentException {
        // A null spec is rejected here so that main reports it with the same one-line message and
        // exit code as a missing file.
        if (fileSpec == null) {
            throw new IllegalArgumentException("File specification argument is null");
        }

        File file = new File(fileSpec);
        if (!file.exists()) {
            throw new IllegalArgumentException("File not found [" + file.getPath() + "]");
        }
        // The path exists but is a directory or other non-regular file, e.g. "/tmp".
        if (!file.isFile()) {
            throw new IllegalArgumentException("Not a file [" + file.getPath() + "]");
        }

        return file;
    }

    public static void main(String[] args) {
        // On a parse error this prints usage and exits the VM, so cmdLine is never null below.
        CommandLine cmdLine = APIClientArgs.parseCommandLine(args);

        int port = APIClientArgs.PortArg.getArgValue(cmdLine);
        String host = APIClientArgs.HostArg.getArgValue(cmdLine);
        String fileSpec = APIClientArgs.InputFileArg.getArgValue(cmdLine);
        boolean verbose = APIClientArgs.VerboseArg.getArgValue(cmdLine);
        boolean ssl = APIClientArgs.SslArg.getArgValue(cmdLine);

        try {
            File inputFile = validateFile(fileSpec);
            APIClient apiClient = new APIClient(host, port, ssl);
            // Debug must be set before the call so that it covers the whole exchange.
            apiClient.setDebug(verbose);
            apiClient.callApi(inputFile, System.out);
        }
        catch (IllegalArgumentException e) {
            // Every failure prints only the message and exits with status 1; no stack trace is
            // shown.
            System.err.println(e.getMessage());
            System.exit(1);
        }
        catch (ConnectException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

}
