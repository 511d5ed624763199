/*
 * Concrete binding for the search landing layout. It locates twelve id-tagged views and one
 * included no-result layout in a single pass over the tree. The included layout is observed as
 * local field 0, and its own binding follows this one in each step. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings all forward to it. Apart from that
 * child, a binding pass here sets no view values and only clears the flags.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchLandingViewModel;

public class FragmentSearchLandingBindingImpl extends FragmentSearchLandingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots in total. The include entry says that under the root view at index 0, the
        // tag fragment_search_landing_no_result yields a child binding in slot 1, inflated from
        // R.layout.fragment_search_landing_no_result.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_search_landing_no_result"},
            new int[] {1},
            new int[] {R.layout.fragment_search_landing_no_result});
        sViewsWithIds = new SparseIntArray();
        // Ids start at slot 2 because slot 0 is the root and slot 1 is taken by the include, so
        // they fill slots 2 to 13.
        sViewsWithIds.put(R.id.genreListView, 2);
        sViewsWithIds.put(R.id.searchFilter, 3);
        sViewsWithIds.put(R.id.landingCarousels, 4);
        sViewsWithIds.put(R.id.galleryView, 5);
        sViewsWithIds.put(R.id.searchResultGrid, 6);
        sViewsWithIds.put(R.id.castAndCrewTitle, 7);
        sViewsWithIds.put(R.id.castAndCrewGrid, 8);
        sViewsWithIds.put(R.id.genreSearchView, 9);
        sViewsWithIds.put(R.id.warningText, 10);
        sViewsWithIds.put(R.id.searchOverlay, 11);
        sViewsWithIds.put(R.id.searchBar, 12);
        sViewsWithIds.put(R.id.progressbar, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentSearchLandingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 here must match the size given to sIncludes, so that slot 13 for progressbar
        // exists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSearchLandingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves one observed field, which is the included binding in
        // bindings[1].
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (tv.accedo.telstratv.ui.widget.SearchLandingGenreListView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (tv.accedo.telstratv.databinding.FragmentSearchLandingNoResultBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.FrameLayout) bindings[13]
            , (tv.accedo.telstratv.ui.widget.SearchBar) bindings[12]
            , (tv.accedo.telstratv.ui.widget.SearchFilterView) bindings[3]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x4, which differs from the 0x1 bit set when the include changes. Either
                // nonzero value counts as pending.
                mDirtyFlags = 0x4L;
        }
        // Invalidates the child too, so both bindings rebind on the next pass.
        keywordSearchWarningLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here even when this binding's own flags are
        // 0.
        if (keywordSearchWarningLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 14 is the only one accepted, and it routes to setViewModel. For any other id, the
        // method returns false and stores nothing.
        if (14 == variableId) {
            setViewModel((SearchLandingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SearchLandingViewModel ViewModel) {
        // Only stores the reference. It sets no dirty bit and does not call requestRebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same lifecycle owner, so it uses the same lifecycle as this binding.
        keywordSearchWarningLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding. Any other field id falls through to
                // false, meaning no rebind is needed.
                return onChangeKeywordSearchWarningLayout((tv.accedo.telstratv.databinding.FragmentSearchLandingNoResultBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeKeywordSearchWarningLayout(tv.accedo.telstratv.databinding.FragmentSearchLandingNoResultBinding KeywordSearchWarningLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only field id 0 from the child marks this binding dirty. Other field ids
                    // return false without setting a bit.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Clears this binding's flags first and then runs any pending pass on the included
        // binding.
        executeBindingsOn(keywordSearchWarningLayout);
    }
}
