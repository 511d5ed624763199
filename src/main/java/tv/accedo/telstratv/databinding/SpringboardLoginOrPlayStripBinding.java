/*
 * Gives typed access to the login-or-play strip layout: six view references and two bindable
 * slots, a view model and a click listener. The static factories inflate
 * springboard_login_or_play_strip or wrap an existing view of that layout, returning data
 * binding's concrete subclass, which implements both setters. The usual order is to inflate or
 * bind first, then set the listener and model; the getters return whatever the subclass last
 * stored.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardViewModel;

public abstract class SpringboardLoginOrPlayStripBinding extends ViewDataBinding {
  /**
   * All six view fields are assigned once in the constructor from the subclass's view lookup and
   * never change afterwards.
   */
  @NonNull
  public final TextView expireDate;

  @NonNull
  public final TextView loginDesp;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final TextView playBtnCopy;

  @NonNull
  public final LinearLayout playDesp;

  @NonNull
  public final ImageView renditionIcon;

  /**
   * Set only through the subclass; null until setViewModel is called.
   */
  @Bindable
  protected SpringboardViewModel mViewModel;

  /**
   * The subclass applies this listener to the playDesp container when bindings run.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected SpringboardLoginOrPlayStripBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView expireDate, TextView loginDesp, ImageView playBtn,
      TextView playBtnCopy, LinearLayout playDesp, ImageView renditionIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expireDate = expireDate;
    this.loginDesp = loginDesp;
    this.playBtn = playBtn;
    this.playBtnCopy = playBtnCopy;
    this.playDesp = playDesp;
    this.renditionIcon = renditionIcon;
  }

  public abstract void setViewModel(@Nullable SpringboardViewModel viewModel);

  @Nullable
  public SpringboardViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static SpringboardLoginOrPlayStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the component DataBindingUtil currently holds as its default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardLoginOrPlayStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Shared by the three-argument overload; the layout id fixes which XML is inflated.
    return ViewDataBinding.<SpringboardLoginOrPlayStripBinding>inflateInternal(inflater, R.layout.springboard_login_or_play_strip, root, attachToRoot, component);
  }

  @NonNull
  public static SpringboardLoginOrPlayStripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardLoginOrPlayStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root has no container layout parameters and is not
    // attached anywhere.
    return ViewDataBinding.<SpringboardLoginOrPlayStripBinding>inflateInternal(inflater, R.layout.springboard_login_or_play_strip, null, false, component);
  }

  public static SpringboardLoginOrPlayStripBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpringboardLoginOrPlayStripBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Data binding picks the concrete class from the layout id; the cast assumes view is the root
    // of this layout.
    return (SpringboardLoginOrPlayStripBinding)bind(component, view, R.layout.springboard_login_or_play_strip);
  }
}
