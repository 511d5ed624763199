/*
 * Walks the inflated tree once into five slots and passes them to the base class in its parameter
 * order. The root is one of the base fields, so no private copy is kept. A lock-guarded dirty flag
 * is set on creation or invalidateAll and cleared by executeBindings. That pass updates no views
 * because nothing is bound.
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

import tv.accedo.telstratv.R;

/**
 * Concrete binding for pager_item_reminder_details. Nothing is bound.
 */
public class PagerItemReminderDetailsBindingImpl extends PagerItemReminderDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.reminderIcon, 1);
    sViewsWithIds.put(R.id.programTitle, 2);
    sViewsWithIds.put(R.id.programTime, 3);
    // Slots in layout order: icon 1, programTitle 2, programTime 3, timeOffset 4, with the root in
    // 0, so the array has 5 entries.
    sViewsWithIds.put(R.id.timeOffset, 4);
  }

  public PagerItemReminderDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings returns an Object[5] that the private constructor reads by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PagerItemReminderDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reordered for the base constructor: programTime takes slot 3, programTitle slot 2,
    // reminderDetails slot 0, reminderIcon slot 1 and timeOffset slot 4. Passing slots in layout
    // order would mix up the two title and time TextViews.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[1]
        , (TextView) bindings[4]
        );
    // Clears the root's plain tag through the base field before setRootTag stores this binding.
    this.reminderDetails.setTag(null);
    setRootTag(root);
    // Narrows mDirtyFlags from all ones to 0x1 and requests the first rebind.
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
      // True from construction until the first executeBindings, then false again until the next
      // invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so nothing is stored whatever the id.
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
      // The whole binding pass is clearing the flag.
      mDirtyFlags = 0;
    }
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
