package braberix.shaded.org.yaml.snakeyaml.representer;

import braberix.shaded.org.yaml.snakeyaml.nodes.Node;

/**
 * Represent a Java object in the YAML terms
 */
public interface Represent {
    /**
     * Implementations build the node that stands for the given Java object.
     */
    public Node representData(Object data);
}
