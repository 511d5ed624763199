package tv.accedo.telstratv.core;

import android.os.AsyncTask;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.util.ExceptionLogger;

/**
 * Core class for service tasks. It has the ability to cancel an ongoing task.
 */
public abstract class ServiceTask<T> implements Cancelable {
    private UpdatableAsyncTask<T> asyncTask;
    private final ServiceCallback<T> serviceCallback;
    private final ServiceProgress serviceProgress;

    public ServiceTask() {
        this.serviceCallback = null;
        this.serviceProgress = null;
    }

    public ServiceTask(ServiceCallback<T> serviceCallback) {
        this.serviceCallback = serviceCallback;
        this.serviceProgress = null;
    }

    public ServiceTask(ServiceCallback<T> serviceCallback, ServiceProgress serviceProgress) {
        this.serviceProgress = serviceProgress;
        this.serviceCallback = serviceCallback;
    }

    /**
     * Implementation must return the result after executing.
     * @return
     * @throws ServiceException
     */
    public abstract T call() throws ServiceException;

    protected void update(Object object){
        // Valid only while call() is running, because asyncTask is null before executeAndReturn
        // and after cancel.
        asyncTask.update(object);
    }

    /**
     * Cancels the task.
     */
    @Override
    public void cancel() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }

    /**
     * Make the service call and gives back the operation
     */
    public ServiceTask<T> executeAndReturn() {

        // Starting again cancels any run still in flight, so at most one run per ServiceTask
        // delivers callbacks.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }

        asyncTask = new UpdatableAsyncTask<T>() {
            @Override
            protected T doInBackground(Void... voids) {
                try {
                    // Runs on a pool thread. Only ServiceException is routed to onError; a null
                    // result with no exception reaches onSuccess as null.
                    return call();
                } catch (ServiceException e) {
                    ExceptionLogger.logException(e);
                    caughtException = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T response) {
                // Runs on the main thread, and not at all once the task is cancelled, so a
                // cancelled task fires no callback.
                if (caughtException != null) {
                    handleFailure(caughtException);
                } else {
                    handleSuccess(response);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onProgressUpdate(Object... values) {
                // only the first progress value is forwarded
                if (values != null && serviceProgress != null) {
                    serviceProgress.updateObject(values[0]);
                }
            }
        };

        // execute
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return this;
    }

    /**
     * Handles all the failure callbacks of the task.
     *
     * @param exception
     */
    private void handleFailure(ServiceException exception) {
        if (serviceCallback != null) {
            serviceCallback.onError(exception);
        }
    }

    /**
     * Handles all the success callbacks of the task
     * @param response the response from the call method
     */
    private void handleSuccess(T response) {
        if (serviceCallback != null) {
            serviceCallback.onSuccess(response);
        }
    }

    /**
     * Publisher class to expose the publishProgress to get around the protected
     * status of {@link AsyncTask}
     * @param <T>
     */
    abstract static class UpdatableAsyncTask<T> extends AsyncTask<Void, Object, T> {
        protected ServiceException caughtException;

        /**
         * publishProgress delivers the object to onProgressUpdate on the main thread; the object
         * is dropped once the task is cancelled.
         */
        public void update(Object object){
            publishProgress(object);
        }
    }

    /**
     * Class to handle the special cases when tasks need to have a progress update.
     * @param <Progress>
     */
    public static abstract class ServiceProgress<Progress> {
        public abstract void update(Progress object);

        @SuppressWarnings("unchecked")
        private void updateObject(Object object){
            // Unchecked cast: the object passed to update must be a Progress, or a
            // ClassCastException is thrown on the main thread.
            update((Progress) object);
        }
    }
}
