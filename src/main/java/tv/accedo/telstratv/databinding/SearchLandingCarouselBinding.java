/*
 * Represents one titled horizontal row on the search landing screen: two title TextViews, a
 * RecyclerView, and a single bindable CmsCarousel value. The static factories inflate or bind
 * search_landing_carousel through ViewDataBinding, using the default component when none is
 * passed. The carousel is stored in mCarouselData, which the concrete subclass writes through
 * setCarouselData, and getCarouselData returns whatever was last set.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.appcms.CmsCarousel;

/**
 * Base binding for search_landing_carousel, a titled horizontal list row. The carousel it shows is
 * its only bindable variable.
 */
public abstract class SearchLandingCarouselBinding extends ViewDataBinding {
  /**
   * Taken from slot 3 of the concrete binding's view array, although it is the first constructor
   * argument.
   */
  @NonNull
  public final RecyclerView recyclerHorizontal;

  @NonNull
  public final TextView textTitleLeft;

  @NonNull
  public final TextView textTitleRight;

  @Bindable
  protected CmsCarousel mCarouselData;

  /**
   * The three views come cast from the subclass; mCarouselData is left null here.
   */
  protected SearchLandingCarouselBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerHorizontal, TextView textTitleLeft,
      TextView textTitleRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerHorizontal = recyclerHorizontal;
    this.textTitleLeft = textTitleLeft;
    this.textTitleRight = textTitleRight;
  }

  /**
   * Left abstract so the concrete class decides what storing a carousel triggers; setVariable with
   * the matching id also lands here.
   */
  public abstract void setCarouselData(@Nullable CmsCarousel carouselData);

  @Nullable
  public CmsCarousel getCarouselData() {
    // Null until setCarouselData is called, and null again after a null is passed.
    return mCarouselData;
  }

  @NonNull
  public static SearchLandingCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component; attachToRoot chooses between adding the row to root or
    // only taking root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchLandingCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchLandingCarouselBinding>inflateInternal(inflater, R.layout.search_landing_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static SearchLandingCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchLandingCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SearchLandingCarouselBinding>inflateInternal(inflater, R.layout.search_landing_carousel, null, false, component);
  }

  public static SearchLandingCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchLandingCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from search_landing_carousel.
    return (SearchLandingCarouselBinding)bind(component, view, R.layout.search_landing_carousel);
  }
}
