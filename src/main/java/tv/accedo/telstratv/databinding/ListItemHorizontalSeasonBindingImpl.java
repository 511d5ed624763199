/*
 * Binds a season card's three texts and its root click listener. Each setter records its value,
 * ORs in its own dirty bit and requests a rebind. executeBindings later takes the bits under the
 * lock and updates only the views whose inputs changed. A null season or a null provider list
 * falls back to zero counts, so the texts are always set, never left stale.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.SpringboardUISeason;

/**
 * Fills the season number, episode count and provider count texts from seasonData, always in the
 * plural form that SeasonCarouselAdapter trims for single counts, and puts clickListener on the
 * root.
 */
public class ListItemHorizontalSeasonBindingImpl extends ListItemHorizontalSeasonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Image and seasonBorder have ids but no expressions, so they take the slots after the
        // three bound views.
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.seasonBorder, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public ListItemHorizontalSeasonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 season number, 2 episodeCount, 3 providerBrief, 4 image, 5 seasonBorder.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemHorizontalSeasonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order (episodeCount, image, providerBrief, seasonBorder) differs from
        // slot order, so slots 2, 4, 3 and 5 are passed in that order.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (View) bindings[5]
            );
        // Clears the tags that mapBindings used to find the bound views, starting with
        // episodeCount.
        this.episodeCount.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The season-number view has no id, so it is reached only through slot 1 and kept
        // privately.
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.providerBrief.setTag(null);
        // Stores this binding on the root so a lookup from that view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; both masks in executeBindings include it, so every
                // view is set on the first pass.
                mDirtyFlags = 0x4L;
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
        // Id 2 routes to setClickListener and id 11 to setSeasonData; any other id returns false
        // so the caller knows nothing was set.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setSeasonData((SpringboardUISeason) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // ORs rather than assigns, so a pending seasonData change (0x2) is kept and both apply
            // in one pass.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable maps to this property, so observers get the matching
        // change event.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSeasonData(@Nullable SpringboardUISeason SeasonData) {
        this.mSeasonData = SeasonData;
        synchronized(this) {
            // With only this bit set, 0x2 & 0x5 is 0, so the root listener is left as it is while
            // the texts refresh.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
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
            // Copying and clearing under the lock means a setter racing with this pass sets a
            // fresh bit, which triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        SpringboardUISeason seasonData = mSeasonData;
        // Zero defaults hold when seasonData is null; for example, season number, episode count
        // and provider count are all formatted with 0.
        int seasonDataSeasonNumber = 0;
        int seasonDataEpisodeCount = 0;
        List<SpringboardUIProvider> seasonDataProviders = null;
        int seasonDataProvidersSize = 0;
        String seasonNumberText = null;
        String episodeCountText = null;
        String providerBriefText = null;

        // 0x6 picks the seasonData bit or the full-rebind bit; a click-only change (0x1) skips all
        // the string work.
        if ((dirtyFlags & 0x6L) != 0) {
                if (seasonData != null) {
                    seasonDataSeasonNumber = seasonData.getSeasonNumber();
                    seasonDataEpisodeCount = seasonData.getEpisodeCount();
                    seasonDataProviders = seasonData.getProviders();
                }
                // Checked separately because a non-null season can still return a null provider
                // list, which counts as 0 providers.
                if (seasonDataProviders != null) {
                    seasonDataProvidersSize = seasonDataProviders.size();
                }
                // Each string resource takes one integer format argument; a season number of 3
                // produces the resource text formatted with 3.
                seasonNumberText = mboundView1.getResources().getString(R.string.springboard_season_number, seasonDataSeasonNumber);
                episodeCountText = episodeCount.getResources().getString(R.string.springboard_season_episode_count, seasonDataEpisodeCount);
                providerBriefText = providerBrief.getResources().getString(R.string.springboard_season_valid_provider_count, seasonDataProvidersSize);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // 0x5 covers a clickListener change or a full rebind; a null listener is passed
            // straight to setOnClickListener.
            this.mboundView0.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Sets the strings built above; the same 0x6 mask guarantees they were computed in
            // this pass.
            TextViewBindingAdapter.setText(this.mboundView1, seasonNumberText);
            TextViewBindingAdapter.setText(this.episodeCount, episodeCountText);
            TextViewBindingAdapter.setText(this.providerBrief, providerBriefText);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: clickListener
        0x2L: seasonData
        0x4L: full rebind
    flag mapping end*/
}
