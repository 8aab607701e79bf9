package com.braberix.embedded;

import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.launcher.CliInitArgs;

/**
 * start and stop drive the lifecycle, and BrabeRixBase makes repeated calls to them no-ops.
 */
public interface BrabeRix {

    String host();

    int port();

    boolean usesTls();

    AppConfigFactory appConfigFactory();

    CliInitArgs cliInitArgs();

    void start();

    void stop();
}
