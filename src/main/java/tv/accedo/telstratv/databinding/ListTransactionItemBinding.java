/*
 * Base binding for list_transaction_item that holds one TransactionUI in mData. setData is left to
 * subclasses, and getData returns whatever mData currently holds, which is null until something
 * assigns it. The static inflate and bind overloads without a component take
 * DataBindingUtil.getDefaultComponent() and forward, and the component overloads pass
 * R.layout.list_transaction_item to ViewDataBinding.inflateInternal or bind.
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
import tv.accedo.telstratv.model.bo.TransactionUI;

/**
 * Base binding for list_transaction_item. A DATA row of the transaction list is its only bindable
 * variable.
 */
public abstract class ListTransactionItemBinding extends ViewDataBinding {
  @Bindable
  protected TransactionUI mData;

  /**
   * No views are passed in, so callers reach the layout's views only through getRoot().
   */
  protected ListTransactionItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The parameter may be null.
   */
  public abstract void setData(@Nullable TransactionUI data);

  @Nullable
  public TransactionUI getData() {
    return mData;
  }

  @NonNull
  public static ListTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and the view is attached to it only when attachToRoot is true.
    return ViewDataBinding.<ListTransactionItemBinding>inflateInternal(inflater, R.layout.list_transaction_item, root, attachToRoot, component);
  }

  @NonNull
  public static ListTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned view has no parent, so the caller attaches it.
    return ViewDataBinding.<ListTransactionItemBinding>inflateInternal(inflater, R.layout.list_transaction_item, null, false, component);
  }

  public static ListTransactionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListTransactionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view is taken as the root of a list_transaction_item layout, and the result is cast to this
    // type.
    return (ListTransactionItemBinding)bind(component, view, R.layout.list_transaction_item);
  }
}
