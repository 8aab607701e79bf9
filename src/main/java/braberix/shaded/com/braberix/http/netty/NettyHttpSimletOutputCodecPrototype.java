package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.http.HttpSimletOutputCodecBase;
import braberix.shaded.com.braberix.http.HttpSimletOutputCodecConfig;
import braberix.shaded.io.netty.buffer.ByteBuf;

/**
 * Creates the HTTP/1 simlet output codec of each response, configured with the codec config set
 * here.
 */
public class NettyHttpSimletOutputCodecPrototype {

    private HttpSimletOutputCodecConfig mCodecConfig = null;

    /**
     * Sets the codec config; null leaves each codec its default config.
     */
    public void setCodecConfig(HttpSimletOutputCodecConfig codecConfig) {
        mCodecConfig = codecConfig;
    }

    /**
     * Returns a new codec.
     */
    public HttpSimletOutputCodecBase<ByteBuf> newInstance() {
        NettyDirectHttpSimletOutputCodec codec = new NettyDirectHttpSimletOutputCodec();
        codec.setCodecConfig(mCodecConfig);
        return codec;
    }
}
