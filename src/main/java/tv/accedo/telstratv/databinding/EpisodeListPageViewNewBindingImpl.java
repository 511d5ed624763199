/*
 * Concrete binding for episode_list_page_view_new: a static table gives ten view ids slots 1 to
 * 10, mapBindings fills an 11-entry array from the inflated tree, and the constructor casts each
 * slot and passes it to the superclass. No variables or observed fields exist, so one dirty bit is
 * the whole rebind state. invalidateAll sets that bit and executeBindings clears it without
 * updating any view. onFieldChange always reports no change because there are no local fields.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

public class EpisodeListPageViewNewBindingImpl extends EpisodeListPageViewNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout and is not listed here. Changing a slot number here
        // requires the same change in the constructor's casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buy_strip, 1);
        sViewsWithIds.put(R.id.buy_text, 2);
        sViewsWithIds.put(R.id.qualityIcon, 3);
        sViewsWithIds.put(R.id.price, 4);
        sViewsWithIds.put(R.id.season_pass_desp, 5);
        sViewsWithIds.put(R.id.season_pass_delimiter, 6);
        sViewsWithIds.put(R.id.episodeList, 7);
        sViewsWithIds.put(R.id.msg_no_entitled_season, 8);
        sViewsWithIds.put(R.id.separator, 9);
        sViewsWithIds.put(R.id.spinner, 10);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public EpisodeListPageViewNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the highest slot, 10, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private EpisodeListPageViewNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in superclass parameter order. For example, msgNoEntitledSeason is slot 8
        // but the fourth view argument, and spinner is slot 10 and the last argument.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (View) bindings[6]
            , (TextView) bindings[5]
            , (View) bindings[9]
            , (ProgressBar) bindings[10]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so that a later bind on the same view can return
        // it without mapping the tree again.
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind, so the first pass runs executeBindings.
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
            // Any nonzero flag means a requested rebind has not yet executed.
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
            // Clearing the flags is the only work, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
