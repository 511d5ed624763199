/*
 * Declares the ten views of the device management screen and the static ways to inflate or bind
 * R.layout.fragment_manage_devices. The inflate overloads end in ViewDataBinding.inflateInternal
 * and the bind overloads end in the base bind. The object they return is built by the data binding
 * library and cast to this type. FragmentManageDevicesBindingImpl and
 * FragmentManageDevicesBindingSw600dpImpl both fill these final fields from the same slot layout.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_manage_devices, the devices registered to the account with the messages for
 * each loading state. The list and emptyMsg sit directly in the ConstraintLayout root, whose
 * constraints the fragment changes per state.
 */
public abstract class FragmentManageDevicesBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyMsg;

  @NonNull
  public final TextView fragmentManageDevicesCannotReplaceDescription;

  @NonNull
  public final TextView fragmentManageDevicesDescription;

  @NonNull
  public final ImageView fragmentManageDevicesEmptyListImage;

  @NonNull
  public final TextView fragmentManageDevicesEmptyListTitle;

  @NonNull
  public final TextView fragmentManageDevicesErrorLoadingDevicesTextview;

  @NonNull
  public final RecyclerView fragmentManageDevicesList;

  @NonNull
  public final ProgressBar fragmentManageDevicesLoadingIndicator;

  @NonNull
  public final TextView fragmentManageDevicesMaxLimitReachedDescription;

  @NonNull
  public final Button fragmentManageDevicesReloadButton;

  /**
   * Parameters are sorted by field name, and six of them are TextViews, so a subclass that swaps
   * two TextView arguments still compiles but wires the wrong view to each field; keep this order
   * in step with both subclasses.
   */
  protected FragmentManageDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyMsg, TextView fragmentManageDevicesCannotReplaceDescription,
      TextView fragmentManageDevicesDescription, ImageView fragmentManageDevicesEmptyListImage,
      TextView fragmentManageDevicesEmptyListTitle,
      TextView fragmentManageDevicesErrorLoadingDevicesTextview,
      RecyclerView fragmentManageDevicesList, ProgressBar fragmentManageDevicesLoadingIndicator,
      TextView fragmentManageDevicesMaxLimitReachedDescription,
      Button fragmentManageDevicesReloadButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyMsg = emptyMsg;
    this.fragmentManageDevicesCannotReplaceDescription = fragmentManageDevicesCannotReplaceDescription;
    this.fragmentManageDevicesDescription = fragmentManageDevicesDescription;
    this.fragmentManageDevicesEmptyListImage = fragmentManageDevicesEmptyListImage;
    this.fragmentManageDevicesEmptyListTitle = fragmentManageDevicesEmptyListTitle;
    this.fragmentManageDevicesErrorLoadingDevicesTextview = fragmentManageDevicesErrorLoadingDevicesTextview;
    this.fragmentManageDevicesList = fragmentManageDevicesList;
    this.fragmentManageDevicesLoadingIndicator = fragmentManageDevicesLoadingIndicator;
    this.fragmentManageDevicesMaxLimitReachedDescription = fragmentManageDevicesMaxLimitReachedDescription;
    this.fragmentManageDevicesReloadButton = fragmentManageDevicesReloadButton;
  }

  @NonNull
  public static FragmentManageDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which stays null unless the app has set
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentManageDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated path that takes an explicit component; the overload above forwards to it.
    return ViewDataBinding.<FragmentManageDevicesBinding>inflateInternal(inflater, R.layout.fragment_manage_devices, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentManageDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default component, with no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentManageDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the root view comes back detached, without layout
    // parameters from a parent.
    return ViewDataBinding.<FragmentManageDevicesBinding>inflateInternal(inflater, R.layout.fragment_manage_devices, null, false, component);
  }

  public static FragmentManageDevicesBinding bind(@NonNull View view) {
    // view must be the root of a fragment_manage_devices layout, since the lookup below goes by
    // that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentManageDevicesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentManageDevicesBinding)bind(component, view, R.layout.fragment_manage_devices);
  }
}
