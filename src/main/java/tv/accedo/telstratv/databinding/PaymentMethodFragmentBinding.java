/*
 * Holds typed references to the five id-bearing views of the payment method screen and offers
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.payment_method_fragment, which hand back the concrete subclass. The view fields are
 * assigned once, in the constructor, and never change afterwards. Callers that pass no component
 * get DataBindingUtil.getDefaultComponent().
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;
import tv.accedo.telstratv.ui.widget.PaymentMethodContainer;

/**
 * Base binding for payment_method_fragment. It declares no bindable variables; PaymentMethodFragment
 * fills the list and the texts.
 */
public abstract class PaymentMethodFragmentBinding extends ViewDataBinding {
  /**
   * Filled from slot 5 of the view array the concrete binding builds; final, so it points at the
   * same Button for the life of the binding.
   */
  @NonNull
  public final Button addPaymentMethod;

  @NonNull
  public final TextView generalDesp;

  @NonNull
  public final PaymentMethodContainer paymentMethodList;

  @NonNull
  public final IconStateToolbar toolbar;

  @NonNull
  public final LinearLayout warningContainer;

  /**
   * Receives views the subclass has already found and cast; _localFieldCount is how many
   * observable fields the subclass watches, and the concrete class passes 0.
   */
  protected PaymentMethodFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addPaymentMethod, TextView generalDesp,
      PaymentMethodContainer paymentMethodList, IconStateToolbar toolbar,
      LinearLayout warningContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addPaymentMethod = addPaymentMethod;
    this.generalDesp = generalDesp;
    this.paymentMethodList = paymentMethodList;
    this.toolbar = toolbar;
    this.warningContainer = warningContainer;
  }

  @NonNull
  public static PaymentMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PaymentMethodFragmentBinding>inflateInternal(inflater, R.layout.payment_method_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentMethodFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root gets no layout parameters until something adds it
    // to a parent.
    return ViewDataBinding.<PaymentMethodFragmentBinding>inflateInternal(inflater, R.layout.payment_method_fragment, null, false, component);
  }

  public static PaymentMethodFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaymentMethodFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from payment_method_fragment, so the binding returned
    // for it is of this type.
    return (PaymentMethodFragmentBinding)bind(component, view, R.layout.payment_method_fragment);
  }
}
