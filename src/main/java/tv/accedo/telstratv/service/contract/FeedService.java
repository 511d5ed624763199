package tv.accedo.telstratv.service.contract;

import java.util.List;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AssetGalleryResponse;
import tv.accedo.telstratv.model.GenreSearchResultItem;
import tv.accedo.telstratv.model.TextSearchResponse;
import tv.accedo.telstratv.model.UniversalAssetDetails;
import tv.accedo.telstratv.model.bo.TtvboSeasonEpisodeResponse;

/**
 * Service definition to retrieve gallery assets
 */
public interface FeedService {

    /**
     * Method to retrieves the list of assets for the give category Id
     *
     *
     * @param categoryId category id
     * @param token auth token
     * @param pageNo page number
     * @param pageSize page size
     * @return Paged list of Assets
     */
    AssetGalleryResponse retrieveContentGalleryAssets(String categoryId, String token, int pageNo, int pageSize) throws ServiceException;


    /**
     * Method to retrieve the list of assets for given search query and category Id.
     *
     * @param categoryId category id
     * @param authToken Auth Token
     * @param queryName Search query
     * @return GenreSearchResultItem list
     */
    List<GenreSearchResultItem> retrieveGenreSearch(int categoryId, String authToken, String queryName, int lowerRange, int upperRange) throws ServiceException;


    /**
     * Method will provide the springboard details of the asset.
     *
     *
     * @param assetId asset id
     * @param token auth token
     * @return Springboard details.
     */
    UniversalAssetDetails retrieveSpringboard(int assetId, String token, boolean isFromUnknown) throws ServiceException;


    /**
     * Method will provide the springboard details of the asset.
     *
     *
     * @param assetId asset id
     * @param token auth token
     * @return Springboard details.
     */
    UniversalAssetDetails retrieveSpringboard(String assetId, String token, boolean isFromUnknown) throws ServiceException;


    /**
     * Method will provide the springboard details of the asset.
     *
     *
     * @param graceId asset graceId
     * @param token auth token
     * @return Springboard details.
     */
    UniversalAssetDetails retrieveSpringboardWithGraceId(String graceId, String token, boolean isFromUnknown) throws ServiceException;


    /**
     * Method to retrieve season episodes for a given parameter
     *
     * @param seriesId       Series Id which need to be fetched for episodes.
     * @param seasonId       Season Id for which assets need to be fetched.
     * @param requestToken   Auth Token
     * @return               Season Episodes
     */
    TtvboSeasonEpisodeResponse retrieveSeasonEpisodes(String seriesId, String seasonId, String requestToken, boolean isSingle) throws ServiceException;

    /**
     * Method to search for the given query.
     *
     * @param searchText    Search term to be used
     * @param requestToken  Auth Token
     * @return              Search response
     */
    TextSearchResponse retrieveTextSearch(String searchText, String requestToken) throws ServiceException;

    /**
     * Method to retrieve season episodes for a given parameter
     *
     * @param seriesId       Series Id which need to be fetched for episodes.
     * @return               Season Episodes
     */
    TtvboSeasonEpisodeResponse retrieveSeasonEpisodesForAnonymousUser(String seriesId, boolean isSingle) throws ServiceException;

    /**
     * Method to add asset to wishlist
     * @param uId               User ID
     * @param token             Access／Id Token depending on userLogin
     * @param assetId           Asset ID
     * @param isSingleNotSeries flag to notify wishlist for series or single asset.
     * @return                  boolean response true if success
     */
    boolean addToWishlist(String uId, String token, String assetId, boolean isSingleNotSeries) throws ServiceException;

    /**
     * Method to remove asset from wishlist
     * @param uId               User ID
     * @param token             Access／Id Token depending on userLogin
     * @param assetId           Asset ID
     * @param isSingleNotSeries flag to notify wishlist for series or single asset.
     * @return                  boolean response true if success
     */
    boolean removeFromWishlist(String uId, String token, String assetId, boolean isSingleNotSeries) throws ServiceException;
}
