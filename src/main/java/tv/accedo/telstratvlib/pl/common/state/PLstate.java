/*
 * Overall pipeline states that are passed to the status callback.
 */
package tv.accedo.telstratvlib.pl.common.state;

public enum PLstate {
    CREATED,

    CONNECTED,

    RUNNING,

    STOPPED,

    DESTROYED,

    FATAL_FAILURE
}
