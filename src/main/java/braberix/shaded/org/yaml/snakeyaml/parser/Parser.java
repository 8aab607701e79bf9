package braberix.shaded.org.yaml.snakeyaml.parser;

import braberix.shaded.org.yaml.snakeyaml.events.Event;

/**
 * Parses YAML documents into streams of parsing events.
 */
public interface Parser {
    /**
     * Parser works on events the way Scanner works on tokens.
     */
    public boolean checkEvent(Event.ID choice);

    public Event peekEvent();

    public Event getEvent();
}
