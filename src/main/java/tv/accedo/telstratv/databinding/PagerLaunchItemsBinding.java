/*
 * Holds typed references to the logo image and the two text views of one pager_launch_items page.
 * Its static factories inflate that layout or wrap an existing view. The factories return this
 * base type, so code holding the result works with either PagerLaunchItemsBindingImpl or
 * PagerLaunchItemsBindingSw600dpImpl. Each overload without a component passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for pager_launch_items, one introduction page of the launch pager. It declares no
 * bindable variables; LauchPagerAdapter fills the views.
 */
public abstract class PagerLaunchItemsBinding extends ViewDataBinding {
  /**
   * Set once in the constructor; its image comes from the binding's owner.
   */
  @NonNull
  public final ImageView iconLogo;

  /**
   * Final, non-null text view; the binding never sets its text.
   */
  @NonNull
  public final TextView textLaunchDescription;

  @NonNull
  public final TextView textLaunchInroduction;

  /**
   * Parameters follow field name order, with description before textLaunchInroduction, so each
   * subclass maps its slots to this order.
   */
  protected PagerLaunchItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconLogo, TextView textLaunchDescription, TextView textLaunchInroduction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconLogo = iconLogo;
    this.textLaunchDescription = textLaunchDescription;
    this.textLaunchInroduction = textLaunchInroduction;
  }

  @NonNull
  public static PagerLaunchItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerLaunchItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; when attachToRoot is true, the inflated page is added to root.
    return ViewDataBinding.<PagerLaunchItemsBinding>inflateInternal(inflater, R.layout.pager_launch_items, root, attachToRoot, component);
  }

  @NonNull
  public static PagerLaunchItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerLaunchItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns the page without a parent and without parent layout params.
    return ViewDataBinding.<PagerLaunchItemsBinding>inflateInternal(inflater, R.layout.pager_launch_items, null, false, component);
  }

  public static PagerLaunchItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerLaunchItemsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated pager_launch_items view and casts the binding found to the base
    // type.
    return (PagerLaunchItemsBinding)bind(component, view, R.layout.pager_launch_items);
  }
}
