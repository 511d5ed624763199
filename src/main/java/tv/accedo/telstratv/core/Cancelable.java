package tv.accedo.telstratv.core;

/**
 * Provider to cancel an ongoing task.
 */
public interface Cancelable {
    /**
     * ServiceTask's implementation does nothing when no run is active.
     */
    void cancel();
}
