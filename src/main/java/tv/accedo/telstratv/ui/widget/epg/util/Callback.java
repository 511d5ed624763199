package tv.accedo.telstratv.ui.widget.epg.util;

/**
 * Generic callback that will be used internally for simple operations.
 */
public interface Callback<T> {
    /**
     * Receives the single item that a simple internal operation produced or is acting on.
     */
    void execute(T item);
}
