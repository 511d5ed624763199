/*
 * Gives typed access to the ten id-bearing views of the episode_list_page_view_new layout and
 * offers static factories that inflate that layout or attach to a view inflated from it. The
 * inflate and bind overloads resolve DataBindingUtil's default component when none is given, hand
 * off to ViewDataBinding with the layout id, and cast the result to this type. The fields are
 * final and are filled only by the protected constructor. Two of them hold plain View references
 * rather than a widget subtype.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

public abstract class EpisodeListPageViewNewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buyStrip;

  @NonNull
  public final TextView buyText;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final TextView msgNoEntitledSeason;

  @NonNull
  public final TextView price;

  @NonNull
  public final ImageView qualityIcon;

  /**
   * This is typed as plain View, so only View methods are available without a cast; the same holds
   * for separator.
   */
  @NonNull
  public final View seasonPassDelimiter;

  @NonNull
  public final TextView seasonPassDesp;

  @NonNull
  public final View separator;

  @NonNull
  public final ProgressBar spinner;

  /**
   * The parameters follow alphabetical field order, not layout order, so a subclass must map each
   * slot to the matching position one by one.
   */
  protected EpisodeListPageViewNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout buyStrip, TextView buyText,
      RecyclerView episodeList, TextView msgNoEntitledSeason, TextView price, ImageView qualityIcon,
      View seasonPassDelimiter, TextView seasonPassDesp, View separator, ProgressBar spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyStrip = buyStrip;
    this.buyText = buyText;
    this.episodeList = episodeList;
    this.msgNoEntitledSeason = msgNoEntitledSeason;
    this.price = price;
    this.qualityIcon = qualityIcon;
    this.seasonPassDelimiter = seasonPassDelimiter;
    this.seasonPassDesp = seasonPassDesp;
    this.separator = separator;
    this.spinner = spinner;
  }

  @NonNull
  public static EpisodeListPageViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves DataBindingUtil's default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeListPageViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding registered for
    // R.layout.episode_list_page_view_new.
    return (EpisodeListPageViewNewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.episode_list_page_view_new, root, attachToRoot, component);
  }

  @NonNull
  public static EpisodeListPageViewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeListPageViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is detached until the caller adds it.
    return (EpisodeListPageViewNewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.episode_list_page_view_new, null, false, component);
  }

  public static EpisodeListPageViewNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpisodeListPageViewNewBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks up the binding for the view using this layout id, and the cast assumes the view
    // came from episode_list_page_view_new.
    return (EpisodeListPageViewNewBinding)bind(component, view, R.layout.episode_list_page_view_new);
  }
}
