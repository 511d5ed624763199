/*
 * Declares the popup's two buttons, cancel and continueBtn, and the static ways to get a binding
 * for R.layout.fragment_network_check_popup. The inflate overloads end in
 * ViewDataBinding.inflateInternal and the bind overloads in the base bind, with the default
 * DataBindingComponent unless one is passed. The returned object comes from the library and is
 * cast to this type.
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
 * Binding for fragment_network_check_popup, the dialog that warns before playing on a mobile
 * network.
 */
public abstract class FragmentNetworkCheckPopupBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final Button continueBtn;

  /**
   * Both parameters are Buttons, so swapping them still compiles but exchanges the two fields;
   * subclasses must pass cancel first.
   */
  protected FragmentNetworkCheckPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancel, Button continueBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.continueBtn = continueBtn;
  }

  @NonNull
  public static FragmentNetworkCheckPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNetworkCheckPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNetworkCheckPopupBinding>inflateInternal(inflater, R.layout.fragment_network_check_popup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNetworkCheckPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNetworkCheckPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the root view is returned detached.
    return ViewDataBinding.<FragmentNetworkCheckPopupBinding>inflateInternal(inflater, R.layout.fragment_network_check_popup, null, false, component);
  }

  public static FragmentNetworkCheckPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNetworkCheckPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root inflated from this layout, since the lookup uses its layout id.
    return (FragmentNetworkCheckPopupBinding)bind(component, view, R.layout.fragment_network_check_popup);
  }
}
