/*
 * Walks the inflated tree once and passes the root and both text views to the base class. Because
 * the root is a base field, no private root reference is kept. The instance lock guards one dirty
 * flag. It is set when the binding is created or invalidated and cleared by executeBindings, which
 * updates no views.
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

import tv.accedo.telstratv.R;

/**
 * Concrete binding for pager_item_notification_details. Nothing is bound.
 */
public class PagerItemNotificationDetailsBindingImpl extends PagerItemNotificationDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // title gets slot 1 and receivedTime slot 2, after the root in slot 0, so mapBindings needs 3
    // entries.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.receivedTime, 2);
  }

  public PagerItemNotificationDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Walks root once into an Object[3] indexed by the slots in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PagerItemNotificationDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to match the base constructor: notificationDetails takes slot 0,
    // receivedTime slot 2, and title slot 1, so swapping the indices would swap the two text
    // views.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // The root is reached through the base field here, since notificationDetails is slot 0.
    this.notificationDetails.setTag(null);
    setRootTag(root);
    // Sets mDirtyFlags from all ones to 0x1 and schedules the first pass.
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist; any id is reported as set.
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
      // Under the lock, so hasPendingBindings cannot see a half-updated value.
      mDirtyFlags = 0;
    }
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
