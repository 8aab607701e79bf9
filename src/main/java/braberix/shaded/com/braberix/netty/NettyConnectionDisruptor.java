package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.disruption.StopProcessingException;
import braberix.shaded.com.braberix.sampler.Sampler;
import braberix.shaded.com.braberix.sampler.ThresholdValueSampler;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.ChannelFutureListener;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelOutboundHandlerAdapter;
import braberix.shaded.io.netty.channel.ChannelPromise;
import braberix.shaded.io.netty.util.ReferenceCountUtil;

import java.io.IOException;

/**
 * Outbound handler that closes the connection part-way through a response. The instance sampler
 * decides once whether this response is disrupted; the size sampler selects the byte count at which
 * the connection is closed, e.g. "above 1024 bytes" sends 1024 bytes, then closes.
 * <p>
 * One instance serves one response, so it is not sharable.
 */
public class NettyConnectionDisruptor extends ChannelOutboundHandlerAdapter implements NettyOutputDisruptor {

    private static final Class<?> CLASS = NettyConnectionDisruptor.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private final Sampler mInstanceSampler;
    private final ThresholdValueSampler mSizeSampler;
    private Boolean mSelected = null;
    private long mBytesPassed = 0;
    private boolean mClosed = false;

    public NettyConnectionDisruptor(Sampler instanceSampler, ThresholdValueSampler sizeSampler) {
        mInstanceSampler = instanceSampler;
        mSizeSampler = sizeSampler;
    }

    /**
     * Passes the packet on untouched (false), or writes the part of it allowed by the size sampler,
     * closes the connection and drops the rest (true). Packets after the close are dropped.
     */
    @Override
    public boolean disrupt(ChannelHandlerContext ctx, ByteBuf packet) throws IOException, StopProcessingException {
        if (mSelected == null) {
            mSelected = mInstanceSampler.select();
        }
        if (!mSelected) {
            return false;
        }
        if (mClosed) {
            ReferenceCountUtil.release(packet);
            return true;
        }

        int length = packet.readableBytes();
        if (!mSizeSampler.select(mBytesPassed + length)) {
            mBytesPassed += length;
            return false;
        }

        // The largest count still below the selected size, assuming the sampler selects every count
        // above one it selects
        int allowed = 0;
        if (!mSizeSampler.select(mBytesPassed)) {
            int selectedCount = length;
            while (selectedCount - allowed > 1) {
                int mid = (allowed + selectedCount) >>> 1;
                if (mSizeSampler.select(mBytesPassed + mid)) {
                    selectedCount = mid;
                }
                else {
                    allowed = mid;
                }
            }
        }

        ByteBuf last = (allowed > 0) ? packet.retainedSlice(packet.readerIndex(), allowed) : Unpooled.EMPTY_BUFFER;
        ReferenceCountUtil.release(packet);
        mBytesPassed += allowed;
        mClosed = true;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(CLASS_NAME + ".disrupt(ChannelHandlerContext, ByteBuf)" + ": " + "channel id=" + ctx.channel().id()
                    + "; closing the connection after " + mBytesPassed + " bytes");
        }
        ctx.writeAndFlush(last).addListener(ChannelFutureListener.CLOSE);
        return true;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof ByteBuf && disrupt(ctx, (ByteBuf) msg)) {
            // The dropped bytes count as written
            promise.trySuccess();
        }
        else {
            ctx.write(msg, promise);
        }
    }
}
