/*
 * Gives typed access to the title text and horizontal RecyclerView of the library_carousel layout,
 * plus static entry points that either inflate that layout or wrap a view already inflated from
 * it. The overloads without a component fetch DataBindingUtil's default component and forward to
 * the overloads that take one. Those pass R.layout.library_carousel to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. LibraryCarouselBindingImpl fills both
 * view fields through the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

/**
 * Base binding for library_carousel, a titled horizontal list. It declares no bindable
 * variables.
 */
public abstract class LibraryCarouselBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView carouselList;

  @NonNull
  public final TextView carouselTitle;

  /**
   * _localFieldCount is how many observable fields the binding watches; LibraryCarouselBindingImpl
   * passes 0.
   */
  protected LibraryCarouselBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView carouselList, TextView carouselTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carouselList = carouselList;
    this.carouselTitle = carouselTitle;
  }

  @NonNull
  public static LibraryCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LibraryCarouselBinding>inflateInternal(inflater, R.layout.library_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static LibraryCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the root view detached, so the caller must add
    // it to a parent itself.
    return ViewDataBinding.<LibraryCarouselBinding>inflateInternal(inflater, R.layout.library_carousel, null, false, component);
  }

  public static LibraryCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibraryCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a library_carousel layout, since bind picks the
    // binding class from that layout id.
    return (LibraryCarouselBinding)bind(component, view, R.layout.library_carousel);
  }
}
