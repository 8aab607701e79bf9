package braberix.shaded.com.braberix.context;

/**
 * Keys of the attributes a simulation keeps in its context.
 */
public enum SimAttribute {
    /** The simlet statistics of the request ({@code SimletStats}). */
    SIMLET_STATS,
    /** Whether the output is closed on shutdown ({@code Boolean}). */
    CLOSE_OUTPUT_ON_SHUTDOWN,
    /** The holder of the output connection disruptor ({@code NettyOutputDisruptorHolder}). */
    OUTPUT_CONN_DISRUPTOR,
    /** The holder of the selected output id ({@code ValueHolder<OutputId>}). */
    OUTPUT_ID,
    /** The selected output specification ({@code OutputSpec}). */
    OUTPUT_SPEC,
    /** The simlet call counter after this request's increment ({@code Long}). */
    SIMLET_COUNTER,
    /** The platform copy of the request ({@code com.braberix.http.HttpRequest}). */
    HTTP_REQUEST
}
