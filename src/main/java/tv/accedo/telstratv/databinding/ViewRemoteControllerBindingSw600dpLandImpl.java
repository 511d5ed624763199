/*
 * Concrete binding for the sw600dp landscape variant of view_remote_controller, with its own slot
 * map. It has 17 ids plus the root in slot 0, so mapBindings allocates 18 slots. In this variant
 * guideLine, guideLineV1 and guideLineV2 are present, while guideLine1 to guideLine4 are passed as
 * null. Rebinding state is one dirty flag, which executeBindings only clears because the layout
 * has no expressions.
 */
package tv.accedo.telstratv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewRemoteControllerBindingSw600dpLandImpl extends ViewRemoteControllerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers differ from the other variants, so the constructor's indices differ too.
        // layout_pad is slot 1 and btn_back is slot 2, so btnBack receives bindings[2].
        sViewsWithIds.put(tv.accedo.telstratv.R.id.layout_pad, 1);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_back, 2);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_home, 3);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_menu, 4);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_replay, 5);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_play, 6);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_rwd, 7);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_fwd, 8);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_tv_guide, 9);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_live_tv, 10);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_help, 11);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.seekbar_volume, 12);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_pl, 13);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.btn_mic, 14);
        // Only the landscape map has guideLine, guideLineV1 and guideLineV2, at slots 15 to 17.
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLine, 15);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLineV1, 16);
        sViewsWithIds.put(tv.accedo.telstratv.R.id.guideLineV2, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewRemoteControllerBindingSw600dpLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root at 0 plus 17 ids at 1 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ViewRemoteControllerBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // guideLine1 to guideLine4 are null because their ids are absent from this variant's map.
        // Each cast reads the slot assigned above, such as bindings[12] for seekbar_volume.
        super(bindingComponent, root, 0
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[2]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[3]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[10]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[4]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[14]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[13]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[6]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[5]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[7]
            , (tv.accedo.telstratv.ui.widget.RemoteButton) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , null
            , null
            , null
            , null
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (tv.accedo.telstratv.ui.widget.RemoteDpadView) bindings[1]
            , (android.widget.SeekBar) bindings[12]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then records this binding on the root view.
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Sets the dirty flag and schedules a rebind once every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses a single flag bit; any nonzero value keeps hasPendingBindings true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Also true for the initial all-ones value set by the field initialiser.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is accepted and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so field changes never dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, since no view values are computed.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
