package braberix.shaded.com.jayway.jsonpath;

import braberix.shaded.com.jayway.jsonpath.spi.mapper.MappingException;

/**
 * Creates a predicate that can be used to specify a predicate as an inline condition
 */
public interface Predicate {

    /**
     * Gives the predicate the item under test, the root document, and the configuration whose
     * mappers item(Class) uses.
     */
    interface PredicateContext {

        /**
         * Returns the current item
         */
        Object item();
        /**
         * Returns the current item as the given type (will use configured mappers)
         */
        <T> T item(Class<T> type) throws MappingException;

        /**
         * Returns the root document
         */
        Object root();
        /**
         * Returns the configuration in use
         */
        Configuration configuration();
    }

    /**
     * Returns true when the current item meets the inline condition.
     */
    boolean apply(PredicateContext ctx);

}
