/*
 * Base binding for list_item_reminder_counter. It exposes the title TextView as a public final
 * field set once in the constructor, and it provides static inflate and bind entry points. The
 * overloads without a component fetch DataBindingUtil.getDefaultComponent() and forward, and the
 * component overloads pass R.layout.list_item_reminder_counter to ViewDataBinding.inflateInternal
 * or bind and cast the result to this type.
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

/**
 * Base binding for list_item_reminder_counter. Its only view is the title text, which is also the
 * root, and it declares no bindable variables.
 */
public abstract class ListItemReminderCounterBinding extends ViewDataBinding {
  /**
   * No binding expression fills this view, so its text comes only from code that writes to it
   * directly.
   */
  @NonNull
  public final TextView reminderCounterTitle;

  protected ListItemReminderCounterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView reminderCounterTitle) {
    // The concrete subclass passes 0 for _localFieldCount because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.reminderCounterTitle = reminderCounterTitle;
  }

  @NonNull
  public static ListItemReminderCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemReminderCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params; with true, the view is also added
    // to it.
    return ViewDataBinding.<ListItemReminderCounterBinding>inflateInternal(inflater, R.layout.list_item_reminder_counter, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemReminderCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemReminderCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned view is unattached and the layout attributes on its XML root
    // are not turned into LayoutParams.
    return ViewDataBinding.<ListItemReminderCounterBinding>inflateInternal(inflater, R.layout.list_item_reminder_counter, null, false, component);
  }

  public static ListItemReminderCounterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemReminderCounterBinding bind(@NonNull View view, @Nullable Object component) {
    // view is taken as the root of a list_item_reminder_counter layout.
    return (ListItemReminderCounterBinding)bind(component, view, R.layout.list_item_reminder_counter);
  }
}
