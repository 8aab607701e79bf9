package braberix.shaded.com.jayway.jsonpath;

/**
 * A listener that will get notified on path evaluation
 */
public interface EvaluationListener {

    /**
     * Returned after each match to tell the engine whether to keep evaluating.
     */
    enum EvaluationContinuation {CONTINUE, ABORT}

    /**
     * Each evaluation found by the evaluation engine is passed to this method.
     *
     * @param found details about the evaluation found
     * @return {@link EvaluationContinuation#CONTINUE} to continue,
     * {@link EvaluationContinuation#ABORT} to stop execution.
     */
    EvaluationContinuation resultFound(FoundResult found);

    /**
     * Describes one match handed to resultFound. The index counts matches in the order found.
     */
    interface FoundResult {

        /**
         * @return index the index in order found
         */
        int index();

        /**
         * @return path the path that led to the result in normalized format
         */
        String path();

        /**
         * @return result, returns the result
         */
        Object result();
    }
}
