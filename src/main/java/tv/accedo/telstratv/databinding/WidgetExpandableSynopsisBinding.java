/*
 * Abstract binding that exposes the synopsis layout's two views as final fields, filled once by
 * the constructor a subclass calls. The static inflate and bind overloads come in pairs. The short
 * form fetches DataBindingUtil's default component and forwards to the deprecated form. The
 * deprecated form passes R.layout.widget_expandable_synopsis to ViewDataBinding and returns the
 * concrete instance cast to this type.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Typed view holder for R.layout.widget_expandable_synopsis, a merge layout inflated into
 * ExpandableSynopsisLayout. It declares no bindable variables.
 */
public abstract class WidgetExpandableSynopsisBinding extends ViewDataBinding {
  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView textView;

  /**
   * _localFieldCount tells ViewDataBinding how many observables to track; both views are assigned
   * once and never replaced.
   */
  protected WidgetExpandableSynopsisBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView expandIcon, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandIcon = expandIcon;
    this.textView = textView;
  }

  /**
   * For a merge layout, LayoutInflater needs a non-null root and attachToRoot true.
   */
  @NonNull
  public static WidgetExpandableSynopsisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetExpandableSynopsisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both the inflation and the choice of concrete class happen inside inflateInternal, keyed on
    // the layout id.
    return ViewDataBinding.<WidgetExpandableSynopsisBinding>inflateInternal(inflater, R.layout.widget_expandable_synopsis, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetExpandableSynopsisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetExpandableSynopsisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetExpandableSynopsisBinding>inflateInternal(inflater, R.layout.widget_expandable_synopsis, null, false, component);
  }

  /**
   * Builds the binding for a view already inflated from this layout, using the default component.
   */
  public static WidgetExpandableSynopsisBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetExpandableSynopsisBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to a subclass of this type.
    return (WidgetExpandableSynopsisBinding)bind(component, view, R.layout.widget_expandable_synopsis);
  }
}
