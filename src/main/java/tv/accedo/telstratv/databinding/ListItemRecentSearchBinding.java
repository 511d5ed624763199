/*
 * Entry points that create or attach the list_item_recent_search binding. The inflate overloads
 * without a component fetch DataBindingUtil.getDefaultComponent() and forward to the overloads
 * that take one, which call ViewDataBinding.inflateInternal with the layout id; bind does the same
 * for a view that is already inflated. The class holds no view fields, so callers reach the layout
 * through getRoot().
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
 * Base binding for list_item_recent_search. The layout has no views with ids and declares no
 * bindable variables.
 */
public abstract class ListItemRecentSearchBinding extends ViewDataBinding {
  protected ListItemRecentSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the parent for layout params, and the new view is added to it only when
    // attachToRoot is true.
    return ViewDataBinding.<ListItemRecentSearchBinding>inflateInternal(inflater, R.layout.list_item_recent_search, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller must add the returned root view itself.
    return ViewDataBinding.<ListItemRecentSearchBinding>inflateInternal(inflater, R.layout.list_item_recent_search, null, false, component);
  }

  public static ListItemRecentSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemRecentSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // view is taken as the root of a list_item_recent_search layout, and the result is cast to
    // this type.
    return (ListItemRecentSearchBinding)bind(component, view, R.layout.list_item_recent_search);
  }
}
