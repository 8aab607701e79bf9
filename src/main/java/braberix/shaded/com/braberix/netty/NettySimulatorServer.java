/*
 * Runs a Netty TCP listener for a simulator. The setters supply the boss and worker event loop
 * groups, a server channel class name, a child channel initializer and optional option maps, and
 * all of these must be set before start. start calls init, which builds a ServerBootstrap from
 * that shared state. start then binds to the host and port fixed at construction and blocks until
 * the bind completes. stop shuts down the boss group and then the worker group, waiting briefly on
 * each.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.simulator.SimulatorServer;
import braberix.shaded.io.netty.bootstrap.ServerBootstrap;
import braberix.shaded.io.netty.channel.ChannelFuture;
import braberix.shaded.io.netty.channel.ChannelFutureListener;
import braberix.shaded.io.netty.channel.ChannelInitializer;
import braberix.shaded.io.netty.channel.ChannelOption;
import braberix.shaded.io.netty.channel.EventLoopGroup;
import braberix.shaded.io.netty.channel.ServerChannel;
import braberix.shaded.io.netty.util.concurrent.Future;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class NettySimulatorServer implements SimulatorServer {

    //
    // Private variables
    //

    // Used for logging and error messages
    private static final String CLASS_NAME = NettySimulatorServer.class.getName();

    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(NettySimulatorServer.class);

    // Defaults
    private static final String DFLT_HOST = "0.0.0.0";

    /**
     * Built afresh by init on every start from the fields below; null until then.
     */
    private ServerBootstrap mServerBootstrap = null;
    /**
     * Passed to the bootstrap as the parent group, so it accepts connections, while the worker
     * group serves the accepted channels. stop calls both, so they must be set before stop runs.
     */
    private EventLoopGroup mBossGroup = null;
    private EventLoopGroup mWorkerGroup = null;
    /**
     * Fully qualified name of a ServerChannel implementation, resolved by getChannelClass when
     * init runs.
     */
    private String mChannelClassName = null;
    private ChannelInitializer<?> mChannelInitializer = null;
    /**
     * Keyed by ChannelOption name, e.g. "SO_BACKLOG", and applied to the listening channel;
     * mChildOptions go to each accepted channel instead. Null means no options.
     */
    private Map<String, Object> mOptions = null;
    private Map<String, Object> mChildOptions = null;
    private final String mHost;
    private final int mPort;


    //
    // Public methods
    //

    public NettySimulatorServer(int port) {
        // A null host makes the other constructor fall back to DFLT_HOST, so the server listens on
        // all IPv4 interfaces.
        this(null, port);
    }

    public NettySimulatorServer(String host, int port) {
        final String mthdName = CLASS_NAME + ".NettySimulatorServer(String host, int port)";
        // Blank hosts count as absent: "  " trims to length 0 and becomes 0.0.0.0. A non-blank
        // host is kept as given, untrimmed.
        if (host == null || host.trim().length() <= 0) {
            mHost = DFLT_HOST;
        }
        else {
            mHost = host;
        }
        // A port of 0 or less throws IllegalArgumentException before mPort is assigned.
        if (port <= 0) {
            throw new IllegalArgumentException(mthdName + ": " + "expected a postitive port number argument but got '" + port + "'");
        }
        mPort = port;
    }

    public EventLoopGroup getBossGroup() {
        return mBossGroup;
    }

    public void setBossGroup(EventLoopGroup bossGroup) {
        mBossGroup = bossGroup;
    }

    public EventLoopGroup getWorkerGroup() {
        return mWorkerGroup;
    }

    public void setWorkerGroup(EventLoopGroup workerGroup) {
        mWorkerGroup = workerGroup;
    }

    public String getChannelClassName() {
        return mChannelClassName;
    }

    public void setChannelClassName(String channelClassName) {
        mChannelClassName = channelClassName;
    }

    public ChannelInitializer<?> getChannelInitializer() {
        return mChannelInitializer;
    }

    public void setChannelInitializer(ChannelInitializer<?> channelInitializer) {
        mChannelInitializer = channelInitializer;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public void setOptions(Map<String, Object> options) {
        mOptions = options;
    }

    public Map<String, Object> getChildOptions() {
        return mChildOptions;
    }

    public void setChildOptions(Map<String, Object> childOptions) {
        mChildOptions = childOptions;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Resolves mChannelClassName through Class.forName on each call, and turns a missing class
     * into an IllegalArgumentException that wraps the ClassNotFoundException. The cast is
     * unchecked, so a class that is not a ServerChannel is not rejected here.
     */
    public Class<? extends ServerChannel> getChannelClass() {
        final String mthdName = CLASS_NAME + ".getChannelClass()";
        Class<? extends ServerChannel> channelClass = null;
        try {
            channelClass = (Class<? extends ServerChannel>)Class.forName(mChannelClassName);
        } catch(ClassNotFoundException e) {
            throw new IllegalArgumentException(mthdName + ": " + mChannelClassName + " class not found - " + e, e);
        }
        return channelClass;
    }


    //
    // SimulatorServer interface methods
    //
    protected void init() throws Exception {
        final String mthdName = CLASS_NAME + ".init()";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mthdName + ": " + "initializing Netty...");
        }

        // Resolving the class first means an unknown class name fails before any bootstrap is
        // built.
        Class<? extends ServerChannel> channelClass = getChannelClass();

        // A new bootstrap replaces any earlier one, so values changed through the setters take
        // effect on the next start.
        mServerBootstrap = new ServerBootstrap();
        mServerBootstrap.group(mBossGroup, mWorkerGroup);
        mServerBootstrap.channel(channelClass);
        mServerBootstrap.childHandler(mChannelInitializer);

        // Iterate over options and apply to server bootstrap
        Map<String, Object> options = getOptions();
        if (options != null) {
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                // valueOf looks the option up by name and creates it if no option of that name
                // exists yet. The value is passed on untyped, so its type is not checked here.
                ChannelOption<Object> option = ChannelOption.valueOf(entry.getKey());
                Object value = entry.getValue();
                mServerBootstrap.option(option, value);
            }
        }

        // Iterate over child options and apply to server bootstrap
        Map<String, Object> childOptions = getChildOptions();
        if (childOptions != null) {
            for (Map.Entry<String, Object> entry : childOptions.entrySet()) {
                ChannelOption<Object> option = ChannelOption.valueOf(entry.getKey());
                Object value = entry.getValue();
                // Child options go to every channel the server accepts, not to the listening
                // channel.
                mServerBootstrap.childOption(option, value);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mthdName + ": " + "Netty initialized: " + mServerBootstrap.toString());
        }
    }

    @Override
    public void start() throws Exception {
        final String mthdName = CLASS_NAME + ".start()";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mthdName + ": " + "entry");
        }

        // init runs on every start, so the bootstrap always reflects the current setter values.
        init();

        // Bind and start listening
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mthdName + ": " + "binding to " + mHost + ":" + mPort + "...");
        }

        // Binding is asynchronous. The listener below only logs the outcome, while sync further
        // down waits for it.
        ChannelFuture channelFuture = mServerBootstrap.bind(mHost, mPort);
        channelFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(mthdName + ": " + "listening on " + mHost + ":" + mPort);
                    }
                }
                else {
                    Throwable cause = future.cause();
                    LOGGER.error(mthdName + ": " + "binding to " + mHost + ":" + mPort + " failed due to " + cause);
                }
            }
        });
        // Blocks until the bind finishes. If the bind failed, sync rethrows the cause, so start
        // throws rather than returning with no listener.
        channelFuture.sync();
    }

    @Override
    public void stop() {
        final String mthdName = CLASS_NAME + ".stop()";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mthdName + ": " + "stopping " + mHost + ":" + mPort + " listener...");
        }

        // With a quiet period of 0 and a timeout of 200 ms, the group stops without waiting for an
        // idle spell and within about 200 ms of this call.
        Future<?> bossShutdown = mBossGroup.shutdownGracefully(0L, 200L, TimeUnit.MILLISECONDS);
        try {
            bossShutdown.sync();
        } catch (InterruptedException | RejectedExecutionException e) {
            // Ignored; shutdown continues
        }

        // The boss group has already finished shutting down, so no new connections arrive while
        // the worker group, which serves the accepted ones, stops.
        Future<?> workerShutdown = mWorkerGroup.shutdownGracefully(0L, 200L, TimeUnit.MILLISECONDS);
        try {
            workerShutdown.sync();
        } catch (InterruptedException | RejectedExecutionException e) {
            // Ignored; shutdown continues
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(mthdName + ": " + "listener on " + mHost + ":" + mPort + " stopped");
        }
    }
}
