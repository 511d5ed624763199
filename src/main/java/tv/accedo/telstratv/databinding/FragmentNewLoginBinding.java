/*
 * Gives the fragment_new_login layout a binding type with no view fields, so callers reach its
 * views only through getRoot and the other ViewDataBinding members. The inflate overloads end in
 * ViewDataBinding.inflateInternal and the bind overloads in the base bind. Both use the default
 * DataBindingComponent unless one is passed.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_new_login, a static sign-in prompt with no views or variables for code to
 * set.
 */
public abstract class FragmentNewLoginBinding extends ViewDataBinding {
  /**
   * Subclasses only pass their component, root and local field count through.
   */
  protected FragmentNewLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentNewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated path with an explicit component; the three-argument overload above forwards here.
    return ViewDataBinding.<FragmentNewLoginBinding>inflateInternal(inflater, R.layout.fragment_new_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the root comes back detached.
    return ViewDataBinding.<FragmentNewLoginBinding>inflateInternal(inflater, R.layout.fragment_new_login, null, false, component);
  }

  public static FragmentNewLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id drives the lookup, so view should be the root of fragment_new_login.
    return (FragmentNewLoginBinding)bind(component, view, R.layout.fragment_new_login);
  }
}
