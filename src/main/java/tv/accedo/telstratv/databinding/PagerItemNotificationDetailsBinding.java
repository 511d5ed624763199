/*
 * Holds typed references to the root layout and the two text views of
 * pager_item_notification_details. Its static factories inflate the layout or wrap an existing
 * view. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, which resolve against R.layout.pager_item_notification_details. The concrete
 * subclass maps the tree and passes the three views to this constructor.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for pager_item_notification_details, the content page of a notification row. It
 * declares no bindable variables; SwipeDeleteNotification fills the texts.
 */
public abstract class PagerItemNotificationDetailsBinding extends ViewDataBinding {
  /**
   * The layout's root view, exposed as a public field rather than kept private, so callers can
   * reach the container itself.
   */
  @NonNull
  public final LinearLayout notificationDetails;

  /**
   * Filled by the owner of the binding; nothing in the binding sets its text.
   */
  @NonNull
  public final TextView receivedTime;

  /**
   * Also filled by the owner; the binding never writes it.
   */
  @NonNull
  public final TextView title;

  /**
   * Parameters follow field name order, not the order of views in the layout, so the subclass must
   * pass each array slot in this order.
   */
  protected PagerItemNotificationDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout notificationDetails, TextView receivedTime,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationDetails = notificationDetails;
    this.receivedTime = receivedTime;
    this.title = title;
  }

  @NonNull
  public static PagerItemNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerItemNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether root gains the inflated view; root may be null, in which case
    // no layout params are taken from it.
    return ViewDataBinding.<PagerItemNotificationDetailsBinding>inflateInternal(inflater, R.layout.pager_item_notification_details, root, attachToRoot, component);
  }

  @NonNull
  public static PagerItemNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerItemNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and leaves the view detached for the caller to add.
    return ViewDataBinding.<PagerItemNotificationDetailsBinding>inflateInternal(inflater, R.layout.pager_item_notification_details, null, false, component);
  }

  public static PagerItemNotificationDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerItemNotificationDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated pager_item_notification_details view; the result is cast to this
    // base type.
    return (PagerItemNotificationDetailsBinding)bind(component, view, R.layout.pager_item_notification_details);
  }
}
