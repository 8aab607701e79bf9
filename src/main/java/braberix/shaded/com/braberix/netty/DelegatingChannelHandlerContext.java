package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.util.Assert;
import braberix.shaded.io.netty.buffer.ByteBufAllocator;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelFuture;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.channel.ChannelProgressivePromise;
import braberix.shaded.io.netty.channel.ChannelPromise;
import braberix.shaded.io.netty.util.Attribute;
import braberix.shaded.io.netty.util.AttributeKey;
import braberix.shaded.io.netty.util.concurrent.EventExecutor;

import java.net.SocketAddress;

/**
 * Default implementation of a ChannelHandlerContext that delegates all methods to the delegating
 * ChannelHandlerContext.
 *
 */
public class DelegatingChannelHandlerContext implements ChannelHandlerContext {

    /**
     * Every call goes to this context; subclasses override only the methods they need to change.
     */
    protected final ChannelHandlerContext mDelegatorCtx;

    public DelegatingChannelHandlerContext(ChannelHandlerContext ctx) {
        // A null context is rejected here, so no method needs a null check later.
        Assert.notNull(ctx, "ctx");
        mDelegatorCtx = ctx;
    }

    @Override
    public Channel channel() {
        return mDelegatorCtx.channel();
    }

    @Override
    public EventExecutor executor() {
        return mDelegatorCtx.executor();
    }

    @Override
    public String name() {
        return mDelegatorCtx.name();
    }

    @Override
    public ChannelHandler handler() {
        return mDelegatorCtx.handler();
    }

    @Override
    public boolean isRemoved() {
        return mDelegatorCtx.isRemoved();
    }

    /**
     * The fire methods, read and flush delegate but return this wrapper, so chained calls keep
     * going through any overrides of it.
     */
    @Override
    public ChannelHandlerContext fireChannelRegistered() {
        mDelegatorCtx.fireChannelRegistered();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelUnregistered() {
        mDelegatorCtx.fireChannelUnregistered();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelActive() {
        mDelegatorCtx.fireChannelActive();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelInactive() {
        mDelegatorCtx.fireChannelInactive();
        return this;
    }

    @Override
    public ChannelHandlerContext fireExceptionCaught(Throwable cause) {
        mDelegatorCtx.fireExceptionCaught(cause);
        return this;
    }

    @Override
    public ChannelHandlerContext fireUserEventTriggered(Object evt) {
        mDelegatorCtx.fireUserEventTriggered(evt);
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelRead(Object msg) {
        mDelegatorCtx.fireChannelRead(msg);
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelReadComplete() {
        mDelegatorCtx.fireChannelReadComplete();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelWritabilityChanged() {
        mDelegatorCtx.fireChannelWritabilityChanged();
        return this;
    }

    /**
     * Outbound operations return the delegate's futures directly; no result passes through this
     * wrapper.
     */
    @Override
    public ChannelFuture bind(SocketAddress localAddress) {
        return mDelegatorCtx.bind(localAddress);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress) {
        return mDelegatorCtx.connect(remoteAddress);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress, SocketAddress localAddress) {
        return mDelegatorCtx.connect(remoteAddress, localAddress);
    }

    @Override
    public ChannelFuture disconnect() {
        return mDelegatorCtx.disconnect();
    }

    @Override
    public ChannelFuture close() {
        return mDelegatorCtx.close();
    }

    @Override
    public ChannelFuture deregister() {
        return mDelegatorCtx.deregister();
    }

    @Override
    public ChannelFuture bind(SocketAddress localAddress, ChannelPromise promise) {
        return mDelegatorCtx.bind(localAddress, promise);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress, ChannelPromise promise) {
        return mDelegatorCtx.connect(remoteAddress, promise);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) {
        return mDelegatorCtx.connect(remoteAddress, localAddress, promise);
    }

    @Override
    public ChannelFuture disconnect(ChannelPromise promise) {
        return mDelegatorCtx.disconnect(promise);
    }

    @Override
    public ChannelFuture close(ChannelPromise promise) {
        return mDelegatorCtx.close(promise);
    }

    @Override
    public ChannelFuture deregister(ChannelPromise promise) {
        return mDelegatorCtx.deregister(promise);
    }

    @Override
    public ChannelHandlerContext read() {
        mDelegatorCtx.read();
        return this;
    }

    /**
     * Goes straight to the delegate, so the write starts from the delegate's place in the
     * pipeline.
     */
    @Override
    public ChannelFuture write(Object msg) {
        return mDelegatorCtx.write(msg);
    }

    @Override
    public ChannelFuture write(Object msg, ChannelPromise promise) {
        return mDelegatorCtx.write(msg, promise);
    }

    @Override
    public ChannelHandlerContext flush() {
        mDelegatorCtx.flush();
        return this;
    }

    /**
     * Both writeAndFlush forms call the delegate directly, not this class's write and flush;
     * overriding write or flush does not change them.
     */
    @Override
    public ChannelFuture writeAndFlush(Object msg, ChannelPromise promise) {
        return mDelegatorCtx.writeAndFlush(msg, promise);
    }

    @Override
    public ChannelFuture writeAndFlush(Object msg) {
        return mDelegatorCtx.writeAndFlush(msg);
    }

    @Override
    public ChannelPipeline pipeline() {
        return mDelegatorCtx.pipeline();
    }

    @Override
    public ByteBufAllocator alloc() {
        return mDelegatorCtx.alloc();
    }

    @Override
    public ChannelPromise newPromise() {
        return mDelegatorCtx.newPromise();
    }

    @Override
    public ChannelProgressivePromise newProgressivePromise() {
        return mDelegatorCtx.newProgressivePromise();
    }

    @Override
    public ChannelFuture newSucceededFuture() {
        return mDelegatorCtx.newSucceededFuture();
    }

    @Override
    public ChannelFuture newFailedFuture(Throwable cause) {
        return mDelegatorCtx.newFailedFuture(cause);
    }

    /**
     * The void promise belongs to the delegate's channel, so it takes no listeners and reports no
     * outcome.
     */
    @Override
    public ChannelPromise voidPromise() {
        return mDelegatorCtx.voidPromise();
    }

    @Override
    public <T> Attribute<T> attr(AttributeKey<T> attributeKey) {
        // Attributes are read from the channel, not the delegate context, so a value set through
        // any context of the channel is seen here.
        return mDelegatorCtx.channel().attr(attributeKey);
    }

    @Override
    public <T> boolean hasAttr(AttributeKey<T> attributeKey) {
        // Same channel-level lookup as attr, so the two always agree.
        return mDelegatorCtx.channel().hasAttr(attributeKey);
    }

}
