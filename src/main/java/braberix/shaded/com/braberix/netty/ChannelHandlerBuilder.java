package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.io.netty.channel.ChannelHandler;

/**
 * Required interface for an API Simulator builder that builds a Netty ChannelHandler instance.
 *
 */
public interface ChannelHandlerBuilder extends Builder<ChannelHandler> {

    /**
     * Narrows the generic build to a ChannelHandler and reports failure as BuilderException.
     */
    public ChannelHandler build() throws BuilderException;

}
