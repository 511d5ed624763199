/*
 * Holds the poster image and title views of the wishlist carousel poster item, and creates
 * bindings for that layout. Every inflate overload ends in inflateInternal with the
 * wishlist_carousel_poster_item layout, and bind checks an already inflated view against the same
 * layout. The overloads that take no component pass DataBindingUtil's default component.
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
 * Base binding for wishlist_carousel_poster_item: a poster with an optional key-art title over it.
 * It declares no bindable variables.
 */
public abstract class WishlistCarouselPosterItemBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView image;

  @NonNull
  public final TextView keyartTitle;

  protected WishlistCarouselPosterItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RatioImageView image, TextView keyartTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.keyartTitle = keyartTitle;
  }

  @NonNull
  public static WishlistCarouselPosterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root also supplies the layout params, and attachToRoot true adds the inflated view to it;
    // when root is null nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WishlistCarouselPosterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WishlistCarouselPosterItemBinding>inflateInternal(inflater, R.layout.wishlist_carousel_poster_item, root, attachToRoot, component);
  }

  @NonNull
  public static WishlistCarouselPosterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WishlistCarouselPosterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached and without parent layout params.
    return ViewDataBinding.<WishlistCarouselPosterItemBinding>inflateInternal(inflater, R.layout.wishlist_carousel_poster_item, null, false, component);
  }

  public static WishlistCarouselPosterItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WishlistCarouselPosterItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type; the layout id tells the binding mapper which binding to
    // build for the view.
    return (WishlistCarouselPosterItemBinding)bind(component, view, R.layout.wishlist_carousel_poster_item);
  }
}
