/*
 * Gives typed access to the year TextView of list_credit_history_head and creates the binding by
 * inflating that layout or by wrapping a view already inflated from it. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to its counterpart, so every
 * inflation runs through inflateInternal with R.layout.list_credit_history_head and every wrap
 * runs through bind with the same layout id.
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
 * Base binding for list_credit_history_head. Its root is the year TextView, and it declares no
 * bindable variables.
 */
public abstract class ListCreditHistoryHeadBinding extends ViewDataBinding {
  @NonNull
  public final TextView year;

  /**
   * The concrete binding finds the year view in the inflated tree and hands it in here, so callers
   * reach it through this final field without a findViewById lookup.
   */
  protected ListCreditHistoryHeadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView year) {
    super(_bindingComponent, _root, _localFieldCount);
    this.year = year;
  }

  @NonNull
  public static ListCreditHistoryHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListCreditHistoryHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new view is added to root only when attachToRoot is true; a non-null root still supplies
    // the layout params of the inflated view.
    return ViewDataBinding.<ListCreditHistoryHeadBinding>inflateInternal(inflater, R.layout.list_credit_history_head, root, attachToRoot, component);
  }

  @NonNull
  public static ListCreditHistoryHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListCreditHistoryHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListCreditHistoryHeadBinding>inflateInternal(inflater, R.layout.list_credit_history_head, null, false, component);
  }

  public static ListCreditHistoryHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListCreditHistoryHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is built, so the view must come from
    // list_credit_history_head for the cast to this type to hold.
    return (ListCreditHistoryHeadBinding)bind(component, view, R.layout.list_credit_history_head);
  }
}
