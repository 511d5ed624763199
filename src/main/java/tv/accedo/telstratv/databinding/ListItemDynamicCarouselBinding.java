/*
 * Gives typed access to the image and text views of the dynamic carousel cell, and static ways to
 * get that access either by inflating the layout or by wrapping a view that is already inflated.
 * Each short entry point adds the default component from DataBindingUtil and hands off to the
 * variant that takes a component, so both paths end in ViewDataBinding.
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
import tv.accedo.telstratv.ui.widget.RatioImageView;

/**
 * Base binding for list_item_dynamic_carousel, a landscape cell whose image and text ids are
 * the ones BaseAdapter.SimpleViewHolder looks up. It declares no bindable variables.
 */
public abstract class ListItemDynamicCarouselBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView image;

  @NonNull
  public final TextView text;

  /**
   * Subclasses pass in the views they found in the inflated tree; the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected ListItemDynamicCarouselBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RatioImageView image, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.text = text;
  }

  @NonNull
  public static ListItemDynamicCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemDynamicCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root only when attachToRoot is true, then returns
    // the binding created for the inflated view.
    return ViewDataBinding.<ListItemDynamicCarouselBinding>inflateInternal(inflater, R.layout.list_item_dynamic_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemDynamicCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemDynamicCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with no attach means the cell's layout params are not resolved against any
    // parent at inflation time.
    return ViewDataBinding.<ListItemDynamicCarouselBinding>inflateInternal(inflater, R.layout.list_item_dynamic_carousel, null, false, component);
  }

  public static ListItemDynamicCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDynamicCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for this layout id on the given view; the cast
    // narrows that result to this type.
    return (ListItemDynamicCarouselBinding)bind(component, view, R.layout.list_item_dynamic_carousel);
  }
}
