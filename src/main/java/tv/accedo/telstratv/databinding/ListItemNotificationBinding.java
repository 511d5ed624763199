/*
 * Gives typed access to the single SwipeDeleteNotification view of the notification list item and
 * has no bindable variables. All inflate overloads and bind route to ViewDataBinding with the
 * list_item_notification layout. Those without a component argument use DataBindingUtil's default
 * component. The concrete subclass supplies the view through the protected constructor.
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
import tv.accedo.telstratv.ui.widget.SwipeDeleteNotification;

public abstract class ListItemNotificationBinding extends ViewDataBinding {
  @NonNull
  public final SwipeDeleteNotification swipeDeleteNotification;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks.
   */
  protected ListItemNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeDeleteNotification swipeDeleteNotification) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeDeleteNotification = swipeDeleteNotification;
  }

  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and becomes the parent when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemNotificationBinding>inflateInternal(inflater, R.layout.list_item_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false return the inflated view unattached.
    return ViewDataBinding.<ListItemNotificationBinding>inflateInternal(inflater, R.layout.list_item_notification, null, false, component);
  }

  public static ListItemNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind choose the binding for this view before the cast.
    return (ListItemNotificationBinding)bind(component, view, R.layout.list_item_notification);
  }
}
