package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.simulation.OutputId;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.spring.config.SpringSimulatorConfig;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs requests through the simulation that the built-in simulator-config.xml wires, as the network handler does.
 */
public final class TestSimulations {

    /** The output of one simulation: closed when the response is complete. */
    public static class Output extends ByteArrayOutputStream {
        private final CountDownLatch mClosed = new CountDownLatch(1);

        @Override
        public void close() {
            mClosed.countDown();
        }

        /** Waits for the complete response and returns it, one char a byte. */
        public String await() throws InterruptedException {
            assertTrue(mClosed.await(10, TimeUnit.SECONDS), "response not completed");
            return toString(StandardCharsets.ISO_8859_1);
        }
    }

    /** Gets the <code>simulation</code> bean of the simulator configuration. */
    public static Simulation simulation(AppConfigFactory appConfigFactory) {
        return SpringSimulatorConfig.getFactory().getObject(appConfigFactory.getAppConfig(), "simulation", Simulation.class);
    }

    /** Simulates a request; the holders receive the simlet's output id and its connection disruptor. */
    public static Output simulate(Simulation simulation, FullHttpRequest request, ValueHolder<OutputId> outputId,
            ValueHolder<Object> disruptor) throws Exception {
        Output out = new Output();
        SimulationContext simCtx = simulation.buildContext(request, out);
        simCtx.put(SimAttribute.CLOSE_OUTPUT_ON_SHUTDOWN, Boolean.TRUE);
        simCtx.put(SimAttribute.OUTPUT_ID, outputId);
        simCtx.put(SimAttribute.OUTPUT_CONN_DISRUPTOR, disruptor);
        simulation.simulate(simCtx);
        return out;
    }

    private TestSimulations() { }
}
