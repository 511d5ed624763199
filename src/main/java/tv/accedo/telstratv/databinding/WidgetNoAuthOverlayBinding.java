/*
 * Abstract binding that exposes the no-auth overlay's six views as final fields, assigned once in
 * the constructor a subclass calls. The static inflate and bind overloads come in pairs. The short
 * form supplies DataBindingUtil's default component to the deprecated form. The deprecated form
 * passes R.layout.widget_no_auth_overlay to ViewDataBinding and casts the result to this type.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Typed view holder for R.layout.widget_no_auth_overlay, a merge layout inflated into NoAuthOverlay.
 * It declares no bindable variables; NoAuthOverlay sets every view for its host page.
 */
public abstract class WidgetNoAuthOverlayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgImg;

  /**
   * Typed only as View, so it exposes no widget-specific methods without a cast.
   */
  @NonNull
  public final View gradient;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messageBoard;

  @NonNull
  public final Button noAuthAction;

  /**
   * Parameters follow field-name order, so a subclass must pass each view in its matching
   * position; the types are checked only by the casts that subclass makes.
   */
  protected WidgetNoAuthOverlayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bgImg, View gradient, ImageView icon, TextView message,
      LinearLayout messageBoard, Button noAuthAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgImg = bgImg;
    this.gradient = gradient;
    this.icon = icon;
    this.message = message;
    this.messageBoard = messageBoard;
    this.noAuthAction = noAuthAction;
  }

  @NonNull
  public static WidgetNoAuthOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a merge layout, LayoutInflater needs a non-null root and attachToRoot true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetNoAuthOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and the choice of concrete class both happen inside inflateInternal, keyed on the
    // layout id.
    return ViewDataBinding.<WidgetNoAuthOverlayBinding>inflateInternal(inflater, R.layout.widget_no_auth_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetNoAuthOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetNoAuthOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetNoAuthOverlayBinding>inflateInternal(inflater, R.layout.widget_no_auth_overlay, null, false, component);
  }

  public static WidgetNoAuthOverlayBinding bind(@NonNull View view) {
    // Builds the binding for a view already inflated from this layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetNoAuthOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the layout id resolves to a subclass of this type.
    return (WidgetNoAuthOverlayBinding)bind(component, view, R.layout.widget_no_auth_overlay);
  }
}
