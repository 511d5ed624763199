/*
 * Gives typed access to the discovered-devices layout's single ListView, plus the static entry
 * points that produce a binding for it. Every inflate overload ends in inflateInternal with
 * R.layout.fragment_discovered_devices. Every bind overload ends in ViewDataBinding.bind on a view
 * that is already inflated. Either way, callers receive a concrete subclass picked by the data
 * binding library instead of constructing one. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_discovered_devices, the list of TV boxes found on the network.
 */
public abstract class FragmentDiscoveredDevicesBinding extends ViewDataBinding {
  @NonNull
  public final ListView listDevices;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks;
   * FragmentDiscoveredDevicesBindingImpl passes 0.
   */
  protected FragmentDiscoveredDevicesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView listDevices) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listDevices = listDevices;
  }

  @NonNull
  public static FragmentDiscoveredDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscoveredDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDiscoveredDevicesBinding>inflateInternal(inflater, R.layout.fragment_discovered_devices, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscoveredDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscoveredDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the new root gets no layout params from a container.
    return ViewDataBinding.<FragmentDiscoveredDevicesBinding>inflateInternal(inflater, R.layout.fragment_discovered_devices, null, false, component);
  }

  public static FragmentDiscoveredDevicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscoveredDevicesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDiscoveredDevicesBinding)bind(component, view, R.layout.fragment_discovered_devices);
  }
}
