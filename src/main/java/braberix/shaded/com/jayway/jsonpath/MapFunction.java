/*
 * Callback that turns a current value, given the active Configuration, into a mapped result.
 */
package braberix.shaded.com.jayway.jsonpath;

public interface MapFunction {
    Object map(Object current, Configuration configuration);
}
