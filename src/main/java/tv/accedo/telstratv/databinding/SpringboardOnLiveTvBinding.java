/*
 * Gives typed access to the on-live-TV layout: five views plus bindable view-model and
 * click-listener slots. The static factories inflate springboard_on_live_tv or wrap an existing
 * view of it, and return data binding's concrete subclass. That subclass's setters store the
 * values and schedule rebinds; the getters only read back what was stored.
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

public abstract class SpringboardOnLiveTvBinding extends ViewDataBinding {
  /**
   * The view fields are final and filled once from the subclass's lookup in the constructor, so
   * callers may hold them for the binding's lifetime.
   */
  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final ImageView livetvActionIcon;

  @NonNull
  public final TextView onAirTime;

  @NonNull
  public final LinearLayout onLiveTv;

  @NonNull
  public final TextView seasonAndEpisode;

  /**
   * Supplies the season/episode and on-air texts when the subclass runs bindings; null clears
   * those texts but leaves them visible.
   */
  @Bindable
  protected SpringboardViewModel mViewModel;

  /**
   * The subclass attaches this listener to the onLiveTv container.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected SpringboardOnLiveTvBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView channelLogo, ImageView livetvActionIcon, TextView onAirTime,
      LinearLayout onLiveTv, TextView seasonAndEpisode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelLogo = channelLogo;
    this.livetvActionIcon = livetvActionIcon;
    this.onAirTime = onAirTime;
    this.onLiveTv = onLiveTv;
    this.seasonAndEpisode = seasonAndEpisode;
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
  public static SpringboardOnLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's current default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardOnLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still provides layout parameters but the view is not added to
    // it.
    return ViewDataBinding.<SpringboardOnLiveTvBinding>inflateInternal(inflater, R.layout.springboard_on_live_tv, root, attachToRoot, component);
  }

  @NonNull
  public static SpringboardOnLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardOnLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so no container layout parameters apply.
    return ViewDataBinding.<SpringboardOnLiveTvBinding>inflateInternal(inflater, R.layout.springboard_on_live_tv, null, false, component);
  }

  public static SpringboardOnLiveTvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpringboardOnLiveTvBinding bind(@NonNull View view, @Nullable Object component) {
    // Data binding picks the concrete class from the layout id; the cast assumes view is the root
    // of this layout.
    return (SpringboardOnLiveTvBinding)bind(component, view, R.layout.springboard_on_live_tv);
  }
}
