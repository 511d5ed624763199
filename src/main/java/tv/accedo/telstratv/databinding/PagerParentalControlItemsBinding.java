/*
 * Holds typed references to the pr4 image and the title and description text views of one
 * pager_parental_control_items page. Its static factories inflate the layout or wrap an existing
 * view. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, which resolve against R.layout.pager_parental_control_items. The concrete
 * subclass maps the tree and supplies the three views.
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
 * Base binding for pager_parental_control_items, one level page of the parental control pager. It
 * declares no bindable variables; ParentalControlPagerAdapter fills the views.
 */
public abstract class PagerParentalControlItemsBinding extends ViewDataBinding {
  /**
   * The ImageView with id pr4, assigned once in the constructor.
   */
  @NonNull
  public final ImageView pr4;

  /**
   * Text is set by the binding's owner; the binding never writes it.
   */
  @NonNull
  public final TextView txtParControlDescription;

  @NonNull
  public final TextView txtParControlTitle;

  /**
   * Parameters follow field name order, with description before title, so the subclass must pass
   * the description slot second.
   */
  protected PagerParentalControlItemsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView pr4, TextView txtParControlDescription,
      TextView txtParControlTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pr4 = pr4;
    this.txtParControlDescription = txtParControlDescription;
    this.txtParControlTitle = txtParControlTitle;
  }

  @NonNull
  public static PagerParentalControlItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerParentalControlItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the page is added to root; otherwise root only supplies layout
    // params, if it is non-null.
    return ViewDataBinding.<PagerParentalControlItemsBinding>inflateInternal(inflater, R.layout.pager_parental_control_items, root, attachToRoot, component);
  }

  @NonNull
  public static PagerParentalControlItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerParentalControlItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the page is returned detached, without parent layout params.
    return ViewDataBinding.<PagerParentalControlItemsBinding>inflateInternal(inflater, R.layout.pager_parental_control_items, null, false, component);
  }

  public static PagerParentalControlItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerParentalControlItemsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already exists; the binding found is cast to this base type.
    return (PagerParentalControlItemsBinding)bind(component, view, R.layout.pager_parental_control_items);
  }
}
