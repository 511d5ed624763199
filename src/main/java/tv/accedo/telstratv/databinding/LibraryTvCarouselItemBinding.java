/*
 * Typed references to the image and the key art title of library_tv_carousel_item, plus static
 * entry points that inflate the layout or wrap an inflated view. Overloads without a component use
 * DataBindingUtil's default and forward to the component-taking ones. Those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.library_tv_carousel_item.
 * LibraryTvCarouselItemBindingImpl sets both fields through the protected constructor.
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
 * Base binding for library_tv_carousel_item, an image with a key art title overlay. It declares
 * no bindable variables.
 */
public abstract class LibraryTvCarouselItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView keyartTitle;

  @NonNull
  public final ImageView tvImage;

  /**
   * Parameters follow field-name order, title then image, which is the reverse of their slot order
   * in LibraryTvCarouselItemBindingImpl.
   */
  protected LibraryTvCarouselItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView keyartTitle, ImageView tvImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.keyartTitle = keyartTitle;
    this.tvImage = tvImage;
  }

  @NonNull
  public static LibraryTvCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryTvCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LibraryTvCarouselItemBinding>inflateInternal(inflater, R.layout.library_tv_carousel_item, root, attachToRoot, component);
  }

  @NonNull
  public static LibraryTvCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryTvCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the root is returned detached.
    return ViewDataBinding.<LibraryTvCarouselItemBinding>inflateInternal(inflater, R.layout.library_tv_carousel_item, null, false, component);
  }

  public static LibraryTvCarouselItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibraryTvCarouselItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a library_tv_carousel_item layout for the cast to hold.
    return (LibraryTvCarouselItemBinding)bind(component, view, R.layout.library_tv_carousel_item);
  }
}
