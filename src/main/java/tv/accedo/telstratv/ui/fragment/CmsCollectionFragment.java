/*
 * Shows the items of one CMS carousel as a grid and opens an item's link when it is tapped. The
 * carousel passed through newInstance decides the cell layout and the column count, and supplies
 * the alias the data provider loads with. The loaded carousel then replaces it and fills the
 * adapter. A loading overlay is shown while the provider works and hidden when it finishes. Page
 * views go to Omniture on creation and to Google Analytics on each resume.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.CmsCollectionViewModel;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.ui.adapter.BaseAdapter;
import tv.accedo.telstratv.ui.adapter.CmsCarouselGalleryAdapter;
import tv.accedo.telstratv.ui.behavior.OverScrollAwareGridLayoutManager;
import tv.accedo.telstratv.ui.dataprovider.CmsCollectionViewDataProvider;
import tv.accedo.telstratv.ui.widget.GridDividerItemDecoration;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ResourcesUtil;

public class CmsCollectionFragment
        extends BaseDataFragment<CmsCollectionViewModel, CmsCollectionViewDataProvider>
        implements
        BaseAdapter.AdapterListener<Object> {

    /**
     * Argument key under which newInstance stores the carousel and onCreate reads it back.
     */
    private static final String CMS_CAROUSEL = "cmsCarousel";

    public static CmsCollectionFragment newInstance(CmsCarousel cmsCarousel) {
        CmsCollectionFragment fragment = new CmsCollectionFragment();

        Bundle args = new Bundle();
        args.putParcelable(CMS_CAROUSEL, cmsCarousel);
        fragment.setArguments(args);

        return fragment;
    }

    protected View loadingOverlay;
    private CmsCarousel cmsCarousel;
    private RecyclerView recyclerViewGrid;
    private BaseAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets up the carousel and adapter before super.onCreate, so both already exist for
        // whatever the base class does during creation; createDataProvider reads the carousel's
        // alias. A portrait carousel gets poster cells and anything else gets sport cells.
        cmsCarousel = getArguments().getParcelable(CMS_CAROUSEL);
        OmnitureManager.trackCollectionPageView(cmsCarousel);
        int layoutId = isPortraitLayout(cmsCarousel) ? R.layout.list_item_grid_poster : R.layout.list_item_grid_sport;
        adapter = new CmsCarouselGalleryAdapter(getContext(), CmsCollectionFragment.this, layoutId);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        recyclerViewGrid = (RecyclerView) view.findViewById(R.id.recycler_grid);
        recyclerViewGrid.setHasFixedSize(true);

        recyclerViewGrid.addItemDecoration(
                new GridDividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));

        // Fixes the column count here from the argument carousel; the carousel loaded later does
        // not change it.
        recyclerViewGrid.setLayoutManager(new OverScrollAwareGridLayoutManager(getContext(), getSpan(cmsCarousel)));
        recyclerViewGrid.setAdapter(adapter);

        ViewCompat.setNestedScrollingEnabled(recyclerViewGrid, false);
        loadingOverlay = view.findViewById(R.id.loadingOverlay);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingOverlay = view.findViewById(R.id.loadingOverlay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (cmsCarousel != null)
            getActivity().setTitle(cmsCarousel.getDisplay());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cmsCarousel != null) {
            GoogleAnalyticsModule.googleAnalyticsManager()
                    .sendScreenView(GoogleAnalyticsManager.ScreenName.CONTENT_GALLERY, cmsCarousel.getDisplay());
        }
    }

    @Override
    protected CmsCollectionViewDataProvider createDataProvider() {
        // With no carousel, a null alias is passed to the provider.
        String alias = (cmsCarousel == null) ? null : cmsCarousel.getAlias();
        return new CmsCollectionViewDataProvider(getDataManager(), alias);
    }

    @Override
    public void onDataProviderLoading() {
        // Null-checked because the overlay only exists once the view has been created.
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataProviderError(ServiceException error) {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataProviderSuccess(CmsCollectionViewModel cmsCollectionViewModel) {
        // The loaded carousel replaces the argument one; if none came back, the grid and the
        // overlay are left as they are.
        cmsCarousel = cmsCollectionViewModel.getCmsCarousel();
        if (cmsCarousel == null) {
            return;
        }
        adapter.swapItems(cmsCarousel.getCmsCarouselItems());
        // When the adapter can preload, attaches a RecyclerViewPreloader for it as a scroll
        // listener, constructed with 6.
        if (adapter instanceof RecyclerViewPreloader.Preloader) {
            RecyclerViewPreloader.Preloader preLoader = (RecyclerViewPreloader.Preloader) adapter;
            recyclerViewGrid.addOnScrollListener(
                    new RecyclerViewPreloader<>(preLoader, 6));
        }
        loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, Object item, boolean focused) {
        // The cast relies on this adapter holding CmsCarouselItems; the activity handles the link,
        // and "gallery" is passed along with it.
        CmsCarouselItem cmsCarouselItem = (CmsCarouselItem) item;

        getBaseActivity().processLinks(cmsCarouselItem, "gallery");
    }

    /**
     * Without a carousel there is one column. On phones there are 3 columns for portrait and 2
     * otherwise. On tablets the count is as many cells as fit the screen width, a cell's width
     * being the poster height times its aspect ratio: a 300 px height at ratio 0.7 gives 210 px
     * cells, and a 1280 px screen fits 1280 / 210 = 6 columns by integer division.
     */
    private int getSpan(CmsCarousel cmsCarousel) {
        if (cmsCarousel == null) {
            return 1;
        }

        if (isTablet()) {
            int maxPortraitHeight =
                    getResources().getDimensionPixelSize(R.dimen.list_item_horizontal_portrait_poster_height);
            int maxLandscapeHeight =
                    getResources().getDimensionPixelSize(R.dimen.list_item_horizontal_landscape_poster_height);

            float aspectRatioPortraitPoster =
                    ResourcesUtil.getFloat(getContext(), R.dimen.list_item_horizontal_poster_aspect_ratio);
            float aspectRatioSport =
                    ResourcesUtil.getFloat(getContext(), R.dimen.list_item_horizontal_sport_aspect_ratio);

            int width = isPortraitLayout(cmsCarousel) ? (int) (maxPortraitHeight * aspectRatioPortraitPoster)
                    : (int) (maxLandscapeHeight * aspectRatioSport);

            return getDataManager().getDeviceSpec().getScreenWidth() / width;
        } else {
            return isPortraitLayout(cmsCarousel) ? 3 : 2;
        }
    }

    private boolean isPortraitLayout(CmsCarousel cmsCarousel) {
        // The comparison ignores case, and a null height type counts as not portrait because
        // equalsIgnoreCase(null) is false.
        return "PORTRAIT".equalsIgnoreCase(cmsCarousel.getHeightType());
    }
}
