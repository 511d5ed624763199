/*
 * ViewHolder for data-bound rows that also caches child views looked up by id.
 * createGeneralViewHolder inflates a layout through data binding and wraps the binding.
 * getViewDataBinding is null only for holders built from a plain View.
 */
package tv.accedo.telstratv.ui.general;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * General ViewHolder supporting data binding lib and SparseArray
 */
public class GeneralViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;
    private View mConvertView;
    private ViewDataBinding mViewDataBinding;

    public GeneralViewHolder(ViewDataBinding dataBinding) {
        super(dataBinding.getRoot());
        mConvertView = dataBinding.getRoot();
        mViewDataBinding = dataBinding;
        mViews = new SparseArray<>();
    }

    public GeneralViewHolder(View itemView) {
        super(itemView);
        this.mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static GeneralViewHolder createGeneralViewHolder(Context context, ViewGroup parent,
            int layoutId) {
        // Not attached to the parent here; RecyclerView attaches the row itself, and the parent
        // only supplies layout params.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId,
                parent,
                false);
        return new GeneralViewHolder(binding);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id that is not found is stored as null, so it is searched again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: the caller's type must match the real view, or the cast fails where the
        // result is used.
        return (T) view;
    }
}
