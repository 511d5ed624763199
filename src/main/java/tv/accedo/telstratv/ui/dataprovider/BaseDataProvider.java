package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.Cancelable;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;

/**
 * viewStart attaches the listener and then calls onViewStart. viewStop detaches it, cancels the
 * task and calls onViewStop. Notifications sent while no listener is attached are dropped.
 */
public abstract class BaseDataProvider<Model> {

    protected final String TAG = getClass().getSimpleName();
    protected DataManager dataManager;
    protected Cancelable task;
    /**
     * Cached result. It survives viewStop and is cleared by destroy or invalidateModel; subclasses
     * also assign it directly.
     */
    protected Model model;

    private DataProviderListener<Model> dataProviderListener;

    public BaseDataProvider(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Called by the UI activity/fragment to start the data provider.
     * <p/>
     * Sub classes should perform the appropriate actions to start loading the data.
     */
    public void viewStart(DataProviderListener<Model> dataProviderListener) {
        // The listener must be set before onViewStart, because subclasses may notify right away
        // from a cached model.
        this.dataProviderListener = dataProviderListener;
        onViewStart();
    }

    /**
     * Called by the UI activity/fragment to stop the data provider.
     * <p/>
     * Sub classes should perform the appropriate actions to stop loading the data,
     * or invalidate the data model.
     */
    public void viewStop() {
        // The listener is removed before cancelling, so nothing from the cancelled task reaches
        // the UI.
        removeDataProviderListener();
        cancelTask();
        onViewStop();
    }

    /**
     * Called by the UI activity/fragment to destroy the data provider
     * <p/>
     * Sub classes should perform the appropriate actions to nullify the data model
     */
    public void destroy() {
        this.model = null;
    }

    /**
     * Removes the listener.
     */
    void removeDataProviderListener() {
        dataProviderListener = null;
    }

    /**
     * Cancels the internal task from active state (Loading)
     */
    public void cancelTask() {

        if (task != null) {
            task.cancel();
            // Cleared so that a second call does nothing.
            task = null;
        }
    }

    /**
     * Get the model which this data provider has loaded.
     *
     * @return The data model.
     */
    public Model getModel() {
        return model;
    }

    /**
     * Invalidates the model and forces it to be reloaded when viewStart is called.
     */
    public void invalidateModel() {
        model = null;
    }

    /**
     * Sub classes should call this to notify the attached UI component that the
     * data provider loaded its data successfully.
     */
    protected void notifyDataProviderSuccess(Model result) {
        if (dataProviderListener != null) {
            dataProviderListener.onDataProviderSuccess(result);
        }
    }

    /**
     * Sub classes should call this to notify the attached UI component that the
     * data provider failed loading its data.
     */
    protected void notifyDataProviderError(ServiceException exception) {
        if (dataProviderListener != null) {
            // A 401 while logged in goes to onAuthenticationExpired instead of
            // onDataProviderError. A 401 while logged out, or a null exception, goes to
            // onDataProviderError.
            if (exception != null && exception.getErrorCode() == 401
                    && UserManager.getInstance().isLoggedIn()) {
                dataProviderListener.onAuthenticationExpired();
            } else {
                dataProviderListener.onDataProviderError(exception);
            }
        }
    }

    /**
     * Sub classes should call this to notify the attached UI component that the
     * data provider is about to start loading its data.
     */
    protected void notifyDataProviderLoading() {
        if (dataProviderListener != null) {
            dataProviderListener.onDataProviderLoading();
        }
    }

    /**
     * Sub classes should implement this callback to start loading its data.
     */
    protected void onViewStart() {
        // Should be overriden by subclass
    }

    /**
     * Sub classes should implement this callback to stop loading its data.
     */
    protected void onViewStop() {
        // Should be overriden by subclass
    }

    /**
     * Callback listener used to notify the UI component when the data provider
     * load its data.
     *
     * @param <Model> The model which will be loaded by the data provider.
     */
    public interface DataProviderListener<Model> {

        /**
         * Callback invoked when the data provider loaded its data successfully.
         */
        void onDataProviderSuccess(Model result);

        /**
         * Callback invoked when the data provider failed loading its data.
         */
        void onDataProviderError(ServiceException exception);

        /**
         * Callback invoked before a load starts. Not every subclass sends it.
         */
        void onDataProviderLoading();

        /**
         * Callback invoked when the user has an expired 401 Access Token while still logged in.
         */
        void onAuthenticationExpired();
    }

}
