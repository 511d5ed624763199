/*
 * Implements the on-live-TV binding. Each setter ORs a flag into mDirtyFlags under the lock,
 * notifies property observers and requests a rebind, and the constructor sets the full-refresh
 * flag. When the model or a full refresh is pending, executeBindings snapshots the flags, reads
 * the season/episode and on-air texts from the view model, writes them and hides empty ones. When
 * the listener or a full refresh is pending, it reattaches the click listener to the onLiveTv
 * container.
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

import tv.accedo.telstratv.model.SpringboardViewModel;

public class SpringboardOnLiveTvBindingImpl extends SpringboardOnLiveTvBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public SpringboardOnLiveTvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // mapBindings fills five slots by binding tag; no views are found by id alone.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
  }
  private SpringboardOnLiveTvBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slot mapping: 0 channelLogo, 4 livetvActionIcon, 2 onAirTime, 1 onLiveTv, 3
    // seasonAndEpisode.
    super(bindingComponent, roots[0]
      , 0
      , (ImageView) bindings[0]
      , (ImageView) bindings[4]
      , (TextView) bindings[2]
      , (LinearLayout) bindings[1]
      , (TextView) bindings[3]
      );
    this.channelLogo.setTag(null);
    this.livetvActionIcon.setTag(null);
    this.onAirTime.setTag(null);
    this.onLiveTv.setTag(null);
    this.seasonAndEpisode.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Replaces anything pending with just the full-refresh bit, which both masks used in
          // executeBindings, 0x5 and 0x6, include.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (2 == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
    }
    else if (14 == variableId) {
      setViewModel((SpringboardViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SpringboardViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // For example, flags of 0x1 after a listener change become 0x3, so the next pass updates the
      // texts and the listener together.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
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
      // Reset inside the lock so setter calls made during this pass raise new bits and trigger
      // another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener clickListener = mClickListener;
    SpringboardViewModel viewModel = mViewModel;
    String viewModelSeasonAndEpisode = null;
    String viewModelOnAirTime = null;
    int seasonAndEpisodeVisibility = 0;
    int onAirTimeVisibility = 0;

    // 0x6 means viewModel (0x2) or full refresh (0x4); without either bit, the texts keep their
    // last values.
    if ((dirtyFlags & 0x6L) != 0) {
        if (viewModel != null) {
            viewModelSeasonAndEpisode = viewModel.getSeasonAndEpisode();
            viewModelOnAirTime = viewModel.getOnAirTime();
        }
        // A null string counts as not empty, so a missing model or value leaves the view visible
        // with no text.
        boolean seasonAndEpisodeEmpty = viewModelSeasonAndEpisode != null ? viewModelSeasonAndEpisode.isEmpty() : false;
        if ((dirtyFlags & 0x6L) != 0) {
            dirtyFlags |= seasonAndEpisodeEmpty ? 0x10L : 0x8L;
        }
        boolean onAirTimeEmpty = viewModelOnAirTime != null ? viewModelOnAirTime.isEmpty() : false;
        if ((dirtyFlags & 0x6L) != 0) {
            dirtyFlags |= onAirTimeEmpty ? 0x40L : 0x20L;
        }
        // empty texts are hidden
        seasonAndEpisodeVisibility = seasonAndEpisodeEmpty ? View.GONE : View.VISIBLE;
        // For example, getOnAirTime() returning "" makes onAirTimeEmpty true, so onAirTime becomes
        // GONE; any non-empty string keeps it VISIBLE.
        onAirTimeVisibility = onAirTimeEmpty ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setText(this.onAirTime, viewModelOnAirTime);
        this.onAirTime.setVisibility(onAirTimeVisibility);
        TextViewBindingAdapter.setText(this.seasonAndEpisode, viewModelSeasonAndEpisode);
        this.seasonAndEpisode.setVisibility(seasonAndEpisodeVisibility);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // 0x5 means clickListener (0x1) or full refresh (0x4); a null listener is set as it is.
        this.onLiveTv.setOnClickListener(clickListener);
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): clickListener
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
      flag 3 (0x8L): seasonAndEpisode not empty
      flag 4 (0x10L): seasonAndEpisode empty
      flag 5 (0x20L): onAirTime not empty
      flag 6 (0x40L): onAirTime empty
    flag mapping end*/
}
