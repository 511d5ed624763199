/*
 * Concrete binding for the default view_remote_controller layout: it collects the layout's
 * id-bearing views into an array, passes them to the base constructor, and tracks rebinding with a
 * single dirty flag. mapBindings uses sViewsWithIds to put each view in slots 1 to 18 and the root
 * ConstraintLayout in slot 0. The layout has no variables or expressions, so executeBindings only
 * clears the flag.
 */
package tv.accedo.telstratv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewRemoteControllerBindingImpl extends ViewRemoteControllerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is reserved for the root, so numbering starts at 1. The constructor reads each
        // field's view from the slot given here: btn_back maps to 15, so btnBack receives
        // bindings[15].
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

    public ViewRemoteControllerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is one slot for the root plus the 18 ids above; it must exceed the highest index, 18,
        // for every slot to exist.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ViewRemoteControllerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing is observed. guideLine, guideLineV1 and
        // guideLineV2 receive null because their ids are not in sViewsWithIds for this layout.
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
        // Clears the root's plain tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and schedules a rebind once every field has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit used. Any nonzero value makes hasPendingBindings
                // report true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variableId and stores nothing, since this binding has no variable fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so executing bindings only resets the flag. After this,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
