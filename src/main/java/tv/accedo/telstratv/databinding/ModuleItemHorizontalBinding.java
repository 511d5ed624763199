/*
 * Gives typed access to five views of the module_item_horizontal layout: two title texts, a
 * RecyclerView, a ProgressBar and a FrameLayout. The inflate and bind factories without a
 * component pass DataBindingUtil's default component to the deprecated overloads, which hand the
 * layout id to the data binding library to build the concrete subclass. All five fields are final
 * and set once by the constructor, so they are never reassigned.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

/**
 * Base binding for module_item_horizontal: a titled horizontal list row with a loading spinner and
 * a container for an overlay. It declares no bindable variables.
 */
public abstract class ModuleItemHorizontalBinding extends ViewDataBinding {
  /**
   * Found by id overlay_container, at index 5 of the subclass's bindings array.
   */
  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Id recycler_horizontal, index 3.
   */
  @NonNull
  public final RecyclerView recyclerHorizontal;

  /**
   * Id text_title_left, index 1.
   */
  @NonNull
  public final TextView textTitleLeft;

  /**
   * Id text_title_right, index 2.
   */
  @NonNull
  public final TextView textTitleRight;

  /**
   * Id view_loading, index 4.
   */
  @NonNull
  public final ProgressBar viewLoading;

  /**
   * Parameters are in field-name order, so the subclass passes indexes 5, 3, 1, 2, 4 rather than 1
   * to 5.
   */
  protected ModuleItemHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout overlayContainer, RecyclerView recyclerHorizontal,
      TextView textTitleLeft, TextView textTitleRight, ProgressBar viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayContainer = overlayContainer;
    this.recyclerHorizontal = recyclerHorizontal;
    this.textTitleLeft = textTitleLeft;
    this.textTitleRight = textTitleRight;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public static ModuleItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ModuleItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned view.
    return ViewDataBinding.<ModuleItemHorizontalBinding>inflateInternal(inflater, R.layout.module_item_horizontal, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleItemHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ModuleItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ModuleItemHorizontalBinding>inflateInternal(inflater, R.layout.module_item_horizontal, null, false, component);
  }

  public static ModuleItemHorizontalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleItemHorizontalBinding bind(@NonNull View view, @Nullable Object component) {
    return (ModuleItemHorizontalBinding)bind(component, view, R.layout.module_item_horizontal);
  }
}
