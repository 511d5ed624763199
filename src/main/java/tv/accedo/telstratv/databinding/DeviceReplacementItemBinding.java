/*
 * Gives typed access to the three views of one device replacement row: a device name TextView, a
 * registered date TextView and a RadioButton. The class has no bindable variables, so content must
 * be set on the views directly after inflate or bind. The shorter inflate and bind overloads
 * supply the default component and delegate to the versions that take one.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for device_replacement_item, one selectable row of the device replacement list.
 */
public abstract class DeviceReplacementItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceName;

  @NonNull
  public final RadioButton imageView5;

  @NonNull
  public final TextView registeredDate;

  /**
   * The view parameters are sorted by field name, not by layout position, and a subclass must pass
   * its mapped views in this order.
   */
  protected DeviceReplacementItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceName, RadioButton imageView5, TextView registeredDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceName = deviceName;
    this.imageView5 = imageView5;
    this.registeredDate = registeredDate;
  }

  @NonNull
  public static DeviceReplacementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceReplacementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceReplacementItemBinding>inflateInternal(inflater, R.layout.device_replacement_item, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceReplacementItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceReplacementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach return a detached row; the three-argument form, given the list's
    // parent and false, can take layout params from that parent.
    return ViewDataBinding.<DeviceReplacementItemBinding>inflateInternal(inflater, R.layout.device_replacement_item, null, false, component);
  }

  public static DeviceReplacementItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceReplacementItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (DeviceReplacementItemBinding)bind(component, view, R.layout.device_replacement_item);
  }
}
