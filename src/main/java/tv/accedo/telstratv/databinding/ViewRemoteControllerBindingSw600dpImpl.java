/*
 * Concrete binding for the sw600dp variant of view_remote_controller. It gathers the variant's
 * id-bearing views into an array and hands them to the base constructor, and it keeps one dirty
 * flag for rebinding. Its slot map matches the default binding's, with the root ConstraintLayout
 * in slot 0 and 18 ids in slots 1 to 18. With no variables or expressions, executeBindings just
 * clears the flag.
 */
package tv.accedo.telstratv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewRemoteControllerBindingSw600dpImpl extends ViewRemoteControllerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Numbering starts at 1 because slot 0 holds the root. The constructor's casts read these
        // slots: btn_menu is slot 18, so btnMenu receives bindings[18].
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLine1, 1);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLine2, 2);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLine3, 3);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLine4, 4);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_live_tv, 5);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_pl, 6);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_tv_guide, 7);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_help, 8);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.seekbar_volume, 9);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_rwd, 10);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_play, 11);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_mic, 12);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_fwd, 13);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.layout_pad, 14);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_back, 15);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_home, 16);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_replay, 17);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_menu, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewRemoteControllerBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots means the root plus 18 mapped ids. The count must be larger than the highest
        // index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ViewRemoteControllerBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // guideLine, guideLineV1 and guideLineV2 are passed as null because this variant's map has
        // no slot for them. Argument order follows the base constructor's parameters, not slot
        // order.
        super(bindingComponent, root, 0
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[15]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[16]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[5]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[18]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[12]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[6]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[11]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[17]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[10]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[7]
            , null
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , null
            , null
            , (tv.accedo.telstratv.ui.widget.RemoteDpadView) bindings[14]
            , (android.widget.SeekBar) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Called after all fields are set, so a rebind is requested for a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there is only one thing to track. Nonzero means a
                // rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever the flag is nonzero, including the initial all-ones value and 0x1L
            // from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps no value, since there are no variable fields here.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions, executing bindings only resets the flag to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
