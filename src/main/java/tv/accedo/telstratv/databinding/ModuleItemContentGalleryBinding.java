/*
 * Gives typed access to the title text view and the RecyclerView of the
 * module_item_content_gallery layout through inflate and bind factories. The factories without a
 * component pass DataBindingUtil's default component on, and the deprecated ones give the layout
 * id to the data binding library, which builds the concrete subclass. The two view fields are
 * final and set once by the constructor.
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
 * Base binding for module_item_content_gallery: a titled list row. It declares no bindable
 * variables.
 */
public abstract class ModuleItemContentGalleryBinding extends ViewDataBinding {
  /**
   * Found by id recycler_horizontal, at index 2 of the subclass's bindings array.
   */
  @NonNull
  public final RecyclerView recyclerHorizontal;

  /**
   * Found by id text_title_left, at index 1.
   */
  @NonNull
  public final TextView textTitleLeft;

  /**
   * Parameters follow field order, so the subclass passes bindings[2] before bindings[1].
   */
  protected ModuleItemContentGalleryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerHorizontal, TextView textTitleLeft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerHorizontal = recyclerHorizontal;
    this.textTitleLeft = textTitleLeft;
  }

  @NonNull
  public static ModuleItemContentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ModuleItemContentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root at once; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ModuleItemContentGalleryBinding>inflateInternal(inflater, R.layout.module_item_content_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleItemContentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ModuleItemContentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is inflated detached and without layout parameters from a container.
    return ViewDataBinding.<ModuleItemContentGalleryBinding>inflateInternal(inflater, R.layout.module_item_content_gallery, null, false, component);
  }

  public static ModuleItemContentGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleItemContentGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be a root inflated from this layout, since the library maps it by the layout
    // id.
    return (ModuleItemContentGalleryBinding)bind(component, view, R.layout.module_item_content_gallery);
  }
}
