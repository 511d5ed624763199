/*
 * Abstract binding that exposes the movie and TV-show toggles as final fields and carries one
 * layout variable, the click listener. setClickListener is left to a subclass, and
 * getClickListener returns mClickListener as it stands. The static inflate and bind overloads pair
 * up. The short form fetches DataBindingUtil's default component and forwards to the deprecated
 * form, which passes R.layout.widget_search_filter to ViewDataBinding.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Typed view holder for R.layout.widget_search_filter, a merge layout inflated into SearchFilterView.
 * The click listener is attached to both toggles.
 */
public abstract class WidgetSearchFilterBinding extends ViewDataBinding {
  @NonNull
  public final TextView movieToggle;

  @NonNull
  public final TextView tvShowToggle;

  @Bindable
  protected View.OnClickListener mClickListener;

  protected WidgetSearchFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView movieToggle, TextView tvShowToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.movieToggle = movieToggle;
    this.tvShowToggle = tvShowToggle;
  }

  /**
   * Accepts null; it is the only declared way to change mClickListener.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static WidgetSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a merge layout, LayoutInflater needs a non-null root and attachToRoot true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetSearchFilterBinding>inflateInternal(inflater, R.layout.widget_search_filter, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetSearchFilterBinding>inflateInternal(inflater, R.layout.widget_search_filter, null, false, component);
  }

  public static WidgetSearchFilterBinding bind(@NonNull View view) {
    // Builds the binding for a view already inflated from this layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetSearchFilterBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetSearchFilterBinding)bind(component, view, R.layout.widget_search_filter);
  }
}
