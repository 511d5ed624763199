/*
 * Holds typed references to the root layout, the icon and the three text views of
 * pager_item_reminder_details. Its static factories either inflate the layout or wrap an existing
 * view. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, which use R.layout.pager_item_reminder_details. The concrete subclass maps the
 * view tree and passes the five views to this constructor.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for pager_item_reminder_details, the content page of a reminder row. It declares no
 * bindable variables; SwipeDeleteReminder fills the texts.
 */
public abstract class PagerItemReminderDetailsBinding extends ViewDataBinding {
  /**
   * Filled by the binding's owner; the binding itself never writes any of these views.
   */
  @NonNull
  public final TextView programTime;

  @NonNull
  public final TextView programTitle;

  /**
   * The root of the layout, exposed so callers can reach the whole row container.
   */
  @NonNull
  public final LinearLayout reminderDetails;

  /**
   * The only non-text view here; its image is set by the owner, not by the binding.
   */
  @NonNull
  public final ImageView reminderIcon;

  @NonNull
  public final TextView timeOffset;

  /**
   * Five views in field name order, not layout order, so the subclass has to pick the matching
   * array slot for each parameter.
   */
  protected PagerItemReminderDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView programTime, TextView programTitle,
      LinearLayout reminderDetails, ImageView reminderIcon, TextView timeOffset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programTime = programTime;
    this.programTitle = programTitle;
    this.reminderDetails = reminderDetails;
    this.reminderIcon = reminderIcon;
    this.timeOffset = timeOffset;
  }

  @NonNull
  public static PagerItemReminderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerItemReminderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a root and attachToRoot false, the view takes root's layout params but stays detached.
    return ViewDataBinding.<PagerItemReminderDetailsBinding>inflateInternal(inflater, R.layout.pager_item_reminder_details, root, attachToRoot, component);
  }

  @NonNull
  public static PagerItemReminderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerItemReminderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the view gets no parent layout params and is returned detached.
    return ViewDataBinding.<PagerItemReminderDetailsBinding>inflateInternal(inflater, R.layout.pager_item_reminder_details, null, false, component);
  }

  public static PagerItemReminderDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerItemReminderDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from pager_item_reminder_details; no new inflation occurs.
    return (PagerItemReminderDetailsBinding)bind(component, view, R.layout.pager_item_reminder_details);
  }
}
