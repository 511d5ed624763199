/*
 * Holds the four views of fragment_search_landing_no_result, including the root layout itself, as
 * final fields, plus static factories that inflate that layout or bind to a view inflated from it.
 * The two-argument and one-argument factories add DataBindingUtil's default component, and all
 * routes pass this layout's id so the matching concrete binding is built.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for fragment_search_landing_no_result, included by fragment_search_landing. Its
 * root is imageWarningLayout, and it declares no bindable variables.
 */
public abstract class FragmentSearchLandingNoResultBinding extends ViewDataBinding {
  /**
   * Same view as getRoot returns, since the subclass fills it from slot 0.
   */
  @NonNull
  public final LinearLayout imageWarningLayout;

  @NonNull
  public final TextView imageWarningText;

  @NonNull
  public final TextView noResultRound;

  @NonNull
  public final ImageView warningImage;

  protected FragmentSearchLandingNoResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout imageWarningLayout, TextView imageWarningText,
      TextView noResultRound, ImageView warningImage) {
    // The local field count sets how many observable fields the base class tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageWarningLayout = imageWarningLayout;
    this.imageWarningText = imageWarningText;
    this.noResultRound = noResultRound;
    this.warningImage = warningImage;
  }

  @NonNull
  public static FragmentSearchLandingNoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root or only given its layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchLandingNoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchLandingNoResultBinding>inflateInternal(inflater, R.layout.fragment_search_landing_no_result, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchLandingNoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchLandingNoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned unattached.
    return ViewDataBinding.<FragmentSearchLandingNoResultBinding>inflateInternal(inflater, R.layout.fragment_search_landing_no_result, null, false, component);
  }

  public static FragmentSearchLandingNoResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchLandingNoResultBinding bind(@NonNull View view, @Nullable Object component) {
    // bind returns the view's existing binding or creates one for this layout id before the cast.
    return (FragmentSearchLandingNoResultBinding)bind(component, view, R.layout.fragment_search_landing_no_result);
  }
}
