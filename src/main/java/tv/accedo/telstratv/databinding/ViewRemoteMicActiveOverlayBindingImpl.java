/*
 * Locates the fourteen views of view_remote_mic_active_overlay in one pass and hands them to the
 * base class, binding no expressions. The static table maps thirteen ids to slots 1 to 13.
 * mapBindings fills a fourteen-slot array with the root ConstraintLayout at slot 0, and the
 * private constructor casts each slot to its widget type. After construction the root is tagged
 * with this binding, and a single dirty bit marks a rebind, which executeBindings merely clears.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Concrete binding for the default view_remote_mic_active_overlay. Every view is found by id and
 * nothing is bound; RemoteControllerFragment drives the overlay.
 */
public class ViewRemoteMicActiveOverlayBindingImpl extends ViewRemoteMicActiveOverlayBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot numbers here must stay in step with the indexes the private constructor reads. Adding a
    // view needs a new entry here, a larger count in mapBindings and a new cast.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guideLine, 1);
    sViewsWithIds.put(R.id.guideLineText, 2);
    sViewsWithIds.put(R.id.guideLineProgress, 3);
    sViewsWithIds.put(R.id.guideLineImgInline, 4);
    sViewsWithIds.put(R.id.guideLineMicActiveOverlayText, 5);
    sViewsWithIds.put(R.id.guideLineMicActiveOverlayText2, 6);
    sViewsWithIds.put(R.id.guideLineMicActiveOverlayProcessingText, 7);
    sViewsWithIds.put(R.id.progressRemoteMicActiveOval, 8);
    sViewsWithIds.put(R.id.progressRemoteMicActiveThinking, 9);
    sViewsWithIds.put(R.id.imgRemoteMicActiveOvalInline, 10);
    sViewsWithIds.put(R.id.lytRemoteMicActiveText, 11);
    sViewsWithIds.put(R.id.txtRemoteMicActiveStateTitle, 12);
    sViewsWithIds.put(R.id.txtRemoteMicActiveStateInput, 13);
  }

  public ViewRemoteMicActiveOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 14 equals the 13 mapped ids plus the root at slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ViewRemoteMicActiveOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the base constructor's parameters, not slot order: the second argument is slot
    // 4 (R.id.guideLineImgInline), and the ninth is the root at slot 0.
    super(bindingComponent, root, 0
        , (Guideline) bindings[1]
        , (Guideline) bindings[4]
        , (Guideline) bindings[7]
        , (Guideline) bindings[5]
        , (Guideline) bindings[6]
        , (Guideline) bindings[3]
        , (Guideline) bindings[2]
        , (ImageView) bindings[10]
        , (ConstraintLayout) bindings[0]
        , (LinearLayout) bindings[11]
        , (ProgressBar) bindings[8]
        , (ProgressBar) bindings[9]
        , (TextView) bindings[13]
        , (TextView) bindings[12]
        );
    // The root field comes from slot 0; its tag is cleared before setRootTag stores this binding
    // on it.
    this.lytMainRemoteMicActiveOverlay.setTag(null);
    setRootTag(root);
    // Replaces the all-ones start value with 0x1 and schedules the first rebind, which has nothing
    // to write.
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
      // Stays true between invalidateAll and the next executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // No variables are declared, so every id returns true and nothing is stored.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so no field change ever requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag under the lock is the whole rebind, since no view value depends on data.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
