/*
 * Serves aggregated HTTP requests from a Netty pipeline by running them through a Simulation, and
 * forwards any request the simulation has no output for. Each request is checked for decoding
 * errors, gets stats, and gets a per-request output codec: an HTTP/2 codec when the channel speaks
 * HTTP/2, otherwise one built from the configured HTTP/1 prototype. That codec is wrapped in a
 * SimletOutputStream, placed in the simulation context, and the simulation writes the response
 * through it. Exceptions caught by the pipeline are stored in mProcessingStopCause, which every
 * codec output created here reads back. CONNECT requests switch the pipeline into proxy mode just
 * before their last output batch.
 */
package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.disruption.StopProcessingException;
import braberix.shaded.com.braberix.http.HttpProtocolVersion;
import braberix.shaded.com.braberix.http.HttpSimletOutputCodecBase;
import braberix.shaded.com.braberix.http.HttpSimletStats;
import braberix.shaded.com.braberix.netty.ChannelUtils;
import braberix.shaded.com.braberix.netty.ProtocolChannelInitializer;
import braberix.shaded.com.braberix.netty.ServerExchangeUtils;
import braberix.shaded.com.braberix.netty.http2.server.NettyHttp2ResponseSender;
import braberix.shaded.com.braberix.netty.http2.server.NettyHttp2SimletOutputCodec;
import braberix.shaded.com.braberix.proxy.NetworkProxyFactory;
import braberix.shaded.com.braberix.simlet.SimletOutputStream;
import braberix.shaded.com.braberix.simulation.NoOutputForInputException;
import braberix.shaded.com.braberix.simulation.OutputId;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelId;
import braberix.shaded.io.netty.channel.ChannelInboundHandlerAdapter;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.handler.codec.DecoderResult;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpContent;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.codec.http.HttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseStatus;
import braberix.shaded.io.netty.handler.codec.http.HttpUtil;
import braberix.shaded.io.netty.handler.codec.http.LastHttpContent;
import braberix.shaded.io.netty.handler.proxy.ProxyHandler;
import braberix.shaded.io.netty.handler.ssl.NotSslRecordException;
import braberix.shaded.io.netty.handler.timeout.ReadTimeoutException;
import braberix.shaded.io.netty.util.ReferenceCountUtil;

import com.braberix.http.Http1Header;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.concurrent.RejectedExecutionException;

/**
 * Apart from its setters, the only mutable state is mProcessingStopCause, which is shared by this
 * instance and every anonymous codec output it creates.
 */
public class NettyFullHttpRequestApiSimulationHandler extends ChannelInboundHandlerAdapter {
	private static final Class<?> CLASS = NettyFullHttpRequestApiSimulationHandler.class;
	private static final String CLASS_NAME = CLASS.getName();
	private static final Logger LOGGER =LoggerFactory.getLogger(CLASS);
	/**
	 * Capacity given to each request's SimletOutputStream unless a positive value is set through
	 * setOutputBufferSizeBytes.
	 */
	public static final int DFLT_OUTPUT_BUFFER_SIZE_BYTES = 10_240; // 10KB


	private Simulation mSimulation = null;
	private NettyHttpSimletOutputCodecPrototype mOutputCodecPrototype = null;
	private NetworkProxyFactory<ProxyHandler> mProxyFactory = null;
	private int mOutputBufferSizeBytes = DFLT_OUTPUT_BUFFER_SIZE_BYTES;
	/**
	 * Written at the end of every exceptionCaught call and read through getProcessingStopCause by
	 * the codec outputs; no method in this class clears it, so it stays set for later requests
	 * handled by the same instance.
	 */
	private Throwable mProcessingStopCause = null;
	/**
	 * Starts with the default factory, and the setter ignores null, so forwardUnmatchedRequest
	 * always has a factory to ask.
	 */
	private NettyHttpRequestForwarderFactory mHttpRequestForwarderFactory = NettyHttpRequestForwarderFactory.defaultInstance();
	/**
	 * Log levels are read once at construction, so later level changes on the logger are not seen
	 * by this handler.
	 */
	private boolean mIsDebugEnabled = LOGGER.isDebugEnabled();
	private boolean mIsTraceEnabled = LOGGER.isTraceEnabled();


	public NettyFullHttpRequestApiSimulationHandler(Simulation simulation) {
		mSimulation = simulation;
	}


	// -- Properties --

	// mOutputBufferSizeBytes

	public int getOutputBufferSizeBytes() {
		return mOutputBufferSizeBytes;
	}
	public void setOutputBufferSizeBytes(int outputBufferSizeBytes) {
		// Zero or negative sizes are ignored, e.g. setOutputBufferSizeBytes(0) keeps the previous
		// value.
		if (outputBufferSizeBytes > 0) {
			mOutputBufferSizeBytes = outputBufferSizeBytes;
		}
	}

	// mOutputCodecPrototype

	public NettyHttpSimletOutputCodecPrototype getOutputCodecPrototype() {
		return mOutputCodecPrototype;
	}
	/**
	 * Must be set before an HTTP/1 request arrives, because initHttp1OutputCodec calls newInstance
	 * on it.
	 */
	public void setOutputCodecPrototype(NettyHttpSimletOutputCodecPrototype outputCodecPrototype) {
		mOutputCodecPrototype = outputCodecPrototype;
	}

	// mHttpRequestForwarderFactory

	public NettyHttpRequestForwarderFactory getHttpRequestForwarderFactory() {
		return mHttpRequestForwarderFactory;
	}
	public void setHttpRequestForwarderFactory(NettyHttpRequestForwarderFactory forwarderFactory) {
		if (forwarderFactory != null) {
			mHttpRequestForwarderFactory = forwarderFactory;
		}
	}

	// mProxyFactory

	public NetworkProxyFactory<ProxyHandler> getProxyFactory() {
		return mProxyFactory;
	}
	/**
	 * Passed as is to the forwarder when an unmatched request is forwarded.
	 */
	public void setProxyFactory(NetworkProxyFactory<ProxyHandler> proxyFactory) {
		mProxyFactory = proxyFactory;
	}


	// -- Lifecycle methods --

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		// Pushes out anything written but not yet flushed while this batch of reads was handled.
		ctx.flush();
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object httpObj) throws Exception {
		// The finally block releases the message whether handling returns, forwards or throws, so
		// code that needs the request after this call must retain it itself.
		try {
			_channelRead(ctx, httpObj);
		}
		finally {
			ReferenceCountUtil.release(httpObj);
		}
	}

	private void _channelRead(ChannelHandlerContext ctx, Object httpObj) throws Exception {
		String location = CLASS_NAME + "._channelRead(ChannelHandlerContext, Object msg)";

		// Anything other than a full request means aggregation did not yield a request; there is
		// no request to take a stream id from, so null is passed.
		if (!(httpObj instanceof FullHttpRequest)) {
			String msg = "HTTP parsing failed - input not valid HTTP?";
			LOGGER.error(location + ": " + msg);
			sendErrorResponse(ctx, null, HttpResponseStatus.BAD_REQUEST, msg);
			return;
		}

		FullHttpRequest request = (FullHttpRequest) httpObj;
		DecoderResult result = request.decoderResult();
		// The aggregated request can still carry a failed decoder result, which gets a 400 before
		// any simulation runs.
		if (!result.isSuccess()) {
			String msg = "HTTP decoder reported unsuccessful parsing: " + result.toString();
			LOGGER.error(location + ": channel id=" + ctx.channel().id() + ", " + msg);
			sendErrorResponse(ctx, request, HttpResponseStatus.BAD_REQUEST, msg);
			return;
		}

		// Exceptions other than NoOutputForInputException leave channelRead after the release, and
		// Netty then hands them to exceptionCaught.
		try {
			handleFullHttpRequest(ctx, request);
		}
		catch (NoOutputForInputException e) {
			// The request didn't match anything simulated here: forward it
			forwardUnmatchedRequest(ctx, request);

			// Don't rethrow NoOutputForInputException because the request has been forwarded
		}
	}

	private void forwardUnmatchedRequest(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
		String location = CLASS_NAME + ".forwardUnmatchedRequest(ChannelHandlerContext, FullHttpRequest)";

		// The forwarder depends on the channel's protocol version, so HTTP/1 and HTTP/2 requests
		// are forwarded by different implementations.
		HttpProtocolVersion version = HttpProtocolUtils.getHttpProtocolVersion(ctx);
		NettyHttpRequestForwarder forwarder = mHttpRequestForwarderFactory.getInstance(version);
		if (mIsDebugEnabled) {
			LOGGER.debug(location + ": " + "channel id=" + ctx.channel().id()
					+ "; forwarding the request for uri='" + request.uri() + "'"
					+ " using " + forwarder.getClass().getSimpleName()
					+ ", connTimeoutMillis=" + forwarder.connTimeoutMillis()
					+ ", readTimeoutMillis=" + forwarder.readTimeoutMillis());
		}

		// Forward the request
		forwarder.send(ctx, request, getProxyFactory());
	}

	/**
	 * Each branch decides only what to log and whether to reply or close; the cause is stored in
	 * mProcessingStopCause in all cases, so codec outputs can stop writing.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		String location = CLASS_NAME + ".exceptionCaught(ChannelHandlerContext, Throwable)";

		if (mIsTraceEnabled) {
			LOGGER.trace(location + ": " + "channel id=" + ctx.channel().id() + "; cause=" + cause);
		}

		String msg = null;
		if (cause instanceof ReadTimeoutException) {
			mProcessingStopCause = cause;
		}
		else if (cause instanceof StopProcessingException) {
			mProcessingStopCause = cause;
		}
		else if (cause instanceof NotSslRecordException) {
			String str = cause.toString();
			if (str != null) {
				// Long texts are cut to 80 characters plus "...", e.g. a 120-character toString
				// becomes 83 characters before the TLS hint is appended.
				msg = str.length() > 80 ? str.substring(0, 80) + "..." : str;
			} else {
				msg = NotSslRecordException.class.getName();
			}
			msg += ": the server is configured to use TLS/SSL but it appears that the client didn't establish TLS/SSL connection";
			LOGGER.error(location + ": " + msg);
			// The channel is closed only if still active, as a plaintext client cannot be answered
			// over this TLS pipeline.
			if (ctx.channel().isActive()) {
				ctx.close();
			}
			mProcessingStopCause = cause;
		}
		else if (cause instanceof RejectedExecutionException) {
			// Rejected executions are logged, with the stack trace, only at debug level.
			if (mIsDebugEnabled) {
				msg = cause.toString();
				LOGGER.error(location + ": " + msg, cause);
			}
			mProcessingStopCause = cause;
		}
		else if (cause instanceof IOException) {
			// Log exceptions like "java.io.IOException: An existing connection was forcibly closed by the remote host"
			String causeMsg = cause.getMessage();
			if (causeMsg != null) {
				// Only the forcibly-closed-by-remote-host message is logged, and only at debug;
				// other I/O errors are silent here apart from being stored below.
				if (mIsDebugEnabled && causeMsg.contains("connection was forcibly closed by the remote host")) {
					String str = cause.toString();
					LOGGER.debug(location + ": " + str, cause);
				}
			}
		}
		else {
			msg = cause.toString();
			boolean logStackTrace = mIsDebugEnabled;
			if (logStackTrace) {
				LOGGER.error(location + ": " + msg, cause);
			} else {
				LOGGER.error(location + ": " + msg);
			}

			// Only unclassified exceptions get a 500 reply, carrying the exception text; no
			// request is known here, so null is passed.
			sendErrorResponse(ctx, null, HttpResponseStatus.INTERNAL_SERVER_ERROR, msg);
		}

		mProcessingStopCause = cause;
	}

	private static void sendErrorResponse(ChannelHandlerContext ctx, HttpRequest httpRequest, HttpResponseStatus status, String msg) {
		// When the request carries a stream id, the reply goes through the HTTP/2 sender to that
		// stream; otherwise it is written as a raw response.
		String streamId = NettyHttpUtils.getStreamId(httpRequest);
		if (streamId != null) {
			NettyHttp2ResponseSender.send(ctx, streamId, status, msg, "text/plain", true);
		}
		else {
			NettyHttpResponseSender.sendRaw(ctx, status, msg);
		}
	}

	/**
	 * The stats start at the exchange start time recorded on the context when there is one, so
	 * time spent before this handler counts.
	 */
	private static HttpSimletStats initSimletStats(ChannelHandlerContext ctx, FullHttpRequest httpRequest) {
		HttpSimletStats stats = new HttpSimletStats();
		long exchangeStartTime = ServerExchangeUtils.getExchangeStartTime(ctx);
		// A negative value means no start time was recorded, so the current time is used instead.
		if (exchangeStartTime < 0) {
			// use current time as the start time of exchange
			stats.markStart();
		}
		else {
			stats.markStart(exchangeStartTime);
		}

		Channel channel = ctx.channel();
		SocketAddress addr = channel.localAddress();
		// Addresses are recorded only when the channel knows them; a null address leaves the field
		// unset.
		if (addr != null) {
			stats.localAddress(addr.toString());
		}
		addr = channel.remoteAddress();
		if (addr != null) {
			stats.remoteAddress(addr.toString());
		}
		stats.method(httpRequest.method().name());
		stats.uri(httpRequest.uri());
		return stats;
	}

	/**
	 * Steps run in order: stats, CONNECT detection, codec, output stream, context, simulate. The
	 * codec must exist before the context is built, because the context receives the output stream
	 * that writes through it.
	 */
	private void handleFullHttpRequest(ChannelHandlerContext ctx, FullHttpRequest httpRequest) throws Exception {
		String location = CLASS_NAME + ".handleFullHttpRequest(ChannelHandlerContext, FullHttpRequest)";

		ChannelId channelId = ctx.channel().id();
		if (mIsTraceEnabled) {
			LOGGER.trace(location + ": " + "channelId=" + channelId + "; request(initial line and headers)=\n" + httpRequest);
		}

		HttpSimletStats stats = initSimletStats(ctx, httpRequest);

		try { // log exceptions (other than NoOutputForInputException) and rethrow them

			HttpMethod httpMethod = httpRequest.method();
			boolean isMethodConnect = false;
			// Proxy mode is marked on the context here; the pipeline itself changes only later, in
			// the codec output's beforeLastOutputBatch.
			if (HttpMethod.CONNECT.equals(httpMethod)) {
				isMethodConnect = true;
				HttpProtocolUtils.setProxyMode(ctx, Boolean.TRUE);
			}

			if (mIsDebugEnabled) {
				HttpProtocolVersion version = HttpProtocolUtils.getHttpProtocolVersion(ctx);
				LOGGER.debug(location + ": " + "channelId=" + channelId + "; httpProtocolVersion=" + version + ", isMethodConnect=" + isMethodConnect);
			}

			HttpSimletOutputCodecBase codec = null;
			if (HttpProtocolUtils.isProtocolHttp2(ctx)) {
				codec = initHttp2OutputCodec(ctx, httpRequest, isMethodConnect);
			}
			else {
				codec = initHttp1OutputCodec(ctx, httpRequest, isMethodConnect);
			}

			// Only the HTTP/2 path returns null, after a length mismatch; the HTTP/1 path always
			// falls back to a direct codec.
			if (codec == null) return; // error response has been sent

			// The same stats object goes to the codec and into the context, so updates made while
			// writing are seen through SIMLET_STATS.
			codec.httpResponseStats(stats);

			SimletOutputStream simletOut = new SimletOutputStream(mOutputBufferSizeBytes);
			simletOut.setOutputCodec(codec);

			final SimulationContext simContext = mSimulation.buildContext(httpRequest, simletOut);
			// Add on some Netty-specific attributes such as:
			// -- simlet's stats will be updated by this simlet's output codec
			simContext.put(SimAttribute.SIMLET_STATS, stats);

			// 'true' => close the (socket-connection) output when simulation
			// is shutting down
			simContext.put(SimAttribute.CLOSE_OUTPUT_ON_SHUTDOWN, Boolean.TRUE);

			// Requests without a stream id get -1 as the fallback value.
			Integer http2StreamId = NettyHttpUtils.getStreamIdAsInteger(httpRequest, -1);

			// Holder for the Disruptor that coordinates writing response data on the output connection
			NettyOutputDisruptorHolder disruptorHolder = new NettyOutputDisruptorHolder(ctx, http2StreamId);
			simContext.put(SimAttribute.OUTPUT_CONN_DISRUPTOR, disruptorHolder);
			simContext.put(SimAttribute.OUTPUT_ID, new ValueHolder<OutputId>() {
				@Override
				public void value(OutputId value) {
					super.value(value);
				}
			});

			// Throws NoOutputForInputException when nothing matches, which _channelRead turns into
			// forwarding.
			mSimulation.simulate(simContext);
		}
		catch (Exception e) {
			// A missing output is the normal path to forwarding, so it is not logged as an error.
			if (!(e instanceof NoOutputForInputException)) {
				String msg = location + ": " + "channelId=" + channelId + "; " + e;
				if (mIsDebugEnabled) {
					LOGGER.error(msg, e);
				}
				else {
					LOGGER.error(msg);
				}
			}

			// Rethrown so _channelRead can forward unmatched requests and other failures reach
			// exceptionCaught.
			throw e;
		}
	}

	private HttpSimletOutputCodecBase<?> initHttp2OutputCodec(ChannelHandlerContext ctx,
															  FullHttpRequest httpRequest, boolean isMethodConnect)
	{
		HttpCodecOutputBase<HttpObject> codecOutput = null;
		HttpSimletOutputCodecBase codec = null;

		// If FullHttpRequest's content length header value is different than total bytes in body,
		// then send an error response (HTTP 400: bad request)
		Integer contentLength = httpRequest.headers().getInt(HttpHeaderNames.CONTENT_LENGTH);
		// Checked only when the header is present and the body is non-empty: header 10 with an
		// 8-byte body gets a 400, while header 10 with an empty body passes.
		if (contentLength != null) {
			// NOTE: content length can be 0
			ByteBuf content = httpRequest.content();
			int bytesInBody = (content != null) ? content.readableBytes() : 0;
			if (bytesInBody > 0 && bytesInBody != contentLength) {
				String msg = "Request's content length header is " + contentLength + " but the body's size is " + bytesInBody;
				NettyHttp2ResponseSender.send(ctx, NettyHttpUtils.getStreamId(httpRequest), HttpResponseStatus.BAD_REQUEST, msg, "text/plain", false);
				return null;
			}
		}

		ChannelId channelId = ctx.channel().id();
		// Each HttpObject is written and flushed at once; the stop cause shared with
		// exceptionCaught is exposed to the base class.
		codecOutput = new HttpCodecOutputBase<HttpObject>(ctx) {
			@Override
			protected Throwable getProcessingStopCause() {
				return mProcessingStopCause;
			}
			@Override
			protected void doOutput(HttpObject httpObj) throws IOException {
				if (httpObj == null) {
					return;
				}
				if (mIsDebugEnabled) {
					// getSimpleName returns an empty string for an anonymous class, so clz ends in
					// "$".
					String clz = CLASS_NAME + "$" + getClass().getSimpleName();
					String method = clz + ".doOutput(HttpObject)";
					if (httpObj instanceof HttpResponse) {
						HttpResponse httpResponse = (HttpResponse) httpObj;
						LOGGER.debug(method + ": " + "channelId=" + channelId + "; response (status line and headers)=\n" + httpResponse);
					}
					if (httpObj instanceof HttpContent) {
						String partName = "";
						if (httpObj instanceof LastHttpContent) {
							partName = "last ";
						}
						ByteBuf buf = ((HttpContent) httpObj).content();
						int byteCount = buf.readableBytes();
						if (mIsTraceEnabled) {
							// getBytes at the reader index copies without moving it, so the logged
							// body does not consume what is written afterwards.
							byte[] bytes = new byte[byteCount];
							buf.getBytes(buf.readerIndex(), bytes);
							String bodyText = new String(bytes, "UTF-8");
							LOGGER.trace(method + ": " + "channelId=" + channelId + "; bodyText(" + partName + "part)=\n" + bodyText);
						}
						else {
							LOGGER.debug(method + ": " + "channelId=" + channelId + "; bodyText(" + partName + "part) byteCount=\n" + byteCount);
						}
					}
				}

				// Void promise: no future is needed for the write
				ctx.writeAndFlush(httpObj, ctx.voidPromise());
			}

			@Override
			public void beforeLastOutputBatch() {
				if (isMethodConnect) {
					// The caller did an HTTP CONNECT: switch the pipeline to proxy mode
					initProxyModePipeline(ctx);
				}
			}
		};

		codec = new NettyHttp2SimletOutputCodec();
		codec.setCodecOutput(codecOutput);

		// stream id
		codec.http2StreamId(NettyHttpUtils.getStreamId(httpRequest));

		return codec;
	}

	private HttpSimletOutputCodecBase<?> initHttp1OutputCodec(ChannelHandlerContext ctx,
															  FullHttpRequest httpRequest, boolean isMethodConnect)
	{
		HttpSimletOutputCodecBase codec = null;
		// A null from the prototype falls back to the direct codec, so this method never returns
		// null.
		codec = mOutputCodecPrototype.newInstance();
		if (codec == null) {
			codec = new NettyDirectHttpSimletOutputCodec();
		}

		codec.setCodecOutput(new HttpCodecOutputBase<ByteBuf>(ctx) {
			@Override
			protected Throwable getProcessingStopCause() {
				return mProcessingStopCause;
			}
			@Override
			protected void doOutput(ByteBuf buf) throws IOException {
				// Null or empty buffers are skipped rather than written.
				if (buf == null || !buf.isReadable()) {
					return;
				}
				// write to output
				ChannelUtils.output(ctx, buf, true, false);

			}
			@Override
			public void beforeLastOutputBatch() {
				if (isMethodConnect) {
					// The caller did an HTTP CONNECT: switch the pipeline to proxy mode
					initProxyModePipeline(ctx);
				}
			}

		});

		// accept-encoding
		String acceptable = httpRequest.headers().get(Http1Header.ACCEPT_ENCODING.toString());
		// Netty returns null for an absent header, so the codec can receive null here.
		codec.setAcceptableContentEncoding(acceptable);

		// keep-alive
		codec.setKeepAlive(HttpUtil.isKeepAlive(httpRequest));

		return codec;
	}

	/**
	 * Adds the protocol initializer built for this context. With a TLS handler present it goes
	 * right after it, so it sees decrypted bytes; otherwise it goes at the pipeline head under a
	 * different name.
	 */
	private void initProxyModePipeline(ChannelHandlerContext ctx) {
		String location = CLASS_NAME + ".initProxyModePipeline(ChannelHandlerContext)";

		Channel channel = ctx.channel();
		if (mIsDebugEnabled) {
			LOGGER.debug(location + ": " + "channel id=" + channel.id() + "; setting proxy mode=true");
		}
		ChannelHandler initializer =
				ProtocolChannelInitializer.getProtocolHandlerInitializerBuilder(ctx).build();
		ChannelPipeline pipeline = ctx.pipeline();
		if (pipeline.get(HttpProtocolHandlerInitializer.TLS_HANDLER_NAME) != null) {
			pipeline.addAfter(HttpProtocolHandlerInitializer.TLS_HANDLER_NAME,
					HttpProtocolHandlerInitializer.PROTOCOL_INIT_BACKEND_HANDLER_NAME, initializer);
		}
		else {
			pipeline.addFirst(HttpProtocolHandlerInitializer.PROTOCOL_INIT_HANDLER_NAME, initializer);
		}
	}

}
