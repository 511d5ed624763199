/*
 * Connects the carousel row layout to the base class fields and accepts the carousel value either
 * through setCarouselData or through setVariable. mDirtyFlags reserves bit 0 for carouselData and
 * bit 1 for full invalidation. No bit is set when the carousel changes, and executeBindings writes
 * no view, so a rebind here only resets the flags.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.appcms.CmsCarousel;

/**
 * Concrete binding for search_landing_carousel. The carousel is stored only: the row's users set
 * the titles and the list adapter themselves.
 */
public class SearchLandingCarouselBindingImpl extends SearchLandingCarouselBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 3 hold the left title, right title and list; slot 0 is the root.
    sViewsWithIds.put(R.id.text_title_left, 1);
    sViewsWithIds.put(R.id.text_title_right, 2);
    sViewsWithIds.put(R.id.recycler_horizontal, 3);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public SearchLandingCarouselBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root LinearLayout plus three ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private SearchLandingCarouselBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order is recycler (slot 3), left title (slot 1), right title (slot 2), matching the
    // base constructor rather than the slots.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's tag is cleared, then setRootTag stores this binding on the root for later lookup.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is bit 1, the full-invalidation flag here, because bit 0 belongs to carouselData in
      // the mapping below.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only id 1 is routed to the carousel setter; a value of the wrong type throws
    // ClassCastException at the cast, and any other id returns false so the caller knows it was
    // not accepted.
    if (1 == variableId) {
      setCarouselData((CmsCarousel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCarouselData(@Nullable CmsCarousel CarouselData) {
    // Stores the value without touching mDirtyFlags or calling requestRebind, so setting it leaves
    // hasPendingBindings unchanged.
    this.mCarouselData = CarouselData;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Resets every flag, including bit 0, without reading mCarouselData.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * All bits set until the constructor's invalidateAll narrows them to 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): carouselData
      flag 1 (0x2L): null
    flag mapping end*/
}
