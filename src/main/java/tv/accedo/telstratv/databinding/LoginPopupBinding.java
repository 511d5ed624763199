/*
 * Gives typed access to the three buttons of the login_popup layout, either by inflating it or by
 * binding a view already inflated from it. The overloads without a component pass
 * DataBindingUtil's default component on, and the deprecated ones let the data binding library
 * build the concrete subclass for the layout id. The button fields are final and assigned once in
 * the constructor.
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
 * Base binding for login_popup. It exposes the log-in, sign-up and guest buttons and declares no
 * bindable variables.
 */
public abstract class LoginPopupBinding extends ViewDataBinding {
  /**
   * Index 3 in the subclass's bindings array, found by id btnOverLayGuestUser.
   */
  @NonNull
  public final Button btnOverLayGuestUser;

  /**
   * Index 1, found by id btnOverLayLogin.
   */
  @NonNull
  public final Button btnOverLayLogin;

  /**
   * Index 2, found by id signup.
   */
  @NonNull
  public final Button signup;

  /**
   * Parameters follow field order (guest, login, signup), not the layout's index order.
   */
  protected LoginPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnOverLayGuestUser, Button btnOverLayLogin, Button signup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOverLayGuestUser = btnOverLayGuestUser;
    this.btnOverLayLogin = btnOverLayLogin;
    this.signup = signup;
  }

  @NonNull
  public static LoginPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the popup to root at once; false uses root only for layout
    // parameters.
    return ViewDataBinding.<LoginPopupBinding>inflateInternal(inflater, R.layout.login_popup, root, attachToRoot, component);
  }

  @NonNull
  public static LoginPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginPopupBinding>inflateInternal(inflater, R.layout.login_popup, null, false, component);
  }

  public static LoginPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginPopupBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoginPopupBinding)bind(component, view, R.layout.login_popup);
  }
}
