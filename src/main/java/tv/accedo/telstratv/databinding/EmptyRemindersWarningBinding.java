/*
 * Gives typed access to the goToEPG TextView of the empty reminders layout, plus the static routes
 * for creating or attaching a binding. The three-argument inflate can place the view under a
 * parent, the one-argument form builds it detached, and bind wraps an existing tree. Each shorter
 * form passes the default component to its longer counterpart.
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
 * Binding for empty_reminders_warning, shown in the reminders tab when there are no reminders.
 */
public abstract class EmptyRemindersWarningBinding extends ViewDataBinding {
  /**
   * The one named child; the subclass keeps the root layout private.
   */
  @NonNull
  public final TextView goToEPG;

  protected EmptyRemindersWarningBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView goToEPG) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goToEPG = goToEPG;
  }

  @NonNull
  public static EmptyRemindersWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyRemindersWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the view is added to root at once; with false, root only supplies
    // layout params.
    return ViewDataBinding.<EmptyRemindersWarningBinding>inflateInternal(inflater, R.layout.empty_reminders_warning, root, attachToRoot, component);
  }

  @NonNull
  public static EmptyRemindersWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyRemindersWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmptyRemindersWarningBinding>inflateInternal(inflater, R.layout.empty_reminders_warning, null, false, component);
  }

  public static EmptyRemindersWarningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyRemindersWarningBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from empty_reminders_warning, because the layout id selects which binding
    // is built.
    return (EmptyRemindersWarningBinding)bind(component, view, R.layout.empty_reminders_warning);
  }
}
