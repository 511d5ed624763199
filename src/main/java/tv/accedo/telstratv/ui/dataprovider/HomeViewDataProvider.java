/*
 * Builds the home screen: a background task fetches a fixed CMS screen, flattens its groups into
 * one list of carousels, may inject an ad banner, and stores the result as a cached view model.
 * Carousels in one partner group are shuffled, every carousel is filtered by height type and by
 * item content type, dropped when left empty, and capped at 30 items. A failed CMS fetch yields an
 * empty carousel list, and a failed ad request is only tracked, so neither stops the model from
 * being built. onViewStart replays the cached model, while refresh always reloads.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ApiClient;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceResponse;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.HomeViewModel;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.model.appcms.CmsGroup;
import tv.accedo.telstratv.model.appcms.CmsScreen;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.service.ServiceManager;

public class HomeViewDataProvider extends BaseDataProvider<HomeViewModel> implements ServiceCallback<HomeViewModel> {

    /**
     * Compared against the lower-cased height type, so "Portrait" and "portrait" are both
     * accepted.
     */
    private static final List<String> SUPPORTED_CAROUSEL_STYLES =  new ArrayList<String>();
    static {
        SUPPORTED_CAROUSEL_STYLES.add("portrait");
        SUPPORTED_CAROUSEL_STYLES.add("landscape");
        SUPPORTED_CAROUSEL_STYLES.add("local_dfp");
    }

    public HomeViewDataProvider(DataManager dataManager) {
        super(dataManager);
    }


    @Override
    public void onViewStart() {
        if (model != null) {
            notifyDataProviderSuccess(model);
        } else {
            loadHomeCarousels();
        }
    }

    public void loadHomeCarousels() {
        notifyDataProviderLoading();
        cancelTask();
        task = new ServiceTask<HomeViewModel>(this) {
            @Override
            public HomeViewModel call() {
                // The ad is added after filtering, so the injected local_dfp carousel or item is
                // never checked against the style and content rules.
                List<CmsCarousel> carousels = processGroups(queryHomeScreen());
                queryDFP(carousels);
                model = new HomeViewModel(carousels);
                return model;
            }

            // Catches every exception, so a failed or unparsable ad response leaves the carousels
            // unchanged and is only reported to analytics.
            private void queryDFP(List<CmsCarousel> carousels) {
                final String url = EndpointConstants.getBaseUrl() + "/gampad/adx?iu=YOUR_DFP_AD_UNIT&sz=1536x864&cust_params=position%3D1";
                try {
                    ServiceResponse<String> response = ApiClient.getInstance().get(url);
                    if (!response.isSuccessful()) {
                        OmnitureManager.trackApiError(OmnitureManager.ApiError.DFP_BANNER, response.getErrorMessage(), url);
                    } else {
                        processDfpResponse(carousels, response);
                    }
                } catch (Exception e) {
                    OmnitureManager.trackApiError(OmnitureManager.ApiError.DFP_BANNER, e.getMessage(), url);
                }
            }

            private void processDfpResponse(List<CmsCarousel> carousels, ServiceResponse<String> response) throws ServiceException {
                AdResponse responseObj = ApiGsonParser.getInstance().fromJson(response, AdResponse.class);
                AdResponse.AdBanner banner = responseObj.getAdBanner();
                // A response without a banner adds nothing.
                if (banner != null) {
                    adaptAdBanner(carousels, banner);
                }
            }
        }.executeAndReturn();
    }

    private List<CmsGroup> queryHomeScreen() {
        List<CmsGroup> groups = null;
        try {
            CmsScreen screen = ServiceManager.getCmsScreenService().retrieveCmsScreen("ttva-home-screen");
            // A missing screen or a ServiceException leaves groups null, which processGroups turns
            // into an empty list.
            if (screen != null)
                groups = screen.getCmsGroups();
        } catch (ServiceException ignored) {
        }
        return groups;
    }

    private List<CmsCarousel> processGroups(List<CmsGroup> groups) {
        ArrayList<CmsCarousel> carousels = new ArrayList<>();
        if (groups == null) return carousels;

        for (CmsGroup group : groups) {
            processGroupData(carousels, group);
        }
        return carousels;
    }

    private void processGroupData(List<CmsCarousel> carousels, CmsGroup group) {
        if (group.getCarousels() != null) {
            // Shuffling happens before filtering, so the random order carries over to the
            // carousels that survive.
            shuttlePartnerGroup(group);
            Iterator<CmsCarousel> cmsCarouselIterator = group.getCarousels().iterator();
            while (cmsCarouselIterator.hasNext()) {
                CmsCarousel carousel = cmsCarouselIterator.next();
                if (isUnsupportedCarousel(carousel)) {
                    cmsCarouselIterator.remove();

                    continue;
                }
                CmsDataProviderHelper.removeUnsupportedContentType(carousel);
                // Checked after content filtering, so a carousel whose items were all unsupported
                // is dropped as well.
                if (isEmptyCarousel(carousel)) {
                    cmsCarouselIterator.remove();

                    continue;
                }

                limitItemNumber(carousel);
            }
            // Filtering removed entries from the group's own list, so the group is left holding
            // only the kept carousels.
            carousels.addAll(group.getCarousels());
        }
    }

    private void adaptAdBanner(List<CmsCarousel> carousels, AdResponse.AdBanner banner) {
        // On tablets the banner becomes the first item of the first carousel; on other devices it
        // becomes a new carousel placed first in the list.
        if (dataManager.isTablet()) {
            if (carousels != null && !carousels.isEmpty()) {
                // Creates the item list when it is missing so the banner can still be inserted.
                if (carousels.get(0).getCmsCarouselItems() == null) {
                    carousels.get(0).setCmsCarouselItems(new ArrayList<CmsCarouselItem>());
                }
                CmsCarouselItem item = new CmsCarouselItem();
                item.setViewType("local_dfp");
                item.setAdBanner(banner);
                carousels.get(0).getCmsCarouselItems().add(0, item);
            }
        } else {
            CmsCarousel carousel = new CmsCarousel();
            carousel.setHeightType("local_dfp");
            carousel.setAdBanner(banner);
            if (carousels != null) {
                carousels.add(0, carousel);
            }
        }
    }

    private boolean isUnsupportedCarousel(CmsCarousel carousel) {
        // A null height type is unsupported; any other value is lower-cased and looked up in the
        // supported list.
        return carousel.getHeightType() == null || (carousel.getHeightType() != null && !SUPPORTED_CAROUSEL_STYLES.contains(carousel.getHeightType().toLowerCase()));
    }

    private boolean isEmptyCarousel(CmsCarousel carousel) {
        return carousel.getCmsCarouselItems() == null || carousel.getCmsCarouselItems().size() == 0;
    }

    private void shuttlePartnerGroup(CmsGroup group) {
        if ("partner-carousels-ttva".equalsIgnoreCase(group.getAlias())) {
            Collections.shuffle(group.getCarousels());
        }
    }

    private void limitItemNumber(CmsCarousel carousel) {
        if (carousel.getCmsCarouselItems() != null) {
            Iterator<CmsCarouselItem> iterator = carousel.getCmsCarouselItems().iterator();
            // Counts every item visited: the first 30 take the carousel's height type as their
            // view type and each later one is removed, so a carousel of 45 items keeps 30.
            int maxItemCount = 0;
            while (iterator.hasNext()) {
                if (maxItemCount < 30) {
                    CmsCarouselItem item = iterator.next();
                    item.setViewType(carousel.getHeightType());
                } else {
                    iterator.next();
                    iterator.remove();
                }
                maxItemCount++;
            }
        }
    }

    @Override
    public void onSuccess(HomeViewModel viewModel) {
        // The returned model replaces the cache that the task also assigned.
        model =  viewModel;
        notifyDataProviderSuccess(model);
    }

    @Override
    public void onError(ServiceException se) {
        // Clearing the cache makes the next onViewStart reload instead of replaying old data.
        model = null;
        notifyDataProviderError(se);
    }

    public void refresh() {
        loadHomeCarousels();
    }
}
