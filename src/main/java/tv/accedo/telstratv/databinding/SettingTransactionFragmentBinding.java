/*
 * Exposes the four id-bearing views of R.layout.setting_transaction_fragment as typed final
 * fields, and offers static factories that inflate that layout or wrap a view that is already
 * inflated. Every inflate overload ends in ViewDataBinding.inflateInternal with the same layout
 * id, and both bind overloads end in ViewDataBinding.bind. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads that take one, so those
 * hold the single real call.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;

/**
 * Base binding for setting_transaction_fragment. It declares no bindable variables.
 */
public abstract class SettingTransactionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView noTransactionMsg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final IconStateToolbar toolbar;

  /**
   * Stores views that the subclass has already found in the inflated tree, and passes
   * _localFieldCount on to ViewDataBinding unchanged.
   */
  protected SettingTransactionFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list, TextView noTransactionMsg,
      ProgressBar progressBar, IconStateToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.noTransactionMsg = noTransactionMsg;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SettingTransactionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which is whatever DataBindingUtil currently holds and
    // may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingTransactionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingTransactionFragmentBinding>inflateInternal(inflater, R.layout.setting_transaction_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SettingTransactionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingTransactionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the root comes back detached and
    // LayoutInflater does not apply its layout_ attributes.
    return ViewDataBinding.<SettingTransactionFragmentBinding>inflateInternal(inflater, R.layout.setting_transaction_fragment, null, false, component);
  }

  public static SettingTransactionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingTransactionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of an inflated setting_transaction_fragment.
    return (SettingTransactionFragmentBinding)bind(component, view, R.layout.setting_transaction_fragment);
  }
}
