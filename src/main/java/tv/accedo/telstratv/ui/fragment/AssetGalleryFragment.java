/*
 * Shows a three-column grid of assets fetched for one cast member or genre, and pages in more as
 * the user scrolls. Arguments from newInstance are read in onCreate before the base class builds
 * the data provider, which needs the gallery type and value. The first successful response creates
 * the adapter. When the scroll listener finds the last item fully visible at rest, it adds a
 * progress row and asks the provider for more, and the next success or error clears the
 * isLoadingMore flag. Tapping an item records an analytics event and opens that item's detail
 * screen.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AssetGalleryItem;
import tv.accedo.telstratv.model.AssetGalleryResponse;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.adapter.AssetGalleryAdapter;
import tv.accedo.telstratv.ui.behavior.OverScrollAwareGridLayoutManager;
import tv.accedo.telstratv.ui.dataprovider.AssetGalleryDataProvider;
import tv.accedo.telstratv.ui.widget.GridDividerItemDecoration;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;

/**
 * Grid for a list of assets (galleries by Genre / Cast)
 *
 */
public class AssetGalleryFragment extends BaseDataFragment<AssetGalleryResponse, AssetGalleryDataProvider> implements AssetGalleryAdapter.GalleryItemClickListener {

    /**
     * Bundle keys for the three arguments; onCreate reads back exactly what newInstance stores
     * under them.
     */
    private static final String ARG_GALLERY_TYPE = "arg_gallery_type";
    private static final String ARG_ASSET_VALUE = "arg_asset_value";
    private static final String ARG_FROM_SOURCE = "arg_from_source";

    public enum AssetGalleryType {
        CAST,
        GENRE
    }

    private AssetGalleryType mAssetGalleryType;
    private String mAssetValue;
    private String mFromWhere;

    private TextView mNoResultTextView;

    private View fragmentRootView,
            loadingOverlay;

    /**
     * True from the moment a load-more request is sent until the provider reports success or
     * error, so a second request is not sent while one is pending.
     */
    private boolean isLoadingMore;

    private RecyclerView recyclerViewGrid;
    private AssetGalleryAdapter adapter;

    /**
     * The gallery type is stored by its enum name so that onCreate can restore it with valueOf.
     */
    public static AssetGalleryFragment newInstance(AssetGalleryType galleryType, String assetValue, String fromWhere) {
        AssetGalleryFragment fragment = new AssetGalleryFragment();
        Bundle args = new Bundle();

        args.putString(ARG_GALLERY_TYPE, galleryType.name());
        args.putString(ARG_ASSET_VALUE, assetValue);
        args.putString(ARG_FROM_SOURCE, fromWhere);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These fields must be set before super.onCreate, because the data-fragment base calls
        // createDataProvider there and that method switches on the gallery type.
        if (getArguments() != null) {
            mAssetGalleryType = AssetGalleryType.valueOf(getArguments().getString(ARG_GALLERY_TYPE));
            mAssetValue = getArguments().getString(ARG_ASSET_VALUE);
            mFromWhere = getArguments().getString(ARG_FROM_SOURCE);
        }
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept between calls, so coming back to this fragment reuses the same
        // grid, layout manager and listeners instead of adding them twice; only the title is set
        // each time.
        if (fragmentRootView == null) {
            fragmentRootView = inflater.inflate(R.layout.fragment_asset_gallery, container, false);

            loadingOverlay = fragmentRootView.findViewById(R.id.loadingOverlay);
            mNoResultTextView = (TextView) fragmentRootView.findViewById(R.id.noResultText);
            recyclerViewGrid = (RecyclerView) fragmentRootView.findViewById(R.id.recycler_grid);
            recyclerViewGrid.setHasFixedSize(true);
            recyclerViewGrid.setNestedScrollingEnabled(false);

            final GridLayoutManager layoutManager = new OverScrollAwareGridLayoutManager(getContext(), 3);
            // The progress row spans every column so it sits on its own line below the grid, while
            // each asset takes one cell of the three.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 takes the whole row, everything else a single cell
                    return (adapter.getItemViewType(position) == AssetGalleryAdapter.VIEW_PROG
                            ? layoutManager.getSpanCount()
                            : 1);
                }
            });
            recyclerViewGrid.setLayoutManager(layoutManager);
            recyclerViewGrid.addItemDecoration(new GridDividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
            recyclerViewGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: with 30 items and position 29 fully visible, the list is at its
                    // end. The child-count check stops an empty grid from matching, since its last
                    // index would be -1 on both sides.
                    boolean isAtEnd = visibleItemCount > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == totalItemCount - 1;
                    // Paging waits for scrolling to stop, so a fling past the end triggers one
                    // check once it settles rather than one per scroll step.
                    if(isAtEnd && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if(!isLoadingMore && getDataProvider().hasMore()) {
                            // The progress row is shown and announced to the grid as inserted;
                            // after that the flag blocks further requests until a result arrives.
                            adapter.setLoadingMoreProgress(true);
                            getDataProvider().loadMore();
                            adapter.notifyItemInserted(adapter.getItemCount());
                            isLoadingMore = true;
                        }
                    }
                }
            });
        }
        getBaseActivity().setTitle(mAssetValue);
        return fragmentRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the search action from the shared menu; setHasOptionsMenu in onCreate is what
        // makes this callback run.
        menu.findItem(R.id.action_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDataProviderSuccess(AssetGalleryResponse assetGalleryResponse) {
        loadingOverlay.setVisibility(View.GONE);
        // A null response means there is nothing to show, so the grid is swapped for the no-result
        // message.
        if (assetGalleryResponse == null) {
            recyclerViewGrid.setVisibility(View.GONE);
            mNoResultTextView.setVisibility(View.VISIBLE);
        } else {
            // The first response builds the adapter and attaches a preloader, with 6 as its count,
            // exactly once. Later responses go to updateItems together with whether they answer a
            // load-more request.
            if (adapter == null) {
                adapter = new AssetGalleryAdapter(getContext(), assetGalleryResponse.getAssets(), this);
                recyclerViewGrid.setAdapter(adapter);
                recyclerViewGrid.addOnScrollListener(new RecyclerViewPreloader<AssetGalleryAdapter>(adapter, 6));
            } else {
                adapter.updateItems(assetGalleryResponse.getAssets(), isLoadingMore);
            }

            isLoadingMore = false;
        }
    }

    @Override
    public void onDataProviderError(ServiceException serviceException) {
        // Skips the toast and adapter update once the fragment is detached or being removed.
        if (isContextInvalid()) {
            return;
        }
        Toast.makeText(getContext(), R.string.error_service, Toast.LENGTH_SHORT).show();
        isLoadingMore = false;

        // Withdraws the progress row that the scroll listener added; the adapter is still null if
        // the very first load failed.
        if (adapter != null) {
            adapter.setLoadingMoreProgress(false);
            adapter.notifyItemRemoved(adapter.getItemCount());
        }
    }

    @Override
    protected AssetGalleryDataProvider createDataProvider() {
        String galleryType = null;
        // Maps the enum to the lowercase type string the provider is built with; the type comes
        // from the arguments, so they must be read before this runs.
        switch (mAssetGalleryType) {
            case CAST:
                galleryType = "cast";
                break;
            case GENRE:
                galleryType = "genre";
        }
        return new AssetGalleryDataProvider(getDataManager(), galleryType, mAssetValue);
    }

    @Override
    public void onDataProviderLoading() {
        // Loading can be reported before onCreateView has inflated the overlay, hence the null
        // check.
        if(loadingOverlay != null) {
            loadingOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGalleryItemClicked(AssetGalleryItem assetGalleryItem) {
        // Records the click with the gallery type, value, item title and entry source, then opens
        // the item's detail screen by its id with a fixed source label.
        OmnitureManager.trackGalleryAssetClick(mAssetGalleryType, mAssetValue, assetGalleryItem.getTitle(), mFromWhere);
        SpringboardActivity.startSpringboardActivity(getContext(), assetGalleryItem.getTmsId(), "content gallery");
    }
}
