/*
 * Exposes the image and title views of home_carousel_item_landscape as final fields and gives
 * static factories that inflate the layout or bind a view inflated from it. Each factory ends in
 * inflateInternal or bind with this layout id, filling in DataBindingUtil's default component when
 * none is passed.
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
 * Base binding for home_carousel_item_landscape, a landscape image over a one-line title. It
 * declares no bindable variables.
 */
public abstract class HomeCarouselItemLandscapeBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of the subclass's mapped views.
   */
  @NonNull
  public final ImageView image;

  /**
   * Filled from slot 2.
   */
  @NonNull
  public final TextView text;

  protected HomeCarouselItemLandscapeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.text = text;
  }

  @NonNull
  public static HomeCarouselItemLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new view to root; false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCarouselItemLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeCarouselItemLandscapeBinding>inflateInternal(inflater, R.layout.home_carousel_item_landscape, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCarouselItemLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCarouselItemLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the view comes back detached.
    return ViewDataBinding.<HomeCarouselItemLandscapeBinding>inflateInternal(inflater, R.layout.home_carousel_item_landscape, null, false, component);
  }

  public static HomeCarouselItemLandscapeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCarouselItemLandscapeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (HomeCarouselItemLandscapeBinding)bind(component, view, R.layout.home_carousel_item_landscape);
  }
}
