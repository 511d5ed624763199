/*
 * Concrete binding for episode_list_page_view: a static table gives each of five view ids a slot
 * in the array that mapBindings fills from the inflated tree, and the constructor passes those
 * slots to the superclass. The layout has no variables or observed fields, so the dirty-flag cycle
 * tracks a single bit. invalidateAll sets that bit and schedules a rebind, and executeBindings
 * clears it without touching any view.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

public class EpisodeListPageViewBindingImpl extends EpisodeListPageViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the ids start at 1. The count of 6 given to mapBindings is the
        // highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buy_strip, 1);
        sViewsWithIds.put(R.id.buy_text, 2);
        sViewsWithIds.put(R.id.qualityIcon, 3);
        sViewsWithIds.put(R.id.price, 4);
        sViewsWithIds.put(R.id.episodeList, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public EpisodeListPageViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the views indexed by the slot numbers in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EpisodeListPageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because nothing is observed. Slots are reordered to match
        // the superclass parameter order: episodeList sits in slot 5 but is the third view
        // argument.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After the root's tag is cleared, setRootTag records this binding on the root so that a
        // later bind on that view can find it.
        setRootTag(root);
        // This sets the single dirty bit so the first rebind pass runs executeBindings.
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
            // A nonzero value means a rebind was requested and executeBindings has not run since.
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
            // Clearing the flags is the only work, because there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
