package braberix.shaded.com.braberix.delay;

import java.util.concurrent.TimeUnit;

/**
 * A source of delay values, e.g. the latency applied before a response is rendered. A value of zero
 * or less means no delay.
 */
public interface Delay {

    /**
     * Returns the next delay value, in {@link #timeUnit()}.
     */
    long nextValue();

    /**
     * Returns the time unit of the delay values.
     */
    TimeUnit timeUnit();
}
