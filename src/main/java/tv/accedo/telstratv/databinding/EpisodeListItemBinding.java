/*
 * Abstract binding type for an episode row. It exposes the play button, holds the EpisodeAsset
 * variable the row renders, and provides static factories for the episode_list_item layout.
 * setData is left to the subclass, which records the value and schedules a rebind. getData returns
 * whatever was last set, or null before any call.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.bo.EpisodeAsset;

/**
 * Binding for episode_list_item. The data variable fills the texts and shows playBtn only for a
 * playable episode.
 */
public abstract class EpisodeListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView playBtn;

  @Bindable
  protected EpisodeAsset mData;

  protected EpisodeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView playBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playBtn = playBtn;
  }

  /**
   * Implementations must both store the value and request a rebind, because the views are filled
   * from mData only when bindings execute.
   */
  public abstract void setData(@Nullable EpisodeAsset data);

  @Nullable
  public EpisodeAsset getData() {
    return mData;
  }

  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends either here or in the parentless overload below; both inflate
    // episode_list_item.
    return ViewDataBinding.<EpisodeListItemBinding>inflateInternal(inflater, R.layout.episode_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EpisodeListItemBinding>inflateInternal(inflater, R.layout.episode_list_item, null, false, component);
  }

  public static EpisodeListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpisodeListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Selects the binder by the episode_list_item layout id and attaches it to the given, already
    // inflated view.
    return (EpisodeListItemBinding)bind(component, view, R.layout.episode_list_item);
  }
}
