/*
 * Wraps the views from a merge inflation of the no-auth overlay. The public constructor calls
 * mapBindings over every root into a 6-slot array. Slots 0 to 2 come from binding tags on the
 * views, and slots 3 to 5 come from the id table. The private constructor passes all six to the
 * base class as typed fields, then tags the roots and marks one pending pass. With no variables,
 * executeBindings only clears mDirtyFlags.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Concrete binding for widget_no_auth_overlay. Nothing is bound.
 */
public class WidgetNoAuthOverlayBindingImpl extends WidgetNoAuthOverlayBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Id entries start at 3 because slots 0 to 2 belong to tagged views; the 6 passed to
    // mapBindings must exceed the highest entry, 5.
    sViewsWithIds.put(R.id.icon, 3);
    sViewsWithIds.put(R.id.message, 4);
    sViewsWithIds.put(R.id.noAuthAction, 5);
  }

  public WidgetNoAuthOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
  }
  private WidgetNoAuthOverlayBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slot order and parameter order differ: slot 2, the message board, is passed fifth, after
    // slots 3 and 4.
    super(bindingComponent, roots[0], 0
        , (ImageView) bindings[0]
        , (View) bindings[1]
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (LinearLayout) bindings[2]
        , (Button) bindings[5]
        );
    // Only the three tagged views carry a tag to drop; the views found by id have none from
    // binding.
    this.bgImg.setTag(null);
    this.gradient.setTag(null);
    this.messageBoard.setTag(null);
    // The array overload is used because the layout can yield several top-level views.
    setRootTag(roots);
    // Replaces the all-ones start value with bit 0 and schedules the pass that clears it.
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
    // Nothing is stored; true comes back for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No expressions exist, so the pass only resets the flag.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
