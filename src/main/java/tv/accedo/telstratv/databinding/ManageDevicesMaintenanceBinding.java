/*
 * Creates the typed binding for the manage_devices_maintenance layout by inflating it or by
 * wrapping an already inflated root view. Overloads without a component use DataBindingUtil's
 * default component and call the deprecated ones, which pass the layout id to the data binding
 * library to build the concrete subclass. With no view fields, callers only get the root view.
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
 * Base binding for manage_devices_maintenance, the notice shown instead of device management while
 * it is unavailable. It has no views with ids and declares no bindable variables.
 */
public abstract class ManageDevicesMaintenanceBinding extends ViewDataBinding {
  /**
   * ManageDevicesMaintenanceBindingImpl passes 0 here, meaning no observed fields.
   */
  protected ManageDevicesMaintenanceBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ManageDevicesMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManageDevicesMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ManageDevicesMaintenanceBinding>inflateInternal(inflater, R.layout.manage_devices_maintenance, root, attachToRoot, component);
  }

  @NonNull
  public static ManageDevicesMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManageDevicesMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the view is not attached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<ManageDevicesMaintenanceBinding>inflateInternal(inflater, R.layout.manage_devices_maintenance, null, false, component);
  }

  public static ManageDevicesMaintenanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManageDevicesMaintenanceBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be a root inflated from manage_devices_maintenance, since the library maps it
    // by that layout id.
    return (ManageDevicesMaintenanceBinding)bind(component, view, R.layout.manage_devices_maintenance);
  }
}
