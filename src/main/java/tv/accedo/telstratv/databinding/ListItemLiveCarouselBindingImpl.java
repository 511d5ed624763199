/*
 * Binds the live-carousel item layout to its five child views but holds no bindable variables, so
 * a rebind only clears its dirty state. The public constructor asks mapBindings to fill a six-slot
 * array from the root. The private constructor then hands slots 1 to 5 to the parent binding and
 * keeps slot 0 as the root layout. invalidateAll, hasPendingBindings and executeBindings all share
 * mDirtyFlags under the object's lock.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.RatioImageView;

public class ListItemLiveCarouselBindingImpl extends ListItemLiveCarouselBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each number is a slot in the array mapBindings fills, and the constructor's casts must
        // use the same numbers; for example progress lands in slot 2 and is passed as the parent's
        // View argument.
        sViewsWithIds.put(R.id.poster, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.providerLogo, 3);
        sViewsWithIds.put(R.id.programTitle, 4);
        sViewsWithIds.put(R.id.programTime, 5);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public ListItemLiveCarouselBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemLiveCarouselBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, matching onFieldChange, which always
        // returns false.
        super(bindingComponent, root, 0
            , (RatioImageView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (View) bindings[2]
            , (ImageView) bindings[3]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // The layout tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 marks a full rebind, and requestRebind then schedules
                // executeBindings.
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
            // No variables exist, so every id, known or not, is reported as set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags are cleared, because no view depends on any value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
