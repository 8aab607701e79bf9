/*
 * Checks that forEachStep still visits a step added during iteration, even after the pipeline was
 * cleared mid-iteration.
 */
package braberix.shaded.com.braberix.pipeline;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PipelineImplTest {

    @Test
    void aStepAddedAfterClearingDuringIterationIsVisited() {
        PipelineImpl<String> pipeline = new PipelineImpl<>();
        pipeline.addLast("a", "A").addLast("b", "B").addLast("c", "C");
        List<String> visited = new ArrayList<>();
        pipeline.forEachStep((p, name, step) -> {
            visited.add(name);
            if ("b".equals(name)) {
                // Clearing at b drops c, so the expected order a, b, x shows iteration moving on
                // to the newly added step.
                p.clear();
                p.addLast("x", "X");
            }
        });
        assertEquals(List.of("a", "b", "x"), visited);
    }
}
