/*
 * Receives each module's state changes and errors, with a flag marking fatal errors.
 */
package tv.accedo.telstratvlib.pl.common;

import tv.accedo.telstratvlib.pl.common.state.ModuleState;

public interface StateCallback {
    void onStateChange(Module module, ModuleState state);
    void onError(Module module, String errorDescription, boolean isFatal);
}
