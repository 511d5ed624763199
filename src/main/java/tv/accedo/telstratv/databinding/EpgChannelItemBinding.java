/*
 * Gives typed access to the two views of a guide channel cell, a FrameLayout card and the
 * ImageView for the logo, plus the static routes that create or attach a binding. The class
 * declares no bindable variables, so the logo must be set on channelLogo directly. Each inflate
 * and bind overload without a component passes DataBindingUtil.getDefaultComponent() to the
 * matching overload that takes one.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for epg_channel_item, the channel logo cell of the guide.
 */
public abstract class EpgChannelItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout channelCard;

  @NonNull
  public final ImageView channelLogo;

  protected EpgChannelItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout channelCard, ImageView channelLogo) {
    // The view arguments follow field-name order, channelCard then channelLogo, and a subclass
    // must match that order.
    super(_bindingComponent, _root, _localFieldCount);
    this.channelCard = channelCard;
    this.channelLogo = channelLogo;
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EpgChannelItemBinding>inflateInternal(inflater, R.layout.epg_channel_item, root, attachToRoot, component);
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the cell is created detached and gets no layout params from a
    // parent, unlike with the three-argument form.
    return ViewDataBinding.<EpgChannelItemBinding>inflateInternal(inflater, R.layout.epg_channel_item, null, false, component);
  }

  public static EpgChannelItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpgChannelItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (EpgChannelItemBinding)bind(component, view, R.layout.epg_channel_item);
  }
}
