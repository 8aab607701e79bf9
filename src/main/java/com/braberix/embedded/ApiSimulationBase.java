/*
 * Keeps simlets keyed by name, in the order they were added. It rejects a duplicate name before
 * handing the simlet to the subclass through doAddSimlet, and it records only what that hook
 * returns. Stopping is delegated to the instance returned by getBrabeRix.
 */
package com.braberix.embedded;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ApiSimulationBase<S extends ApiSimlet<?, ?>> implements ApiSimulation<S> {

    private static final Class<?> CLASS = ApiSimulationBase.class;
    private static final String CLASS_NAME = CLASS.getName();


    private Map<String, ApiSimlet<?, ?>> mSimlets = new LinkedHashMap<>();


    protected ApiSimulationBase() { }


    @Override
    public abstract BrabeRix getBrabeRix();


    @Override
    public abstract String getName();


    private ApiSimlet<?, ?> getSimlet(String simletName) {
        return mSimlets.get(simletName);
    }


    private boolean simletExists(String simletName) {
        ApiSimlet<?, ?> simlet = this.getSimlet(simletName);
        return (simlet != null);
    }


    private boolean simletExists(ApiSimlet<?, ?> simlet) {
        boolean exists = false;
        // A null simlet counts as absent, so it passes the duplicate check and is handed on to
        // doAddSimlet.
        if (simlet != null) exists = this.simletExists(simlet.getName());
        return exists;
    }


    @Override
    public final S add(S simlet) throws IllegalArgumentException {
        // Method name for exception messages
        final String MNAME = CLASS_NAME + ".add(S simlet)";

        // Ensure that simlet name is not a duplicate
        if (this.simletExists(simlet)) {
            String text = MNAME + ": simlet '" + simlet.getName() + "' exists already";
            throw new IllegalArgumentException(text);
        }

        // Add simlet to the underlying API Simulator
        simlet = this.doAddSimlet(simlet);

        // Save simlet if it was successfully added
        if (simlet != null) mSimlets.put(simlet.getName(), simlet);

        return simlet;
    }


    /**
     * Returning null means the simlet was not added. A returned simlet is stored under its own
     * name, which can differ from the name checked for duplicates.
     */
    protected abstract S doAddSimlet(S simlet);


    @Override
    public void stop() {
        BrabeRix brabeRix = this.getBrabeRix();
        if (brabeRix != null) brabeRix.stop();
    }
}
