/*
 * Base binding for list_transaction_head. The constructor stores the one TextView in the public
 * final year field, and the static inflate and bind overloads build or attach the binding. Those
 * without a component call DataBindingUtil.getDefaultComponent() and forward, and the component
 * overloads pass R.layout.list_transaction_head to ViewDataBinding.inflateInternal or bind.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for list_transaction_head. Its only view is the heading text, which is also the
 * root, and it declares no bindable variables.
 */
public abstract class ListTransactionHeadBinding extends ViewDataBinding {
  /**
   * In the concrete subclass this comes from slot 0, the root, so it is the same view as
   * getRoot().
   */
  @NonNull
  public final TextView year;

  protected ListTransactionHeadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView year) {
    super(_bindingComponent, _root, _localFieldCount);
    this.year = year;
  }

  @NonNull
  public static ListTransactionHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListTransactionHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<ListTransactionHeadBinding>inflateInternal(inflater, R.layout.list_transaction_head, root, attachToRoot, component);
  }

  @NonNull
  public static ListTransactionHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListTransactionHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller places the returned view.
    return ViewDataBinding.<ListTransactionHeadBinding>inflateInternal(inflater, R.layout.list_transaction_head, null, false, component);
  }

  public static ListTransactionHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListTransactionHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // view is taken as the root of a list_transaction_head layout, and the result is cast to this
    // type.
    return (ListTransactionHeadBinding)bind(component, view, R.layout.list_transaction_head);
  }
}
