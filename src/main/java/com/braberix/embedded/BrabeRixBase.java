/*
 * Guards the start and stop lifecycle with one lock and a state field, and calls the subclass
 * hooks doStart and doStop only when a transition is needed. If a hook throws, the state becomes
 * FAILED_START or FAILED_STOP and the error is rethrown.
 */
package com.braberix.embedded;

import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.launcher.CliInitArgs;

public abstract class BrabeRixBase implements BrabeRix {

    protected enum State {
        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
        FAILED_START,
        FAILED_STOP
    }


    private Object mMutex = new Object();

    /**
     * The state begins as STOPPED, so a stop before any start returns at once.
     */
    private State mState = State.STOPPED;


    protected BrabeRixBase() { }


    @Override
    public abstract String host();


    @Override
    public abstract int port();


    @Override
    public abstract boolean usesTls();


    @Override
    public abstract AppConfigFactory appConfigFactory();


    @Override
    public abstract CliInitArgs cliInitArgs();


    private boolean isRunning() {
        // FAILED_START and FAILED_STOP count as not running, so a later start runs doStart again.
        return mState == State.STARTED || mState == State.STARTING;
    }


    @Override
    public final void start() {

        synchronized (mMutex) {

            try {
                // The lock is reentrant, so a start called from inside doStart on the same thread
                // returns here because the state is already STARTING.
                if (this.isRunning()) return;

                mState = State.STARTING;

                this.doStart();

                mState = State.STARTED;

            }
            catch (Throwable t) {
                mState = State.FAILED_START;
                throw t;
            }
        }
    }


    protected abstract void doStart();


    @Override
    public final void stop() {

        synchronized (mMutex) {

            try {
                if (mState == State.STOPPING || mState == State.STOPPED) {
                    return;
                }

                mState = State.STOPPING;

                this.doStop();

                mState = State.STOPPED;

            }
            catch (Throwable t) {
                mState = State.FAILED_STOP;
                throw t;
            }
        }
    }


    protected abstract void doStop();
}
