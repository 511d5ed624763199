/*
 * Holds a typed reference to the delete button of the pager_item_delete layout. Its static
 * factories either inflate the layout or wrap an existing view. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated ones. Those resolve everything
 * against R.layout.pager_item_delete and rely on the concrete subclass to map the views.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for pager_item_delete, the delete page revealed by swiping a SwipeDeleteLayout row.
 * It declares no bindable variables.
 */
public abstract class PagerItemDeleteBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor; whoever holds the binding attaches the tap handler
   * here.
   */
  @NonNull
  public final Button deleteButton;

  /**
   * The subclass passes the button it found in the mapped tree; _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected PagerItemDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button deleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
  }

  @NonNull
  public static PagerItemDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerItemDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. The binding still refers to the
    // layout's own root, not to root.
    return ViewDataBinding.<PagerItemDeleteBinding>inflateInternal(inflater, R.layout.pager_item_delete, root, attachToRoot, component);
  }

  @NonNull
  public static PagerItemDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PagerItemDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false: the view is returned unattached and without parent layout params.
    return ViewDataBinding.<PagerItemDeleteBinding>inflateInternal(inflater, R.layout.pager_item_delete, null, false, component);
  }

  public static PagerItemDeleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerItemDeleteBinding bind(@NonNull View view, @Nullable Object component) {
    // Used when the view already exists; no inflation happens and the cast assumes the view is a
    // pager_item_delete root.
    return (PagerItemDeleteBinding)bind(component, view, R.layout.pager_item_delete);
  }
}
