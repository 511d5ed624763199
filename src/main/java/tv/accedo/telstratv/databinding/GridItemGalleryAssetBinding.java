/*
 * Exposes the title TextView and RatioImageView of grid_item_gallery_asset as final fields and
 * gives static factories to inflate that layout or bind a view already inflated from it. All
 * factories end in inflateInternal or bind with this layout id, defaulting the component from
 * DataBindingUtil when the caller gives none.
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
 * Base binding for grid_item_gallery_asset, a poster cell with a title overlay. It declares no
 * bindable variables.
 */
public abstract class GridItemGalleryAssetBinding extends ViewDataBinding {
  /**
   * Taken from slot 2 of the mapped views, though declared first.
   */
  @NonNull
  public final TextView galleryItemTitle;

  /**
   * Taken from slot 1, the first id mapped by the subclass.
   */
  @NonNull
  public final RatioImageView image;

  protected GridItemGalleryAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView galleryItemTitle, RatioImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryItemTitle = galleryItemTitle;
    this.image = image;
  }

  @NonNull
  public static GridItemGalleryAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent with attachToRoot false gives the cell the parent's layout parameters
    // without adding it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridItemGalleryAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GridItemGalleryAssetBinding>inflateInternal(inflater, R.layout.grid_item_gallery_asset, root, attachToRoot, component);
  }

  @NonNull
  public static GridItemGalleryAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridItemGalleryAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GridItemGalleryAssetBinding>inflateInternal(inflater, R.layout.grid_item_gallery_asset, null, false, component);
  }

  public static GridItemGalleryAssetBinding bind(@NonNull View view) {
    // Returns the binding for a view inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GridItemGalleryAssetBinding bind(@NonNull View view, @Nullable Object component) {
    return (GridItemGalleryAssetBinding)bind(component, view, R.layout.grid_item_gallery_asset);
  }
}
