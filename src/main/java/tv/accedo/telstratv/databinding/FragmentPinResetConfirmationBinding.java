/*
 * Holds five views of fragment_pin_reset_confirmation as final fields set once by the protected
 * constructor: two buttons, a password field, a PinBoxView and a text link. Static inflate
 * overloads build a new view tree and bind overloads wrap an existing one. The forms without a
 * component forward DataBindingUtil.getDefaultComponent() to deprecated overloads, which call into
 * ViewDataBinding with this layout's id and cast the result.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.PinBoxView;

/**
 * Binding for fragment_pin_reset_confirmation, where the new account PIN is entered a second time.
 * The password entered on the previous step is carried in editTxtResetPassword.
 */
public abstract class FragmentPinResetConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final Button btnResetPinCancel;

  @NonNull
  public final Button btnResetPinConfirm;

  @NonNull
  public final EditText editTxtResetPassword;

  @NonNull
  public final PinBoxView pinBox;

  @NonNull
  public final TextView txtForgotPassword;

  /**
   * Parameters are alphabetical by field name and stored in that order. A subclass must keep the
   * order, since the two Button parameters can be swapped without any type error.
   */
  protected FragmentPinResetConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnResetPinCancel, Button btnResetPinConfirm,
      EditText editTxtResetPassword, PinBoxView pinBox, TextView txtForgotPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnResetPinCancel = btnResetPinCancel;
    this.btnResetPinConfirm = btnResetPinConfirm;
    this.editTxtResetPassword = editTxtResetPassword;
    this.pinBox = pinBox;
    this.txtForgotPassword = txtForgotPassword;
  }

  @NonNull
  public static FragmentPinResetConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPinResetConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPinResetConfirmationBinding>inflateInternal(inflater, R.layout.fragment_pin_reset_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPinResetConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPinResetConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree is neither attached nor given container layout
    // parameters.
    return ViewDataBinding.<FragmentPinResetConfirmationBinding>inflateInternal(inflater, R.layout.fragment_pin_reset_confirmation, null, false, component);
  }

  public static FragmentPinResetConfirmationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPinResetConfirmationBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever ViewDataBinding.bind returns for this layout id, so the view must be the root
    // of this layout.
    return (FragmentPinResetConfirmationBinding)bind(component, view, R.layout.fragment_pin_reset_confirmation);
  }
}
