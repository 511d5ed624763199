/*
 * Binding class for the search landing layout. It exposes the search bar, filter, genre views,
 * result and cast grids, carousels, overlay, progress frame and warning text as final fields. It
 * also exposes the binding of an included no-result layout. Besides the views, it holds a bindable
 * SearchLandingViewModel that subclasses set through setViewModel and callers read through
 * getViewModel. The inflate and bind factories resolve to the library with
 * R.layout.fragment_search_landing.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchLandingViewModel;
import tv.accedo.telstratv.ui.widget.SearchBar;
import tv.accedo.telstratv.ui.widget.SearchFilterView;
import tv.accedo.telstratv.ui.widget.SearchLandingGenreListView;

public abstract class FragmentSearchLandingBinding extends ViewDataBinding {
  /**
   * Protected and marked bindable so that the concrete subclass can store it. It stays null until
   * setViewModel or setVariable assigns it.
   */
  @Bindable
  protected SearchLandingViewModel mViewModel;

  @NonNull
  public final RecyclerView castAndCrewGrid;

  @NonNull
  public final TextView castAndCrewTitle;

  @NonNull
  public final NestedScrollView galleryView;

  @NonNull
  public final SearchLandingGenreListView genreListView;

  @NonNull
  public final RecyclerView genreSearchView;

  /**
   * This field is a child binding, not a View. Its own root view sits in the tree, and its fields
   * are reached through this object.
   */
  @NonNull
  public final FragmentSearchLandingNoResultBinding keywordSearchWarningLayout;

  @NonNull
  public final RecyclerView landingCarousels;

  @NonNull
  public final FrameLayout progressbar;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final SearchFilterView searchFilter;

  @NonNull
  public final FrameLayout searchOverlay;

  @NonNull
  public final RecyclerView searchResultGrid;

  @NonNull
  public final TextView warningText;

  protected FragmentSearchLandingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView castAndCrewGrid, TextView castAndCrewTitle,
      NestedScrollView galleryView, SearchLandingGenreListView genreListView,
      RecyclerView genreSearchView, FragmentSearchLandingNoResultBinding keywordSearchWarningLayout,
      RecyclerView landingCarousels, FrameLayout progressbar, SearchBar searchBar,
      SearchFilterView searchFilter, FrameLayout searchOverlay, RecyclerView searchResultGrid,
      TextView warningText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.castAndCrewGrid = castAndCrewGrid;
    this.castAndCrewTitle = castAndCrewTitle;
    this.galleryView = galleryView;
    this.genreListView = genreListView;
    this.genreSearchView = genreSearchView;
    this.keywordSearchWarningLayout = keywordSearchWarningLayout;
    // Links the included binding to this one as its container, so it is tracked as part of this
    // layout's binding.
    setContainedBinding(this.keywordSearchWarningLayout);
    this.landingCarousels = landingCarousels;
    this.progressbar = progressbar;
    this.searchBar = searchBar;
    this.searchFilter = searchFilter;
    this.searchOverlay = searchOverlay;
    this.searchResultGrid = searchResultGrid;
    this.warningText = warningText;
  }

  /**
   * Abstract because the subclass decides how storing the view model relates to its dirty flags.
   */
  public abstract void setViewModel(@Nullable SearchLandingViewModel viewModel);

  @Nullable
  public SearchLandingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSearchLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or at the two-argument variant, carrying this layout's
    // resource id.
    return ViewDataBinding.<FragmentSearchLandingBinding>inflateInternal(inflater, R.layout.fragment_search_landing, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned tree is left detached for the caller to add.
    return ViewDataBinding.<FragmentSearchLandingBinding>inflateInternal(inflater, R.layout.fragment_search_landing, null, false, component);
  }

  public static FragmentSearchLandingBinding bind(@NonNull View view) {
    // Binds an already inflated view of this layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchLandingBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the general library result to this binding type.
    return (FragmentSearchLandingBinding)bind(component, view, R.layout.fragment_search_landing);
  }
}
