/*
 * Gives typed access to the banner image view, and static ways to inflate
 * list_item_horizontal_banner or to wrap an existing view of it. Because image is a plain View,
 * callers must cast it before using any image-specific method. The short entry points add the
 * default component from DataBindingUtil and delegate, so every path reaches ViewDataBinding's
 * inflateInternal or bind.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for list_item_horizontal_banner. The default and sw600dp layouts use different
 * image view classes, so image is typed as View. It declares no bindable variables.
 */
public abstract class ListItemHorizontalBannerBinding extends ViewDataBinding {
  @NonNull
  public final View image;

  /**
   * Each layout variant's binding passes its own image class here; the base keeps only the View
   * reference.
   */
  protected ListItemHorizontalBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  @NonNull
  public static ListItemHorizontalBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemHorizontalBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding class returned depends on which variant of the layout is inflated for the
    // current configuration.
    return ViewDataBinding.<ListItemHorizontalBannerBinding>inflateInternal(inflater, R.layout.list_item_horizontal_banner, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemHorizontalBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemHorizontalBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the banner's layout params are not resolved against a
    // parent.
    return ViewDataBinding.<ListItemHorizontalBannerBinding>inflateInternal(inflater, R.layout.list_item_horizontal_banner, null, false, component);
  }

  public static ListItemHorizontalBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemHorizontalBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows whichever variant binding the lookup returns to this shared base type.
    return (ListItemHorizontalBannerBinding)bind(component, view, R.layout.list_item_horizontal_banner);
  }
}
