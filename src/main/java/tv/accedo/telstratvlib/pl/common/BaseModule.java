/*
 * Implements the module lifecycle state machine shared by modules: CREATED, READY, RUNNING,
 * STOPPED and DESTROYED, plus PENDING and FATAL_FAILURE. Each public transition checks the current
 * state, calls the matching subclass hook and moves state by its result. A TRANSITION_DEFERRED
 * hook result parks the module in PENDING with the target in nextExpectedState and reports OK; the
 * subclass later calls completeDeferredTransition to finish. Changes to states other than PENDING
 * are reported to the StateCallback, and a module may hold one downstream consumer set by
 * connectTo.
 */
package tv.accedo.telstratvlib.pl.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import tv.accedo.telstratvlib.pl.common.state.ModuleState;
import tv.accedo.telstratvlib.pl.common.state.PLresult;

/**
 * Base class for all modules Implements all common behaviors. Free of threading and
 * any specific player logic
 */
public abstract class BaseModule implements Module {

    private final String moduleName;
    private StateCallback stateCallback;
    protected String TAG;
    /**
     * The downstream module; only modules reporting isConsumer() true are stored, and it is
     * cleared by disconnect or destroy.
     */
    private Module consumer;

    private final boolean isConsumer;
    private ModuleState state = ModuleState.CREATED;

    /**
     * DO NOT SET THIS DIRECTLY.
     * Use setNextExpectedState() for that.
     */
    private ModuleState nextExpectedState;

    /**
     * Set when destroy had to wait for a deferred stop; completeDeferredTransition then resumes
     * destroy.
     */
    private boolean continueDestroy = false;


    public BaseModule(@NonNull String moduleName,
                      @NonNull StateCallback moduleStateCallback,
                      boolean isConsumer) {
        this.moduleName = moduleName;
        TAG = moduleName;
        this.stateCallback = moduleStateCallback;
        this.isConsumer = isConsumer;
    }

    /**
     * Initializes the module.
     * All you want doing before someone decides you're ready but not actually ready yet goes in here
     */
    @Override
    public synchronized PLresult init() {
        // init is accepted only from CREATED; any other state gets NOT_EXPECTED and the hook is
        // not run.
        if (state != ModuleState.CREATED) {
            return PLresult.NOT_EXPECTED;
        }

        PLresult result = onInitialise();
        switch (result) {

            case OK:
                setState(ModuleState.READY);
                break;

            case TRANSITION_DEFERRED:
                setNextExpectedState(ModuleState.READY);
                setState(ModuleState.PENDING);
                return PLresult.OK;

            // Any result other than OK or TRANSITION_DEFERRED is fatal for init and is returned to
            // the caller as is.
            default:
                setState(ModuleState.FATAL_FAILURE);
        }
        return result;
    }

    @Override
    public synchronized PLresult start() {
        // STOPPED is accepted so a stopped module can restart without init; a failed onStart
        // leaves the state unchanged.
        if (state != ModuleState.READY &&
                state != ModuleState.STOPPED) {
            return PLresult.NOT_EXPECTED;
        }

        PLresult result = onStart();
        if (result == PLresult.OK) {
            setState(ModuleState.RUNNING);
        } else if (result == PLresult.TRANSITION_DEFERRED) {
            setNextExpectedState(ModuleState.RUNNING);
            setState(ModuleState.PENDING);
            return PLresult.OK;
        }
        return result;
    }

    @Override
    public synchronized PLresult stop() {

        // Also accepted while a deferred start is pending; clearing nextExpectedState on success
        // stops later stop, destroy and raiseError calls from treating the module as still heading
        // for RUNNING.
        if (state != ModuleState.RUNNING &&
                nextExpectedState != ModuleState.RUNNING) {
            return PLresult.NOT_EXPECTED;
        }
        PLresult result = onStop();
        if (result == PLresult.OK) {
            setNextExpectedState(null);
            setState(ModuleState.STOPPED);
        } else if (result == PLresult.TRANSITION_DEFERRED) {
            setNextExpectedState(ModuleState.STOPPED);
            setState(ModuleState.PENDING);
            return PLresult.OK;
        }

        return result;
    }


    @Override
    public synchronized PLresult destroy() {


        if (state == ModuleState.DESTROYED) {
            return PLresult.NOT_EXPECTED;
        }

        //First call stop if running, and if needed continue destroy at stop's callback.

        PLresult stopResult = PLresult.OK;

        // A running or about-to-run module is stopped first; the nested stop call re-enters this
        // object's monitor, which Java allows.
        if (state == ModuleState.RUNNING || nextExpectedState == ModuleState.RUNNING) {

            stopResult = stop();
            // If stop was deferred the module is PENDING, so destroy returns OK now and runs again
            // from completeDeferredTransition once the stop completes.
            if (getState() == ModuleState.PENDING) {
                //Destroy will continue once the stop is complete.
                continueDestroy = true;
                return PLresult.OK;
            } else if (stopResult != PLresult.OK) {
                String message = getModuleName() + " Failed to stop when destroying with result " + stopResult.toString();
                // A failed stop does not prevent destroy: onDestroy still runs and FAILED_TO_STOP
                // is returned in place of OK.
                stopResult = PLresult.FAILED_TO_STOP;
            }
        }

        PLresult result = onDestroy();

        // A deferred destroy returns the stop result now and leaves consumer and callback set;
        // completeDeferredTransition only moves the state to DESTROYED.
        if (result == PLresult.TRANSITION_DEFERRED) {
            setNextExpectedState(ModuleState.DESTROYED);
            setState(ModuleState.PENDING);
            return stopResult;
        }

        //Clean it all
        consumer = null;
        setState(ModuleState.DESTROYED);
        // Cleared after setState so the DESTROYED change is still reported; later state changes
        // and errors go unreported.
        stateCallback = null;

        return stopResult;
    }

    @Override
    public final synchronized PLresult disconnect() {
        if (consumer == null) {
            return PLresult.NOT_EXPECTED;
        } else {
            consumer = null;
            return PLresult.OK;
        }
    }


    @Override
    public final synchronized PLresult connectTo(@NonNull Module consumer) {
        // Only modules that declare themselves consumers can be connected; a second call replaces
        // the previous consumer.
        if (!consumer.isConsumer()) {
            return PLresult.NOT_EXPECTED;
        }
        this.consumer = consumer;

        return PLresult.OK;
    }

    @Override
    public final String getModuleName() {
        return moduleName;
    }

    @Override
    public final boolean isConsumer() {
        return isConsumer;
    }

    @Override
    public synchronized PLresult consume(@NonNull ByteBuffer buffer, Object mdata) {
        // Default for modules that take no data: every buffer is refused with NOT_EXPECTED.
        return PLresult.NOT_EXPECTED;
    }


    /**
     * The callback hears of the error first; a fatal error then stops a running module, which for
     * BaseModuleAsync ends its worker thread, and leaves it in FATAL_FAILURE.
     */
    protected final synchronized void raiseError(String error, boolean isFatal) {

        String message = "Error:  " + error + " FATAL: " + (isFatal ? " YES" : "NO");

        if (stateCallback != null) stateCallback.onError(this, error, isFatal);
        if (isFatal) {
            if (getState() == ModuleState.RUNNING || nextExpectedState == ModuleState.RUNNING) {
                stop();
            }
            setState(ModuleState.FATAL_FAILURE);
        }

    }

    protected ModuleState getNextExpectedState() {
        return nextExpectedState;
    }

    private void setNextExpectedState(ModuleState nextExpectedState) {

        this.nextExpectedState = nextExpectedState;
    }


    protected final synchronized void completeDeferredTransition() {

        // FATAL_FAILURE is accepted too, so a transition deferred before a fatal error still lands
        // in its target: PENDING toward STOPPED, then a fatal error, then completion gives
        // STOPPED.
        if ((state == ModuleState.PENDING ||
                state == ModuleState.FATAL_FAILURE) &&
                nextExpectedState != null) {
                setState(nextExpectedState);
                nextExpectedState=null;

                if (continueDestroy) {
                    continueDestroy = false;
                    destroy();
                }
        }

    }

    /**
     * Impld this to do the actual work of initialization
     *
     * @return The execution result
     */
    protected abstract PLresult onInitialise();

    /**
     * Performs the actual work to go about 'starting'
     *
     * @return The result
     */
    protected abstract PLresult onStart();

    /**
     * Performs the actual work to go about 'stopping'
     *
     * @return The result
     */
    protected abstract PLresult onStop();

    /**
     * Impl this to do the work to destroy
     *
     * @return The outcome
     */
    protected abstract PLresult onDestroy();

    @Override
    @Nullable
    public final ModuleState getState() {
        return state;
    }

    /**
     * PENDING is never reported, so observers see a deferred transition only when it completes;
     * setting the current state again reports nothing.
     */
    protected final synchronized void setState(@NonNull ModuleState newState) {
        if (state != newState) {
            state = newState;
            if (state != ModuleState.PENDING && stateCallback != null) {
                stateCallback.onStateChange(this, state);
            }
        }


    }

    @Nullable
    protected final Module getConsumer() {
        return consumer;
    }
}
