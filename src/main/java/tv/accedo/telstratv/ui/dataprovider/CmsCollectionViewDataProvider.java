/*
 * Loads one CMS carousel by its alias on a background service task and wraps it in a view model
 * that is cached in the inherited model field. onViewStart replays the cached model when there is
 * one and otherwise starts a load. The task tags every item with the carousel's height type, drops
 * items whose content type is not supported, and stores the result as the new cached model. A
 * failure clears the cache so the next start loads again.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.CmsCollectionViewModel;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.service.ServiceManager;

public class CmsCollectionViewDataProvider extends BaseDataProvider<CmsCollectionViewModel> implements ServiceCallback<CmsCollectionViewModel> {

    /**
     * Set at construction; every load made by this provider uses this alias.
     */
    private String carouselAlias;

    public CmsCollectionViewDataProvider(DataManager dataManager, String carouselAlias) {
        super(dataManager);
        this.carouselAlias = carouselAlias;
    }

    @Override
    public void onViewStart() {
        if (model != null) {
            notifyDataProviderSuccess(model);
        } else {
            loadCarouselItemsByAlias(carouselAlias);
        }
    }

    private void loadCarouselItemsByAlias(final String carouselAlias) {
        notifyDataProviderLoading();
        cancelTask();
        task = new ServiceTask<CmsCollectionViewModel>(this) {
            @Override
            public CmsCollectionViewModel call() throws ServiceException {
                CmsCarousel cmsCarousel = null;
                try {
                    cmsCarousel = ServiceManager.getCmsScreenService().retrieveCmsCarousel(carouselAlias);
                    if (cmsCarousel != null) {
                        if (cmsCarousel.getCmsCarouselItems() != null) {
                            for (CmsCarouselItem cmsCarouselItem : cmsCarousel.getCmsCarouselItems()) {
                                // Items take their view type from the carousel's height type, and
                                // this happens before filtering so the items that survive keep it.
                                cmsCarouselItem.setViewType(cmsCarousel.getHeightType());
                            }
                        }
                        CmsDataProviderHelper.removeUnsupportedContentType(cmsCarousel);
                    }
                } catch (ServiceException e) {
                    // on failure the error is passed on so it reaches onError
                    throw e;
                }
                // Built even when cmsCarousel is null, so an empty lookup still reaches
                // onSuccess rather than onError.
                model = new CmsCollectionViewModel(cmsCarousel);
                return model;
            }
        }.executeAndReturn();
    }

    @Override
    public void onSuccess(CmsCollectionViewModel viewModel) {
        notifyDataProviderSuccess(viewModel);
    }

    @Override
    public void onError(ServiceException se) {
        // Clearing the cache makes the next onViewStart retry the load instead of replaying a
        // stale model.
        model = null;
        notifyDataProviderError(se);
    }
}
