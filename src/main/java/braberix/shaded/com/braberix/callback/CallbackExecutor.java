package braberix.shaded.com.braberix.callback;

import braberix.shaded.com.braberix.output.OutputContext;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Sends the callback request of a simlet after its response.
 */
public interface CallbackExecutor {

    /**
     * Builds the callback request of the specified spec in the output context of the response, and
     * schedules sending it on the executor after the spec's delay.
     *
     * @param executor the executor that sends the callback
     * @param outputContext the output context of the response
     * @param spec the callback spec
     * @throws Exception if the callback request cannot be built or scheduled
     */
    void schedule(ScheduledExecutorService executor, OutputContext outputContext, CallbackSpec spec) throws Exception;
}
