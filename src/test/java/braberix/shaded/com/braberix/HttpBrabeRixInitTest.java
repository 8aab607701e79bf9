package braberix.shaded.com.braberix;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.launcher.CliLauncherArgs;
import braberix.shaded.com.braberix.launcher.Launchable;
import braberix.shaded.org.apache.commons.cli.ParseException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpBrabeRixInitTest {

    /**
     * Stands in for the VM exit of the usage path.
     */
    private static class UsageExit extends RuntimeException {
    }

    private static HttpBrabeRixInit newInit() {
        return new HttpBrabeRixInit("BrabeRix") {
            @Override
            protected void printUsageAndExit() {
                throw new UsageExit();
            }
        };
    }

    @Test
    void parsesTypedValuesAndPrependsBuiltInConfigDir() throws ParseException {
        CliLauncherArgs args = new CliLauncherArgs("BrabeRix", CoreBrabeRixArgs.all());
        args.parse(new String[] {"-s", "sims", "-p", "7000", "-default_simlet", "", "-stop"});
        assertEquals("sims", args.getValue(CoreBrabeRixArgs.SimletsArg));
        assertEquals(7000, args.getValue(CoreBrabeRixArgs.SimPortArg));
        assertEquals("", args.getValue(CoreBrabeRixArgs.DefaultSimletArg));
        assertEquals(Boolean.TRUE, args.getValue(CoreBrabeRixArgs.StopArg));
        assertNull(args.getValue(CoreBrabeRixArgs.SimHostArg));
        String builtIn = (String) args.getValue(CoreBrabeRixArgs.ConfigsArg);
        assertTrue(builtIn.endsWith("braberix-config"), builtIn);

        args.parse(new String[] {"-s", "sims", "-c", "cfg"});
        assertEquals(builtIn + ",cfg", args.getValue(CoreBrabeRixArgs.ConfigsArg));
        assertNull(args.getValue(CoreBrabeRixArgs.StopArg));
    }

    @Test
    void rejectsBadIntegerAndMissingSimletsFolder() {
        CliLauncherArgs args = new CliLauncherArgs("BrabeRix", CoreBrabeRixArgs.all());
        ParseException e = assertThrows(ParseException.class,
                () -> args.parse(new String[] {"-s", "sims", "-admin_port", "x"}));
        assertEquals("The value for the -admin_port argument must be an integer number", e.getMessage());

        assertThrows(UsageExit.class, () -> newInit().init(new String[] {"-s", "sims", "-p", "x"}));
        assertThrows(UsageExit.class, () -> newInit().init(new String[] {"-p", "7000"}));
    }

    @Test
    void moreSpecificLevelsWinAndCliOverridesTheBuiltInLevel(@TempDir Path tmp) throws IOException {
        Path cfg = Files.createDirectory(tmp.resolve("cfg"));
        Files.writeString(cfg.resolve("sim.properties"), "braberix.port=7000\nsimlet.charset=ISO-8859-1\n");
        Path sims = Files.createDirectory(tmp.resolve("sims"));
        Files.writeString(sims.resolve("sim.properties"), "simlet.charset=UTF-16\nbraberix.host=127.0.0.2\n"
                + "x.empty={{SimProps:no.such.key|}}\nx.text=a}} {{SimProps:braberix.port}}\n");

        HttpBrabeRixInit init = newInit();
        Launchable.Command cmd = init.init(new String[] {"-s", sims.toString(), "-c", cfg.toString(),
                "-h", "10.0.0.1", "-default_simlet", "cli-simlet", "-prime_configs", "no"});
        assertEquals(Launchable.Command.START, cmd);

        // Levels: built-in (the root), -c, -s; the most specific level holding a key wins.
        AppConfig appConfig = init.getAppConfigFactory().getAppConfig();
        assertEquals("7000", SimPropsConfig.getValue(appConfig, "braberix.port", null));
        assertEquals("UTF-16", SimPropsConfig.getValue(appConfig, "simlet.charset", null));
        assertEquals("cli-simlet", SimPropsConfig.getValue(appConfig, "simlet.default", null));
        // CLI values are written to the built-in level, so an -s folder's sim.properties beats them.
        assertEquals("127.0.0.2", SimPropsConfig.getValue(appConfig, "braberix.host", null));
        // A value refers to a less specific level's key; an empty last choice is the default.
        assertEquals("", SimPropsConfig.getValue(appConfig, "x.empty", null));
        assertEquals("a}} 7000", SimPropsConfig.getValue(appConfig, "x.text", null));

        AppConfig rootConfig = init.getAppConfigFactory().getRootAppConfig();
        assertEquals("6090", SimPropsConfig.getValue(rootConfig, "braberix.port", null));
        assertEquals("10.0.0.1", SimPropsConfig.getValue(rootConfig, "braberix.host", null));
        assertEquals(Boolean.FALSE, SimPropsConfig.getValue(rootConfig, "braberix.configs.prime", null));
    }
}
