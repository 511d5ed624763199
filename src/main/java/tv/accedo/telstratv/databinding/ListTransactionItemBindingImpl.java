/*
 * Fills one row from a TransactionUI: five text views get its date, asset name, purchase type,
 * payment method and amount, and a sixth view is shown or removed by its delimiter flag. setData
 * stores the object and raises dirty bit 0x1, invalidateAll raises 0x2, and both only schedule a
 * rebind. The data binding library later runs executeBindings, which takes and clears the flags
 * under the object lock and is the only place views are written. The constructor ends with
 * invalidateAll, so the row is bound once even if setData is never called.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import tv.accedo.telstratv.model.bo.TransactionUI;

/**
 * Concrete binding for list_transaction_item. The row shows the date, asset name, purchase type,
 * payment method and amount of its TransactionUI, and the delimiter only when the row asks for it.
 */
public class ListTransactionItemBindingImpl extends ListTransactionItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Both tables are null because the layout has no includes and no id-only views, so mapBindings
    // collects all seven views by their binding tags.
    sIncludes = null;
    sViewsWithIds = null;
  }
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;
  @NonNull
  private final TextView mboundView4;
  @NonNull
  private final TextView mboundView5;
  @NonNull
  private final View mboundView6;

  public ListTransactionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the bindings array size: index 0 is the root, 1 to 5 are the text views in the order
    // executeBindings fills them, and 6 is the delimiter.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ListTransactionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (View) bindings[6];
    this.mboundView6.setTag(null);
    // Records this binding on the root view so a later bind on the same view returns it instead of
    // mapping again.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // 3 matches the id setData passes to notifyPropertyChanged; any other id returns false and
    // leaves mData untouched.
    if (3 == variableId) {
      setData((TransactionUI) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable TransactionUI Data) {
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing in one locked step means a setData during this pass raises its bit
    // again and triggers another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TransactionUI data = mData;
    String dataTransactionDate = null;
    String dataAssetName = null;
    String dataPurchaseType = null;
    String dataPaymentMethodDesp = null;
    String dataAmountStr = null;
    boolean dataShowDelimiter = false;
    int dataShowDelimiterVisibility = 0;

    // Either bit rebinds everything: after setData the flags are 0x1, and 0x1 & 0x3 = 1, so all
    // six views are rewritten; flags of 0 skip them.
    if ((dirtyFlags & 0x3L) != 0) {
      // With null data the strings stay null and the flag stays false, so the texts are cleared
      // and the delimiter becomes GONE.
      if (data != null) {
        dataTransactionDate = data.getTransactionDate();
        dataAssetName = data.getAssetName();
        dataPurchaseType = data.getPurchaseType();
        dataPaymentMethodDesp = data.getPaymentMethodDesp();
        dataAmountStr = data.getAmountStr();
        dataShowDelimiter = data.isShowDelimiter();
      }
      dataShowDelimiterVisibility = dataShowDelimiter ? View.VISIBLE : View.GONE;
      TextViewBindingAdapter.setText(this.mboundView1, dataTransactionDate);
      TextViewBindingAdapter.setText(this.mboundView2, dataAssetName);
      TextViewBindingAdapter.setText(this.mboundView3, dataPurchaseType);
      TextViewBindingAdapter.setText(this.mboundView4, dataPaymentMethodDesp);
      TextViewBindingAdapter.setText(this.mboundView5, dataAmountStr);
      this.mboundView6.setVisibility(dataShowDelimiterVisibility);
    }
  }
  /**
   * Every bit starts set; the constructor's invalidateAll replaces this with 0x2 before any rebind
   * runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
}
