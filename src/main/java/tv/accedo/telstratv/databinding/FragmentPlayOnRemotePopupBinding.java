/*
 * Holds eight views of fragment_play_on_remote_popup as final fields: two LinearLayout rows,
 * labels for the box and the phone, a device image and description, an HD restriction text and a
 * cancel Button. The protected constructor sets them once. Static inflate overloads create a new
 * tree and bind overloads wrap an existing root. The component-free forms forward
 * DataBindingUtil.getDefaultComponent() to the deprecated forms, which call ViewDataBinding and
 * cast.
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
 * Binding for fragment_play_on_remote_popup, the dialog that lets the user play on the paired box
 * (playOnRemote) or on this device or its cast target (playOnMobile).
 */
public abstract class FragmentPlayOnRemotePopupBinding extends ViewDataBinding {
  @NonNull
  public final TextView boxName;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView deviceDescription;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView hdRestrictionDesp;

  @NonNull
  public final TextView phoneName;

  @NonNull
  public final LinearLayout playOnMobile;

  @NonNull
  public final LinearLayout playOnRemote;

  /**
   * Parameters are alphabetical and several share the TextView type, so a subclass that swaps two
   * of them still compiles but fills the wrong fields.
   */
  protected FragmentPlayOnRemotePopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView boxName, Button cancel, TextView deviceDescription,
      ImageView deviceImage, TextView hdRestrictionDesp, TextView phoneName,
      LinearLayout playOnMobile, LinearLayout playOnRemote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boxName = boxName;
    this.cancel = cancel;
    this.deviceDescription = deviceDescription;
    this.deviceImage = deviceImage;
    this.hdRestrictionDesp = hdRestrictionDesp;
    this.phoneName = phoneName;
    this.playOnMobile = playOnMobile;
    this.playOnRemote = playOnRemote;
  }

  @NonNull
  public static FragmentPlayOnRemotePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters and, when attachToRoot is true, also gets the inflated tree as
    // a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlayOnRemotePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlayOnRemotePopupBinding>inflateInternal(inflater, R.layout.fragment_play_on_remote_popup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlayOnRemotePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlayOnRemotePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root view gets no container layout parameters.
    return ViewDataBinding.<FragmentPlayOnRemotePopupBinding>inflateInternal(inflater, R.layout.fragment_play_on_remote_popup, null, false, component);
  }

  public static FragmentPlayOnRemotePopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlayOnRemotePopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed on is fragment_play_on_remote_popup, so view must be the root of that
    // layout.
    return (FragmentPlayOnRemotePopupBinding)bind(component, view, R.layout.fragment_play_on_remote_popup);
  }
}
