/*
 * Base binding type for the notification center notifications layout, holding the three views that
 * subclasses find in the inflated tree. Every inflate overload ends in inflateInternal with this
 * layout id, and bind wraps a view already inflated from the layout. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent. Callers get instances through these
 * static methods; the protected constructor only stores the views a subclass passes in.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_notification_center_notifications, the notifications list under a slot for
 * the warning layouts, dimmed by disabledOverlay while notifications are off.
 */
public abstract class FragmentNotificationCenterNotificationsBinding extends ViewDataBinding {
  @NonNull
  public final View disabledOverlay;

  @NonNull
  public final RecyclerView notificationsList;

  @NonNull
  public final FrameLayout warningContainer;

  protected FragmentNotificationCenterNotificationsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View disabledOverlay, RecyclerView notificationsList,
      FrameLayout warningContainer) {
    // _localFieldCount is the number of observable fields the subclass watches; the Impl subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.disabledOverlay = disabledOverlay;
    this.notificationsList = notificationsList;
    this.warningContainer = warningContainer;
  }

  @NonNull
  public static FragmentNotificationCenterNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationCenterNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters for the new root view.
    return ViewDataBinding.<FragmentNotificationCenterNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notification_center_notifications, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationCenterNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationCenterNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout_ attributes on the layout's root view are not resolved
    // until the caller adds it to a parent.
    return ViewDataBinding.<FragmentNotificationCenterNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notification_center_notifications, null, false, component);
  }

  public static FragmentNotificationCenterNotificationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationCenterNotificationsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from this layout. The object returned is
    // whichever subclass the binding library maps to this layout id.
    return (FragmentNotificationCenterNotificationsBinding)bind(component, view, R.layout.fragment_notification_center_notifications);
  }
}
