package tv.accedo.telstratvlib.pl.common.state;

public enum PLresult {
    OK, // success, the operation finished without any errors

    FAILED, // generic error occurred during operation

    NOT_EXPECTED, // the operation was called but in unexpected time

    /**
     * GraphController returns NOT_EXPECTED when a call doesn't fit its current PLstate.
     */
    TRANSITION_DEFERRED, // the asynchronous operation has started and now waits for completion

    FAILED_TO_STOP, // generic error occurred during destructive/stopping operation

    BAD_ARGUMENT // received bad argument
}
