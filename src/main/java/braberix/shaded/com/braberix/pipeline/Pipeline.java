package braberix.shaded.com.braberix.pipeline;

import java.util.List;
import java.util.Map;

/**
 * A pipeline of steps. Steps are identified by names which are strings.
 * <p>
 * When a step is added without a name, the name of its class is used.
 * 
 * @param <S> type of steps in the pipeline
 */
public interface Pipeline<S> {

    /**
     * Gives the name used by the overloads that take no explicit name, so type-based get, remove
     * and replace find steps that were added without a name. In PipelineBase this is the class's
     * binary name.
     */
    public String mapStepTypeToName(Class<?> stepType);

    /**
     * Null references are not allowed for {@code name} or {@code step}.
     * Returns this if successful.
     * 
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> addFirst(String name, S step);

    /**
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> addFirst(S step);

    /**
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> addLast(String name, S step);

    /**
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> addLast(S step);

    /**
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> addBefore(String baseName, String name, S step);

    /**
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> addAfter(String baseName, String name, S step);

    /**
     * @throws IllegalArgumentException if step added with same name
     */
    Pipeline<S> add(Iterable<? extends Map.Entry<String, S>> steps);

    /**
     * Clear all steps.
     */
    Pipeline<S> clear();

    /**
     * Remove the step named after the type of the given step. Returns this
     * pipeline.
     */
    Pipeline<S> remove(S step);

    /**
     * Remove a step by its name. Returns step associated with given name or
     * null if not found.
     */
    S remove(String name);

    /**
     * Remove the step named after the given type. Returns the removed step or
     * null if not found.
     */
    <T extends S> T remove(Class<T> stepType);

    /**
     * Replace the step named after the type of the given step with a new one.
     * Returns this pipeline.
     */
    Pipeline<S> replace(S oldStep, String newName, S newStep);

    /**
     * Replace an existing step by its name with a new one. Returns the old one.
     */
    S replace(String oldName, String newName, S newStep);

    /**
     * Replace the step named after the given type with a new one. Returns the
     * old one.
     */
    <T extends S> T replace(Class<T> stepType, String newName, S newStep);

    /**
     * Get an existing step by name. Returns the found step or null if not found.
     */
    S get(String name);

    /**
     * Get an existing step by its type. Returns the found step or null if not
     * found.
     */
    <T extends S> T get(Class<T> stepType);

    /**
     * PipelineImpl returns an unmodifiable copy in pipeline order, so later changes to the
     * pipeline do not show up in it.
     */
    List<String> getStepNames();

    /**
     * Invoke the given callback for each step currently in this pipeline.
     */
    void forEachStep(Pipeline.Callback<S> callback) throws PipelineException;

    /**
     * The pipeline is passed in so a handler can add or remove steps while iteration is in
     * progress. PipelineImpl's iterator shifts its position to keep up with such changes.
     */
    interface Callback<S> {
        /**
         * A thrown PipelineException is not caught by forEachStep in PipelineImpl. It ends the
         * iteration, and later steps are not handled.
         */
        void handle(Pipeline<S> pipeline, String stepName, S step) throws PipelineException;
    }
}
