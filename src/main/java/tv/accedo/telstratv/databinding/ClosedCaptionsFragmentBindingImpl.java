/*
 * Binds the closed captions layout and drives its one expression: the subtitle settings entry is
 * visible when showCcStyling is true and GONE when it is false. Setting the flag, directly or
 * through setVariable with id 13, sets dirty bit 0x1, notifies observers and schedules a rebind.
 * executeBindings then takes and clears the bits under the lock, and applies the visibility when
 * bit 0x1 or the full-rebind bit 0x2 is set.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class ClosedCaptionsFragmentBindingImpl extends ClosedCaptionsFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.captionModes, 2);
        sViewsWithIds.put(R.id.captionLanguages, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ClosedCaptionsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root LinearLayout, 1 the subtitle settings TextView, and 2 and 3
        // the spinners listed in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ClosedCaptionsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This TextView carries the only expression and is not in the id table, so its mapping tag
        // is cleared after the lookup, as the root's is.
        this.updateSubtitleSettings.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x2 alone is enough, because executeBindings tests the
                // mask 0x3, which covers it.
                mDirtyFlags = 0x2L;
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
        if (13 == variableId) {
            // The value must be a non-null Boolean, since it is cast and then unboxed.
            setShowCcStyling((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowCcStyling(boolean ShowCcStyling) {
        this.mShowCcStyling = ShowCcStyling;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the bits are cleared inside the lock, a setter call that arrives during the
            // view update sets its bit again and gets its own pass.
            mDirtyFlags = 0;
        }
        boolean showCcStyling = mShowCcStyling;

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: setShowCcStyling(false) leaves dirtyFlags at 0x1; 0x1 & 0x3 is non-zero, so
            // the entry becomes GONE and takes up no space.
            this.updateSubtitleSettings.setVisibility(showCcStyling ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): show_cc_styling
        flag 1 (0x2L): null
    flag mapping end*/
}
