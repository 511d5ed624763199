/*
 * Holds the bindable CreditHistoryItem shown by list_credit_expiring_item and gives static entry
 * points that inflate that layout or wrap an inflated view. Callers change the item through
 * setData, which ListCreditExpiringItemBindingImpl implements by flagging a rebind; getData
 * returns whatever was last set. The component-free overloads use DataBindingUtil's default
 * component and forward to the component-taking ones. Those call ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with R.layout.list_credit_expiring_item.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.bo.CreditHistoryItem;

/**
 * Base binding for list_credit_expiring_item. Its one text shows the expiring amount of the bound
 * data item; no view has an id.
 */
public abstract class ListCreditExpiringItemBinding extends ViewDataBinding {
  /**
   * Null until setData is called; the subclass then writes a null text.
   */
  @Bindable
  protected CreditHistoryItem mData;

  protected ListCreditExpiringItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations record the item and schedule a rebind; the view text updates on the next pass,
   * not during this call.
   */
  public abstract void setData(@Nullable CreditHistoryItem data);

  @Nullable
  public CreditHistoryItem getData() {
    return mData;
  }

  @NonNull
  public static ListCreditExpiringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListCreditExpiringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListCreditExpiringItemBinding>inflateInternal(inflater, R.layout.list_credit_expiring_item, root, attachToRoot, component);
  }

  @NonNull
  public static ListCreditExpiringItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListCreditExpiringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListCreditExpiringItemBinding>inflateInternal(inflater, R.layout.list_credit_expiring_item, null, false, component);
  }

  public static ListCreditExpiringItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListCreditExpiringItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a list_credit_expiring_item layout for the cast to hold.
    return (ListCreditExpiringItemBinding)bind(component, view, R.layout.list_credit_expiring_item);
  }
}
