package braberix.shaded.org.yaml.snakeyaml.serializer;

import braberix.shaded.org.yaml.snakeyaml.nodes.Node;

/**
 * Provide method for generation of anchor names.
 * <p>
 * Used to generate names for anchors/aliases.
 * </p>
 */
public interface AnchorGenerator {
    /**
     * Each time the method is called, a new anchor name has to be produced.
     * 
     * @return valid anchor name
     */
    String nextAnchor(Node node);
}
