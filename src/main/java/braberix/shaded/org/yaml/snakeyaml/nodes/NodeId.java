/*
 * Enumerates four node kinds: scalar, sequence, mapping and anchor.
 */
package braberix.shaded.org.yaml.snakeyaml.nodes;

/**
 * Node identificator.
 */
public enum NodeId {
    scalar, sequence, mapping, anchor
}
