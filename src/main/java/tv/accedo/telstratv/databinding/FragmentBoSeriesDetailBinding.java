/*
 * Supplies the static factories that create or attach the binding for fragment_bo_series_detail.
 * The non-deprecated inflate and bind overloads fetch the default component. They then delegate to
 * deprecated versions that pass R.layout.fragment_bo_series_detail to the base class.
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
 * Binding for fragment_bo_series_detail, a static page with no views or variables for code to set.
 */
public abstract class FragmentBoSeriesDetailBinding extends ViewDataBinding {
  /**
   * Passes the local field count straight to the base class; there are no view fields to store.
   */
  protected FragmentBoSeriesDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentBoSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBoSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated page is added to root, or only takes its layout
    // parameters.
    return ViewDataBinding.<FragmentBoSeriesDetailBinding>inflateInternal(inflater, R.layout.fragment_bo_series_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBoSeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBoSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is not attached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentBoSeriesDetailBinding>inflateInternal(inflater, R.layout.fragment_bo_series_detail, null, false, component);
  }

  public static FragmentBoSeriesDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBoSeriesDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an already inflated view tree instead of inflating a new one.
    return (FragmentBoSeriesDetailBinding)bind(component, view, R.layout.fragment_bo_series_detail);
  }
}
