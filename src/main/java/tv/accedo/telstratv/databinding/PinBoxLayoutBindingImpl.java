/*
 * Wires the PIN box layout's views into the base class fields and runs an empty rebind cycle. The
 * constructor locates views by id through mapBindings, reads the resulting slots, stores the
 * binding on the root and marks everything dirty. The binding has no variables, so setVariable,
 * onFieldChange and executeBindings do no view work and only keep mDirtyFlags consistent.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Concrete binding for pin_box_layout. Nothing is bound; PinBoxView drives the boxes.
 */
public class PinBoxLayoutBindingImpl extends PinBoxLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each box's index equals its number, and hiddenBox takes 5, so slots 1 to 5 line up with the
    // base constructor's parameters.
    sViewsWithIds.put(R.id.box1, 1);
    sViewsWithIds.put(R.id.box2, 2);
    sViewsWithIds.put(R.id.box3, 3);
    sViewsWithIds.put(R.id.box4, 4);
    sViewsWithIds.put(R.id.hiddenBox, 5);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public PinBoxLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root LinearLayout at 0 plus the five registered ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private PinBoxLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Unlike the payment method binding, the parameter order here matches the slot order, 1
    // through 5.
    super(bindingComponent, root, 0
        , (EditText) bindings[1]
        , (EditText) bindings[2]
        , (EditText) bindings[3]
        , (EditText) bindings[4]
        , (EditText) bindings[5]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's tag is cleared, and setRootTag then attaches this binding to the root for later
    // lookups.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the single flag so a rebind is pending; requestRebind schedules it.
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
    // Accepts any id and stores nothing, as no variable exists for this layout.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // A rebind only resets the flags to 0, which makes hasPendingBindings false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * All bits set until the constructor's invalidateAll replaces them with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
