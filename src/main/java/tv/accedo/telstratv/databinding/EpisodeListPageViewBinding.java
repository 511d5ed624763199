/*
 * Gives typed access to the five id-bearing views of the episode_list_page_view layout and offers
 * static factories that either inflate the layout or attach to a view already inflated from it.
 * Each overload without a component argument fetches DataBindingUtil's default component and
 * forwards to the matching overload that takes one. That overload calls into ViewDataBinding and
 * casts the result to this type. A subclass sets the view fields once through the protected
 * constructor, and the fields are final after that.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;

public abstract class EpisodeListPageViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buyStrip;

  @NonNull
  public final TextView buyText;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final TextView price;

  @NonNull
  public final ImageView qualityIcon;

  /**
   * The views arrive in alphabetical field order, not layout order, so a subclass must pass them
   * in exactly this sequence. _localFieldCount goes straight to ViewDataBinding.
   */
  protected EpisodeListPageViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buyStrip, TextView buyText, RecyclerView episodeList, TextView price,
      ImageView qualityIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyStrip = buyStrip;
    this.buyText = buyText;
    this.episodeList = episodeList;
    this.price = price;
    this.qualityIcon = qualityIcon;
  }

  @NonNull
  public static EpisodeListPageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, a non-null root only supplies layout parameters, as with
    // LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeListPageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.episode_list_page_view and returns the binding registered
    // for that layout, which is cast here.
    return (EpisodeListPageViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.episode_list_page_view, root, attachToRoot, component);
  }

  @NonNull
  public static EpisodeListPageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeListPageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root view is detached and gets no parent layout
    // parameters until the caller adds it.
    return (EpisodeListPageViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.episode_list_page_view, null, false, component);
  }

  public static EpisodeListPageViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpisodeListPageViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the lookup return the binding type registered for
    // episode_list_page_view, and the result is cast here.
    return (EpisodeListPageViewBinding)bind(component, view, R.layout.episode_list_page_view);
  }
}
