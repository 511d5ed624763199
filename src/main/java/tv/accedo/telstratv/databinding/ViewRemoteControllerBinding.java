/*
 * Exposes the views of the view_remote_controller layout as public final fields and provides
 * static factories that inflate or bind that layout. Each overload without a component argument
 * fetches DataBindingUtil's default component and delegates to the deprecated overload that
 * accepts one. That overload calls ViewDataBinding's inflateInternal or bind with the layout
 * resource id. The concrete subclass built for the chosen layout variant passes each view, or
 * null, to the protected constructor, which stores it once.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.ui.widget.RemoteButton;
import tv.accedo.telstratv.ui.widget.RemoteDpadView;

public abstract class ViewRemoteControllerBinding extends ViewDataBinding {
  @NonNull
  public final RemoteButton btnBack;

  @NonNull
  public final RemoteButton btnFwd;

  @NonNull
  public final ImageView btnHelp;

  @NonNull
  public final RemoteButton btnHome;

  @NonNull
  public final RemoteButton btnLiveTv;

  @NonNull
  public final RemoteButton btnMenu;

  @NonNull
  public final RemoteButton btnMic;

  @NonNull
  public final RemoteButton btnPl;

  @NonNull
  public final RemoteButton btnPlay;

  @NonNull
  public final RemoteButton btnReplay;

  @NonNull
  public final RemoteButton btnRwd;

  @NonNull
  public final RemoteButton btnTvGuide;

  /**
   * Nullable because a layout variant may omit a guideline. The default and sw600dp bindings pass
   * null for guideLine, guideLineV1 and guideLineV2, while the sw600dp-land binding passes null
   * for guideLine1 to guideLine4.
   */
  @Nullable
  public final Guideline guideLine;

  @Nullable
  public final Guideline guideLine1;

  @Nullable
  public final Guideline guideLine2;

  @Nullable
  public final Guideline guideLine3;

  @Nullable
  public final Guideline guideLine4;

  @Nullable
  public final Guideline guideLineV1;

  @Nullable
  public final Guideline guideLineV2;

  @NonNull
  public final RemoteDpadView layoutPad;

  @NonNull
  public final SeekBar seekbarVolume;

  /**
   * Subclasses pass views by position, so this parameter order must match what each subclass
   * supplies. Two RemoteButton arguments in swapped places would still compile but wire the wrong
   * view to the field. _localFieldCount goes to ViewDataBinding, and every subclass shown passes
   * 0.
   */
  protected ViewRemoteControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RemoteButton btnBack, RemoteButton btnFwd, ImageView btnHelp, RemoteButton btnHome,
      RemoteButton btnLiveTv, RemoteButton btnMenu, RemoteButton btnMic, RemoteButton btnPl,
      RemoteButton btnPlay, RemoteButton btnReplay, RemoteButton btnRwd, RemoteButton btnTvGuide,
      Guideline guideLine, Guideline guideLine1, Guideline guideLine2, Guideline guideLine3,
      Guideline guideLine4, Guideline guideLineV1, Guideline guideLineV2, RemoteDpadView layoutPad,
      SeekBar seekbarVolume) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnFwd = btnFwd;
    this.btnHelp = btnHelp;
    this.btnHome = btnHome;
    this.btnLiveTv = btnLiveTv;
    this.btnMenu = btnMenu;
    this.btnMic = btnMic;
    this.btnPl = btnPl;
    this.btnPlay = btnPlay;
    this.btnReplay = btnReplay;
    this.btnRwd = btnRwd;
    this.btnTvGuide = btnTvGuide;
    this.guideLine = guideLine;
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.guideLine3 = guideLine3;
    this.guideLine4 = guideLine4;
    this.guideLineV1 = guideLineV1;
    this.guideLineV2 = guideLineV2;
    this.layoutPad = layoutPad;
    this.seekbarVolume = seekbarVolume;
  }

  @NonNull
  public static ViewRemoteControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, component) using the default component, so callers need not supply
    // one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object. App code should call inflate(inflater)
   * instead to get the default component.
   */
  @Deprecated
  @NonNull
  public static ViewRemoteControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, LayoutInflater returns the view unattached and
    // ignores its root layout parameters, so the caller must add it to a parent.
    return ViewDataBinding.<ViewRemoteControllerBinding>inflateInternal(inflater, tv.accedo.telstratv.R.layout.view_remote_controller, null, false, component);
  }

  @NonNull
  public static ViewRemoteControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object. App code should call
   * inflate(inflater, root, attachToRoot) instead to get the default component.
   */
  @Deprecated
  @NonNull
  public static ViewRemoteControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated view is added to root. With false,
    // root only supplies layout parameters for the returned view.
    return ViewDataBinding.<ViewRemoteControllerBinding>inflateInternal(inflater, tv.accedo.telstratv.R.layout.view_remote_controller, root, attachToRoot, component);
  }

  public static ViewRemoteControllerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object. App code should call bind(view)
   * instead to get the default component.
   */
  @Deprecated
  public static ViewRemoteControllerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding that ViewDataBinding.bind returns for this layout id is one of
    // this class's subclasses.
    return (ViewRemoteControllerBinding)bind(component, view, tv.accedo.telstratv.R.layout.view_remote_controller);
  }
}
