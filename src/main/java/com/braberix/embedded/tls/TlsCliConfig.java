package com.braberix.embedded.tls;

import braberix.shaded.com.braberix.launcher.CliInitArgs;

/**
 * A TLS setting of the simulator, given to it as command-line arguments.
 */
public interface TlsCliConfig {

    /**
     * Adds the command-line arguments of this setting.
     *
     * @param args the arguments to add to.
     */
    void addTo(CliInitArgs args);
}
