/*
 * Gives typed access to the two buttons of the logged_out_popup layout through inflate and bind
 * factories that return this abstract type. Factories without a component pass DataBindingUtil's
 * default component to the deprecated overloads, and the data binding library builds the concrete
 * subclass from the layout id. Both button fields are final and set once by the constructor.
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
 * Base binding for logged_out_popup, the bottom sheet shown when the session has expired. It
 * exposes the log-in and guest buttons and declares no bindable variables.
 */
public abstract class LoggedOutPopupBinding extends ViewDataBinding {
  /**
   * Found by id btnOverLayGuestUser, at index 2 of the subclass's bindings array.
   */
  @NonNull
  public final Button btnOverLayGuestUser;

  /**
   * Found by id btnOverLayLogin, at index 1 of the bindings array.
   */
  @NonNull
  public final Button btnOverLayLogin;

  /**
   * Parameters follow field order, not layout order, so the subclass passes bindings[2] before
   * bindings[1].
   */
  protected LoggedOutPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnOverLayGuestUser, Button btnOverLayLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOverLayGuestUser = btnOverLayGuestUser;
    this.btnOverLayLogin = btnOverLayLogin;
  }

  @NonNull
  public static LoggedOutPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoggedOutPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoggedOutPopupBinding>inflateInternal(inflater, R.layout.logged_out_popup, root, attachToRoot, component);
  }

  @NonNull
  public static LoggedOutPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoggedOutPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the popup is inflated detached and without layout parameters from a
    // container.
    return ViewDataBinding.<LoggedOutPopupBinding>inflateInternal(inflater, R.layout.logged_out_popup, null, false, component);
  }

  public static LoggedOutPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoggedOutPopupBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoggedOutPopupBinding)bind(component, view, R.layout.logged_out_popup);
  }
}
