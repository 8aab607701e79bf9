/*
 * Abstract simlet output that each subclass writes out to a given stream.
 */
package com.braberix.embedded;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ApiSimletOutput {

    protected ApiSimletOutput() { }


    public abstract void writeTo(OutputStream stream) throws IOException;
}
