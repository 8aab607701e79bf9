/*
 * Signals a serialization failure as a YAMLException, passing only the given message to the parent
 * constructor.
 */
package braberix.shaded.org.yaml.snakeyaml.serializer;

import braberix.shaded.org.yaml.snakeyaml.error.YAMLException;

/**
 * <p>
 * Exception thrown during serialization.
 * </p>
 */
public class SerializerException extends YAMLException {

    private static final long serialVersionUID = 2632638197498912433L;

    public SerializerException(String message) {
        super(message);
    }
}
