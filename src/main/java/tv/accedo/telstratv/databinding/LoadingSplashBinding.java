/*
 * Creates the typed binding for the loading_splash layout, either by inflating it or by wrapping a
 * view already inflated from it. The overloads without a component pass DataBindingUtil's default
 * component on to the deprecated ones, which give the layout id to the data binding library so it
 * can build the concrete subclass. With no view fields, callers reach the views only through the
 * root.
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
 * Base binding for loading_splash, the loading cover fragment_account_pin_reset includes. It has no
 * views with ids and declares no bindable variables.
 */
public abstract class LoadingSplashBinding extends ViewDataBinding {
  /**
   * LoadingSplashBindingImpl passes 0 observed local fields.
   */
  protected LoadingSplashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LoadingSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned root view itself.
    return ViewDataBinding.<LoadingSplashBinding>inflateInternal(inflater, R.layout.loading_splash, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoadingSplashBinding>inflateInternal(inflater, R.layout.loading_splash, null, false, component);
  }

  public static LoadingSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingSplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated loading_splash layout, since the library maps it by
    // that layout id.
    return (LoadingSplashBinding)bind(component, view, R.layout.loading_splash);
  }
}
