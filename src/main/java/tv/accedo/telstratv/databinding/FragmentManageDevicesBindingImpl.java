/*
 * Builds the device management binding from an inflated view tree whose root is a
 * ConstraintLayout. mapBindings places the root in slot 0 and the ten id-mapped views in slots 1
 * to 10 of an eleven-slot array. The private constructor casts each slot to its view type and
 * passes them up, then tags the root and schedules a first rebind. With no variables or observed
 * fields, executeBindings only resets mDirtyFlags, the value that hasPendingBindings checks.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class FragmentManageDevicesBindingImpl extends FragmentManageDevicesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragmentManageDevicesDescription, 1);
        sViewsWithIds.put(R.id.fragmentManageDevicesMaxLimitReachedDescription, 2);
        sViewsWithIds.put(R.id.fragmentManageDevicesCannotReplaceDescription, 3);
        sViewsWithIds.put(R.id.fragmentManageDevicesErrorLoadingDevicesTextview, 4);
        sViewsWithIds.put(R.id.fragmentManageDevicesReloadButton, 5);
        sViewsWithIds.put(R.id.fragmentManageDevicesEmptyListImage, 6);
        sViewsWithIds.put(R.id.fragmentManageDevicesEmptyListTitle, 7);
        sViewsWithIds.put(R.id.fragmentManageDevicesList, 8);
        sViewsWithIds.put(R.id.emptyMsg, 9);
        sViewsWithIds.put(R.id.fragmentManageDevicesLoadingIndicator, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentManageDevicesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven is one root slot plus ten mapped ids; every id's slot must stay below this size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentManageDevicesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's parameter order: emptyMsg from slot 9 comes first and the
        // reload Button from slot 5 comes last. The casts cannot catch two swapped TextView slots.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Dropping the root's tag and then calling setRootTag(root) stores this binding on the
        // root for DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered; the local field count given to
        // super is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
