/*
 * Gives typed access to one tile of a search landing row, a title TextView and an ImageView, along
 * with static factories that inflate search_landing_carousel_item_view or bind an existing view of
 * it. Each factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that
 * layout id, using the default component if none is given. Both view fields are final and set once
 * by the constructor.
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
 * Base binding for search_landing_carousel_item_view, one tile of a search landing row. It declares
 * no bindable variables.
 */
public abstract class SearchLandingCarouselItemViewBinding extends ViewDataBinding {
  /**
   * Taken from slot 2 of the concrete binding's array, yet passed first to the constructor.
   */
  @NonNull
  public final TextView galleryItemTitle;

  /**
   * Taken from slot 1; the binding sets no image itself.
   */
  @NonNull
  public final ImageView image;

  /**
   * Receives the two cast views and 0 observable fields from the concrete class.
   */
  protected SearchLandingCarouselItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView galleryItemTitle, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryItemTitle = galleryItemTitle;
    this.image = image;
  }

  @NonNull
  public static SearchLandingCarouselItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false the tile is returned without being added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchLandingCarouselItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchLandingCarouselItemViewBinding>inflateInternal(inflater, R.layout.search_landing_carousel_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static SearchLandingCarouselItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchLandingCarouselItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tile's root gets no parent layout parameters.
    return ViewDataBinding.<SearchLandingCarouselItemViewBinding>inflateInternal(inflater, R.layout.search_landing_carousel_item_view, null, false, component);
  }

  public static SearchLandingCarouselItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchLandingCarouselItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Holds only for views inflated from the tile layout; otherwise the cast fails.
    return (SearchLandingCarouselItemViewBinding)bind(component, view, R.layout.search_landing_carousel_item_view);
  }
}
