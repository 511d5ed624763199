package tv.accedo.telstratv.core;

import tv.accedo.telstratv.exceptions.ServiceException;

/**
 * The serviceCallback method to handle the {@link ServiceTask} callbacks.
 */
public interface ServiceCallback<T> {
    /**
     * Exactly one of these runs for each finished, uncancelled ServiceTask run.
     */
    void onSuccess(T result);
    void onError(ServiceException exception);
}
