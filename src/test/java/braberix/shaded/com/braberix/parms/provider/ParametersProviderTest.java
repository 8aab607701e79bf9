/*
 * Checks ParametersProvider reading one value from a table, with keys taken from the request. The
 * table is either a CSV loaded into H2 from a file or from a base64 string, or an existing
 * database reached through JDBC. A lookup with no row gives the provider's default, or null when
 * there is none. Key values are bound to ? markers, and a key that names no CSV column fails with
 * the SQL and the column in the message.
 */
package braberix.shaded.com.braberix.parms.provider;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.ContextBase;
import braberix.shaded.com.braberix.context.MapBackedParameters;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.http.parms.HttpUriQueryParameter;
import braberix.shaded.com.braberix.io.Base64EncodedStringReader;
import braberix.shaded.com.braberix.parms.ConstantParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.provider.sql.CsvFileH2ParametersSource;
import braberix.shaded.com.braberix.parms.provider.sql.CsvReaderH2ParametersSource;
import braberix.shaded.com.braberix.parms.provider.sql.DynamicSqlQueryBuilder;
import braberix.shaded.com.braberix.parms.provider.sql.ParameterizedSqlQueryBuilder;
import braberix.shaded.com.braberix.parms.provider.sql.SqlParametersSource;
import com.braberix.http.HttpRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParametersProviderTest {

    /**
     * A header row naming the columns, then two rows keyed by transactionId.
     */
    private static final String CSV = "transactionId,routingNumber,status\n1,111,OK\n2,222,HELD\n";

    @TempDir
    Path mDir;

    /**
     * The context carries only the HTTP request, and the query parameters below read their values
     * from it.
     */
    private static Context request(String uri) {
        Context context = new ContextBase(new MapBackedParameters(null)) {};
        context.put(SimAttribute.HTTP_REQUEST, new HttpRequest().method("GET").uri(uri));
        return context;
    }

    /**
     * The parameter's name equals the query parameter name, and missingKeyFailsWithClearMessage
     * shows the dynamic builder using that name as the column in WHERE name = ?.
     */
    private static Parameter queryParameter(String name) {
        HttpUriQueryParameter parameter = new HttpUriQueryParameter();
        parameter.setName(name);
        parameter.setQueryParameterName(name);
        return parameter;
    }

    // Wired as CsvParametersProviderDslToGear wires it.
    private static DynamicSqlQueryBuilder csvQuery(String columns, String table, Parameter... keys) {
        NamedKeysFromParameters namedKeys = new NamedKeysFromParameters();
        namedKeys.setParameters(List.of(keys));
        DynamicSqlQueryBuilder builder = new DynamicSqlQueryBuilder();
        // No WHERE clause here, because the keys add the condition, as the expected WHERE orderId
        // = ? shows.
        builder.setSql("SELECT " + columns + " FROM " + table);
        builder.setKeys(namedKeys);
        return builder;
    }

    private static ParametersProvider provider(SqlParametersSource source) {
        ParametersProvider provider = new ParametersProvider();
        provider.setParametersSource(source);
        return provider;
    }

    @Test
    void csvValueOfTheRequestKeyOrTheDefault() throws Exception {
        Path file = Files.writeString(mDir.resolve("rn.csv"), CSV);
        ParametersProvider status = provider(new CsvFileH2ParametersSource(
            csvQuery("STATUS", "CSV_DATA_1", queryParameter("transactionId")), "CSV_DATA_1", file.toString()));
        status.setDefault("NONE");
        // transactionId=1 matches the first row and gives OK, while 9 matches no row, so the
        // default NONE comes back.
        assertEquals("OK", status.getValue(request("/pay?transactionId=1")));
        assertEquals("NONE", status.getValue(request("/pay?transactionId=9")));
    }

    @Test
    void sqlQueryWithBoundParameters() throws Exception {
        String url = "jdbc:h2:mem:ParametersProviderTest";
        // This connection keeps the in-memory database alive while the source opens its own.
        try (Connection keeper = DriverManager.getConnection(url, "sa", "");
             Statement statement = keeper.createStatement()) {
            statement.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR, STATUS VARCHAR)");
            // Both rows share ID 7, so only the bound region decides which STATUS is found.
            statement.execute("INSERT INTO ORDERS VALUES (7, 'eu', 'SHIPPED'), (7, 'us', 'PENDING')");

            OrderedKeysFromParameters keys = new OrderedKeysFromParameters();
            ConstantParameter region = new ConstantParameter("eu");
            // Ordered keys bind by position: the id query value fills the first ? and the constant
            // eu fills the second.
            keys.setParameters(List.of(queryParameter("id"), region));
            ParameterizedSqlQueryBuilder builder = new ParameterizedSqlQueryBuilder();
            builder.setSql("SELECT STATUS FROM ORDERS WHERE ID = ? AND REGION = ?");
            builder.setKeys(keys);
            SqlParametersSource source = new SqlParametersSource("org.h2.Driver", url, "sa", "", Map.of());
            source.setSqlQueryBuilder(builder);

            assertEquals("SHIPPED", provider(source).getValue(request("/orders?id=7")));
            // A value is bound, never put in the SQL text.
            keys.setParameters(List.of(queryParameter("id"), new ConstantParameter("x' OR '1'='1")));
            // Bound as one literal region, the quoted text matches no row, and with no default set
            // the result is null.
            assertNull(provider(source).getValue(request("/orders?id=7")));
        }
    }

    @Test
    void missingKeyFailsWithClearMessage() {
        ParametersProvider row = provider(new CsvReaderH2ParametersSource(
            csvQuery("*", "CSV_DATA_2", queryParameter("orderId")), "CSV_DATA_2",
            new Base64EncodedStringReader(Base64Utils.encode(CSV, "UTF-8"), "UTF-8")));
        // The CSV arrives base64-encoded through a reader and has no orderId column, so the
        // message must show the generated condition and the column as H2 upper-cases it, ORDERID.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> row.getValue(request("/pay?orderId=1")));
        assertTrue(e.getMessage().contains("WHERE orderId = ?") && e.getMessage().contains("ORDERID"), e.getMessage());
    }
}
