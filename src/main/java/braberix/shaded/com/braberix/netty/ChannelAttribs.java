/*
 * Holds a channel attribute key for a map of per-connection disruptors keyed by integer, plus
 * static helpers that read or swap a channel's attribute value.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.util.AttributeKey;

import java.util.Map;

public class ChannelAttribs {
    public static final AttributeKey<Map<Integer, NettyOutputDisruptor>> ATTRIB_CONN_DISRUPTOR =
            AttributeKey.newInstance("braberix.disruptor.connection");

    public static final <T> T get(Channel ch, AttributeKey<T> key) {
        return ch.attr(key).get();
    }

    /**
     * Returns the previous value, so a caller installs a value and learns what it replaced in one
     * atomic step.
     */
    public static final <T> T getAndSet(Channel ch, AttributeKey<T> key, T value) {
        return ch.attr(key).getAndSet(value);
    }

    private ChannelAttribs() { }
}
