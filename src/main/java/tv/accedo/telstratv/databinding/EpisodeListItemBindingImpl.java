/*
 * Concrete binding that turns an EpisodeAsset into three texts and the play button's visibility.
 * setData stores the asset, sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2
 * instead. executeBindings later takes and clears the flags under the lock. If either bit was set,
 * it recomputes every view from the current mData. A null asset clears the three texts and makes
 * the button invisible.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.model.bo.EpisodeAsset;

public class EpisodeListItemBindingImpl extends EpisodeListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view in this layout carries a binding expression, so all five slots are found by
        // tag and none by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public EpisodeListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EpisodeListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 is the play button, the only bound view the parent exposes. Slots 0 to 3 stay in
        // private fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.playBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. Assigning it also discards a pending 0x1, but
                // executeBindings refreshes everything in either case.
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
        // Id 3 is the data variable, the same id setData passes to notifyPropertyChanged. Any
        // other id is reported as not set.
        if (3 == variableId) {
            setData((tv.accedo.telstratv.model.bo.EpisodeAsset) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable tv.accedo.telstratv.model.bo.EpisodeAsset Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 3 changed. requestRebind then schedules
        // the pass that actually updates the views.
        notifyPropertyChanged(3);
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
            // Copies and clears the flags in one locked step. A setData arriving during the update
            // then sets a fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mData once, so all four views in this pass are computed from the same asset.
        tv.accedo.telstratv.model.bo.EpisodeAsset data = mData;

        // 0x3 covers both the data bit and the full-refresh bit, so a new asset or invalidateAll
        // each recompute all four views.
        if ((dirtyFlags & 0x3L) != 0) {
            String dataTitle = null;
            String dataDuration = null;
            String dataSynopsis = null;
            boolean dataPlayable = false;
            if (data != null) {
                // For example, episodeNumber 3 with the title Pilot gives "3. Pilot".
                dataTitle = data.episodeNumber + ". " + data.getAssetTitle();
                // For example, a getDurationMin of 45 gives "45 min".
                dataDuration = data.getDurationMin() + " min";
                dataSynopsis = data.shortSynopsis;
                // The episode counts as playable whenever playButton is non-null, regardless of
                // its contents.
                dataPlayable = data.playButton != null;
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, dataTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, dataSynopsis);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            this.playBtn.setVisibility(dataPlayable ? View.VISIBLE : View.INVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
