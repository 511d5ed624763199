/*
 * Gives a typed handle for R.layout.tid_fragment with no view fields, plus factories that inflate
 * that layout or bind to an already inflated root through ViewDataBinding. Two concrete subclasses
 * extend it, so callers should hold only this base type.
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
 * Base binding for tid_fragment. It has no views with ids and declares no bindable variables.
 */
public abstract class TidFragmentBinding extends ViewDataBinding {
  /**
   * Only forwards to ViewDataBinding; the layout exposes no views to store.
   */
  protected TidFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TidFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is set statically for the whole process and
    // may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TidFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TidFragmentBinding>inflateInternal(inflater, R.layout.tid_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TidFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TidFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the root detached, and its layout_ attributes
    // are not applied.
    return ViewDataBinding.<TidFragmentBinding>inflateInternal(inflater, R.layout.tid_fragment, null, false, component);
  }

  public static TidFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TidFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an inflated tid_fragment.
    return (TidFragmentBinding)bind(component, view, R.layout.tid_fragment);
  }
}
