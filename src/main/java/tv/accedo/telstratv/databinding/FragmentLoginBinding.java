/*
 * Exposes fragment_login's two text inputs, its submit button, progress bar and two link texts as
 * public final fields, which the subclass constructor sets once. Static inflate and bind factories
 * create or attach a binding. Overloads without a component pass DataBindingUtil's default
 * component to their deprecated twins, which give the fragment_login layout id to ViewDataBinding.
 * Callers read input from the EditText fields and attach handlers to the button and texts.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_login, the user name and password sign-in form.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView forgot;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final Button loginButton;

  /**
   * This binding adds no two-way binding, so the entered text is read directly from the view.
   */
  @NonNull
  public final EditText password;

  @NonNull
  public final TextView telstraIdLink;

  /**
   * Like password, this is read directly, and this binding keeps no copy of the value.
   */
  @NonNull
  public final EditText username;

  /**
   * Parameters are in alphabetical field order, and the subclass must cast its slots to match.
   * password and username share the EditText type, so swapping them would still compile.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView forgot, ProgressBar loadingIndicator, Button loginButton, EditText password,
      TextView telstraIdLink, EditText username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgot = forgot;
    this.loadingIndicator = loadingIndicator;
    this.loginButton = loginButton;
    this.password = password;
    this.telstraIdLink = telstraIdLink;
    this.username = username;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Only the layout id is fixed, while root and attachToRoot pass through unchanged.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller must place the returned root.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result to this type, so the view must come from the fragment_login
    // layout.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
