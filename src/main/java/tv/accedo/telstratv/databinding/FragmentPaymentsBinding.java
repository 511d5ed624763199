/*
 * Base binding type for the payments layout, with one field for each view that may appear in
 * either the phone or the sw600dp form. All six fields are nullable, so a caller must check which
 * set was filled before using them. inflate and bind hand this layout id to inflateInternal or the
 * library's bind. The overloads without a component use the default DataBindingComponent, and the
 * protected constructor just stores what a subclass passes.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_payments, the payments settings. The phone layout has three rows built from
 * fragment_payments_item; the sw600dp layout has a button per section instead.
 */
public abstract class FragmentPaymentsBinding extends ViewDataBinding {
  /**
   * Typed as a plain View rather than a widget class, so the row's contents must be looked up
   * under it.
   */
  @Nullable
  public final View fragmentPaymentsAccountCredit;

  /**
   * The Button fields and the View fields come from different layouts, so for any one inflation
   * one group is expected to be null.
   */
  @Nullable
  public final Button fragmentPaymentsAccountCreditTablet;

  @Nullable
  public final Button fragmentPaymentsChangePaymentMethodTablet;

  @Nullable
  public final View fragmentPaymentsPaymentMethods;

  @Nullable
  public final View fragmentPaymentsTransactionHistory;

  @Nullable
  public final Button fragmentPaymentsViewTransactionHistory;

  protected FragmentPaymentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View fragmentPaymentsAccountCredit, Button fragmentPaymentsAccountCreditTablet,
      Button fragmentPaymentsChangePaymentMethodTablet, View fragmentPaymentsPaymentMethods,
      View fragmentPaymentsTransactionHistory, Button fragmentPaymentsViewTransactionHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentPaymentsAccountCredit = fragmentPaymentsAccountCredit;
    this.fragmentPaymentsAccountCreditTablet = fragmentPaymentsAccountCreditTablet;
    this.fragmentPaymentsChangePaymentMethodTablet = fragmentPaymentsChangePaymentMethodTablet;
    this.fragmentPaymentsPaymentMethods = fragmentPaymentsPaymentMethods;
    this.fragmentPaymentsTransactionHistory = fragmentPaymentsTransactionHistory;
    this.fragmentPaymentsViewTransactionHistory = fragmentPaymentsViewTransactionHistory;
  }

  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root and attachToRoot behave as in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentsBinding>inflateInternal(inflater, R.layout.fragment_payments, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root comes back detached and its layout_ attributes are not resolved.
    return ViewDataBinding.<FragmentPaymentsBinding>inflateInternal(inflater, R.layout.fragment_payments, null, false, component);
  }

  public static FragmentPaymentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPaymentsBinding bind(@NonNull View view, @Nullable Object component) {
    // Accepts a view from either form of the layout. Which subclass comes back, and so which
    // fields are null, is expected to depend on the form that was inflated.
    return (FragmentPaymentsBinding)bind(component, view, R.layout.fragment_payments);
  }
}
