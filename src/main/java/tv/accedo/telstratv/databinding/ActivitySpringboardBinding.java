/*
 * Declares the springboard layout's binding. Each view it needs is a final field set once by the
 * constructor, and the model lives in mViewModel, which a concrete subclass writes in
 * setViewModel. The static inflate methods hand the layout id to ViewDataBinding.inflateInternal,
 * while bind wraps a view tree that already exists. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.ui.widget.BookmarkButton;
import tv.accedo.telstratv.ui.widget.GenreListView;
import tv.accedo.telstratv.ui.widget.HorizontallyScrollableCastView;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;
import tv.accedo.telstratv.ui.widget.LoginOrPlayView;
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;
import tv.accedo.telstratv.ui.widget.OnLiveTVView;
import tv.accedo.telstratv.ui.widget.SpringboardAwardView;
import tv.accedo.telstratv.ui.widget.SpringboardSummaryContainer;

/**
 * Binding for activity_springboard, the details page of a program: the key art header with the
 * collapsing toolbar, and the scrolling body of widgets and view stubs the activity fills. The
 * viewModel fills the header line (year, duration, scores, closed captions), the description and
 * the bookmark button, and shows the live TV and summary sections when the model has them.
 */
public abstract class ActivitySpringboardBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final SpringboardAwardView awardContainer;

  @NonNull
  public final HorizontallyScrollableCastView castAndCrewView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final TextView duration;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final GenreListView genreListView;

  @NonNull
  public final ImageView keyartImg;

  @NonNull
  public final LoginOrPlayView loginOrPlayStrip;

  /**
   * A ViewStubProxy instead of a view: the stub is replaced by its layout only once inflated,
   * after which the proxy holds the inflated root and its binding, if any.
   */
  @NonNull
  public final ViewStubProxy movieProviderContainerStub;

  @NonNull
  public final BookmarkButton myListButton;

  @NonNull
  public final NoAuthOverlay noAuthOverlay;

  @NonNull
  public final OnLiveTVView onLiveTVView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ViewStubProxy providerContainerStub;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ViewStubProxy seasonCarouselStub;

  @NonNull
  public final ViewStubProxy singleSeasonKeyartStub;

  /**
   * The outermost view of the layout; getRoot() of this binding returns the same view.
   */
  @NonNull
  public final CoordinatorLayout springboardRoot;

  @NonNull
  public final SpringboardSummaryContainer summaryContainer;

  @NonNull
  public final TextView tomato;

  @NonNull
  public final IconStateToolbar toolbar;

  @NonNull
  public final TextView trailerPlayBtn;

  @Bindable
  protected SpringboardViewModel mViewModel;

  /**
   * Only stores the views it is given; locating them in the inflated tree happens before this
   * runs.
   */
  protected ActivitySpringboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbarLayout, SpringboardAwardView awardContainer,
      HorizontallyScrollableCastView castAndCrewView,
      CollapsingToolbarLayout collapsingToolbarLayout, TextView duration, FrameLayout frame,
      GenreListView genreListView, ImageView keyartImg, LoginOrPlayView loginOrPlayStrip,
      ViewStubProxy movieProviderContainerStub, BookmarkButton myListButton,
      NoAuthOverlay noAuthOverlay, OnLiveTVView onLiveTVView, ProgressBar progressBar,
      ViewStubProxy providerContainerStub, NestedScrollView scrollView,
      ViewStubProxy seasonCarouselStub, ViewStubProxy singleSeasonKeyartStub,
      CoordinatorLayout springboardRoot, SpringboardSummaryContainer summaryContainer,
      TextView tomato, IconStateToolbar toolbar, TextView trailerPlayBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbarLayout = appbarLayout;
    this.awardContainer = awardContainer;
    this.castAndCrewView = castAndCrewView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.duration = duration;
    this.frame = frame;
    this.genreListView = genreListView;
    this.keyartImg = keyartImg;
    this.loginOrPlayStrip = loginOrPlayStrip;
    this.movieProviderContainerStub = movieProviderContainerStub;
    this.myListButton = myListButton;
    this.noAuthOverlay = noAuthOverlay;
    this.onLiveTVView = onLiveTVView;
    this.progressBar = progressBar;
    this.providerContainerStub = providerContainerStub;
    this.scrollView = scrollView;
    this.seasonCarouselStub = seasonCarouselStub;
    this.singleSeasonKeyartStub = singleSeasonKeyartStub;
    this.springboardRoot = springboardRoot;
    this.summaryContainer = summaryContainer;
    this.tomato = tomato;
    this.toolbar = toolbar;
    this.trailerPlayBtn = trailerPlayBtn;
  }

  /**
   * The implementation stores the model and schedules a rebind; passing null blanks the bound
   * texts and hides the score, caption, live TV and summary views.
   */
  public abstract void setViewModel(@Nullable SpringboardViewModel viewModel);

  /**
   * The last model passed to setViewModel, or null before the first call.
   */
  @Nullable
  public SpringboardViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * root supplies the layout parameters; with attachToRoot true, the inflated tree is also added
   * to root.
   */
  @NonNull
  public static ActivitySpringboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySpringboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySpringboardBinding>inflateInternal(inflater, R.layout.activity_springboard, root, attachToRoot, component);
  }

  /**
   * With no parent, the root's layout parameters are not resolved and the view is not attached
   * anywhere; the caller adds it.
   */
  @NonNull
  public static ActivitySpringboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySpringboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as inflating with a null root and attachToRoot false.
    return ViewDataBinding.<ActivitySpringboardBinding>inflateInternal(inflater, R.layout.activity_springboard, null, false, component);
  }

  /**
   * For a view tree already inflated from activity_springboard; nothing new is inflated.
   */
  public static ActivitySpringboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySpringboardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySpringboardBinding)bind(component, view, R.layout.activity_springboard);
  }
}
