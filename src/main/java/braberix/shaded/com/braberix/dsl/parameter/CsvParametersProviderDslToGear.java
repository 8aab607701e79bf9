package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.dsl.common.FileObjectDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.io.Base64EncodedStringReader;
import braberix.shaded.com.braberix.parms.provider.NamedKeysFromParameters;
import braberix.shaded.com.braberix.parms.provider.ParametersProvider;
import braberix.shaded.com.braberix.parms.provider.sql.CsvFileH2ParametersSource;
import braberix.shaded.com.braberix.parms.provider.sql.CsvReaderH2ParametersSource;
import braberix.shaded.com.braberix.parms.provider.sql.DynamicSqlQueryBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Convert simlet parameter with 'csv' value to a Gear definition.<br/><br/>
 *
 * Examples:
 * <pre>
 * {@code
 * response: {
 *     type: json,
 *     config : {
 *         body : [|
 *         {
 *           "transactionRequest": {
 *             "paymentInfo": {
 *               "routingNumber": "${routingNumber}",
 *               "status": "${status}"
 *             }
 *           }
 *         }
 *         |]
 *     },
 *     parameters: [
 *         {
 *             name: routingNumber,
 *             kind: csv,
 *             file: ./demo/routingNumber.csv,
 *             keys: [transactionId],
 *             columns: *
 *         },
 *         {
 *             name: status,
 *             kind: csv,
 *             file: ./demo/rn-status.csv,
 *             keys: [routingNumber],
 *             columns: STATUS
 *         }
 *     ]
 * }
 * }
 * </pre>
 *
 * No validation of the CSV file occurs here.
 *
 * @see ParametersProvider
 * @see NamedKeysFromParameters
 * @see CsvFileH2ParametersSource
 * @see CsvReaderH2ParametersSource
 */
public class CsvParametersProviderDslToGear extends ParameterDslToGearBase
{
    private static final Class<?>   CLASS = CsvParametersProviderDslToGear.class;
    private static final String     CLASS_NAME = CLASS.getName();

    // A global counter is atomically incremented on each table name
    // generation so that generated table names never conflict.
    private static final AtomicLong clTableCounter = new AtomicLong(0);


    /**
     * Resets the table name counter.
     */
    public static void reset() {
        // After a reset, generated names start again at CSV_DATA_0, so earlier names get reused.
        clTableCounter.set(0);
    }

    @Override
    protected String getParameterKind() {
        return "csv";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmConfigMap) {
        String me = CLASS_NAME + ".doDeserialize(int level, Gear, Map<String, Object>)";

        // Verify either file or data config was used
        String csvData = null;
        // Check for 'file'
        FileObjectDslToGear.FileObjectStruct fileConfig = FileObjectDslToGear.processFileConfig(parmConfigMap);
        // 'file' wins when both are given. 'data' is read only when no file is configured.
        if ((fileConfig == null) || (fileConfig.file == null)) {
            // No file was provided, maybe data was
            csvData = getOptionalString(parmConfigMap, "data");
            if (csvData == null) {
                throw new IllegalArgumentException(me + ": " + "missing CSV configuration" +
                    " - expected " + "'" + "file" + "'" + " or " + "'" + "data" + " configuration");
            }
        }

        // Get the required 'keys' list
        List<Object> keys = UniStruct2Gear.getRequiredList(parmConfigMap, "keys");

        // Verify keys are for parameters
        List<Object> keyGears = new LinkedList<>();
        // Each key names another parameter, which is linked by reference and not copied.
        for (Object currKey : keys) {
            if (currKey != null && !(currKey instanceof String)) {
                throw new IllegalArgumentException(me + ": " + "the items in the list of '" + "keys" + "'" +
                    " are expected to be parameter names Strings. Got " + currKey.getClass());
            }

            // Generate a reference to parameter with name matching key
            Gear keyGear = new Gear();
            keyGear.setReference((String)currKey);
            keyGears.add(keyGear);
        }

        // Generate a Gear for the NamedKeysFromParameters that wraps the keyGears
        Gear parametersGear = new Gear();
        parametersGear.setType(NamedKeysFromParameters.class.getName());
        parametersGear.setScope("singleton");
        parametersGear.addProp("parameters", keyGears);

        // The columns field is not required
        String columns = UniStruct2Gear.getOptionalString(parmConfigMap, "columns");
        // A missing or blank 'columns' value selects all columns.
        if ((columns == null) || (columns.trim().length() <= 0)) {
            columns = "*";
        }

        // Assign a unique table name
        String csvTableName = "CSV_DATA_" + clTableCounter.getAndIncrement();
        // Build sql query
        String sql = "SELECT " + columns + " FROM " + csvTableName;

        // Generate a Gear for the DynamicSqlQueryBuilder
        Gear sqlBuilderGear = new Gear();
        sqlBuilderGear.setType(DynamicSqlQueryBuilder.class.getName());
        // Unlike the singleton gears around it, this gear is prototype-scoped.
        sqlBuilderGear.setScope("prototype");
        sqlBuilderGear.addProp("sql", sql);
        sqlBuilderGear.addProp("keys", parametersGear);

        Gear base64FileDataGear = null;
        // Generate a Gear for the parametersSource
        Gear paramsSourceGear = new Gear();
        // csvData is non-null only when no file was configured, so fileConfig.file is non-null in
        // this branch.
        if (csvData == null) {
            // Use 'file' when present
            paramsSourceGear.setType(CsvFileH2ParametersSource.class.getName());
            paramsSourceGear.setScope("singleton");
            paramsSourceGear.addArg(sqlBuilderGear);
            paramsSourceGear.addArg(csvTableName);
            paramsSourceGear.addArg(fileConfig.file.toString());
        }
        else {
            // Must be 'data' instead
            paramsSourceGear.setType(CsvReaderH2ParametersSource.class.getName());
            paramsSourceGear.setScope("singleton");
            paramsSourceGear.addArg(sqlBuilderGear);
            paramsSourceGear.addArg(csvTableName);

            // base-64 encode data first
            String base64Encoded = Base64Utils.encode(csvData, "UTF-8");
            // Generate Gear for the Base-64 data
            base64FileDataGear = new Gear();
            // This name must match the reference set on refBase64FileDataGear below.
            base64FileDataGear.setName(indexedName("base64EncodedCsvData", csvTableName));
            base64FileDataGear.setType(String.class.getName());
            base64FileDataGear.addArg(base64Encoded);

            // Generate Gear for reader
            Gear readerGear = new Gear();
            readerGear.setType(Base64EncodedStringReader.class.getName());
            Gear refBase64FileDataGear = new Gear();
            refBase64FileDataGear.setReference(indexedName("base64EncodedCsvData", csvTableName));
            readerGear.addArg(refBase64FileDataGear);

            // Java Character set used to determine bytes
            readerGear.addArg("UTF-8");  // Hard code, no @parm

            paramsSourceGear.addArg(readerGear);
        }

        // Generate a Gear for the ParametersProvider to wrap parametersSourceGear
        gear.setType(ParametersProvider.class.getName());
        gear.setScope("singleton");
        gear.addProp("parametersSource", paramsSourceGear);

        if (base64FileDataGear == null) {
            return single(gear);
        }
        else {
            // The named data gear is returned along with the provider so that the reference to it
            // can resolve.
            return many(gear, base64FileDataGear);
        }
    }
}
