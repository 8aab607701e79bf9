/*
 * Contract for a named simulation that registers simlets and can be stopped.
 */
package com.braberix.embedded;

public interface ApiSimulation<S extends ApiSimlet<?, ?>> {

    BrabeRix getBrabeRix();

    String getName();

    S add(S simlet) throws IllegalArgumentException;

    void stop();
}
