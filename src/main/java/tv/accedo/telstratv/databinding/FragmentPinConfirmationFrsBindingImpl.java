/*
 * Fills the FragmentPinConfirmationFrsBinding fields by finding six views by id and placing them
 * in a seven-slot array, with the ScrollView root in slot 0. No variables are bound, so a rebind
 * only clears a dirty flag, guarded by the instance lock, that invalidateAll sets and
 * hasPendingBindings reads.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class FragmentPinConfirmationFrsBindingImpl extends FragmentPinConfirmationFrsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order follows this id list, not the base constructor's alphabetical parameter
        // order. The two are matched up in the private constructor.
        sViewsWithIds.put(R.id.fragmentPinConfirmationFrsAccountSetup, 1);
        sViewsWithIds.put(R.id.stepPrompt, 2);
        sViewsWithIds.put(R.id.actionDesp, 3);
        sViewsWithIds.put(R.id.pinBoxView, 4);
        sViewsWithIds.put(R.id.pinForgottenLink, 5);
        sViewsWithIds.put(R.id.actionTitle, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentPinConfirmationFrsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPinConfirmationFrsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, actionDesp comes from slot 3 and stepPrompt from slot 2. A wrong index here
        // would hand a view of another type to the cast and fail there, since slot 1 holds a
        // LinearLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (tv.accedo.telstratv.ui.widget.PinBoxView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // mapBindings has used the root's tag to find it, so the tag is cleared before setRootTag
        // records this binding on the root.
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
