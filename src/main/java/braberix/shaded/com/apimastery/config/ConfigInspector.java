package braberix.shaded.com.apimastery.config;

import java.util.Locale;

/**
 * An interface for inspecting configuration data.
 * 
 */
public interface ConfigInspector
{

    /**
     * Starts inspection of a configuration node.
     * 
     * @param name - name of configuration node.
     * @param locale - localized; of the node.
     * @param group - a description of the node.
     */
    public void begNode(String name, Locale locale, String group);


    /**
     * Processes an item within the current configuration node.
     * 
     * @param name - name of the (key,val) pair.
     * @param value - value of the (key,val) pair.
     */
    public void processEntry(String name, Object value);


    /**
     * Ends inspection of the current configuration node.
     */
    public void endNode();
}
