package com.braberix.embedded;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigNode;
import braberix.shaded.com.apimastery.config.FileConfigNodeLoader;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.delay.Delay;
import braberix.shaded.com.braberix.delay.FixedDelay;
import braberix.shaded.com.braberix.delay.RandomDelay;
import braberix.shaded.com.braberix.input.InputMatcher;
import braberix.shaded.com.braberix.io.BArrayRandomAccessResource;
import braberix.shaded.com.braberix.output.OutputSpec;
import braberix.shaded.com.braberix.simlet.SimletCounter;
import braberix.shaded.com.braberix.simulation.impl.StringInputId;
import braberix.shaded.com.braberix.spring.config.SpringSimletConfigBase;
import braberix.shaded.org.json.JSONObject;
import braberix.shaded.org.springframework.context.support.GenericApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

/**
 * A simulation of HTTP simlets on a running {@link BrabeRix}. Adding a simlet registers its input
 * matcher and its response with the simulator, which answers the matching requests from then on.
 * <p>
 * The simlets live in the running simulator only: they are gone once it stops. One running
 * simulator per JVM is supported, because the simulator's config registries are static.
 */
public class HttpApiSimulation extends ApiSimulationBase<HttpApiSimlet> {

    private static final Class<?> CLASS = HttpApiSimulation.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final String mName;
    private final BrabeRix mBrabeRix;


    /**
     * Constructor.
     *
     * @param name the simulation name.
     * @param brabeRix the simulator that answers for the simlets.
     */
    public HttpApiSimulation(String name, BrabeRix brabeRix) {
        mName = name;
        mBrabeRix = brabeRix;
    }


    @Override
    public BrabeRix getBrabeRix() {
        return mBrabeRix;
    }


    @Override
    public String getName() {
        return mName;
    }


    /**
     * Registers the simlet with the running simulator.
     *
     * @throws IllegalStateException if the simulator is not started.
     * @throws IllegalArgumentException if the output cannot be written.
     */
    @Override
    protected HttpApiSimlet doAddSimlet(HttpApiSimlet simlet) {
        final String METHOD_NAME = CLASS_NAME + ".doAddSimlet(HttpApiSimlet simlet)";

        AppConfigFactory appConfigFactory = mBrabeRix.appConfigFactory();
        if (appConfigFactory == null) {
            throw new IllegalStateException(METHOD_NAME + ": " + "the simulator is not started");
        }

        InputMatcher inputMatcher = new InputMatcher();
        inputMatcher.setInputId(new StringInputId(simlet.getName()));
        inputMatcher.setRank(simlet.getRank());
        inputMatcher.setMatcherList(simlet.getInput().getMatchers());

        ByteArrayOutputStream rawOutput = new ByteArrayOutputStream();
        try {
            simlet.getOutput().writeTo(rawOutput);
        }
        catch (IOException e) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "simlet '" + simlet.getName() + "': " + e, e);
        }
        OutputSpec outputSpec = new OutputSpec();
        outputSpec.setRawOutput(new BArrayRandomAccessResource(rawOutput.toByteArray()) { });
        outputSpec.setDelay(toDelay(simlet.getOutput().getLatency()));

        // The beans that the simulation steps read from a simlet's context.
        GenericApplicationContext simletContext = new GenericApplicationContext();
        simletContext.getBeanFactory().registerSingleton("inputMatcher", inputMatcher);
        simletContext.getBeanFactory().registerSingleton("outputSpecs", Collections.singletonList(outputSpec));
        simletContext.getBeanFactory().registerSingleton("_simletCounter", new SimletCounter());
        simletContext.refresh();

        // Loaded into the simlet's level as a simlet of apisim.yaml is: the context is in the node
        // before the engine stores it, so the input matcher config sees the new simlet.
        SpringSimletConfigBase simletConfig = new SpringSimletConfigBase(new FileConfigNodeLoader() {
            @Override
            protected void loadConfigNode(ConfigNode cfgNode, String hierarchyLevel, Locale locale,
                                          ConfigGroup cfgGroup) {
                cfgNode.put(SpringSimletConfigBase.CONFIG_KEY, simletContext);
            }
        }) {
        };
        appConfigFactory.getConfigEngine().getValue(simlet.getName(), null, simletConfig,
                SpringSimletConfigBase.CONFIG_KEY, null);
        return simlet;
    }


    /**
     * Returns the delay of the latency's JSON, or null for no latency.
     */
    private static Delay toDelay(Latency latency) {
        if (latency == null) {
            return null;
        }
        JSONObject json = new JSONObject(latency.toString());
        String timeUnit = json.getString("timeUnit");
        if ("random".equals(json.getString("type"))) {
            return new RandomDelay(timeUnit, json.getInt("min"), json.getInt("max"));
        }
        return new FixedDelay(timeUnit, json.getLong("initial"), json.getLong("subsequent"));
    }
}
