/*
 * Gives typed access to the five id views of a live carousel cell: poster, program time and title,
 * a progress view and the provider logo. It has no bindable variables, so callers fill these views
 * directly. The short inflate and bind entry points add DataBindingUtil's default component and
 * delegate to ViewDataBinding.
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
import tv.accedo.telstratv.ui.widget.RatioImageView;

/**
 * Base binding for list_item_live_carousel. It exposes the five views with ids and declares no
 * bindable variables.
 */
public abstract class ListItemLiveCarouselBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView poster;

  @NonNull
  public final TextView programTime;

  @NonNull
  public final TextView programTitle;

  /**
   * Kept as a plain View; callers cast it if they need a specific progress widget's methods.
   */
  @NonNull
  public final View progress;

  @NonNull
  public final ImageView providerLogo;

  /**
   * Subclasses pass the five views they found in the inflated tree, in this parameter order.
   */
  protected ListItemLiveCarouselBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatioImageView poster, TextView programTime, TextView programTitle, View progress,
      ImageView providerLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.poster = poster;
    this.programTime = programTime;
    this.programTitle = programTitle;
    this.progress = progress;
    this.providerLogo = providerLogo;
  }

  @NonNull
  public static ListItemLiveCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemLiveCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the cell is added to root; otherwise root only supplies layout
    // params.
    return ViewDataBinding.<ListItemLiveCarouselBinding>inflateInternal(inflater, R.layout.list_item_live_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemLiveCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemLiveCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with no attach leaves the cell unparented and its layout params unresolved.
    return ViewDataBinding.<ListItemLiveCarouselBinding>inflateInternal(inflater, R.layout.list_item_live_carousel, null, false, component);
  }

  public static ListItemLiveCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemLiveCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup by layout id finds or creates the binding for view; the cast narrows it to this
    // type.
    return (ListItemLiveCarouselBinding)bind(component, view, R.layout.list_item_live_carousel);
  }
}
