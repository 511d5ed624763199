/*
 * Implements the springboard binding. The constructor finds the layout's views by id or tag,
 * clears those tags, marks every binding dirty and requests a rebind. setViewModel stores the
 * model, sets dirty bit 0x1 and requests a rebind. executeBindings then takes and clears the bits
 * under the lock; when either bit is set, it copies the model's values into the header texts,
 * score views, caption marker, description and section visibilities, and then runs the pending
 * bindings of any inflated view stub. No property of the model is observed, so its later changes
 * show only after another setViewModel or invalidateAll.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardViewModel;

public class ActivitySpringboardBindingImpl extends ActivitySpringboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts that have bindings of their own.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 10 to 26 are views used only
        // by id; slots 0 to 9 are the views with binding expressions, whose tags are cleared in
        // the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbarLayout, 10);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 11);
        sViewsWithIds.put(R.id.keyartImg, 12);
        sViewsWithIds.put(R.id.trailerPlayBtn, 13);
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(R.id.scrollView, 15);
        sViewsWithIds.put(R.id.loginOrPlayStrip, 16);
        sViewsWithIds.put(R.id.singleSeasonKeyartStub, 17);
        sViewsWithIds.put(R.id.seasonCarouselStub, 18);
        sViewsWithIds.put(R.id.movieProviderContainerStub, 19);
        sViewsWithIds.put(R.id.providerContainerStub, 20);
        sViewsWithIds.put(R.id.genreListView, 21);
        sViewsWithIds.put(R.id.castAndCrewView, 22);
        sViewsWithIds.put(R.id.awardContainer, 23);
        sViewsWithIds.put(R.id.frame, 24);
        sViewsWithIds.put(R.id.progressBar, 25);
        sViewsWithIds.put(R.id.noAuthOverlay, 26);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Together with mboundView2 above, these text views are not in sViewsWithIds, so these fields
     * are the only way to reach them: 2 shows the year line, 5 the audience score, 6 the closed
     * caption marker and 7 the description.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;

    public ActivitySpringboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the size of the bindings array, one more than the highest slot, 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivitySpringboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: no observable object is watched, which is why onFieldChange returns
        // false. Slot numbers must match sViewsWithIds and the tagged views, e.g. duration is slot
        // 3 and myListButton is slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (tv.accedo.telstratv.ui.widget.SpringboardAwardView) bindings[23]
            , (tv.accedo.telstratv.ui.widget.HorizontallyScrollableCastView) bindings[22]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[24]
            , (tv.accedo.telstratv.ui.widget.GenreListView) bindings[21]
            , (android.widget.ImageView) bindings[12]
            , (tv.accedo.telstratv.ui.widget.LoginOrPlayView) bindings[16]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[19])
            , (tv.accedo.telstratv.ui.widget.BookmarkButton) bindings[1]
            , (tv.accedo.telstratv.ui.widget.NoAuthOverlay) bindings[26]
            , (tv.accedo.telstratv.ui.widget.OnLiveTVView) bindings[8]
            , (android.widget.ProgressBar) bindings[25]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[20])
            , (androidx.core.widget.NestedScrollView) bindings[15]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[18])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[17])
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (tv.accedo.telstratv.ui.widget.SpringboardSummaryContainer) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (tv.accedo.telstratv.ui.widget.IconStateToolbar) bindings[14]
            , (android.widget.TextView) bindings[13]
            );
        // Lets each proxy tie the binding it creates on inflation to this one.
        this.singleSeasonKeyartStub.setContainingBinding(this);
        this.seasonCarouselStub.setContainingBinding(this);
        this.movieProviderContainerStub.setContainingBinding(this);
        this.providerContainerStub.setContainingBinding(this);
        // Clears the lookup tags that mapBindings read, leaving the tags of these views free.
        this.springboardRoot.setTag(null);
        this.myListButton.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.duration.setTag(null);
        this.tomato.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.onLiveTVView.setTag(null);
        this.summaryContainer.setTag(null);
        // Stores this binding on the root so it can be found from the view again.
        setRootTag(root);
        // Runs last so the first bind happens only after every field above is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones start value; bit 0x2 alone is
                // enough to pass the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flags, and again
            // after each setViewModel.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the same variable id that setViewModel reports through notifyPropertyChanged; any
        // other id returns false so the caller knows this layout has no such variable.
        if (14 == variableId) {
            setViewModel((tv.accedo.telstratv.model.SpringboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable tv.accedo.telstratv.model.SpringboardViewModel ViewModel) {
        // The field is written outside the lock; only the flags are guarded.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setViewModel that arrives during
        // this pass sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        tv.accedo.telstratv.model.SpringboardViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {
            // Defaults for a null model: no texts, scores of 0 so the score views hide, icons of
            // -1 so no drawable is loaded, and every optional section hidden.
            String viewModelYearLineText = null;
            String viewModelDuration = null;
            String viewModelDescription = null;
            int viewModelCriticScore = 0;
            int viewModelTomatoIcon = -1;
            int viewModelAudienceScore = 0;
            int viewModelAudienceIcon = -1;
            boolean viewModelClosedCaptionAvailable = false;
            boolean viewModelShowLiveTVOption = false;
            boolean viewModelShowSummarySection = false;
            if (viewModel != null) {
                viewModelYearLineText = viewModel.getYearLineText();
                String[] viewModelDurationInfo = viewModel.getDurationInfo();
                // Only the first entry of the duration info is shown; a null array leaves the
                // duration empty.
                viewModelDuration = viewModelDurationInfo != null ? viewModelDurationInfo[0] : null;
                viewModelDescription = viewModel.getDescription();
                viewModelCriticScore = viewModel.getCriticScore();
                viewModelTomatoIcon = viewModel.getTomatoIcon();
                viewModelAudienceScore = viewModel.getAudienceScore();
                viewModelAudienceIcon = viewModel.getAudienceIcon();
                viewModelClosedCaptionAvailable = viewModel.isClosedCaptionAvailable();
                viewModelShowLiveTVOption = viewModel.shouldShowLiveTVOption();
                viewModelShowSummarySection = viewModel.shouldShowSummarySection();
            }
            this.myListButton.setAsset(viewModel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelYearLineText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.duration, viewModelDuration);
            // E.g. a null model gives a null duration, so the view is GONE rather than left as an
            // empty gap.
            this.duration.setVisibility(android.text.TextUtils.isEmpty(viewModelDuration) ? View.GONE : View.VISIBLE);
            // the scores show only when they are known, each with its icon when it has one
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tomato, viewModelCriticScore + "%");
            // E.g. a critic score of 87 shows "87%"; a score of 0 still sets "0%" but hides the
            // view.
            this.tomato.setVisibility(viewModelCriticScore > 0 ? View.VISIBLE : View.GONE);
            // Only a positive resource id is loaded; the -1 default or 0 leaves the view without a
            // left drawable.
            this.tomato.setCompoundDrawablesWithIntrinsicBounds(viewModelTomatoIcon > 0 ? getDrawableFromResource(this.tomato, viewModelTomatoIcon) : null, null, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelAudienceScore + "%");
            this.mboundView5.setVisibility(viewModelAudienceScore > 0 ? View.VISIBLE : View.GONE);
            this.mboundView5.setCompoundDrawablesWithIntrinsicBounds(viewModelAudienceIcon > 0 ? getDrawableFromResource(this.mboundView5, viewModelAudienceIcon) : null, null, null, null);
            this.mboundView6.setVisibility(viewModelClosedCaptionAvailable ? View.VISIBLE : View.GONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelDescription);
            this.onLiveTVView.setVisibility(viewModelShowLiveTVOption ? View.VISIBLE : View.GONE);
            this.summaryContainer.setVisibility(viewModelShowSummarySection ? View.VISIBLE : View.GONE);
        }
        // These run on every pass, even when no flag was set; a stub not yet inflated has no
        // binding and is skipped.
        if (singleSeasonKeyartStub.getBinding() != null) {
            executeBindingsOn(singleSeasonKeyartStub.getBinding());
        }
        if (seasonCarouselStub.getBinding() != null) {
            executeBindingsOn(seasonCarouselStub.getBinding());
        }
        if (movieProviderContainerStub.getBinding() != null) {
            executeBindingsOn(movieProviderContainerStub.getBinding());
        }
        if (providerContainerStub.getBinding() != null) {
            executeBindingsOn(providerContainerStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
