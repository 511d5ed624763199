/*
 * Typed references to the views of library_movie_carousel_item: a thumbnail image, the key art
 * title and two status texts. Static entry points inflate the layout or wrap an inflated view. The
 * overloads without a component fetch DataBindingUtil's default component and forward to the ones
 * that take it, which call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.library_movie_carousel_item. LibraryMovieCarouselItemBindingImpl supplies all four
 * views through the protected constructor.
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
 * Base binding for library_movie_carousel_item: thumbnail, key art title and the rental watch
 * status lines. It declares no bindable variables.
 */
public abstract class LibraryMovieCarouselItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgLibraryMoviesThumbNail;

  @NonNull
  public final TextView keyartTitle;

  @NonNull
  public final TextView txtLibraryMoviesUserWatchDateTime;

  @NonNull
  public final TextView txtLibraryMoviesUserWatchStatus;

  /**
   * Parameters follow field-name order, so date-time comes before status even though status holds
   * the lower slot in LibraryMovieCarouselItemBindingImpl; passing them by slot order would swap
   * the two texts.
   */
  protected LibraryMovieCarouselItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgLibraryMoviesThumbNail, TextView keyartTitle,
      TextView txtLibraryMoviesUserWatchDateTime, TextView txtLibraryMoviesUserWatchStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLibraryMoviesThumbNail = imgLibraryMoviesThumbNail;
    this.keyartTitle = keyartTitle;
    this.txtLibraryMoviesUserWatchDateTime = txtLibraryMoviesUserWatchDateTime;
    this.txtLibraryMoviesUserWatchStatus = txtLibraryMoviesUserWatchStatus;
  }

  @NonNull
  public static LibraryMovieCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryMovieCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LibraryMovieCarouselItemBinding>inflateInternal(inflater, R.layout.library_movie_carousel_item, root, attachToRoot, component);
  }

  @NonNull
  public static LibraryMovieCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryMovieCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false: the root comes back detached and the caller attaches it.
    return ViewDataBinding.<LibraryMovieCarouselItemBinding>inflateInternal(inflater, R.layout.library_movie_carousel_item, null, false, component);
  }

  public static LibraryMovieCarouselItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibraryMovieCarouselItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only when view is the root of a library_movie_carousel_item layout, as the binding
    // class is chosen by that layout id.
    return (LibraryMovieCarouselItemBinding)bind(component, view, R.layout.library_movie_carousel_item);
  }
}
