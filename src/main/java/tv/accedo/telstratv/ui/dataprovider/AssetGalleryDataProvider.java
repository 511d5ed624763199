/*
 * Loads a paged gallery of assets filtered by one parameter name and value, such as the genre or
 * cast constants, asking the feed service for 99 assets per page. loadAssetGalleryData fetches
 * page 1 and records the total page count. loadMore fetches the page after mCurrentPageNumber, and
 * onSuccess merges it into the cached model and advances the counter. isInitialLoad is set by
 * whichever load ran last and tells onSuccess whether to replace or merge.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.AssetGalleryResponse;
import tv.accedo.telstratv.service.ServiceManager;

public class AssetGalleryDataProvider extends BaseDataProvider<AssetGalleryResponse>
        implements ServiceCallback<AssetGalleryResponse> {

    public static final String PARAM_NAME_GENRE = "genre";
    public static final String PARAM_NAME_CAST = "cast";
    private String mParamName;
    private String mParamValue;
    private int mTotalPageNumber;
    private int mCurrentPageNumber = 1;
    /**
     * True after loadAssetGalleryData and false after loadMore; onSuccess reads it to choose
     * between replacing and merging.
     */
    private boolean isInitialLoad;

    public AssetGalleryDataProvider(DataManager dataManager, String paramName, String paramValue) {
        super(dataManager);
        mParamName = paramName;
        mParamValue = paramValue;
    }

    @Override
    protected void onViewStart() {
        if (model != null) {
            notifyDataProviderSuccess(model);
        } else {
            loadAssetGalleryData();
        }
    }

    @Override
    public void onSuccess(AssetGalleryResponse response) {
        // Merge the new response into the current response.
        if(!isInitialLoad && model != null) {
            // A null page during paging leaves the model and the page counter unchanged and
            // notifies nobody.
            if (response == null) {
                return;
            }
            model.merge(response);
            // The counter moves only after a merge. For example, after page 1 loadMore requests
            // page 2, and once that page is merged the counter becomes 2.
            mCurrentPageNumber++;
        } else {
            // The first load replaces the model. If the first page had no assets, the model
            // becomes null, so the next onViewStart reloads.
            model = response;
        }

        // The listener gets only the page just loaded, not the merged model; read getModel for all
        // assets.
        notifyDataProviderSuccess(response);
    }

    @Override
    public void onError(ServiceException exception) {
        notifyDataProviderError(exception);
    }

    private void loadAssetGalleryData() {
        isInitialLoad = true;
        notifyDataProviderLoading();
        cancelTask();

        task = new ServiceTask<AssetGalleryResponse>(this) {
            @Override
            public AssetGalleryResponse call() throws ServiceException {
                AssetGalleryResponse response = ServiceManager.getFeedService()
                        .retrieveContentGalleryAssets(mParamName , mParamValue, 99, 1);

                if(response != null && response.getAssets() != null) {
                    // mTotalPageNumber is set only here. Until a first page succeeds it stays 0,
                    // so hasMore returns false.
                    mTotalPageNumber = response.getMaxNumberOfPages();

                    // Initial data loading logic
                    return response;
                }

                // Returning null instead of throwing sends an empty first page to onSuccess, not
                // onError.
                return null;
            }
        }.executeAndReturn();
    }

    public boolean hasMore() {
        // With current page 1 and total 3 this is true; after two merged pages the current page is
        // 3 and it turns false.
        return mCurrentPageNumber < mTotalPageNumber;
    }

    public void loadMore() {
        // Unlike the first load, this sends no loading notification.
        isInitialLoad = false;
        cancelTask();

        task = new ServiceTask<AssetGalleryResponse>(this) {
            @Override
            public AssetGalleryResponse call() throws ServiceException {
                AssetGalleryResponse response = ServiceManager.getFeedService()
                        .retrieveContentGalleryAssets(mParamName, mParamValue, 99, mCurrentPageNumber + 1);

                if(response == null || response.getAssets() == null) {
                    // A missing asset list raises error 18, which goes to onError. The counter
                    // does not advance, so calling loadMore again requests the same page.
                    throw new ServiceException(18, "Invalid response");
                }

                return response;
            }
        }.executeAndReturn();
    }

}
