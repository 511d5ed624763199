/*
 * Base binding for list_item_reminder. It keeps the root widget in a public final field that is
 * set once by the constructor. It also offers inflate and bind entry points: those without a
 * component take DataBindingUtil.getDefaultComponent() and forward to the component overloads,
 * which pass R.layout.list_item_reminder to ViewDataBinding.inflateInternal or bind.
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
import tv.accedo.telstratv.ui.widget.SwipeDeleteReminder;

/**
 * Base binding for list_item_reminder. Its only view is the SwipeDeleteReminder root, and it
 * declares no bindable variables.
 */
public abstract class ListItemReminderBinding extends ViewDataBinding {
  /**
   * The concrete subclass fills this from slot 0, the root, so it is the same view as getRoot(),
   * typed so callers can use the widget's own methods without a cast.
   */
  @NonNull
  public final SwipeDeleteReminder swipeDeleteReminder;

  /**
   * _localFieldCount is the number of observed fields; the concrete subclass passes 0.
   */
  protected ListItemReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeDeleteReminder swipeDeleteReminder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeDeleteReminder = swipeDeleteReminder;
  }

  @NonNull
  public static ListItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<ListItemReminderBinding>inflateInternal(inflater, R.layout.list_item_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the caller adds the returned root itself.
    return ViewDataBinding.<ListItemReminderBinding>inflateInternal(inflater, R.layout.list_item_reminder, null, false, component);
  }

  public static ListItemReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // view is taken as the root of a list_item_reminder layout, and the result is cast to this
    // type.
    return (ListItemReminderBinding)bind(component, view, R.layout.list_item_reminder);
  }
}
