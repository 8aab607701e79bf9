/*
 * Contract for a named, ranked simlet that pairs a typed input with an output.
 */
package com.braberix.embedded;

public interface ApiSimlet<I extends ApiSimletInput, O extends ApiSimletOutput> {

    String getName();

    int getRank();

    I getInput();

    O getOutput();
}
