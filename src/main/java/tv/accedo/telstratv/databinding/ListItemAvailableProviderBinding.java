/*
 * Exposes the five views of list_item_available_provider, the card root, logo, description, offer
 * text and quality icon, as final fields, and creates the binding by inflating that layout or by
 * wrapping a view inflated from it. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one, which calls
 * inflateInternal or bind with R.layout.list_item_available_provider. Nothing in the binding
 * writes to these views, since it declares no variables.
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

/**
 * Base binding for list_item_available_provider, one provider card of a season. Its root is
 * providerCard, and it declares no bindable variables.
 */
public abstract class ListItemAvailableProviderBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView offer;

  @NonNull
  public final ConstraintLayout providerCard;

  @NonNull
  public final ImageView providerLogo;

  @NonNull
  public final ImageView qualityIcon;

  /**
   * The concrete binding passes views in this parameter order, which differs from their slot order
   * in its bindings array, so the two must be kept in step.
   */
  protected ListItemAvailableProviderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, TextView offer, ConstraintLayout providerCard,
      ImageView providerLogo, ImageView qualityIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.offer = offer;
    this.providerCard = providerCard;
    this.providerLogo = providerLogo;
    this.qualityIcon = qualityIcon;
  }

  @NonNull
  public static ListItemAvailableProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemAvailableProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The card is attached to root only when attachToRoot is true; a non-null root still supplies
    // its layout params.
    return ViewDataBinding.<ListItemAvailableProviderBinding>inflateInternal(inflater, R.layout.list_item_available_provider, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemAvailableProviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemAvailableProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root gives the card no parent layout params until it is added to a container.
    return ViewDataBinding.<ListItemAvailableProviderBinding>inflateInternal(inflater, R.layout.list_item_available_provider, null, false, component);
  }

  public static ListItemAvailableProviderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemAvailableProviderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so the view must come from
    // list_item_available_provider for this cast to hold.
    return (ListItemAvailableProviderBinding)bind(component, view, R.layout.list_item_available_provider);
  }
}
