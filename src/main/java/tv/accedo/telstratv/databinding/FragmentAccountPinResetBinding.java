/*
 * Gives typed access to the views of the fragment_account_pin_reset layout: a password field with
 * its input layout and show-password icon, a PinBoxView, two buttons, several text views, layout
 * guidelines, and the binding of an included loading_splash layout. The static inflate and bind
 * overloads resolve the default component when none is given and hand off to ViewDataBinding with
 * this layout id. The protected constructor stores each reference and registers the included
 * binding as contained, which ties the two bindings' rebind cycles together. Three guideline
 * fields are @Nullable, so code that reads them must handle null.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.PinBoxView;

public abstract class FragmentAccountPinResetBinding extends ViewDataBinding {
  @NonNull
  public final Button btnResetPinCancel;

  @NonNull
  public final Button btnResetPinConfirm;

  @NonNull
  public final EditText editTxtResetPassword;

  @NonNull
  public final TextView fragmentAccountPinResetTelstraId;

  /**
   * Unlike the other guidelines, this one may be null, so check it before use.
   */
  @Nullable
  public final Guideline guideLineEmail;

  @NonNull
  public final Guideline guideLineItemsEnd;

  @NonNull
  public final Guideline guideLineItemsStart;

  @NonNull
  public final Guideline guideLineLoginText;

  @Nullable
  public final Guideline guideLinePassword;

  @Nullable
  public final Guideline guideLineShowPasswordStart;

  /**
   * Holds the binding object for the included loading_splash layout rather than a view.
   */
  @NonNull
  public final LoadingSplashBinding icludeProgressSplashLyt;

  @NonNull
  public final ImageView imgLoginShowPassword;

  @NonNull
  public final TextInputLayout inputLayoutResetpinPassword;

  @NonNull
  public final PinBoxView pinBox;

  @NonNull
  public final TextView resetUserNameTextView;

  @NonNull
  public final TextView txtForgotPassword;

  @NonNull
  public final TextView txtNewPin;

  @NonNull
  public final TextView txtPasswordError;

  /**
   * _localFieldCount counts observed objects. The included binding is one of them, which is why
   * the subclass passes 1.
   */
  protected FragmentAccountPinResetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnResetPinCancel, Button btnResetPinConfirm,
      EditText editTxtResetPassword, TextView fragmentAccountPinResetTelstraId,
      Guideline guideLineEmail, Guideline guideLineItemsEnd, Guideline guideLineItemsStart,
      Guideline guideLineLoginText, Guideline guideLinePassword,
      Guideline guideLineShowPasswordStart, LoadingSplashBinding icludeProgressSplashLyt,
      ImageView imgLoginShowPassword, TextInputLayout inputLayoutResetpinPassword, PinBoxView pinBox,
      TextView resetUserNameTextView, TextView txtForgotPassword, TextView txtNewPin,
      TextView txtPasswordError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnResetPinCancel = btnResetPinCancel;
    this.btnResetPinConfirm = btnResetPinConfirm;
    this.editTxtResetPassword = editTxtResetPassword;
    this.fragmentAccountPinResetTelstraId = fragmentAccountPinResetTelstraId;
    this.guideLineEmail = guideLineEmail;
    this.guideLineItemsEnd = guideLineItemsEnd;
    this.guideLineItemsStart = guideLineItemsStart;
    this.guideLineLoginText = guideLineLoginText;
    this.guideLinePassword = guideLinePassword;
    this.guideLineShowPasswordStart = guideLineShowPasswordStart;
    this.icludeProgressSplashLyt = icludeProgressSplashLyt;
    // Registering right after assignment makes this binding the container of the included one, so
    // rebind requests from the included binding are routed through this parent.
    setContainedBinding(this.icludeProgressSplashLyt);
    this.imgLoginShowPassword = imgLoginShowPassword;
    this.inputLayoutResetpinPassword = inputLayoutResetpinPassword;
    this.pinBox = pinBox;
    this.resetUserNameTextView = resetUserNameTextView;
    this.txtForgotPassword = txtForgotPassword;
    this.txtNewPin = txtNewPin;
    this.txtPasswordError = txtPasswordError;
  }

  @NonNull
  public static FragmentAccountPinResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves DataBindingUtil's default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountPinResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding registered for
    // R.layout.fragment_account_pin_reset.
    return (FragmentAccountPinResetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_account_pin_reset, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountPinResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountPinResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned root detached until the caller adds it.
    return (FragmentAccountPinResetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_account_pin_reset, null, false, component);
  }

  public static FragmentAccountPinResetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountPinResetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the registered binding type for the view, and the cast assumes the
    // view came from fragment_account_pin_reset.
    return (FragmentAccountPinResetBinding)bind(component, view, R.layout.fragment_account_pin_reset);
  }
}
