package braberix.shaded.org.yaml.snakeyaml.parser;

import braberix.shaded.org.yaml.snakeyaml.events.Event;

/**
 * This interface represents production rule.
 */
interface Production {
    /**
     * Each call yields the next event of the rule this production stands for.
     */
    Event produce();
}
