package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.converter.ObjectToBooleanArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToBooleanConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToByteArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToByteConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToDoubleArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToDoubleConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToEpochArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToEpochConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToFloatArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToFloatConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToIntegerArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToIntegerConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToLongArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToLongConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToShortArrayConverter;
import braberix.shaded.com.braberix.common.converter.ObjectToShortConverter;
import braberix.shaded.com.braberix.dsl.common.EvalDslToGear;
import braberix.shaded.com.braberix.dsl.common.GearNameValidator;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.GearFamily;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.List;
import java.util.Map;

/**
 * Base class for converting DSL for various/specific parameters to Gears.
 * deserialize() in this class checks whether the DSL is for a parameter of the kind
 * handled by the subclass and if so, creates a Gear 'pGear' with the common props
 * and calls the subclass with it and the parameter's 'dslMap'.
 */
public abstract class ParameterDslToGearBase extends UniStruct2Gear {
    // Constants
    private static final Class<?> CLASS = ParameterDslToGearBase.class;
    private static final String CLASS_NAME = CLASS.getName();

    // Logging
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    protected ParameterDslToGearBase() {}

    /**
     * Returns the value of the 'from' field handled by this instance.
     * @return Value of the 'from' field handled by this instance.
     */
    protected abstract String getParameterKind();

    /**
     * Method subclasses override to convert the parameter's DSL to a Gear.
     * @param level Level to be used when constructing gears for sub-expressions (if any).
     * @param pGear Gear for the parameter with the common props already added.
     * @param dslMap Map with the DSL for the parameter.
     * @return List containing the Gear for the parameter.
     */
    protected abstract List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap);

    /**
     * Deserialize to a Gear that contains the parameter metadata
     * based on the given parsed DSL.
     * @param level Level to be used when constructing sub-expressions.
     * @param fieldName Name to use for the parameter.
     * @param dslMap DSL mapping fields of the parameter.
     * @return List containing the Gear constructed from the definition, otherwise NULL
     * if the subclass does not handle the DSL.
     */
    @Override
    public final List<Gear> deserialize(int level, String fieldName, Map<String, Object> dslMap) {
        // Common props are added here, in this order, before doDeserialize sees pGear. Subclasses
        // therefore only set the type, scope and their own args and props.
        final String METHOD = CLASS_NAME + ".deserialize(int level, String name, Map<String, Object> map)";

        // Is this for a parameter?
        final String CUSTOM_PARAMETER = "parameter";
        // 'is' and 'from' are compared case-insensitively. A map whose 'is' is not "parameter"
        // yields null.
        String thisIs = (String) dslMap.get("is");
        if ((thisIs != null) && CUSTOM_PARAMETER.equalsIgnoreCase(thisIs)) {
            // Get DSL 'from' field to compare against parameter type
            String from = (String) dslMap.get("from");
            // Once 'is' says parameter, a missing 'from' is an error rather than a null result,
            // since no kind could match it.
            if (from == null) {
                throw new IllegalArgumentException(METHOD + ": Missing '" + "from" +
                                                       "' field for for name=" + fieldName);
            }

            // Null means this instance does not handle the DSL; in that case the name is not
            // validated.
            if (!from.equalsIgnoreCase(getParameterKind())) {
                // Not the parameter kind handled by this instance
                return null;
            }

            // Handled by this instance

            // Create the top-level Gear for the parameter spec
            Gear pGear = new Gear(GearFamily.PARAMETER);

            // Validate name
            GearNameValidator.validateName("parameter", fieldName);

            // Set gear name if this is a top-level parameter
            if (level == 0) {
                // Only top-level parameters get a gear name. Nested ones (level > 0) carry their
                // name only in the 'name' prop.
                pGear.setName(fieldName);
            }

            // Add 'name' prop to indicate this parameter's name
            pGear.addProp("name", fieldName);

            // Add 'isSnapshot' prop if exists
            Boolean isSnapshot = (Boolean) dslMap.get("isSnapshot");
            // 'isSnapshot' must be a Boolean if present; it is cast, not converted.
            if (isSnapshot != null) {
                pGear.addProp("isSnapshot", isSnapshot);
            }

            // Add 'default' prop if exists
            Object defaultValue = getOptionalObject(dslMap, "default");
            // A null default is treated the same as no default.
            if (defaultValue != null) {
                pGear.addProp("default", defaultValue);
            }

            // Check if a type converter should be added for any of the supported data types
            String as = getOptionalString(dslMap, "as");
            // Both stay null when 'as' is absent or unknown, and then no 'typeConverter' prop is
            // added.
            String typeConverterClass = null;
            String format = null;
            if (as != null) {
                // Integral and date/time
                if ("int32".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToIntegerConverter.class.getName(); // No Arg
                }
                else if ("dateTime".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToEpochConverter.class.getName();
                    // Date/time conversion requires a 'format' string, which becomes the
                    // converter's only argument.
                    format = getRequiredString(dslMap, "format"); // Converter arg
                }
                else if ("int64".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToLongConverter.class.getName(); // No Arg
                }
                else if ("int16".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToShortConverter.class.getName(); // No Arg
                }
                // Numeric/Decimal
                else if ("float".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToFloatConverter.class.getName(); // No Arg
                }
                else if ("double".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToDoubleConverter.class.getName(); // No Arg
                }
                // Logical
                else if ("boolean".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToBooleanConverter.class.getName(); // No Arg
                }
                else if ("bool".equalsIgnoreCase(as)) { // Python name for boolean
                    typeConverterClass = ObjectToBooleanConverter.class.getName(); // No Arg
                }
                // Value
                else if ("byte".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToByteConverter.class.getName(); // No Arg
                }
                // Arrays
                // Integral and date/time
                else if ("int32[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToIntegerArrayConverter.class.getName(); // No Arg
                }
                else if ("dateTime[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToEpochArrayConverter.class.getName();
                    format = getRequiredString(dslMap, "format"); // Converter arg
                }
                else if ("int64[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToLongArrayConverter.class.getName(); // No Arg
                }
                else if ("int16[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToShortArrayConverter.class.getName(); // No Arg
                }
                // Numeric/Decimal
                else if ("float[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToFloatArrayConverter.class.getName(); // No Arg
                }
                else if ("double[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToDoubleArrayConverter.class.getName(); // No Arg
                }
                // Logical
                else if ("boolean[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToBooleanArrayConverter.class.getName(); // No Arg
                }
                // Value
                else if ("byte[]".equalsIgnoreCase(as)) {
                    typeConverterClass = ObjectToByteArrayConverter.class.getName(); // No Arg
                }
                else {
                    // Log warning that this type is not supported for conversion
                    if (LOGGER.isWarnEnabled()) {
                        // An unsupported 'as' is not an error: the parameter is still built, only
                        // without conversion.
                        LOGGER.warn("Unsupported type conversion to '" + as + "'");
                    }
                }
            }

            // Add 'typeConverter' prop to Gear if a valid type converter was specified
            if (typeConverterClass != null) {
                // Construct 'typeConverter' prop
                Gear tcPropGear = new Gear();
                tcPropGear.setType(typeConverterClass);

                // Add optional format arg
                if (format != null) {
                    // Only the dateTime variants set format, so all other converters get no
                    // arguments.
                    tcPropGear.addArg(format);
                }

                pGear.addProp("typeConverter", tcPropGear);
            }

            // Check for 'eval' script config
            Gear evalScriptGear = EvalDslToGear.processEvalConfig(dslMap);
            // 'evalScript' is added only when an eval config is found.
            if (evalScriptGear != null) {
                pGear.addProp("evalScript", evalScriptGear);
            }

            // Call specialized overload with the parameter Gear
            return doDeserialize(level, pGear, dslMap);
        }

        // Else - Not a parameter
        return null;
    }

    /**
     * The list form is never treated as a parameter; this overload always returns null and cannot
     * be overridden.
     */
    @Override
    // UniStruct2Gear overload is not supported
    public final List<Gear> deserialize(int level, String name, List<Object> dslList) {
        return null;
    }

}
