/*
 * Base binding type for the notification center reminders layout, holding its four child views,
 * including the NoAuthOverlay widget, as public final fields. Each inflate overload ends in
 * inflateInternal with this layout id, and both bind overloads cast the result of the library's
 * bind for that id. The overloads without a component argument substitute
 * DataBindingUtil.getDefaultComponent. A subclass supplies the views through the protected
 * constructor.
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
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;

/**
 * Binding for fragment_notification_center_reminders, the reminders list under a slot for the
 * warning layouts, dimmed by disabledOverlay while notifications are off, with the sign-in overlay.
 */
public abstract class FragmentNotificationCenterRemindersBinding extends ViewDataBinding {
  @NonNull
  public final View disabledOverlay;

  /**
   * Typed as the app's own NoAuthOverlay, so the layout must use that class at this id or the
   * subclass's cast fails.
   */
  @NonNull
  public final NoAuthOverlay noAuthOverlay;

  @NonNull
  public final RecyclerView remindersList;

  @NonNull
  public final FrameLayout warningContainer;

  protected FragmentNotificationCenterRemindersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View disabledOverlay, NoAuthOverlay noAuthOverlay,
      RecyclerView remindersList, FrameLayout warningContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.disabledOverlay = disabledOverlay;
    this.noAuthOverlay = noAuthOverlay;
    this.remindersList = remindersList;
    this.warningContainer = warningContainer;
  }

  @NonNull
  public static FragmentNotificationCenterRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload with the default component, so both paths
    // share one inflation call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationCenterRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationCenterRemindersBinding>inflateInternal(inflater, R.layout.fragment_notification_center_reminders, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationCenterRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationCenterRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and leaves the root detached; the caller must attach it.
    return ViewDataBinding.<FragmentNotificationCenterRemindersBinding>inflateInternal(inflater, R.layout.fragment_notification_center_reminders, null, false, component);
  }

  public static FragmentNotificationCenterRemindersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationCenterRemindersBinding bind(@NonNull View view, @Nullable Object component) {
    // If the view came from a different layout, the cast to this type fails.
    return (FragmentNotificationCenterRemindersBinding)bind(component, view, R.layout.fragment_notification_center_reminders);
  }
}
