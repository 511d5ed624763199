/*
 * Abstract binding that holds the location overlay's single button as a final field, set once by
 * the constructor a subclass calls. Each short inflate or bind overload reads DataBindingUtil's
 * default component and forwards to its deprecated twin. That twin names
 * R.layout.widget_location_disabled_overlay, and ViewDataBinding builds the concrete subclass from
 * it.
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
 * Base binding for widget_location_disabled_overlay, the cover of the live row while location is
 * off. It declares no bindable variables.
 */
public abstract class WidgetLocationDisabledOverlayBinding extends ViewDataBinding {
  @NonNull
  public final Button turnOnLocation;

  /**
   * _localFieldCount is the number of observables the subclass tracks; turnOnLocation is fixed
   * after this.
   */
  protected WidgetLocationDisabledOverlayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button turnOnLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.turnOnLocation = turnOnLocation;
  }

  @NonNull
  public static WidgetLocationDisabledOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetLocationDisabledOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and the choice of concrete class both happen in inflateInternal, keyed on the
    // layout id.
    return ViewDataBinding.<WidgetLocationDisabledOverlayBinding>inflateInternal(inflater, R.layout.widget_location_disabled_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetLocationDisabledOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetLocationDisabledOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, the layout_ attributes on the inflated root are not turned into layout
    // params.
    return ViewDataBinding.<WidgetLocationDisabledOverlayBinding>inflateInternal(inflater, R.layout.widget_location_disabled_overlay, null, false, component);
  }

  public static WidgetLocationDisabledOverlayBinding bind(@NonNull View view) {
    // Builds the binding for a view already inflated from this layout; the layout id tells the
    // mapper which subclass to create.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetLocationDisabledOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if that id resolves to a subclass of this type.
    return (WidgetLocationDisabledOverlayBinding)bind(component, view, R.layout.widget_location_disabled_overlay);
  }
}
