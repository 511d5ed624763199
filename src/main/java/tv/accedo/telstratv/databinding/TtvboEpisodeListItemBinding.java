/*
 * Holds an episode as the layout's bindable data and exposes the play button to callers. Its
 * factories inflate ttvbo_episode_list_item or bind a row that already exists. setData is
 * abstract, so the concrete subclass decides how a new episode marks views for refresh, while
 * getData just returns the stored field.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.bo.TtvboEpisode;

/**
 * Base binding for ttvbo_episode_list_item. The episode is its only bindable variable; the play
 * button is exposed for its click listener.
 */
public abstract class TtvboEpisodeListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playBtn;

  /**
   * Read by getData and written by the subclass's setData.
   */
  @Bindable
  protected TtvboEpisode mData;

  protected TtvboEpisodeListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView playBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playBtn = playBtn;
  }

  /**
   * Implementations must store the value in mData, since getData reads only that field.
   */
  public abstract void setData(@Nullable TtvboEpisode data);

  @Nullable
  public TtvboEpisode getData() {
    return mData;
  }

  @NonNull
  public static TtvboEpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves through the deprecated overload with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtvboEpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TtvboEpisodeListItemBinding>inflateInternal(inflater, R.layout.ttvbo_episode_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static TtvboEpisodeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtvboEpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the row detached, and its root layout_
    // attributes are dropped.
    return ViewDataBinding.<TtvboEpisodeListItemBinding>inflateInternal(inflater, R.layout.ttvbo_episode_list_item, null, false, component);
  }

  public static TtvboEpisodeListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtvboEpisodeListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a root view of ttvbo_episode_list_item.
    return (TtvboEpisodeListItemBinding)bind(component, view, R.layout.ttvbo_episode_list_item);
  }
}
