/*
 * Declares the views of fragment_purchase_on_popup as three TextView fields, including both
 * actions, and sets them once in the protected constructor. Static inflate overloads create the
 * layout and bind overloads wrap an existing root. Forms without a component forward
 * DataBindingUtil.getDefaultComponent() to deprecated forms, which call ViewDataBinding with this
 * layout's id and cast.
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
 * Base binding for fragment_purchase_on_popup, the bottom dialog that sends a purchase to the
 * paired box. It exposes the box name and the two actions, and declares no bindable variables.
 */
public abstract class FragmentPurchaseOnPopupBinding extends ViewDataBinding {
  @NonNull
  public final TextView boxName;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView playOnRemote;

  /**
   * All three parameters are TextViews stored in order, so a subclass must pass box name, cancel
   * and play action in exactly that order.
   */
  protected FragmentPurchaseOnPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView boxName, TextView cancel, TextView playOnRemote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boxName = boxName;
    this.cancel = cancel;
    this.playOnRemote = playOnRemote;
  }

  @NonNull
  public static FragmentPurchaseOnPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and, if attachToRoot is true, receives the inflated tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPurchaseOnPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPurchaseOnPopupBinding>inflateInternal(inflater, R.layout.fragment_purchase_on_popup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPurchaseOnPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPurchaseOnPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false, so the tree is neither attached nor given container layout
    // parameters.
    return ViewDataBinding.<FragmentPurchaseOnPopupBinding>inflateInternal(inflater, R.layout.fragment_purchase_on_popup, null, false, component);
  }

  public static FragmentPurchaseOnPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPurchaseOnPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_purchase_on_popup, the layout id passed on.
    return (FragmentPurchaseOnPopupBinding)bind(component, view, R.layout.fragment_purchase_on_popup);
  }
}
