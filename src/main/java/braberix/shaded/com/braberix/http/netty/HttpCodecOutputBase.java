package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.disruption.StopProcessingException;
import braberix.shaded.com.braberix.netty.ChannelUtils;
import braberix.shaded.com.braberix.netty.ServerExchangeUtils;
import braberix.shaded.com.braberix.simlet.SimletOutputCodec;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.util.ReferenceCountUtil;

import java.io.IOException;

/**
 * Writes what an HTTP simlet output codec produces to a channel. Output stops with a
 * {@link StopProcessingException} once the channel is closed or processing was stopped; the first
 * output starts the outbound part of the exchange (which installs a connection disruptor, if any).
 *
 * @param <T> the type of the objects written
 */
public abstract class HttpCodecOutputBase<T> implements SimletOutputCodec.CodecOutput<T> {

    private static final String CLASS_NAME = HttpCodecOutputBase.class.getName();

    private final ChannelHandlerContext mCtx;
    private boolean mOutboundStarted = false;

    protected HttpCodecOutputBase(ChannelHandlerContext ctx) {
        mCtx = ctx;
    }

    /**
     * Returns the cause for which processing on the channel was stopped, or null.
     */
    protected abstract Throwable getProcessingStopCause();

    /**
     * Writes an object to the channel.
     */
    protected abstract void doOutput(T obj) throws IOException;

    @Override
    public void output(T obj) throws IOException {
        final String METHOD_NAME = CLASS_NAME + ".output(T)";
        Throwable cause = getProcessingStopCause();
        if (cause != null) {
            ReferenceCountUtil.release(obj);
            throw new StopProcessingException(METHOD_NAME + ": " + "processing stopped: " + cause, cause);
        }
        if (!mCtx.channel().isActive()) {
            ReferenceCountUtil.release(obj);
            throw new StopProcessingException(METHOD_NAME + ": " + "connection closed");
        }
        if (!mOutboundStarted) {
            mOutboundStarted = true;
            ServerExchangeUtils.onOutboundStart(mCtx);
        }
        doOutput(obj);
    }

    @Override
    public void flush() throws IOException {
        mCtx.flush();
    }

    /**
     * Flushes the channel and closes it.
     */
    @Override
    public void close() throws IOException {
        ChannelUtils.flushAndClose(mCtx.channel());
    }
}
