/*
 * Builds the concrete redeem screen binding by mapping its four id-bearing views into a slot array
 * and handing them to the base constructor. The root LinearLayout sits in slot 0 and is kept
 * privately. The constructor ends by marking the binding dirty, and the only thing a later
 * executeBindings does is clear that mark, because the layout binds no data.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;

/**
 * Concrete binding for redeem_fragment. Nothing is bound.
 */
public class RedeemFragmentBindingImpl extends RedeemFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Registers the four views at slots 1 to 4 in layout lookup order; slot 0 stays for the root.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.textInputEditText, 2);
    sViewsWithIds.put(R.id.voucherCodeEditText, 3);
    sViewsWithIds.put(R.id.redeemButton, 4);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public RedeemFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Array size 5, one more than the number of registered ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private RedeemFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reads slots in parameter order: redeemButton comes first from bindings[4], then
    // textInputEditText from bindings[2], toolbar from bindings[1] and voucherCodeEditText from
    // bindings[3].
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (TextInputLayout) bindings[2]
        , (IconStateToolbar) bindings[1]
        , (TextInputEditText) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag before setRootTag associates this binding with the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag; setting it makes a binding pending until executeBindings clears it.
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
    // Always reports the variable as set and keeps nothing, because no variables are declared.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clears the pending flag; no view state changes.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Begins fully set, then the constructor's invalidateAll leaves just bit 0.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
