package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.common.converter.TypeConverter;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaders;

import com.braberix.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * This class converts a Netty {@code FullHttpRequest} to a platform
 * {@code HttpRequest}.
 */
public class NettyFullHttpRequestConverter implements TypeConverter<FullHttpRequest, HttpRequest> {
	private static final Class<?> CLASS = NettyFullHttpRequestConverter.class;
	private static final String CLASS_NAME = CLASS.getName();

	/**
	 * Converts a Netty {@code FullHttpRequest} to a platform
	 * {@code HttpRequest}.
	 *
	 * @param nettyHttpRequest The Netty FullHttpRequest to convert.
	 * @return The converted platform HTTP request.
	 * @throws IllegalArgumentException If unable to convert the given
	 * {@code FullHttpRequest}.
	 */
	@Override
	public HttpRequest convert(FullHttpRequest nettyHttpRequest) throws IllegalArgumentException {
		String location = CLASS_NAME + ".convert(FullHttpRequest)";

		HttpRequest httpRequest = new HttpRequest();

		// Method
		httpRequest.method(nettyHttpRequest.method().name());
		// Uri
		httpRequest.uri(nettyHttpRequest.uri());
		// HTTP version
		httpRequest.httpVersion(nettyHttpRequest.protocolVersion().text());

		// Headers
		HttpHeaders headers = nettyHttpRequest.headers();
		if (headers != null) {
			// Headers are copied in iteration order, and a repeated name gives one header call per
			// value.
			Iterator<Map.Entry<String, String>> iterator = headers.iteratorAsString();
			Map.Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				httpRequest.header(entry.getKey(), entry.getValue());
			}
		}

		// Body
		byte[] body = null;
		ByteBuf content = nettyHttpRequest.content();
		// Missing or empty content leaves the body null rather than an empty array.
		if (content != null && content.readableBytes() > 0) {
			try {
				int readableBytes = content.readableBytes();
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(readableBytes);
				// Absolute getBytes leaves the reader index unchanged, so the Netty request's
				// content stays readable.
				content.getBytes(content.readerIndex(), bytesOut, readableBytes);
				body = (bytesOut != null) ? bytesOut.toByteArray() : null;
			}
			catch (IOException e) {
				// A copy failure surfaces as the declared IllegalArgumentException, with the cause
				// kept.
				throw new IllegalArgumentException(location + ": " + e.getMessage(), e);
			}
		}
		httpRequest.body(body);

		return httpRequest;
	}
}
