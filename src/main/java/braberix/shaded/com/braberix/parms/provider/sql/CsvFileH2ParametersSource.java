package braberix.shaded.com.braberix.parms.provider.sql;

import org.h2.tools.Csv;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Source of rows from a CSV file (UTF-8), looked up with SQL through an in-memory H2 table.
 */
public class CsvFileH2ParametersSource extends CsvReaderH2ParametersSource {

    private final String mCsvFileSpec;

    /**
     * Creates a source for the specified CSV file.
     * @param builder the builder of the query on the table
     * @param tableName the name of the table the CSV is loaded into
     * @param csvFileSpec the path of the CSV file
     */
    public CsvFileH2ParametersSource(DynamicSqlQueryBuilder builder, String tableName, String csvFileSpec) {
        super(builder, tableName);
        mCsvFileSpec = csvFileSpec;
    }

    @Override
    protected ResultSet readCsv() throws SQLException {
        return new Csv().read(mCsvFileSpec, null, "UTF-8");
    }
}
