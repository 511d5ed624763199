/*
 * Builds the FragmentProgramOptionsBinding by mapping nine ids into a ten-slot array, with the
 * root LinearLayout in slot 0, and handing the views to the base in its parameter order. No
 * variables exist, so a rebind writes nothing to the views. It only clears a dirty flag that
 * invalidateAll sets and hasPendingBindings reads under the instance lock.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class FragmentProgramOptionsBindingImpl extends FragmentProgramOptionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The primary row takes slots 1 to 4 (row, icon, title, subtitle), the secondary row takes
        // 5 to 8 in the same pattern, and cancel takes 9.
        sViewsWithIds.put(R.id.primaryOption, 1);
        sViewsWithIds.put(R.id.primaryOptionIcon, 2);
        sViewsWithIds.put(R.id.primaryOptionTitle, 3);
        sViewsWithIds.put(R.id.primaryOptionSubtitle, 4);
        sViewsWithIds.put(R.id.secondaryOption, 5);
        sViewsWithIds.put(R.id.secondaryOptionIcon, 6);
        sViewsWithIds.put(R.id.secondaryOptionTitle, 7);
        sViewsWithIds.put(R.id.secondaryOptionSubtitle, 8);
        sViewsWithIds.put(R.id.cancel, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentProgramOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 is the root plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentProgramOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Subtitle slots come before title slots in each row because the base parameters are
        // alphabetical: primary subtitle 4 then title 3, secondary subtitle 8 then title 7.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit replaces the all-ones start value, and any nonzero value makes
                // hasPendingBindings return true.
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
            // Only resets the flags; a rebind changes no view property.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
