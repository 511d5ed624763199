/*
 * Builds the concrete binding for the payment method layout. The public constructor walks the
 * inflated tree once through mapBindings, and the private one casts the found views into the base
 * fields, tags the root and schedules a first rebind. The slot numbers in sViewsWithIds decide
 * where each view lands in that array, and the private constructor reads those same slots, so the
 * two must change together. With no variables and no observable fields, each rebind only sets and
 * then clears mDirtyFlags.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;
import tv.accedo.telstratv.ui.widget.PaymentMethodContainer;

/**
 * Concrete binding for payment_method_fragment. Nothing is bound.
 */
public class PaymentMethodFragmentBindingImpl extends PaymentMethodFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the array mapBindings returns; slot 0 is kept for the root,
    // so the ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.generalDesp, 2);
    sViewsWithIds.put(R.id.warningContainer, 3);
    sViewsWithIds.put(R.id.paymentMethodList, 4);
    sViewsWithIds.put(R.id.addPaymentMethod, 5);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public PaymentMethodFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the array size: the root view plus the five ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private PaymentMethodFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order; for example,
    // addPaymentMethod comes first and is read from bindings[5] because R.id.addPaymentMethod was
    // registered with index 5.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (TextView) bindings[2]
        , (PaymentMethodContainer) bindings[4]
        , (IconStateToolbar) bindings[1]
        , (LinearLayout) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // After the root's tag is cleared, setRootTag records this binding on the root so later bind
    // calls on that view find this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 is the only flag in the mapping below; while it is set, hasPendingBindings returns
      // true and requestRebind has work to schedule.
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is all a rebind does here; no view is written.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set so a binding is pending from the moment of construction; the
   * constructor's invalidateAll then narrows it to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
