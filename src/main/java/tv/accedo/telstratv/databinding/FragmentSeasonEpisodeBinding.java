/*
 * Declares fragment_season_episode's TabLayout and ViewPager as final fields and supplies static
 * factories for inflating the layout or binding an already inflated view. Each factory routes to
 * inflateInternal or bind with this layout id; the variants without a component pass
 * DataBindingUtil's default one, and a concrete subclass sets the two fields.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.telstratv.R;

/**
 * Base binding for fragment_season_episode: season tabs over a pager of episode pages. It
 * declares no bindable variables.
 */
public abstract class FragmentSeasonEpisodeBinding extends ViewDataBinding {
  /**
   * Set from slot 1 of the mapped views; nothing here connects it to the pager.
   */
  @NonNull
  public final TabLayout tablayoutLibrary;

  @NonNull
  public final ViewPager viewpager;

  protected FragmentSeasonEpisodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tablayoutLibrary, ViewPager viewpager) {
    // Local field count goes to the base class; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.tablayoutLibrary = tablayoutLibrary;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentSeasonEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters whether or not the view is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSeasonEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSeasonEpisodeBinding>inflateInternal(inflater, R.layout.fragment_season_episode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSeasonEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSeasonEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSeasonEpisodeBinding>inflateInternal(inflater, R.layout.fragment_season_episode, null, false, component);
  }

  /**
   * Uses the default component, which may be null.
   */
  public static FragmentSeasonEpisodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSeasonEpisodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a binding built from this layout id.
    return (FragmentSeasonEpisodeBinding)bind(component, view, R.layout.fragment_season_episode);
  }
}
