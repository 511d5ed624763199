/*
 * Keeps a list of modules whose module type doubles as the RecyclerView view type. Swapping the
 * list redraws all rows. As a loading listener, it redraws a module's row when that module
 * finishes loading and removes the module and its row when loading fails. When the adapter is
 * detached, every module that is still loading is cancelled.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.telstratv.model.BaseLoadingModule;
import tv.accedo.telstratv.model.BaseModule;

/**
 * General base module adapter. Will be extended by other more specific implementations.
 */
public abstract class BaseModuleAdapter<Module extends BaseModule, Holder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<Holder> implements BaseLoadingModule.LoadingModuleListener {
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Null until swapModules is called. getItemCount treats null as empty, while getItemViewType
     * and the loading callbacks assume a list is present.
     */
    protected List<Module> moduleList;

    public BaseModuleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void swapModules(List<Module> moduleList) {
        // Keeps the caller's list itself, so later changes the caller makes are seen by this
        // adapter.
        this.moduleList = moduleList;
        notifyDataSetChanged();
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    @Override
    public int getItemCount() {
        return moduleList != null ? moduleList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Subclasses can switch on this module type in onCreateViewHolder to build the right
        // holder.
        return moduleList.get(position).getModuleType();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels pending loads so modules stop working for a RecyclerView that no longer shows
        // them.
        if(moduleList != null) {
            for(Module module : moduleList) {
                if(module instanceof BaseLoadingModule) {
                    ((BaseLoadingModule) module).cancel();
                }
            }
        }
    }

    @Override
    public void onModuleLoadingSuccess(BaseLoadingModule module) {
        try {
            // indexOf finds the module by equals. RecyclerView throws IllegalStateException when
            // notified during layout or scrolling; that exception is caught here, so the change
            // notice is dropped.
            notifyItemChanged(moduleList.indexOf(module));
        } catch (IllegalStateException e){

        }
    }

    @Override
    public void onModuleLoadingError(BaseLoadingModule module) {
        // The index is read before removal, so the removal notice uses the module's former
        // position.
        int moduleIndex = moduleList.indexOf(module);
        moduleList.remove(module);
        notifyItemRemoved(moduleIndex);
    }
}
