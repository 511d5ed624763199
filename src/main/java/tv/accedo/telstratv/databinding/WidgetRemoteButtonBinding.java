/*
 * Abstract binding that exposes the remote button layout's icon and label as final fields,
 * assigned once by the constructor a subclass calls. The static inflate overloads either attach
 * the inflated tree to a parent or return it detached. Each short overload fetches
 * DataBindingUtil's default component and forwards to its deprecated twin. That twin hands
 * R.layout.widget_remote_button to ViewDataBinding.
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
 * Base binding for widget_remote_button, the icon and label RemoteButton inflates into itself. It
 * declares no bindable variables.
 */
public abstract class WidgetRemoteButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * _localFieldCount is the number of observables the subclass tracks; icon and text are fixed
   * after this.
   */
  protected WidgetRemoteButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public static WidgetRemoteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still supplies layout params for the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetRemoteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and the choice of concrete class both happen inside inflateInternal, keyed on the
    // layout id.
    return ViewDataBinding.<WidgetRemoteButtonBinding>inflateInternal(inflater, R.layout.widget_remote_button, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetRemoteButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetRemoteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, the layout_ attributes on the inflated root are not applied until the
    // caller adds it to a parent.
    return ViewDataBinding.<WidgetRemoteButtonBinding>inflateInternal(inflater, R.layout.widget_remote_button, null, false, component);
  }

  public static WidgetRemoteButtonBinding bind(@NonNull View view) {
    // Builds the binding for a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetRemoteButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to a subclass of this type.
    return (WidgetRemoteButtonBinding)bind(component, view, R.layout.widget_remote_button);
  }
}
