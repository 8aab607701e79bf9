package braberix.shaded.com.braberix.disruption;

import java.io.IOException;

/**
 * Disrupts the output of a simulated response, e.g. by closing the connection part-way.
 *
 * @param <C> the type of the output context, e.g. a channel handler context
 * @param <P> the type of the output packets
 */
public interface OutputDisruptor<C, P> {

    /**
     * Applies this disruptor to one output packet.
     *
     * @param ctx the output context
     * @param packet the packet about to be written
     * @return true if the packet was disrupted (consumed), false if it is to be written as usual
     * @throws IOException if writing fails
     * @throws StopProcessingException if the output is to be stopped
     */
    boolean disrupt(C ctx, P packet) throws IOException, StopProcessingException;
}
