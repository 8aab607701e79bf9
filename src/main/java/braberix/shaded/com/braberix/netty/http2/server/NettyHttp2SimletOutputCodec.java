package braberix.shaded.com.braberix.netty.http2.server;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.http.HttpSimletOutputCodecBase;
import braberix.shaded.com.braberix.http.HttpSimletOutputCodecConfig;
import braberix.shaded.com.braberix.http.HttpSimletStats;
import braberix.shaded.com.braberix.http.netty.NettyHttpUtils;
import braberix.shaded.com.braberix.netty.BArrayToByteBufDecoder;
import braberix.shaded.com.braberix.simlet.SimletOutputCodec;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.embedded.EmbeddedChannel;
import braberix.shaded.io.netty.handler.codec.DecoderException;
import braberix.shaded.io.netty.handler.codec.DecoderResult;
import braberix.shaded.io.netty.handler.codec.MessageToMessageDecoder;
import braberix.shaded.io.netty.handler.codec.http.HttpContent;
import braberix.shaded.io.netty.handler.codec.http.HttpContentCompressor;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderValues;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaders;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.codec.http.HttpObjectAggregator;
import braberix.shaded.io.netty.handler.codec.http.HttpRequestDecoder;
import braberix.shaded.io.netty.handler.codec.http.HttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseDecoder;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseEncoder;
import braberix.shaded.io.netty.handler.codec.http.HttpUtil;
import braberix.shaded.io.netty.handler.codec.http.LastHttpContent;
import braberix.shaded.io.netty.handler.codec.http2.Http2Headers;
import braberix.shaded.io.netty.handler.codec.http2.HttpConversionUtil;

import com.braberix.http.Http1Header;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Simlet Output Codec that parses serialized HTTP/1 output into Netty
 * HTTP objects and, when an HTTP/2 stream ID is present, converts the
 * response headers into their HTTP/2 form.
 */
public class NettyHttp2SimletOutputCodec
        extends HttpSimletOutputCodecBase<HttpObject> {
    // Constants
    // ......................................................................

    private static final Class<?> CLASS = NettyHttp2SimletOutputCodec.class;

    private static final String CLASS_NAME = CLASS.getName();

    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    // Member Variables
    // ......................................................................

    /** Decoder channel transforms incoming HTTP1 bytes into Netty HTTP
     *  objects. This channel can:
     *
     *  <ul>
     *    <li>modify Content-Length/Transfer-Encoding headers for full messages
     *        or fragments
     *    <li>set Date and Server headers on the first chunk
     *    </li>
     *  </ul>
     */
    private EmbeddedChannel mDecoderChannel = null;

    /** Encoder channel holding the content compressor. This channel can:
     *
     *  <ul>
     *    <li>apply automatic gzip compression and modify Content-Encoding
     *        (if client content negotiation allows it)
     *    </li>
     *  </ul>
     */
    private EmbeddedChannel mEncoderChannel = null;

    /** Flag denoting that the HTTP response has been processed already. */
    private boolean mHttpResponseProcessed = false;

    /** Flag denoting that the Last HTTP Content has been processed. */
    private boolean mLastHttpContentProcessed = false;

    /** Flags denoting that the response should be aggregated, for example
     *  when the content is chunked.
     */
    private boolean mAggregateResponse = false;

    /** Flags denoting that the codec output should be closed after output
     *  has been completed, i.e. when the codec config says to always close
     *  the connection.
     */
    private boolean mCloseCodecOutput = false;

    // Static Methods
    // ......................................................................

    /**
     * Does the specified value denote that the protected entity (content)
     * should be encoded using Gzip or Deflate compression?
     *
     * @param value String value
     * @return true if the value denotes that the entity should be encoded
     *      using Gzip or Deflate compression; false value is null or does
     *      not denote Gzip or Deflate encoding.
     */
    private static boolean
    doesValueDenoteCompression(String value) {
        // value=Accept-Encoding | Content-Encoding | Apply-Content-Encoding|
        if (value != null) {
            // Trimmed and lowercased, then matched anywhere in the value: " GZIP" and "br,
            // deflate" both count.
            value = value.trim().toLowerCase();
            if (value.contains(HttpHeaderValues.GZIP.toString()) ||
                    value.contains(HttpHeaderValues.DEFLATE.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the specified Transfer-Encoding header value denote that the
     * chunked transfer-encoding should be applied to the entity (content)?
     *
     * @param value String value
     * @return true if the value denotes that the entity should be encoded
     *      using the <i>chunked</i> transfer encoding; false value is null
     *      or does not start with "chunked".
     */
    private static boolean
    doesValueDenoteChunkedTransfer(String value) {
        // value=Transfer-Encoding
        if ((value != null) &&
            value.trim().toLowerCase().startsWith(
                    HttpHeaderValues.CHUNKED.toString())) {
            // Only a value starting with "chunked" counts after trimming and lowercasing:
            // "Chunked" is true, "gzip, chunked" is false.
            return true;
        }
        return false;
    }

    // HttpSimletOutputCodecBase Super Class Overrides
    // ......................................................................

    /**
     * Sets a default codec config when none is present and initializes the
     * decoder and encoder channels.
     */
    @Override
    public final void init() {
        String mthdName = "init()";
        String execExceptionMsgTemplate = CLASS_NAME + "." + mthdName +
                ": {0}";

        // The codec output must be set before init(); without it the codec has nowhere to write.
        if (this.getCodecOutput() == null) {
            String detail = "codec output is null";
            String execExceptionMsg = MessageFormat.format(
                    execExceptionMsgTemplate, detail);
            throw new IllegalStateException(execExceptionMsg);
        }

        // Set a default config if one wasn't specified by the user.
        if (this.mHttpCodecConfig == null) {
            // The default config must be in place before the channels are built, because the
            // decoder channel reads its size limits from it.
            this.mHttpCodecConfig = new HttpSimletOutputCodecConfig();
            this.setCodecConfig(mHttpCodecConfig);
        }

        // Initialize the decoder and encoder channels.
        initDecoderChannel();
        // Both channels must exist before the first input, since the headers handler removes the
        // compressor from the encoder channel while decoding.
        initEncoderChannel();
    }

    /**
     * Initialize the decoder channel used to parse the raw HTTP output
     * bytes. This channel can perform the following tasks:
     *
     * <ul>
     *   <li>handle both chunked fragments and complete responses</li>
     *   <li>remove Content-Length or aggregate to remove chunking</li>
     *   <li>set Server and Date headers</li>
     * </ul>
     */
    private void
    initDecoderChannel() {
        MessageToMessageDecoder<HttpObject> headersDecoder =
                new MessageToMessageDecoder<>() {

            // Each codec instance builds its own handler in initDecoderChannel, so this flag is
            // per instance.
            private boolean mHeadersParsed = false;

            @Override
            protected void
            decode(ChannelHandlerContext ctx, HttpObject msg,
                   List<Object> out)
                    throws Exception
            {
            String mthdName =
                    "decode(ChannelHandlerContext, HttpObject msg, List<Object> out)";
            String execExceptionMsgTemplate = CLASS_NAME +
                    ".MessageToMessageDecoder" + "." + mthdName + ": " +
                    "{0}";

            // An HttpResponse decides how the rest of the response is
            // processed by removing handlers from the pipelines.

            if (msg instanceof HttpResponse) {
                HttpResponse httpRsp = (HttpResponse)msg;
                DecoderResult decoderRslt = httpRsp.decoderResult();
                // Output that did not parse as HTTP stops the write with a DecoderException.
                if (decoderRslt.isFailure()) {
                    String detail = "detected invalid HTTP output" +
                            " - " + decoderRslt.toString();
                    String execExceptionMsg = MessageFormat.format(
                            execExceptionMsgTemplate, detail);
                    throw new DecoderException(execExceptionMsg);
                }

                // Set before this handler removes itself. After that removal, later pieces no
                // longer pass through here, so the no-headers check below only applies to objects
                // that arrive before the first response.
                mHeadersParsed = true;

                // Set/add Server and Date headers if specified in the
                // codec config.
                HttpHeaders headers = httpRsp.headers();
                String tempStr;

                tempStr = mHttpCodecConfig.getApplyServerName();
                // A null or blank server name adds nothing, and an existing Server header is never
                // overwritten.
                if ((tempStr != null) && (tempStr.trim().length() > 0)) {
                    tempStr = Http1Header.SERVER.toString();
                    if (headers.get(tempStr) == null) {
                        headers.set(tempStr,
                                mHttpCodecConfig.getApplyServerName());
                    }
                }

                tempStr = Http1Header.DATE.toString();
                if (headers.get(tempStr) == null) {
                    // Date is added when missing or replaced when present, each only if its own
                    // config flag is set; the value is the current time.
                    if (mHttpCodecConfig.getSetDateWhenMissing()) {
                        headers.set(Http1Header.DATE.toString(),
                                new Date());
                    }
                }
                else {
                    if (mHttpCodecConfig.getSetDateWhenPresent()) {
                        headers.set(Http1Header.DATE.toString(),
                                new Date());
                    }
                }

                // If the `codecConfig.alwaysCloseConnection` then
                // set a flag so the codec output will be closed.
                if (mHttpCodecConfig.getAlwaysCloseConnection()) {
                    // Only ever set to true; close() uses it to decide whether to close the codec
                    // output.
                    mCloseCodecOutput = true;
                }

                boolean chunkingAlreadyApplied;
                // -1 comes back when no Content-Length header is present, so any value from 0 up
                // means the header exists.
                long contentLength = HttpUtil.getContentLength(httpRsp, -1L);
                if (contentLength >= 0L) {
                    // Content-Length header present
                    String xfrEnc = headers.get(
                            Http1Header.TRANSFER_ENCODING.toString());
                    chunkingAlreadyApplied = doesValueDenoteChunkedTransfer(xfrEnc);
                    // With both Content-Length and chunking, the aggregator stays to merge the
                    // chunks and the compressor is removed, so the body is not compressed here.
                    if (chunkingAlreadyApplied) {
                        // Content-Length header present and the response is
                        // already chunked.

                        if (LOGGER.isDebugEnabled()) {
                            String detail = "response has Content-Length header" +
                                " with non-negative (zero or positive) value='" +
                                contentLength + "' and Transfer-Encoding header='" +
                                xfrEnc + "'. It will be aggregated to remove chunking";
                            String logMsg = MessageFormat.format(
                                    execExceptionMsgTemplate, detail);
                            LOGGER.debug(logMsg);
                        }

                        // Remove content-compression from the encoder
                        // channel.
                        mEncoderChannel.pipeline().remove(
                                HttpContentCompressor.class);
                    }
                    else {
                        // All good, the response has a non-negative
                        // Content-Length header and does not have a
                        // chunked Transfer-Encoding header.
                    }
                }
                else {
                    // Content-Length header not present

                    // Is Content-Encoding header present and does it
                    // denote gzip or deflate compression?
                    String rspEnc = headers.get(
                            Http1Header.CONTENT_ENCODING.toString());
                    boolean rspAlreadyIsCompressed =
                            doesValueDenoteCompression(rspEnc);

                    // An already compressed body must not be compressed again, so the compressor
                    // is removed in both branches below.
                    if (rspAlreadyIsCompressed) {
                        // Content is already gzipped or deflated.
                        // Is the content already chunked?
                        String xfrEnc = headers.get(
                                Http1Header.TRANSFER_ENCODING.toString());
                        chunkingAlreadyApplied =
                                doesValueDenoteChunkedTransfer(xfrEnc);
                        if (chunkingAlreadyApplied) {
                            // Response body is compressed already and chunked
                            // it will be aggregated to remove chunking and
                            // will remain compressed.

                            if (LOGGER.isDebugEnabled()) {
                                String detail = "response body is compressed already and chunked." +
                                        " It will be aggregated to remove chunking and will remain compressed";
                                String logMsg = MessageFormat.format(
                                        execExceptionMsgTemplate, detail);
                                LOGGER.debug(logMsg);
                            }

                            // Remove the content-compression handler from
                            // the encoder channel because the entity is
                            // already compressed.
                            mEncoderChannel.pipeline().remove(
                                    HttpContentCompressor.class);
                        }
                        else {
                            // Suppress all transformations on this
                            // response (i.e. pass-through mode).

                            if (LOGGER.isDebugEnabled()) {
                                String detail = " pass-through mode - no" +
                                        " processing will be performed (e.g." +
                                        " gzip, chunking, content length calculation)";
                                String logMsg = MessageFormat.format(
                                        execExceptionMsgTemplate, detail);
                                LOGGER.debug(logMsg);
                            }

                            // Remove the content aggregator and
                            // compressor because we do not want any
                            // processing applied to the handler's response.
                            ctx.pipeline().remove(HttpObjectAggregator.class);
                            // Pass-through: with the aggregator removed just above and the
                            // compressor gone too, pieces flow out exactly as they were parsed.
                            mEncoderChannel.pipeline().remove(
                                    HttpContentCompressor.class);
                        }
                    }
                    else {
                        // Content is _not_ already gzipped or deflated.

                        // Does the client accept compression?
                        boolean entityShouldBeCompressed =
                                doesValueDenoteCompression(
                                        getAcceptableContentEncoding());

                        // Does the codec config ask for compression?
                        boolean applyGzip = doesValueDenoteCompression(
                                mHttpCodecConfig.getApplyContentEncoding());
                        // The compressor stays only when both the client's acceptable encoding and
                        // the config's apply-content-encoding name gzip or deflate. For example,
                        // "gzip" from the client with a null config value removes it.
                        if (!entityShouldBeCompressed || rspAlreadyIsCompressed || !applyGzip) {
                            // Entity should not be compressed. Thus remove
                            // the content-compression handler.
                            mEncoderChannel.pipeline().remove(
                                    HttpContentCompressor.class);
                        }

                        // Will the response need to be aggregated?
                        // Default is no.
                        mAggregateResponse = false;

                        // Is the protected entity already chunked
                        // (or intended to be chunked)?
                        String xfrEnc = headers.get(
                                Http1Header.TRANSFER_ENCODING.toString());
                        chunkingAlreadyApplied =
                                doesValueDenoteChunkedTransfer(xfrEnc);
                        if (chunkingAlreadyApplied) {
                            // content is already chunked but should not be
                            // as per the HTTP/2 spec. This response must be
                            // aggregated to remove chunking.

                            if (LOGGER.isDebugEnabled()) {
                                String detail = " Transfer-Encoding header='" +
                                        xfrEnc + "' denotes content is chunked already." +
                                        " However, per the HTTP/2 spec, the chunked transfer encoding" +
                                        " MUST NOT be used in HTTP/2." +
                                        " Thus, aggregating the response to remove chunking";
                                String logMsg = MessageFormat.format(
                                        execExceptionMsgTemplate, detail);
                                LOGGER.debug(logMsg);
                            }

                            // Set the aggregation flag since we have
                            // to aggregate the HttpResponse with its
                            // chunked fragments.
                            mAggregateResponse = true;

                            // Remove Content-Length in the event that it
                            // was added.
                            headers.remove(
                                    Http1Header.CONTENT_LENGTH.toString());
                        }
                        else {
                            // The protected entity is not already chunked,
                            // nor is it intended to be chunked.

                            // Remove Content-Length in the event that it
                            // was added by the handler.
                            headers.remove(
                                    Http1Header.CONTENT_LENGTH.toString());
                        }

                        // Without chunking the aggregator is removed, so content is passed on
                        // piece by piece as it arrives.
                        if (!mAggregateResponse) {
                            // Remove the aggregator.
                            ctx.pipeline().remove(HttpObjectAggregator.class);
                        }
                    }
                }

                // Remove this handler from the pipeline; only the
                // HttpResponse needs this processing.

                ctx.pipeline().remove(this);
            }
            else {
                // Ensure headers were parsed - the codec requires that a
                // properly formed HTTP response with headers comes first.

                if (!mHeadersParsed) {
                    String detail = "detected invalid HTTP output" +
                            " - no headers parsed but got " + msg.getClass();
                    String execExceptionMsg = MessageFormat.format(
                            execExceptionMsgTemplate, detail);
                    throw new DecoderException(execExceptionMsg);
                }
            }

            // Finally, pass the current message/processed message to
            // next handler in the pipeline.
            out.add(msg);
            }
        };

        // The first three limits go to HttpResponseDecoder (initial line, header block, chunk);
        // the content limit caps the aggregated body.
        int responseMaxInitialLineBytes =
                mHttpCodecConfig.getResponseMaxInitialLineBytes();
        int responseMaxHeaderBytes =
                mHttpCodecConfig.getResponseMaxHeaderBytes();
        int responseMaxChunkBytes =
                mHttpCodecConfig.getResponseMaxChunkBytes();
        int responseMaxContentBytes =
                mHttpCodecConfig.getResponseMaxContentBytes();

        // Order matters: bytes become a ByteBuf, then HTTP objects, and the headers handler sees
        // each object before the aggregator does. That lets it remove the aggregator before any
        // content reaches it.
        ChannelHandler[] handlers = new ChannelHandler[] {
                // Reuse Netty codecs:
                // Consume input bytes and produces HttpObjects
                new BArrayToByteBufDecoder(),
                new HttpResponseDecoder(responseMaxInitialLineBytes, responseMaxHeaderBytes, responseMaxChunkBytes),

                // Note: If this HttpObject is an instance of
                // HttpResponse then it handles Content-Length processing,
                // and optionally Date/Server headers.
                headersDecoder,

                // Aggregates the response; removed from the channel by
                // the headers decoder when aggregation is not needed.
                new HttpObjectAggregator(responseMaxContentBytes) {
                }
        };

        // EmbeddedChannel runs its handlers on the calling thread, so each write returns after the
        // pipeline has processed it.
        this.mDecoderChannel = new EmbeddedChannel(handlers);
    }

    /**
     * Initialize the encoder channel. Its content compressor is removed by
     * the decoder channel when the response is not to be compressed.
     */
    private void
    initEncoderChannel() {
        // The request decoder is there to hand the content compressor the client's
        // Accept-Encoding.
        ChannelHandler[] handlers = new ChannelHandler[] {
                // Decodes a synthetic request carrying the Accept-Encoding
                // header so the content compressor can see it.
                new HttpRequestDecoder(),
                new HttpResponseEncoder(),
                new HttpContentCompressor() {}
        };

        this.mEncoderChannel = new EmbeddedChannel(handlers);
    }

    // Codec Implementation
    // ......................................................................

    /**
     * Completes the response with LastHttpContent if needed, flushes the
     * channels and closes the codec output when it is to be closed.
     *
     * @throws IOException thrown by methods invoked on codec's output.
     */
    @Override
    public void
    close() throws IOException {
        boolean ended;
        if (mDecoderChannel != null) {
            // finish() closes the channel, which can make the decoder and aggregator emit what
            // they still hold, such as the last content of a body that ends with the input. Those
            // are drained when finish() reports leftovers or when no last content has gone out yet.
            ended = mDecoderChannel.finish();
            if (ended || !mLastHttpContentProcessed)
                /* Process whatever the decoder channel still holds. */
                processQueuedInboundMessages();
        }

        // A response that is still without a last content piece is closed off with an empty one,
        // so beforeLastOutputBatch still runs. It goes straight to processResponsePart, not
        // through the decoder pipeline.
        if (mHttpResponseProcessed && !mLastHttpContentProcessed) {
            processResponsePart(LastHttpContent.EMPTY_LAST_CONTENT);
        }

        if (mEncoderChannel != null) {
            ended = mEncoderChannel.finish();
        }

        // The codec output is closed only when the config asks to always close the connection;
        // otherwise it is left open.
        if (mCloseCodecOutput) {
            SimletOutputCodec.CodecOutput codecOutput = getCodecOutput();
            if (codecOutput != null) {
                codecOutput.close();
            }
        }
    }

    /**
     * Finishes the channel and releases any buffers left in it.
     */
    private static void
    cleanup(EmbeddedChannel channel) {
        if (channel != null) {
            boolean ended = channel.finish();
            if (ended) {
                // Clean up any buffers left over when `channel` was closed.
                ByteBuf buf = null;
                // Drains until readInbound returns null, releasing each buffer so its reference
                // count drops.
                do {
                    buf = channel.readInbound();
                    if (buf != null)
                        buf.release();
                }
                while (buf != null);
            }
        }
    }

    /**
     * Releases the decoder and encoder channels.
     */
    @Override
    public void
    done() {
        // Fields are nulled so a later close() skips the channels instead of using finished ones.
        cleanup(mDecoderChannel);
        mDecoderChannel = null;

        cleanup(mEncoderChannel);
        mEncoderChannel = null;
    }

    /**
     * Transform the specified input bytes into HTTP output.
     *
     * @param bytes input bytes to the codec
     * @throws IOException i/o error occurred during processing
     */
    @Override
    public void
    input(byte[] bytes)
            throws IOException
    {
        // Process the next batch of input from the application.
        if ((bytes == null) || (bytes.length == 0)) {
            // Null or empty input is a no-op and leaves the decoder untouched.
            return;
        }

        // Send the batch of input bytes to the pipeline.
        this.mDecoderChannel.writeInbound(bytes);
        this.mDecoderChannel.flush();

        // Get the messages produced by the decoder pipeline and output
        // them.
        this.processQueuedInboundMessages();
    }

    private void
    processQueuedInboundMessages()
            throws IOException {
        // Output the queued inbound messages.
        Queue<Object> messages = this.mDecoderChannel.inboundMessages();
        // readInbound removes the head of this same queue, so the loop ends once every queued
        // message has been processed.
        while (messages.size() > 0) {
            HttpObject msg = this.mDecoderChannel.readInbound();
            this.processResponsePart(msg);
        }
    }

    private void
    processResponsePart(HttpObject msg)
            throws IOException
    {
        String mthdName = "processResponsePart(HttpObject)";
        String logMsgTemplate = CLASS_NAME + "." + mthdName + ": " +
                "{0}";

        // Stream ID, and get a handle on the http response stats if they
        // are available.

        String streamId = this.http2StreamId();
        HttpSimletStats httpStats = this.httpResponseStats();

        DecoderResult decoderResult = msg.decoderResult();
        // A failed parse stops output with an IOException carrying the decoder result text.
        if (decoderResult.isFailure()) {
            String errorMsg = decoderResult.toString();
            throw new IOException(logMsgTemplate.replace("{0}", errorMsg));
        }

        if (msg instanceof HttpResponse) {
            // Feed the encoder channel a request carrying the acceptable
            // content encoding when its content compressor is still there.
            if (mEncoderChannel.pipeline().get(HttpContentCompressor.class) != null) {
                // With no acceptable encoding the synthetic request carries no Accept-Encoding
                // header at all.
                String acceptEncoding = getAcceptableContentEncoding();
                if (acceptEncoding == null || acceptEncoding.trim().length() <= 0)
                    acceptEncoding = "";
                else
                    acceptEncoding = "Accept-Encoding: " + acceptEncoding + "\r\n";
                // The content compressor picks its encoding from the Accept-Encoding of a request
                // it decoded before the response, so a minimal request is fed in first. For "gzip,
                // deflate" it reads "GET / HTTP/1.1\r\nAccept-Encoding: gzip, deflate\r\n\r\n";
                // with no acceptable encoding it is only the request line and a blank line.
                ByteBuf httpRequest = Unpooled.wrappedBuffer(
                        ("GET / HTTP/1.1\r\n" + acceptEncoding + "\r\n").getBytes("UTF-8"));
                mEncoderChannel.writeInbound(httpRequest);
                // The decoded request objects are read off and dropped so they do not build up in
                // the encoder channel's inbound queue.
                while ( mEncoderChannel.inboundMessages().size() > 0 ){
                    mEncoderChannel.readInbound();
                }
            }

            // close() relies on this to know whether a last content piece must still be sent.
            mHttpResponseProcessed = true;

            if (httpStats != null) {
                // Set the status code on the response stats.
                httpStats.statusCode(((HttpResponse)msg).status().code());
            }

            // Replace HTTP1 headers with HTTP2 headers if we have
            // a stream ID.
            if (streamId != null) {
                HttpHeaders http1Headers = ((HttpResponse)msg).headers();
                NettyHttpUtils.setStreamId(streamId, http1Headers);

                // Convert headers from HTTP1 format to HTTP2 format,
                // clear original HTTP1 headers and add (converted)
                // HTTP2 headers.
                Http2Headers http2Headers =
                        HttpConversionUtil.toHttp2Headers(http1Headers, false);
                // The conversion fills a separate HTTP/2 headers object, so the originals are
                // cleared and refilled in place. Names come back lowercased and
                // connection-specific headers such as Transfer-Encoding are left out.
                http1Headers.clear();
                for (Map.Entry<CharSequence, CharSequence> entry : http2Headers) {
                    http1Headers.add(entry.getKey(), entry.getValue());
                }
            }
        }

        // An aggregated response is one full message that is both a response and the last content,
        // so its header conversion, byte count and end-of-output handling all happen in this
        // single call.
        if ((msg instanceof HttpContent) && (httpStats != null)) {
            // Update byte count for stats.
            httpStats.addToTotalResponseSize(
                    ((HttpContent) msg).content().readableBytes());
        }

        if (msg instanceof LastHttpContent) {
            // Marked so close() does not append another empty last content.
            mLastHttpContentProcessed = true;

            // Handle all the bytes that precede the end of a batch of output.
            this.beforeLastOutputBatch();
        }

        // Output the message when a stream ID is present.
        if ((msg != null) && (streamId != null)) {
            // Messages are written only when a stream ID is present; without one, stats and flags
            // still change but nothing reaches the codec output.
            this.output(msg);
        }
    }
}
