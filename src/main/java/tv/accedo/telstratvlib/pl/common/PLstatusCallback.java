/*
 * Receives player state changes and errors, each error flagged fatal or not.
 */
package tv.accedo.telstratvlib.pl.common;

import tv.accedo.telstratvlib.pl.common.state.PLstate;

public interface PLstatusCallback {
    void onStatusChanged(PLstate state);
    void onError( String error, boolean fatal);
}
