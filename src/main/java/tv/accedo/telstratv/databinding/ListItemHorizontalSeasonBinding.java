/*
 * Describes one season card: four views with ids plus two bindable values, a click listener and
 * the season data. Callers set the values through the abstract setters, which subclasses turn into
 * dirty flags and a scheduled rebind. The getters read the stored fields, so they report the last
 * value set even before any views have been updated.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardUISeason;

/**
 * Base binding for list_item_horizontal_season, one season card of the season carousel. The
 * season number, episode count and provider count texts come from seasonData, and the root takes
 * clickListener.
 */
public abstract class ListItemHorizontalSeasonBinding extends ViewDataBinding {
  @NonNull
  public final TextView episodeCount;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView providerBrief;

  /**
   * Typed as View because only its visibility or layout matters to this binding, not a specific
   * widget class.
   */
  @NonNull
  public final View seasonBorder;

  /**
   * Held here so getClickListener can read it; only the subclass setter writes it and marks it
   * dirty.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * May be null; the subclass then formats every count as zero rather than skipping the texts.
   */
  @Bindable
  protected SpringboardUISeason mSeasonData;

  /**
   * The season-number text view has no id, so it is not passed in here; only the subclass holds
   * it.
   */
  protected ListItemHorizontalSeasonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView episodeCount, ImageView image, TextView providerBrief,
      View seasonBorder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.episodeCount = episodeCount;
    this.image = image;
    this.providerBrief = providerBrief;
    this.seasonBorder = seasonBorder;
  }

  /**
   * The subclass stores the listener and schedules a rebind; the root's listener changes at the
   * next executeBindings, not inside this call.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Likewise deferred: the three texts update only when the pending rebind runs.
   */
  public abstract void setSeasonData(@Nullable SpringboardUISeason seasonData);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Nullable
  public SpringboardUISeason getSeasonData() {
    // Returns the stored value without triggering a rebind.
    return mSeasonData;
  }

  @NonNull
  public static ListItemHorizontalSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemHorizontalSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemHorizontalSeasonBinding>inflateInternal(inflater, R.layout.list_item_horizontal_season, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemHorizontalSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemHorizontalSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemHorizontalSeasonBinding>inflateInternal(inflater, R.layout.list_item_horizontal_season, null, false, component);
  }

  public static ListItemHorizontalSeasonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemHorizontalSeasonBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemHorizontalSeasonBinding)bind(component, view, R.layout.list_item_horizontal_season);
  }
}
