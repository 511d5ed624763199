/*
 * Drives a horizontal season carousel and one shared provider panel below it. The constructor sets
 * up the list and hides the panel. bindData must run before any click, because clicks read the
 * season list and asset type that it stores. Each click scrolls to the item, then expands,
 * collapses or rebinds the panel with a fade, depending on the last clicked season and whether the
 * panel is visible.
 */
package tv.accedo.telstratv.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.SpringboardUISeason;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.adapter.SeasonCarouselAdapter;

public class SpringboardSeasonSelectorViewHolder implements SeasonCarouselAdapter.ItemClickListener {

    private BaseActivity mBaseActivity;
    private String mAssetType;
    private List<SpringboardUISeason> mSeasons;
    private RecyclerView recyclerViewList;

    private SeriesProviderContainer seasonProviders;

    /**
     * Holds the last clicked carousel position and is -1 until the first click. It is updated on
     * every click, including one that collapses the panel.
     */
    private int expandedSeasonPosition = -1;

    public SpringboardSeasonSelectorViewHolder(BaseActivity baseActivity, RecyclerView carousel, SeriesProviderContainer seasonProviders) {
        this.mBaseActivity = baseActivity;

        this.recyclerViewList = carousel;
        this.seasonProviders = seasonProviders;
        seasonProviders.setVisibility(View.GONE);

        // With nested scrolling off, the list does not take part in its parent's nested scrolling.
        recyclerViewList.setNestedScrollingEnabled(false);
        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.addItemDecoration(new LinearDividerItemDecoration(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        recyclerViewList.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false));
    }


    public void bindData(SpringboardViewModel springboardViewModel) {
        this.mAssetType = springboardViewModel.getAssetType();
        this.mSeasons = springboardViewModel.getUISeasons();

        seasonProviders.setAssetType(mAssetType);

        final SeasonCarouselAdapter carouselAdapter = new SeasonCarouselAdapter(mBaseActivity, springboardViewModel.getUISeasons(), this);
        recyclerViewList.addOnScrollListener(new RecyclerViewPreloader(carouselAdapter, 6));
        recyclerViewList.setAdapter(carouselAdapter);

    }

    @Override
    public void onItemClicked(int position) {

        // Always scroll to the clicked item
        recyclerViewList.smoothScrollToPosition(position);

        // This is the toggle branch. Trace: a first click on 2 expands, since the position is -1.
        // A second click on 2 collapses. Another click on 2 while the panel is hidden expands it
        // again.
        if (expandedSeasonPosition < 0 || expandedSeasonPosition == position) {
            // Nothing selected yet, or the same item clicked again: toggle the provider list
            if (seasonProviders.getVisibility() == View.VISIBLE) {
                collapseWithAnimation(seasonProviders);
            } else {
                showSeasonProviders(position);
            }
        } else {
            // If the provider list view is already visible, rebind it and fade in instead of expanding
            if (seasonProviders.getVisibility() == View.VISIBLE) {
                // A different season is clicked while the panel is open, so the panel is rebound
                // in place and faded in instead of collapsed and re-expanded.
                seasonProviders.setAssetType(mAssetType);
                if (mSeasons.get(position).getProviders() != null) {
                    // Copying keeps the removals below off the season model. When the providers
                    // are null, nothing is rebound.
                    List<SpringboardUIProvider> providers = new ArrayList<>(mSeasons.get(position).getProviders());
                    SpringboardUIProvider telstraProvider = null;
                    // Removing through the iterator avoids a ConcurrentModificationException.
                    // Every case-insensitive name match is removed, and the last match goes to the
                    // separate box-office window.
                    for (Iterator<SpringboardUIProvider> iterator = providers.iterator(); iterator.hasNext(); ) {
                        SpringboardUIProvider provider = iterator.next();
                        if ("telstra".equalsIgnoreCase(provider.getName())) {
                            telstraProvider = provider;
                            iterator.remove();
                        }
                    }
                    seasonProviders.bindProviders(providers, mBaseActivity);
                    if (telstraProvider != null) {
                        seasonProviders.addTelstraBoxOfficeWindow(telstraProvider);
                    }
                }

                fadeInBg();
            } else {
                showSeasonProviders(position);
            }
        }
        // The position is recorded after either branch, so the next click compares against it.
        expandedSeasonPosition = position;
    }

    private void fadeInBg() {
        // Alpha runs from 0 to 1 over 700 ms. The background colour is applied as the animation
        // starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(seasonProviders, View.ALPHA, 0f, 1f);

        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                seasonProviders.setBackgroundResource(R.color.springboard_background);
            }
        });

        objectAnimator.setDuration(700L);
        objectAnimator.start();
    }

    private void showSeasonProviders(int position) {
        // The panel is made visible before it is measured, and the layout animation is scheduled
        // for its next layout.
        seasonProviders.setVisibility(View.VISIBLE);
        seasonProviders.scheduleLayoutAnimation();
        seasonProviders.setAssetType(mAssetType);
        if (mSeasons.get(position).getProviders() != null) {
            List<SpringboardUIProvider> providers = new ArrayList<>(mSeasons.get(position).getProviders());
            SpringboardUIProvider telstraProvider = null;
            for (Iterator<SpringboardUIProvider> iterator = providers.iterator(); iterator.hasNext(); ) {
                SpringboardUIProvider provider = iterator.next();
                if ("telstra".equalsIgnoreCase(provider.getName())) {
                    telstraProvider = provider;
                    iterator.remove();
                }
            }
            seasonProviders.bindProviders(providers, mBaseActivity);
            if (telstraProvider != null) {
                seasonProviders.addTelstraBoxOfficeWindow(telstraProvider);
            }
        }
        expandWithAnimation(seasonProviders);
    }

    // Expand the provider list view with animation
    private void expandWithAnimation(final View v) {

        // The panel starts at 1 pixel, so it grows from almost nothing.
        seasonProviders.getLayoutParams().height = 1;

        // Width capped at the parent's width with unspecified height gives the full content height
        // to grow toward.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // This height also sets the duration: 600 px at density 2.0 lasts 300 ms.
        final int viewHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height scales with progress, so 400 px at 0.5 gives 200 px. The last frame
                // switches to WRAP_CONTENT, so later content changes can still resize the panel.
                v.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (viewHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp per millisecond
        a.setDuration((int) (viewHeight / mBaseActivity.getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    // Collapse the provider list view with animation
    private void collapseWithAnimation(final View v) {
        // The panel shrinks linearly from its measured height, under the same dp-per-ms rule: 300
        // px at density 1.5 takes 200 ms.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1f) {
                    // At the end the panel is hidden, not set to zero height. The next expand
                    // resets its height to 1.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

}
