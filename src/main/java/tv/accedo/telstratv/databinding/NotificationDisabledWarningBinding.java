/*
 * Holds typed references to the views of the notification_disabled_warning layout. Its static
 * factories either inflate that layout or wrap a view that was already inflated from it. Each
 * factory without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * deprecated twin. That twin calls the ViewDataBinding helper with
 * R.layout.notification_disabled_warning. The concrete subclass does the view lookup and tracks
 * the dirty flag.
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
 * Base binding for notification_disabled_warning, the banner shown while the app's notifications
 * are turned off. It declares no bindable variables.
 */
public abstract class NotificationDisabledWarningBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the mapped view tree. It is public and final so the
   * owner of the binding can attach a click listener directly.
   */
  @NonNull
  public final Button enableNotification;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its table of watched observable
   * fields from it.
   */
  protected NotificationDisabledWarningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button enableNotification) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableNotification = enableNotification;
  }

  @NonNull
  public static NotificationDisabledWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not pass one; the deprecated overload below does
    // the real work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotificationDisabledWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the inflated view takes root's layout params but is not added,
    // so the caller must add it.
    return ViewDataBinding.<NotificationDisabledWarningBinding>inflateInternal(inflater, R.layout.notification_disabled_warning, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationDisabledWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotificationDisabledWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so no parent layout params apply and the returned root view is
    // left detached.
    return ViewDataBinding.<NotificationDisabledWarningBinding>inflateInternal(inflater, R.layout.notification_disabled_warning, null, false, component);
  }

  public static NotificationDisabledWarningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationDisabledWarningBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating a new one. The cast assumes the view came from
    // notification_disabled_warning.
    return (NotificationDisabledWarningBinding)bind(component, view, R.layout.notification_disabled_warning);
  }
}
