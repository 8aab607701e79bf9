package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.MapBuilder;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.template.functions.DateTimeFunctions;
import braberix.shaded.com.braberix.template.functions.RandomDataFunctions;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts an 'import' DSL element to a 'libImports' Gear.
 * <p>
 * Each entry of the 'import' element maps an import name (e.g. 'random' or 'dateTime') to a
 * reference name. The resulting Gear is a MapBuilder whose 'sourceMap' maps each reference
 * name to a Gear for the imported library.
 */
public class LibImportsDslToGear extends UniStruct2Gear {

private static final Class<?> CLASS = LibImportsDslToGear.class;
private static final String CLASS_NAME = CLASS.getName();
private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

public static final String GEAR_NAME = "libImports";
private static final String FLD_NAME = "import";
private static final String ERR_MSG_PREFIX = "Import configuration: ";
/**
 * Must match the whole name: an underscore, one lower-case letter, then 0 to 30 letters, digits or
 * underscores. "_rand" and "_dt2" match; "rand" and "_Rand" do not.
 */
private static final Pattern LIB_REF_PATTERN = Pattern.compile("(_)([a-z])([a-zA-Z0-9_]){0,30}");


protected final String validateLibRefName(final String refName) {
    Matcher matcher = LIB_REF_PATTERN.matcher(refName);
    if (matcher.matches()) return null;
    else return "Expected the value to start with an underscore (_) followed by one " +
            "lower case letter (a-z) and then zero or up to 32 letters, digits, or " +
            "underscore (a-z0-9_). Got " + refName;
}


@Override
public final List<Gear> deserialize(int index, String fieldName, List<Object> in) {
    // A list form of 'import' is not converted. Null is returned, as for field names this class
    // does not handle.
    return null;
}

@Override
public List<Gear> deserializeNull(int index, String fieldName) {
    // The field name is compared case-insensitively, so 'Import' is also accepted.
    if (!FLD_NAME.equalsIgnoreCase(fieldName)) return null;
    if (LOGGER.isWarnEnabled())
        LOGGER.warn("Found '" + FLD_NAME + "' with nothing configured");

    // Nothing configured: no gears are produced, an empty list is returned
    return Collections.emptyList();
}

@SuppressWarnings("unchecked")
@Override
public final List<Gear> deserialize(int index, String fieldName, Map<String, Object> in) {
    if (!FLD_NAME.equalsIgnoreCase(fieldName)) return null;
    // An empty map is treated like a null value: a warning and no gears.
    if (in.size() <= 0) return deserializeNull(index, fieldName);

    // Build the configuration map that will be passed to the MapBuilder function
    Map<String, Object> sourceMap = new LinkedHashMap<String, Object>();

    // Iterate over the properties. We use a Set to check for name reuse
    Set<String> refNames = new HashSet<String>();
    // Import names are map keys and cannot repeat, so only reference names need the duplicate
    // check. sourceMap keeps entries in the order they are read here.
    for (String importName: in.keySet()) {
        Object refVal = in.get(importName);

        // The value is expected to be the reference name for the import
        if (refVal != null && refVal instanceof String) {
            String refName = refVal.toString();
            String errMsg = validateLibRefName(refName);
            // Validation runs before the duplicate check, so a repeated invalid name is reported
            // as invalid.
            if (errMsg != null) throw new IllegalArgumentException(errMsg);

            // Check for duplicate reference names 
            if (refNames.contains(refName))
                throw new IllegalArgumentException(ERR_MSG_PREFIX + "duplicate reference " +
                        "name '" + refName + "' in the '" + importName + "' import");
            refNames.add(refName);

            // Map the reference name to a new Gear for the imported library
            sourceMap.put(refName, newLibGear(importName, refName));
        }
        else {
            // Any non-string value, including null, fails the whole import.
            throw new IllegalArgumentException(ERR_MSG_PREFIX + "expected string values for " +
                    "import references. Got " + (refVal == null ? "null" : refVal.getClass()
                    .getName())); 
        }
    }

    // Create and return the 'libImports' Gear
    Gear g = new Gear();
    g.setName(GEAR_NAME);
    g.setType(MapBuilder.class.getName());
    g.setScope("singleton");
    g.addProp("sourceMap", sourceMap);
    return single(g);
}

// Builds a gear name from the specified parameters
protected final String buildGearName(String importName, String refName) {
    // Add 'Lib' suffix to refName to produce built-in libImport names
    return refName + "Lib";
}

// Creates a new built-in 'libImport' gear from the specified parameters
protected final Gear newLibGear(String importName, String refName) {
    // Built-in names are matched case-insensitively and are checked before newExtendedLibGear, so
    // a subclass cannot replace 'random' or 'dateTime'.
    String cn = null, scope = null;

    // Check built-in import names
    if ("random".equalsIgnoreCase(importName)) {
        cn = RandomDataFunctions.class.getName();
        scope = "singleton";
    }
    else if ("dateTime".equalsIgnoreCase(importName)) {
        cn = DateTimeFunctions.class.getName();
        scope = "singleton";
    }

    if (cn != null) {
        Gear g = new Gear();
        // The gear name depends only on the reference name: "_rand" gives "_randLib".
        g.setName(buildGearName(importName, refName));
        g.setType(cn);
        g.setScope(scope);
        return g;
    }

    Gear g = newExtendedLibGear(importName, refName);
    if (g != null) return g;

    if (LOGGER.isWarnEnabled())
        LOGGER.warn(ERR_MSG_PREFIX + "unrecognized '" + importName + "' import");

    // An unknown import name only logs a warning. The null result is still stored under its
    // reference name in 'sourceMap'.
    return null;
}

/**
 * Hook for subclasses. Return null for unsupported names so the warning path is taken.
 */
protected Gear newExtendedLibGear(String importName, final String refName) {
    // No extension code is provided by default. Subclass to implement an extension.
    return null;
}

}
