package braberix.shaded.com.braberix.parms.provider;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Supplies query keys named after their parameters: each parameter's name is a key column and its
 * value the key. The names are put in SQL text, so only plain identifiers are accepted.
 */
public class NamedKeysFromParameters extends OrderedKeysFromParameters {
    private static final Class<?> CLASS = NamedKeysFromParameters.class;
    private static final String CLASS_NAME = CLASS.getName();

    /** Same rule as the DSL's parameter names (GearNameValidator). */
    private static final Pattern KEY_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    /**
     * Returns the names of the key parameters, in list order.
     * @throws IllegalStateException if a name is not a plain identifier
     */
    public List<String> getKeyNames() {
        final String METHOD_NAME = CLASS_NAME + ".getKeyNames()";
        List<String> names = new ArrayList<>();
        for (Parameter parameter : getParameters()) {
            String name = parameter.getName();
            if (name == null || !KEY_NAME.matcher(name).matches()) {
                throw new IllegalStateException(METHOD_NAME + ": " +
                    "key name '" + name + "' is not a letter followed by letters, digits or '_'");
            }
            names.add(name);
        }
        return names;
    }

    /**
     * Returns the value of each key parameter in the specified context, in list order. A value
     * that is a row (a Map) is replaced by its column named like the key, ignoring case.
     */
    @Override
    public List<Object> getKeyValues(Context context) {
        List<Object> values = new ArrayList<>();
        for (Parameter parameter : getParameters()) {
            Object value = parameter.getValue(context);
            if (value instanceof Map) {
                Object column = null;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (String.valueOf(entry.getKey()).equalsIgnoreCase(parameter.getName())) {
                        column = entry.getValue();
                        break;
                    }
                }
                value = column;
            }
            values.add(value);
        }
        return values;
    }
}
