/*
 * Creates the binding for list_item_authentication by inflating that layout or by wrapping a view
 * already inflated from it; as the layout exposes no views and no variables, the binding keeps no
 * fields of its own. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one, which call inflateInternal
 * or bind with R.layout.list_item_authentication.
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
 * Base binding for list_item_authentication. The layout has no views with ids and declares no
 * bindable variables.
 */
public abstract class ListItemAuthenticationBinding extends ViewDataBinding {
  /**
   * Only the count of observed fields is passed on; no views are handed up because none have ids.
   */
  protected ListItemAuthenticationBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ListItemAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated view joins root only when attachToRoot is true; root may still size it through
    // its layout params.
    return ViewDataBinding.<ListItemAuthenticationBinding>inflateInternal(inflater, R.layout.list_item_authentication, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemAuthenticationBinding>inflateInternal(inflater, R.layout.list_item_authentication, null, false, component);
  }

  public static ListItemAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemAuthenticationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so this cast holds only for a view inflated from
    // list_item_authentication.
    return (ListItemAuthenticationBinding)bind(component, view, R.layout.list_item_authentication);
  }
}
