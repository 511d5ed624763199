/*
 * Drives the My List item's overlay views from four state values. Edit mode shows the selection
 * container, the removal flag picks the selection icon, loading shows the progress bar, and
 * poster-art mode hides the title overlay. Each setter stores its value, sets one bit in
 * mDirtyFlags, notifies its property id and requests a rebind. executeBindings then takes and
 * clears the bits under the lock and updates only the views whose bit, or the full-rebind bit
 * 0x10, is set. The edit-mode ObservableBoolean is registered as local field 0, so flipping its
 * value reaches onFieldChange and marks the same bit that setting a new object does.
 */
package tv.accedo.telstratv.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import tv.accedo.telstratv.R;

public class ListItemMylistBindingImpl extends ListItemMylistBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the poster is looked up by id, in slot 5. Slots 0 to 4 are filled from the layout's own
    // views, and the constructor clears their tags, which is why mapBindings is asked for six
    // slots.
    sViewsWithIds.put(R.id.poster, 5);
  }

  // views
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  private final FrameLayout selectionContainer;

  @NonNull
  private final ImageView selectionIcon;

  @NonNull
  private final ProgressBar loadingIndicator;

  public ListItemMylistBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ListItemMylistBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The 1 reserves one observed-field slot, which setInEditMode fills through
    // updateRegistration(0, ...).
    super(bindingComponent, root, 1
        , (ImageView) bindings[5]
        , (TextView) bindings[1]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.selectionContainer = (FrameLayout) bindings[2];
    this.selectionContainer.setTag(null);
    this.selectionIcon = (ImageView) bindings[3];
    this.selectionIcon.setTag(null);
    this.loadingIndicator = (ProgressBar) bindings[4];
    this.loadingIndicator.setTag(null);
    // The parent constructor already stored titleOverlay from slot 1, so its tag is cleared
    // through that field.
    this.titleOverlay.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // Only the full-rebind bit is set; every mask in executeBindings includes 0x10, so all
            // four views are rewritten.
            mDirtyFlags = 0x10L;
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
    // The ids 5, 4, 7 and 12 match the ones each setter passes to notifyPropertyChanged, and any
    // other id makes this return false.
    if (5 == variableId) {
      setIsImagePosterArt((Boolean) variable);
    }
    else if (4 == variableId) {
      setInEditMode((ObservableBoolean) variable);
    }
    else if (7 == variableId) {
      setIsLoadingDetails((Boolean) variable);
    }
    else if (12 == variableId) {
      setSelectedToRemove((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsImagePosterArt(boolean IsImagePosterArt) {
    this.mIsImagePosterArt = IsImagePosterArt;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setInEditMode(@Nullable ObservableBoolean InEditMode) {
    // Registering under local field 0 moves the change listener from any earlier observable to
    // this one, so only the current object's changes mark bit 0x1.
    updateRegistration(0, InEditMode);
    this.mInEditMode = InEditMode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setIsLoadingDetails(boolean IsLoadingDetails) {
    this.mIsLoadingDetails = IsLoadingDetails;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setSelectedToRemove(boolean SelectedToRemove) {
    this.mSelectedToRemove = SelectedToRemove;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeInEditMode((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeInEditMode(ObservableBoolean InEditMode,
      int fieldId) {
    // fieldId 0 is the whole-object change that ObservableBoolean reports when set; returning true
    // tells the base class to schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter running during the
            // rebind leaves fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
    }
    boolean isImagePosterArt = mIsImagePosterArt;
    Drawable selectionIconDrawable = null;
    ObservableBoolean inEditMode = mInEditMode;
    boolean isLoadingDetails = mIsLoadingDetails;
    boolean selectedToRemove = mSelectedToRemove;
    int titleOverlayVisibility = View.VISIBLE;
    int selectionContainerVisibility = View.VISIBLE;
    int loadingIndicatorVisibility = View.VISIBLE;

    // The mask 0x12 is isImagePosterArt plus full rebind; for example, after
    // setIsImagePosterArt(true) the flags are 0x2, 0x2 & 0x12 is nonzero, and the overlay becomes
    // GONE.
    if ((dirtyFlags & 0x12L) != 0) {
            if((dirtyFlags & 0x12L) != 0) {
                if(isImagePosterArt) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        titleOverlayVisibility = isImagePosterArt ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x11L) != 0) {
            boolean inEditModeValue = false;
            // A null observable counts as false, so with no edit-mode object the selection
            // container is hidden.
            if (inEditMode != null) {
                inEditModeValue = inEditMode.get();
            }
            if((dirtyFlags & 0x11L) != 0) {
                if(inEditModeValue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        selectionContainerVisibility = inEditModeValue ? View.VISIBLE : View.GONE;
    }
    if ((dirtyFlags & 0x14L) != 0) {
            if((dirtyFlags & 0x14L) != 0) {
                if(isLoadingDetails) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        // When loading is false the progress bar gets GONE rather than INVISIBLE, so it also gives
        // up its space.
        loadingIndicatorVisibility = isLoadingDetails ? View.VISIBLE : View.GONE;
    }
    if ((dirtyFlags & 0x18L) != 0) {
            if((dirtyFlags & 0x18L) != 0) {
                if(selectedToRemove) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // The icon is ic_mylist_selected when selectedToRemove is true and
            // ic_mylist_unselected otherwise, and it is loaded through the selectionIcon view's
            // resources.
            selectionIconDrawable = ViewDataBinding.getDrawableFromResource(selectionIcon, selectedToRemove ? R.drawable.ic_mylist_selected : R.drawable.ic_mylist_unselected);
    }
    // Views are written only after all values are computed, each under the same mask that computed
    // it. For example, setSelectedToRemove alone leaves 0x8, so only the icon changes.
    if ((dirtyFlags & 0x11L) != 0) {
        this.selectionContainer.setVisibility(selectionContainerVisibility);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        ImageViewBindingAdapter.setImageDrawable(this.selectionIcon,
            (selectionIconDrawable));
    }
    if ((dirtyFlags & 0x14L) != 0) {
        this.loadingIndicator.setVisibility(loadingIndicatorVisibility);
    }
    if ((dirtyFlags & 0x12L) != 0) {
        this.titleOverlay.setVisibility(titleOverlayVisibility);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        0x1L: inEditMode
        0x2L: isImagePosterArt
        0x4L: isLoadingDetails
        0x8L: selectedToRemove
        0x10L: full rebind
    flag mapping end*/
}
