/*
 * Builds the parental control binding for the sw600dp layout variant, the resource qualifier for
 * screens at least 600dp in their smallest width. Its id table, slot count and casts match
 * FragmentFrsParentalControlBindingImpl exactly, so the superclass fields point at the same kinds
 * of views whichever variant the library created. mapBindings fills nine slots and the private
 * constructor assigns them. invalidateAll then schedules a pass whose only work is clearing
 * mDirtyFlags.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class FragmentFrsParentalControlBindingSw600dpImpl extends FragmentFrsParentalControlBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Matches the default variant's table; an id missing from this layout would leave its
        // slot, and so its field, null.
        sViewsWithIds.put(R.id.stepPrompt, 1);
        sViewsWithIds.put(R.id.imgParentalControlLeftArrow, 2);
        sViewsWithIds.put(R.id.pagerParentalControl, 3);
        sViewsWithIds.put(R.id.imgParentalControlRightArrow, 4);
        sViewsWithIds.put(R.id.pagerParentalCtlIndiactor, 5);
        sViewsWithIds.put(R.id.btnPRDone, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.setupComplete, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentFrsParentalControlBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFrsParentalControlBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order 6, 2, 4, 3, 5, 7, 8, 1 follows the superclass's alphabetical parameters; for
        // example, setupComplete from slot 8 is passed seventh.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the all-ones start value to the single flag 0 and then requests a pass.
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
        // Nothing is stored; every id gets true.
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
