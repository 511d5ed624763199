/*
 * Entry points for library_series_contatiner_items, a layout whose binding exposes no views and no
 * variables beyond its root. Overloads without a component take DataBindingUtil's default and
 * forward to the component-taking ones. Those pass R.layout.library_series_contatiner_items to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind.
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
 * Base binding for library_series_contatiner_items. The layout has no views with ids and
 * declares no bindable variables.
 */
public abstract class LibrarySeriesContatinerItemsBinding extends ViewDataBinding {
  /**
   * LibrarySeriesContatinerItemsBindingImpl passes 0 for _localFieldCount since no observable
   * field is watched.
   */
  protected LibrarySeriesContatinerItemsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LibrarySeriesContatinerItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibrarySeriesContatinerItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; either way root, when given,
    // supplies the layout params.
    return ViewDataBinding.<LibrarySeriesContatinerItemsBinding>inflateInternal(inflater, R.layout.library_series_contatiner_items, root, attachToRoot, component);
  }

  @NonNull
  public static LibrarySeriesContatinerItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibrarySeriesContatinerItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root, as no parent is given.
    return ViewDataBinding.<LibrarySeriesContatinerItemsBinding>inflateInternal(inflater, R.layout.library_series_contatiner_items, null, false, component);
  }

  public static LibrarySeriesContatinerItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibrarySeriesContatinerItemsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a library_series_contatiner_items layout.
    return (LibrarySeriesContatinerItemsBinding)bind(component, view, R.layout.library_series_contatiner_items);
  }
}
