/*
 * Gives typed access to the voucher redeem screen's toolbar, input views and button, and static
 * factories that inflate redeem_fragment or bind a view that already has that layout. Each factory
 * delegates to ViewDataBinding.inflateInternal or ViewDataBinding.bind with the redeem layout id,
 * and the default component stands in when the caller passes none. The four view fields are final
 * and come from the concrete subclass's constructor.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;

/**
 * Base binding for redeem_fragment, the voucher redeem dialog. It declares no bindable variables.
 */
public abstract class RedeemFragmentBinding extends ViewDataBinding {
  /**
   * Read from slot 4 of the concrete binding's view array.
   */
  @NonNull
  public final Button redeemButton;

  /**
   * Holds a TextInputLayout, not an edit text; the TextInputEditText is the separate field
   * voucherCodeEditText.
   */
  @NonNull
  public final TextInputLayout textInputEditText;

  @NonNull
  public final IconStateToolbar toolbar;

  /**
   * Read from slot 3; the text typed into it is not captured by this binding, since no variable is
   * bound.
   */
  @NonNull
  public final TextInputEditText voucherCodeEditText;

  /**
   * Views arrive already cast from the concrete class, which also passes 0 observable fields.
   */
  protected RedeemFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button redeemButton, TextInputLayout textInputEditText, IconStateToolbar toolbar,
      TextInputEditText voucherCodeEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.redeemButton = redeemButton;
    this.textInputEditText = textInputEditText;
    this.toolbar = toolbar;
    this.voucherCodeEditText = voucherCodeEditText;
  }

  @NonNull
  public static RedeemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is used; when attachToRoot is false the layout is returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RedeemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RedeemFragmentBinding>inflateInternal(inflater, R.layout.redeem_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RedeemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RedeemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the inflated root starts without parent layout parameters.
    return ViewDataBinding.<RedeemFragmentBinding>inflateInternal(inflater, R.layout.redeem_fragment, null, false, component);
  }

  public static RedeemFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RedeemFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from redeem_fragment, or the cast fails.
    return (RedeemFragmentBinding)bind(component, view, R.layout.redeem_fragment);
  }
}
