/*
 * Adds asynchronous loading to a module. load runs the subclass's onServiceCall inside a
 * ServiceTask, hands the result to onLoadSuccess and then tells a listener whether the load
 * worked. The task handle and the isLoading flag are the shared state, and both are reset before
 * the listener hears back.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;

import tv.accedo.telstratv.core.Cancelable;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;

public abstract class BaseLoadingModule extends BaseModule {

    public BaseLoadingModule(int moduleType) {
        super(moduleType);
    }

    public BaseLoadingModule(Parcel in) {
        super(in);
    }

    /**
     * Neither field is written to the parcel, so a module rebuilt from a parcel starts idle with
     * no task.
     */
    private Cancelable task;
    private boolean isLoading;

    public boolean isLoading() {
        return isLoading;
    }

    public abstract Object onServiceCall() throws ServiceException;
    public abstract void onLoadSuccess(Object o);
    public abstract boolean isLoaded();

    public <Model> void load(LoadingModuleListener moduleListener) {
        isLoading = true;
        // Cancels any earlier task before the new one replaces it in the field.
        clearTask();
        task = new ServiceTask<Model>(new ServiceCallback<Model>() {
            @Override
            public void onSuccess(Model model) {
                // The subclass stores the result before clearLoading and the listener run, so the
                // listener already sees the loaded data with isLoading false.
                onLoadSuccess(model);
                clearLoading();
                moduleListener.onModuleLoadingSuccess(BaseLoadingModule.this);
            }

            @Override
            public void onError(ServiceException exception) {
                exception.printStackTrace();
                clearLoading();
                moduleListener.onModuleLoadingError(BaseLoadingModule.this);
            }
        }) {
            @Override
            public Model call() throws ServiceException {
                return (Model) onServiceCall();
            }
        }.executeAndReturn();
    }

    public void cancel() {
        clearTask();
        clearLoading();
    }

    private void clearTask() {
        if (task != null) {
            task.cancel();
        }
    }

    private void clearLoading() {
        task = null;
        isLoading = false;
    }

    public interface LoadingModuleListener {
        void onModuleLoadingSuccess(BaseLoadingModule module);
        void onModuleLoadingError(BaseLoadingModule module);
    }

}
