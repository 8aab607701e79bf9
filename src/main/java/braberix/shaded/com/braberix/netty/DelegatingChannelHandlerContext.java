/*
 * Wraps another ChannelHandlerContext and forwards every call to it, so a subclass can override
 * selected operations while the rest behave as on the wrapped context. Event-firing methods, read
 * and flush discard the delegate's return value and return this wrapper, which keeps chained calls
 * on the wrapper. Outbound operations hand back the delegate's futures unchanged. Attribute
 * lookups go through the wrapped context's channel.
 */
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
     * Protected so subclasses can reach the wrapped context directly, bypassing their own
     * overrides of these methods.
     */
    protected final ChannelHandlerContext mDelegateCtx;

    public DelegatingChannelHandlerContext(ChannelHandlerContext ctx) {
        // A null context is rejected at construction, since every method dereferences it.
        Assert.notNull(ctx, "ctx");
        mDelegateCtx = ctx;
    }

    @Override
    public Channel channel() {
        return mDelegateCtx.channel();
    }

    @Override
    public EventExecutor executor() {
        return mDelegateCtx.executor();
    }

    @Override
    public String name() {
        return mDelegateCtx.name();
    }

    @Override
    public ChannelHandler handler() {
        return mDelegateCtx.handler();
    }

    /**
     * Reports on the wrapped context, not on this wrapper.
     */
    @Override
    public boolean isRemoved() {
        return mDelegateCtx.isRemoved();
    }

    @Override
    public ChannelHandlerContext fireChannelRegistered() {
        mDelegateCtx.fireChannelRegistered();
        // Returns this wrapper rather than the delegate's result, so a chained call such as
        // fireChannelRead(msg).fireChannelReadComplete() still goes through any subclass
        // overrides.
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelUnregistered() {
        mDelegateCtx.fireChannelUnregistered();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelActive() {
        mDelegateCtx.fireChannelActive();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelInactive() {
        mDelegateCtx.fireChannelInactive();
        return this;
    }

    @Override
    public ChannelHandlerContext fireExceptionCaught(Throwable cause) {
        mDelegateCtx.fireExceptionCaught(cause);
        return this;
    }

    @Override
    public ChannelHandlerContext fireUserEventTriggered(Object evt) {
        mDelegateCtx.fireUserEventTriggered(evt);
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelRead(Object msg) {
        mDelegateCtx.fireChannelRead(msg);
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelReadComplete() {
        mDelegateCtx.fireChannelReadComplete();
        return this;
    }

    @Override
    public ChannelHandlerContext fireChannelWritabilityChanged() {
        mDelegateCtx.fireChannelWritabilityChanged();
        return this;
    }

    /**
     * Each outbound method forwards on its own; overriding one does not change another.
     */
    @Override
    public ChannelFuture bind(SocketAddress localAddress) {
        return mDelegateCtx.bind(localAddress);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress) {
        return mDelegateCtx.connect(remoteAddress);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress, SocketAddress localAddress) {
        return mDelegateCtx.connect(remoteAddress, localAddress);
    }

    @Override
    public ChannelFuture disconnect() {
        return mDelegateCtx.disconnect();
    }

    @Override
    public ChannelFuture close() {
        return mDelegateCtx.close();
    }

    @Override
    public ChannelFuture deregister() {
        return mDelegateCtx.deregister();
    }

    @Override
    public ChannelFuture bind(SocketAddress localAddress, ChannelPromise promise) {
        return mDelegateCtx.bind(localAddress, promise);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress, ChannelPromise promise) {
        return mDelegateCtx.connect(remoteAddress, promise);
    }

    @Override
    public ChannelFuture connect(SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) {
        return mDelegateCtx.connect(remoteAddress, localAddress, promise);
    }

    @Override
    public ChannelFuture disconnect(ChannelPromise promise) {
        return mDelegateCtx.disconnect(promise);
    }

    @Override
    public ChannelFuture close(ChannelPromise promise) {
        return mDelegateCtx.close(promise);
    }

    @Override
    public ChannelFuture deregister(ChannelPromise promise) {
        return mDelegateCtx.deregister(promise);
    }

    @Override
    public ChannelHandlerContext read() {
        mDelegateCtx.read();
        // Returns this wrapper for chaining, as the fire methods do.
        return this;
    }

    /**
     * Overriding write(Object) leaves writeAndFlush forwarding straight to the delegate, so a
     * subclass that intercepts writes must override both forms and both promise variants.
     */
    @Override
    public ChannelFuture write(Object msg) {
        return mDelegateCtx.write(msg);
    }

    @Override
    public ChannelFuture write(Object msg, ChannelPromise promise) {
        return mDelegateCtx.write(msg, promise);
    }

    @Override
    public ChannelHandlerContext flush() {
        mDelegateCtx.flush();
        // Returns this wrapper, so a chained write after flush still passes through subclass
        // overrides.
        return this;
    }

    @Override
    public ChannelFuture writeAndFlush(Object msg, ChannelPromise promise) {
        // The caller's promise goes to the delegate unchanged and is completed by the wrapped
        // context's write.
        return mDelegateCtx.writeAndFlush(msg, promise);
    }

    @Override
    public ChannelFuture writeAndFlush(Object msg) {
        return mDelegateCtx.writeAndFlush(msg);
    }

    @Override
    public ChannelPipeline pipeline() {
        return mDelegateCtx.pipeline();
    }

    @Override
    public ByteBufAllocator alloc() {
        // Buffers come from the delegate's allocator, so they follow the channel's allocation
        // settings.
        return mDelegateCtx.alloc();
    }

    @Override
    public ChannelPromise newPromise() {
        // Promises and futures are created by the delegate and so are tied to its channel and
        // executor.
        return mDelegateCtx.newPromise();
    }

    @Override
    public ChannelProgressivePromise newProgressivePromise() {
        return mDelegateCtx.newProgressivePromise();
    }

    @Override
    public ChannelFuture newSucceededFuture() {
        return mDelegateCtx.newSucceededFuture();
    }

    @Override
    public ChannelFuture newFailedFuture(Throwable cause) {
        return mDelegateCtx.newFailedFuture(cause);
    }

    @Override
    public ChannelPromise voidPromise() {
        return mDelegateCtx.voidPromise();
    }

    @Override
    public <T> Attribute<T> attr(AttributeKey<T> attributeKey) {
        // Reads the channel's attribute map, so a value set through this wrapper is shared with
        // every other handler on the same channel.
        return mDelegateCtx.channel().attr(attributeKey);
    }

    @Override
    public <T> boolean hasAttr(AttributeKey<T> attributeKey) {
        // Checks the same channel-level map that attr uses, keeping the two methods consistent.
        return mDelegateCtx.channel().hasAttr(attributeKey);
    }

}
