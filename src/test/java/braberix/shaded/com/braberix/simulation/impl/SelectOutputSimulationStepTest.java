package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.HttpBrabeRixInit;
import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.http.dom.match.HttpMethodMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathPatternMatcher;
import braberix.shaded.com.braberix.http.parms.HttpUriQueryParameter;
import braberix.shaded.com.braberix.output.formatter.DateValueFormatter;
import braberix.shaded.com.braberix.output.placeholder.CurrentDateTimePlaceholder;
import braberix.shaded.com.braberix.output.placeholder.ParameterPlaceholder;
import braberix.shaded.com.braberix.output.placeholder.UUIDPlaceholder;
import braberix.shaded.com.braberix.simulation.NoOutputForInputException;
import braberix.shaded.com.braberix.simulation.OutputId;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.io.netty.handler.codec.http.DefaultFullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpVersion;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the select and render steps of the simulation that simulator-config.xml wires, over simlets
 * loaded by the config engine from a simlets folder and the built-in configuration.
 */
class SelectOutputSimulationStepTest {

    /**
     * Each run of placeholder characters is a slot whose length the matching placeholder bean
     * declares: 4 for the id, 36 for the UUID and 10 for the date.
     */
    private static final String BODY = "id=____ ref=123456789012345678901234567890123456 on=yyyy-MM-dd";
    /**
     * Placeholder offsets count from the start of the whole stored response, so this header block
     * shifts every slot.
     */
    private static final String HEAD = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\n";

    @TempDir
    static Path tmp;

    private static AppConfigFactory appConfigFactory;
    private static Simulation simulation;

    @BeforeAll
    static void initSimulation() throws Exception {
        Path sims = Files.createDirectory(tmp.resolve("sims"));
        // HEAD is 45 chars (17 + 26 + 2), so the offsets are 45 + 3 = 48 for the id, 45 + 12 = 57
        // for the ref and 45 + 52 = 97 for the date.
        int idAt = HEAD.length() + BODY.indexOf("____");
        int refAt = HEAD.length() + BODY.indexOf("1234");
        int onAt = HEAD.length() + BODY.indexOf("yyyy");
        // The id parameter reads the id query parameter, and the required id placeholder writes it
        // into its slot. The date is formatted as yyyy-MM-dd in UTC.
        writeSimlet(sims, "orders", "/orders/*", HEAD + BODY,
                "  <bean id='parameters' class='" + ListBuilder.class.getName() + "'>\n"
                + "    <property name='sourceList'><list>\n"
                + "      <bean class='" + HttpUriQueryParameter.class.getName() + "'>\n"
                + "        <property name='name' value='id'/><property name='queryParameterName' value='id'/></bean>\n"
                + "    </list></property></bean>\n"
                + "  <bean id='placeholders' class='" + ListBuilder.class.getName() + "'>\n"
                + "    <property name='sourceList'><list>\n"
                + "      <bean class='" + CurrentDateTimePlaceholder.class.getName() + "'>\n"
                + "        <property name='offset' value='" + onAt + "'/><property name='length' value='10'/>\n"
                + "        <property name='formatter'><bean class='" + DateValueFormatter.class.getName() + "'>\n"
                + "          <property name='pattern' value='yyyy-MM-dd'/><property name='timeZoneID' value='UTC'/></bean></property></bean>\n"
                + "      <bean class='" + ParameterPlaceholder.class.getName() + "'>\n"
                + "        <property name='offset' value='" + idAt + "'/><property name='length' value='4'/>\n"
                + "        <property name='parameterName' value='id'/><property name='required' value='true'/></bean>\n"
                + "      <bean class='" + UUIDPlaceholder.class.getName() + "'>\n"
                + "        <property name='offset' value='" + refAt + "'/><property name='length' value='36'/></bean>\n"
                + "    </list></property></bean>\n");

        HttpBrabeRixInit init = new HttpBrabeRixInit("BrabeRix");
        // -s points the config engine at the folder that holds the orders simlet.
        init.init(new String[] {"-s", sims.toString()});
        appConfigFactory = init.getAppConfigFactory();

        simulation = TestSimulations.simulation(appConfigFactory);
    }

    private static void writeSimlet(Path sims, String name, String pathPattern, String response, String beans)
            throws Exception {
        // The folder is named orders, the output id the first test expects back.
        Path dir = Files.createDirectory(sims.resolve(name));
        Files.write(dir.resolve("response.http"), response.getBytes(StandardCharsets.UTF_8));
        // The matchers list holds a GET method matcher and a path-pattern matcher, and
        // inputMatcher takes its definition from the abstract.inputMatcherMatchAll bean.
        Files.writeString(dir.resolve("simlet-config.xml"),
                "<beans xmlns='http://www.springframework.org/schema/beans'>\n"
                + "  <bean id='ConcreteConfigMarker' class='java.lang.Object'/>\n"
                + "  <bean id='matchers' class='" + ListBuilder.class.getName() + "'>\n"
                + "    <property name='sourceList'><list>\n"
                + "      <bean class='" + HttpMethodMatcher.class.getName() + "'><constructor-arg value='GET'/></bean>\n"
                + "      <bean class='" + HttpUriPathPatternMatcher.class.getName() + "'>\n"
                + "        <property name='value' value='" + pathPattern + "'/></bean>\n"
                + "    </list></property></bean>\n"
                + "  <bean id='inputMatcher' parent='abstract.inputMatcherMatchAll'/>\n"
                + beans
                + "</beans>\n");
    }

    /** Simulates a request as the network handler does, returning its output. */
    private static TestSimulations.Output simulate(HttpMethod method, String uri, ValueHolder<OutputId> outputId)
            throws Exception {
        // A fresh holder takes the connection disruptor, which these tests do not check.
        return TestSimulations.simulate(simulation,
                new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, method, uri), outputId, new ValueHolder<>());
    }

    @Test
    void selectsTheMatchingSimletAndRendersItsPlaceholders() throws Exception {
        // Dates are read before and after the request, so a UTC day change during it still passes.
        LocalDate before = LocalDate.now(ZoneOffset.UTC);
        ValueHolder<OutputId> outputId = new ValueHolder<>();
        // await blocks until the output is closed, for up to ten seconds.
        String response = simulate(HttpMethod.GET, "/orders/7?id=A-17", outputId).await();
        LocalDate after = LocalDate.now(ZoneOffset.UTC);

        assertEquals("orders", outputId.value().getIdAsString());
        // The body is matched after the headers, and the id group is not fixed in width by the
        // regex.
        Matcher m = Pattern.compile("id=(.*) ref=(.{36}) on=(.{10})").matcher(response.substring(HEAD.length()));
        assertTrue(response.startsWith(HEAD) && m.matches(), response);
        assertEquals("A-17", m.group(1));
        // The ref slot must hold a lowercase 8-4-4-4-12 hex UUID.
        assertTrue(m.group(2).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"), m.group(2));
        assertTrue(m.group(3).equals(before.toString()) || m.group(3).equals(after.toString()), m.group(3));
    }

    @Test
    void unmatchedRequestsGetTheBuiltInSimlets() throws Exception {
        ValueHolder<OutputId> outputId = new ValueHolder<>();
        // POST fails the simlet's GET matcher, so the built-in default simlet answers 404 with the
        // 9-byte body Not Found.
        assertEquals("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: 9\r\n\r\nNot Found",
                simulate(HttpMethod.POST, "/orders/7", outputId).await());
        assertEquals(SimPropsConfig.DEFAULT_SIMLET, outputId.value().getIdAsString());

        // A CONNECT request gets a tunnel-established reply with no body, and outputId is reused
        // without being checked.
        assertEquals("HTTP/1.1 200 Connection established\r\n\r\n",
                simulate(HttpMethod.CONNECT, "example.test:443", outputId).await());
    }

    @Test
    void withoutDefaultSimletUnmatchedRequestsHaveNoOutput() throws Exception {
        // An empty simlet.default leaves unmatched requests with no simlet, so simulate throws
        // instead of returning output.
        SimPropsConfig.setValue(appConfigFactory.getRootAppConfig(), "simlet.default", "");
        try {
            assertThrows(NoOutputForInputException.class,
                    () -> simulate(HttpMethod.GET, "/nothing", new ValueHolder<>()));
        }
        finally {
            // Restored in finally because the root configuration is shared by every test in the
            // class, whatever order they run in.
            SimPropsConfig.setValue(appConfigFactory.getRootAppConfig(), "simlet.default", SimPropsConfig.DEFAULT_SIMLET);
        }
    }
}
