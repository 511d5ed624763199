/*
 * Holds typed references to the account credit screen's toolbar, balance text, redeem button and
 * history list, and offers static factories that inflate setting_account_credit_fragment or bind a
 * view that already has that layout. All factories end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind for that layout, and the default component is used when the caller passes
 * none. The four fields are final and set only in the constructor.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;

/**
 * Base binding for setting_account_credit_fragment. It declares no bindable variables.
 */
public abstract class SettingAccountCreditFragmentBinding extends ViewDataBinding {
  /**
   * Read from slot 4 of the concrete binding's view array; the binding attaches no adapter.
   */
  @NonNull
  public final RecyclerView creditHistoryList;

  /**
   * Read from slot 2; this binding writes no text into it.
   */
  @NonNull
  public final TextView currentBalance;

  /**
   * Read from slot 3.
   */
  @NonNull
  public final Button redeemButton;

  /**
   * Read from slot 1, the first id registered for this layout.
   */
  @NonNull
  public final IconStateToolbar toolbar;

  /**
   * Takes the four cast views and passes the 0 observable fields the subclass declares on to
   * ViewDataBinding.
   */
  protected SettingAccountCreditFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView creditHistoryList, TextView currentBalance,
      Button redeemButton, IconStateToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.creditHistoryList = creditHistoryList;
    this.currentBalance = currentBalance;
    this.redeemButton = redeemButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SettingAccountCreditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component; attachToRoot decides whether the layout joins root or only borrows its
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingAccountCreditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingAccountCreditFragmentBinding>inflateInternal(inflater, R.layout.setting_account_credit_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAccountCreditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingAccountCreditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root starts without parent layout parameters.
    return ViewDataBinding.<SettingAccountCreditFragmentBinding>inflateInternal(inflater, R.layout.setting_account_credit_fragment, null, false, component);
  }

  public static SettingAccountCreditFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAccountCreditFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from setting_account_credit_fragment.
    return (SettingAccountCreditFragmentBinding)bind(component, view, R.layout.setting_account_credit_fragment);
  }
}
