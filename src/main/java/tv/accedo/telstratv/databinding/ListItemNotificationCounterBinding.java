/*
 * Gives typed access to the counter TextView of the notification-counter list item and holds no
 * bindable variables. Each inflate overload and bind resolves to ViewDataBinding with the
 * list_item_notification_counter layout. The overloads without a component use DataBindingUtil's
 * default component, and the subclass passes the TextView into the protected constructor.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public abstract class ListItemNotificationCounterBinding extends ViewDataBinding {
  @NonNull
  public final TextView notificationCounterTitle;

  /**
   * _localFieldCount is forwarded to the base class as the number of observed fields.
   */
  protected ListItemNotificationCounterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView notificationCounterTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationCounterTitle = notificationCounterTitle;
  }

  @NonNull
  public static ListItemNotificationCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters and becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemNotificationCounterBinding>inflateInternal(inflater, R.layout.list_item_notification_counter, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemNotificationCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false return a detached view.
    return ViewDataBinding.<ListItemNotificationCounterBinding>inflateInternal(inflater, R.layout.list_item_notification_counter, null, false, component);
  }

  public static ListItemNotificationCounterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemNotificationCounterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the base bind pick the binding for this view before the cast.
    return (ListItemNotificationCounterBinding)bind(component, view, R.layout.list_item_notification_counter);
  }
}
