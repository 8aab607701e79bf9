package braberix.shaded.com.braberix.http.dsl;

import braberix.shaded.com.braberix.HttpBrabeRixInit;
import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.config.SingleYamlConfigLoader;
import braberix.shaded.com.braberix.config.generator.zip.SimulationJsonConfigToZipOutput;
import braberix.shaded.com.braberix.disruption.OutputDisruptor;
import braberix.shaded.com.braberix.simulation.OutputId;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.com.braberix.simulation.impl.TestSimulations;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.handler.codec.http.DefaultFullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpVersion;
import braberix.shaded.org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each DSL family of a simulation: simlet folders (simlet.yaml, simlet.json) and the documents of
 * an apisim.yaml, loaded by the config engine and answered by the select and render steps.
 */
class HttpSimletDslToGearTest {

    private static final String HELLO = """
            request:
            - method: GET
            - uriPath: /hello
            - where: header
              named: Accept
              contains: text
            - header: X-Debug
              exists: false
            response:
              from: stub
              headers:
              - "Content-Type: text/plain"
              body: Hello
            """;

    private static final String GREET = """
            request:
            - uriPath: /greet
            defaultParameters:
            - name: greeting
              value: Hello
            who: {is: parameter, from: uriQueryParameter, named: name, default: World}
            agent: {is: parameter, from: header, named: User-Agent}
            hits: {is: parameter, from: counter, scope: simlet}
            code: {is: parameter, from: token, pattern: "ORD-[0-9]{6}"}
            requestId: {is: parameter, from: uuid}
            fullName: {is: parameter, from: template, template: "${who} (${agent})"}
            response:
              template: simula
              status: "201 Made"
              headers:
              - "X-Request-Id: ${requestId}"
              body: '${greeting} ${fullName} #${hits} ${code}'
            """;

    private static final String SLOW = """
            request:
            - uriPath: /slow
            latency:
              fixed: {initial: 400, subsequent: 400}
            responses:
            - request:
              - where: uriQueryParameter
                named: mode
                equals: quick
              latency:
                random: {min: 0, max: 1}
              body: quick
            - body: slow
            """;

    private static final String FLAKY = """
            request:
            - uriPath: /flaky
            response:
              body: cut
            connection:
              close: randomly
              for: 50%
              after: 1KB
            """;

    private static final String ACCOUNTS = """
            request:
            - uriPath: /accounts
            accountId: {is: parameter, from: uriQueryParameter, named: id}
            accountName:
              is: parameter
              from: csv
              keys: [accountId]
              columns: NAME
              data: |
                ACCOUNTID,NAME
                1,Alice
                2,Bob
            response:
              from: template
              body: '${accountName}'
            """;

    private static final String SCRIPTED = """
            request:
            - uriPath: /scripted
            groovyExec: {is: scriptExecutor, lang: groovy}
            answer: {is: script, expression: "return 42"}
            computed: {is: parameter, from: script, script: answer}
            inline: {is: parameter, from: script, expression: "return 'HELLO'", executor: groovyExec}
            response:
              from: template
              body: "${computed} ${inline}"
            """;

    private static final String BAD_FROM = """
            request:
            - uriPath: /bad
            who: {is: parameter, from: nowhere}
            response: {from: stub}
            """;

    private static final String JSON = """
            {"request": [{"uriPath": "/json"}], "response": {"from": "stub", "body": "{\\"ok\\":true}"}}
            """;

    /** A nameless simulation JSON: its zip's folder is "UnnamedAPISimulation"; the nameless simlet is left out. */
    private static final String SIMULATION_JSON = """
            {"simlets": [{"name": "zipped",
              "input": {"rawInput": "GET /zipped HTTP/1.1\\r\\n\\r\\n", "parameters": [
                {"name": "p0", "xpath": "", "operand": "", "matchOn": "uriPath", "matchOp": "equals", "matchValue": "/zipped",
                 "isMatcher": true, "isParm": false},
                {"name": "p1", "xpath": "", "operand": "X-Block", "matchOn": "headerName", "matchOp": "doesnt_exist",
                 "matchValue": "", "isMatcher": true, "isParm": false},
                {"name": "sid", "xpath": "", "operand": "sid", "matchOn": "cookie", "matchOp": "equals", "matchValue": "",
                 "isMatcher": false, "isParm": true}]},
              "output": {"rawOutput": "HTTP/1.1 200 OK\\r\\n\\r\\nhi ??", "placeholders": [{"type": "ParameterPlaceholder",
                 "name": "s", "offset": 22, "length": 2, "parameterName": "sid", "isRequired": true}]}},
              {"input": {}}]}
            """;

    /** The first document has no simlet name. */
    private static final String APISIM = """
            request:
            - uriPath: /nameless
            response: {from: stub}
            ---
            simlet: fallback
            request: any
            response:
              status: 404
              body: not found
            ---
            simlet: matchers-more
            rank: 5
            request:
            - where: uriPathPattern
              matches: "/orders/{orderId}"
            - where: uriQueryParameter
              named: verbose
              equals: "true"
            - where: cookie
              named: session
              startsWith: abc
            - where: parameter
              named: region
              not equals: eu
            - where: body
              element: "$.order.id"
              exists: true
            region: {is: parameter, from: header, named: X-Region, default: us}
            response: {status: 204}
            ---
            simlet: raw-file
            request:
            - uriPath: /raw
            response:
              template: liftoff
              file: ${sim.path}/raw.http
              cacheFile: false
            ---
            simlet: download
            request:
            - uriPath: /download
            response:
              from: stub
              body:
                file: ${sim.path}/data.bin
                type: binary
            ---
            simlet: sampled
            request:
            - uriPath: /sampled
            responses:
            - request:
              - sample: sequence
                lte: 2
              status: 201
            - request:
              - where: callsPerSecond
                exceed: 1
              status: 429
            - status: 200
            ---
            simlet: customers
            request:
            - uriPath: /customers
            customerId: {is: parameter, from: uriQueryParameter, named: id}
            customerName:
              is: parameter
              from: sql
              connection: {uses: driver, driver: org.h2.Driver, url: "jdbc:h2:mem:bdsl;DB_CLOSE_DELAY=-1", username: sa, password: ""}
              parms: [customerId]
              query: "SELECT NAME FROM CUSTOMERS WHERE ID = ?"
            response:
              from: template
              body: '${customerName}'
            """;

    @TempDir
    static Path tmp;

    /** Held here, since java.util.logging keeps its loggers only weakly. */
    private static final List<Logger> LOGGERS = Arrays.asList(Logger.getLogger(HttpSimletYamlDslConfigLoader.class.getName()),
            Logger.getLogger(SingleYamlConfigLoader.class.getName()));
    private static final List<String> ERRORS = new ArrayList<>();
    private static final Handler ERROR_HANDLER = new Handler() {
        @Override
        public void publish(LogRecord record) {
            ERRORS.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    private static Connection db;
    private static Simulation simulation;

    @BeforeAll
    static void loadSimulation() throws Exception {
        LOGGERS.forEach(logger -> logger.addHandler(ERROR_HANDLER));

        db = DriverManager.getConnection("jdbc:h2:mem:bdsl;DB_CLOSE_DELAY=-1", "sa", "");
        db.createStatement().execute("CREATE TABLE CUSTOMERS(ID INT, NAME VARCHAR(20)); INSERT INTO CUSTOMERS VALUES (1, 'Carol')");

        Path sims = Files.createDirectory(tmp.resolve("simlets"));
        Files.write(tmp.resolve("raw.http"), "HTTP/1.1 200 OK\r\n\r\nraw file".getBytes(StandardCharsets.US_ASCII));
        Files.write(tmp.resolve("data.bin"), new byte[] {0, 1, (byte) 0xff});
        String[] folders = {"hello", HELLO, "greet", GREET, "slow", SLOW, "flaky", FLAKY, "accounts", ACCOUNTS,
                "scripted", SCRIPTED, "bad-from", BAD_FROM};
        for (int i = 0; i < folders.length; i += 2) {
            Files.writeString(Files.createDirectory(sims.resolve(folders[i])).resolve("simlet.yaml"), folders[i + 1]);
        }
        Files.writeString(Files.createDirectory(sims.resolve("json")).resolve("simlet.json"), JSON);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        new SimulationJsonConfigToZipOutput(new JSONObject(SIMULATION_JSON)).write(zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                Path path = tmp.resolve("zip").resolve(entry.getName());
                Files.createDirectories(entry.isDirectory() ? path : path.getParent());
                if (!entry.isDirectory()) {
                    Files.copy(in, path);
                }
            }
        }
        Files.move(tmp.resolve("zip/UnnamedAPISimulation/simlets/zipped"), sims.resolve("zipped"));
        Files.writeString(sims.resolve("apisim.yaml"), APISIM);

        HttpBrabeRixInit init = new HttpBrabeRixInit("BrabeRix");
        init.init(new String[] {"-s", sims.toString()});

        // Its singleYamlConfigLoader bean loads apisim.yaml.
        simulation = TestSimulations.simulation(init.getAppConfigFactory());
    }

    @AfterAll
    static void stop() throws Exception {
        LOGGERS.forEach(logger -> logger.removeHandler(ERROR_HANDLER));
        db.close();
    }

    /** Simulates a request as the network handler does; the holders get the simlet and disruptor. */
    private static TestSimulations.Output simulate(FullHttpRequest request, ValueHolder<OutputId> outputId,
            ValueHolder<Object> disruptor) throws Exception {
        return TestSimulations.simulate(simulation, request, outputId, disruptor);
    }

    private static String get(String uri, String... headers) throws Exception {
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, uri);
        for (int i = 0; i < headers.length; i += 2) {
            request.headers().add(headers[i], headers[i + 1]);
        }
        return simulate(request, new ValueHolder<>(), new ValueHolder<>()).await();
    }

    private static String body(String response) {
        return response.substring(response.indexOf("\r\n\r\n") + 4);
    }

    @Test
    void matchersAndStub() throws Exception {
        assertEquals("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\nHello", get("/hello", "Accept", "text/html"));
        assertEquals("not found", body(get("/hello", "Accept", "text/html", "X-Debug", "1")));
    }

    @Test
    void catchAllAndRank() throws Exception {
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST,
                "/orders/12?verbose=true", Unpooled.copiedBuffer("{\"order\":{\"id\":5}}", StandardCharsets.UTF_8));
        request.headers().add("Cookie", "session=abc1");
        ValueHolder<OutputId> outputId = new ValueHolder<>();
        assertEquals("HTTP/1.1 204 No Content\r\n\r\n", simulate(request.copy(), outputId, new ValueHolder<>()).await());
        assertEquals("matchers-more", outputId.value().getIdAsString());

        request.headers().add("X-Region", "eu");
        assertEquals("HTTP/1.1 404 Not Found\r\n\r\nnot found", simulate(request, outputId, new ValueHolder<>()).await());
        assertEquals("fallback", outputId.value().getIdAsString());
    }

    @Test
    void parametersAndGroovyTemplate() throws Exception {
        String response = get("/greet?name=Ann", "User-Agent", "curl");
        assertTrue(response.matches("HTTP/1\\.1 201 Made\r\nX-Request-Id: [0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\r\n\r\n"
                + "Hello Ann \\(curl\\) #\\d+ ORD-\\d{6}"), response);
        assertTrue(body(get("/greet")).startsWith("Hello World () #"));
    }

    @Test
    void liftoffTemplateAndFiles() throws Exception {
        assertEquals("HTTP/1.1 200 OK\r\n\r\nraw file", get("/raw"));
        assertEquals("HTTP/1.1 200 OK\r\n\r\n\u0000\u0001\u00ff", get("/download"));
    }

    @Test
    void latency() throws Exception {
        long start = System.nanoTime();
        assertEquals("slow", body(get("/slow")));
        long slow = System.nanoTime() - start;
        start = System.nanoTime();
        assertEquals("quick", body(get("/slow?mode=quick")));
        long quick = System.nanoTime() - start;
        assertTrue(slow >= TimeUnit.MILLISECONDS.toNanos(400) && quick < slow, "slow=" + slow + "ns, quick=" + quick + "ns");
    }

    @Test
    void connectionDisruptor() throws Exception {
        ValueHolder<Object> disruptor = new ValueHolder<>();
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/flaky");
        assertEquals("cut", body(simulate(request, new ValueHolder<>(), disruptor).await()));
        assertTrue(disruptor.value() instanceof OutputDisruptor, String.valueOf(disruptor.value()));
    }

    @Test
    void samplingAndRateLimit() throws Exception {
        assertEquals(Arrays.asList("201", "201", "200", "429"), Arrays.asList(
                get("/sampled").substring(9, 12), get("/sampled").substring(9, 12),
                get("/sampled").substring(9, 12), get("/sampled").substring(9, 12)));
    }

    @Test
    void csvAndSqlParameters() throws Exception {
        assertEquals("Bob", body(get("/accounts?id=2")));
        assertEquals("Carol", body(get("/customers?id=1")));
    }

    @Test
    void scripts() throws Exception {
        assertEquals("42 HELLO", body(get("/scripted")));
    }

    @Test
    void jsonSimlet() throws Exception {
        assertEquals("HTTP/1.1 200 OK\r\n\r\n{\"ok\":true}", get("/json"));
    }

    @Test
    void simulationJsonZipIsServed() throws Exception {
        assertEquals("HTTP/1.1 200 OK\r\n\r\nhi s1", get("/zipped", "Cookie", "sid=s1"));
        assertEquals("not found", body(get("/zipped", "Cookie", "sid=s1", "X-Block", "1")));
    }

    @Test
    void simulationZipStaysInItsFolderAndReportsAFailedEnd() throws Exception {
        SimulationJsonConfigToZipOutput zipOutput = new SimulationJsonConfigToZipOutput(
                new JSONObject("{\"name\": \"../up\", \"simlets\": [{\"name\": \"s\"}]}"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        zipOutput.write(zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                assertTrue(entry.getName().startsWith(".._up/"), entry.getName());
            }
        }

        // The last bytes, the end of the central directory, cannot be written.
        int size = zip.size();
        OutputStream full = new OutputStream() {
            private int mCount = 0;

            @Override
            public void write(int b) throws IOException {
                if (++mCount >= size) {
                    throw new IOException("disk full");
                }
            }
        };
        assertThrows(IOException.class, () -> zipOutput.write(full));
    }

    @Test
    void mistakesAreReportedWithFileAndKeyAndSkipOnlyTheirSimlet() throws Exception {
        assertEquals("not found", body(get("/bad")));
        assertEquals("not found", body(get("/nameless")));
        assertTrue(ERRORS.stream().anyMatch(m -> m.contains("bad-from") && m.contains("simlet.yaml") && m.contains("'who'")
                && m.contains("nowhere")), ERRORS.toString());
        assertTrue(ERRORS.stream().anyMatch(m -> m.contains("apisim.yaml") && m.contains("'simlet'")), ERRORS.toString());
    }
}
