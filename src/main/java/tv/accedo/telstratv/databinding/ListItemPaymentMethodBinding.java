/*
 * Gives typed access to six views of the payment-method list item: three TextViews, two ImageViews
 * and a ConstraintLayout card. It declares no bindable variables. The inflate and bind factories
 * route to ViewDataBinding with the list_item_payment_method layout, and those without a component
 * use DataBindingUtil's default component. The views arrive through the protected constructor in
 * the order its parameters list them.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public abstract class ListItemPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionLink;

  @NonNull
  public final TextView detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout providerCard;

  @NonNull
  public final ImageView tickIcon;

  @NonNull
  public final TextView title;

  /**
   * The view arguments must come in this order; swapping two views of the same type would compile
   * but bind the wrong view.
   */
  protected ListItemPaymentMethodBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionLink, TextView detail, ImageView icon,
      ConstraintLayout providerCard, ImageView tickIcon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLink = actionLink;
    this.detail = detail;
    this.icon = icon;
    this.providerCard = providerCard;
    this.tickIcon = tickIcon;
    this.title = title;
  }

  @NonNull
  public static ListItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters and becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemPaymentMethodBinding>inflateInternal(inflater, R.layout.list_item_payment_method, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and left unattached.
    return ViewDataBinding.<ListItemPaymentMethodBinding>inflateInternal(inflater, R.layout.list_item_payment_method, null, false, component);
  }

  public static ListItemPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemPaymentMethodBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind choose the binding for this view before the cast.
    return (ListItemPaymentMethodBinding)bind(component, view, R.layout.list_item_payment_method);
  }
}
