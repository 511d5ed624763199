/*
 * Issues GET, PUT and DELETE requests for the content feed: galleries, genre and text search,
 * asset details, season episodes and wishlist changes. The three springboard lookups funnel into
 * retrieveAssetDetails, which attaches the signed-in user's token when there is one. Season and
 * wishlist calls take a caller-supplied token and turn it into a bearer header. The okapiEnabled
 * flag is accepted but never read, and every call goes through BaseService, so a non-2xx status
 * throws ServiceException with that status code.
 */
package tv.accedo.telstratv.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ParamsBuilder;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AssetGalleryResponse;
import tv.accedo.telstratv.model.GenreSearchResponse;
import tv.accedo.telstratv.model.GenreSearchResultItem;
import tv.accedo.telstratv.model.TextSearchResponse;
import tv.accedo.telstratv.model.UniversalAssetDetails;
import tv.accedo.telstratv.model.bo.TtvboSeasonEpisodeResponse;
import tv.accedo.telstratv.service.contract.FeedService;

/**
 * Content feed: galleries, search, asset details, seasons and the wishlist.
 * The parameters follow what the callers pass: location triplets where the contract names a token,
 * and the OKAPI gateway flag, which selects nothing here since both gateways serve the same paths.
 */
public class FeedServiceImpl extends BaseService implements FeedService {

    /**
     * @param paramName  "genre" or "cast"
     * @param paramValue the genre or the cast member's name
     */
    @Override
    public AssetGalleryResponse retrieveContentGalleryAssets(String paramName, String paramValue, int pageSize, int pageNo)
            throws ServiceException {
        // paramName is used as the query key itself, so "genre" sends genre=<value> and "cast"
        // sends cast=<value>.
        ParamsBuilder params = new ParamsBuilder()
                .addParameter(paramName, paramValue)
                .addParameter("pageSize", String.valueOf(pageSize))
                .addParameter("page", String.valueOf(pageNo));
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.FEED_GALLERY), params.build()), AssetGalleryResponse.class);
    }

    /**
     * @param typeFilter "MOVIES", "SERIES" or "" for both
     * @return one result group per asset type, movies first
     */
    @Override
    public List<GenreSearchResultItem> retrieveGenreSearch(int genreId, String typeFilter, String triplets, int pageSize, int pageNo)
            throws ServiceException {
        // A null typeFilter is sent as an empty string, the value that covers both types.
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("genreId", String.valueOf(genreId))
                .addParameter("type", typeFilter == null ? "" : typeFilter)
                .addParameter("triplets", triplets)
                .addParameter("pageSize", String.valueOf(pageSize))
                .addParameter("page", String.valueOf(pageNo));
        GenreSearchResponse response = parse(apiClient().get(EndpointConstants.url(EndpointConstants.FEED_GENRE_SEARCH), params.build()),
                GenreSearchResponse.class);
        // A null response, or one with no results, gives an empty list.
        return response == null || response.getResults() == null ? new ArrayList<GenreSearchResultItem>() : response.getResults();
    }

    @Override
    public UniversalAssetDetails retrieveSpringboard(int assetId, String triplets, boolean okapiEnabled) throws ServiceException {
        // The numeric id is sent as text through the same tmsId lookup.
        return retrieveSpringboard(String.valueOf(assetId), triplets, okapiEnabled);
    }

    @Override
    public UniversalAssetDetails retrieveSpringboard(String tmsId, String triplets, boolean okapiEnabled) throws ServiceException {
        // Sends tmsId, while retrieveSpringboardWithGraceId sends providerAssetId; both hit the
        // same assets endpoint.
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("tmsId", tmsId)
                .addParameter("triplets", triplets);
        return retrieveAssetDetails(params);
    }

    /**
     * @param graceId the Box Office asset id, as the wishlist lists it
     */
    @Override
    public UniversalAssetDetails retrieveSpringboardWithGraceId(String graceId, String triplets, boolean okapiEnabled) throws ServiceException {
        // Uses the provider's own asset id under providerAssetId rather than tmsId.
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("providerAssetId", graceId)
                .addParameter("triplets", triplets);
        return retrieveAssetDetails(params);
    }

    /**
     * A signed-in user's token goes along, so that wishlist and entitlement flags are the user's.
     */
    private UniversalAssetDetails retrieveAssetDetails(ParamsBuilder params) throws ServiceException {
        // For an anonymous user signedInToken is null, so bearer returns an empty map and no
        // Authorization header is sent.
        Map<String, String> headers = bearer(signedInToken());
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.FEED_ASSETS), headers, params.build()),
                UniversalAssetDetails.class);
    }

    @Override
    public TtvboSeasonEpisodeResponse retrieveSeasonEpisodes(String seasonId, String uuid, String accessToken, boolean okapiEnabled)
            throws ServiceException {
        // seasonId is appended directly to the path constant, and the query parameters are null.
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.FEED_SEASONS + seasonId), bearer(accessToken), null),
                TtvboSeasonEpisodeResponse.class);
    }

    @Override
    public TextSearchResponse retrieveTextSearch(String searchText, String triplets) throws ServiceException {
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("text", searchText)
                .addParameter("triplets", triplets);
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.FEED_SEARCH), params.build()), TextSearchResponse.class);
    }

    @Override
    public TtvboSeasonEpisodeResponse retrieveSeasonEpisodesForAnonymousUser(String seasonId, boolean okapiEnabled) throws ServiceException {
        // The same seasons path as retrieveSeasonEpisodes, but without any headers.
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.FEED_SEASONS + seasonId)), TtvboSeasonEpisodeResponse.class);
    }

    @Override
    public boolean addToWishlist(String assetId, String uuid, String accessToken, boolean okapiEnabled) throws ServiceException {
        // isSuccessful either returns true or throws, so a refusal from the server arrives as a
        // ServiceException, never as false.
        return isSuccessful(apiClient().put(EndpointConstants.userUrl(uuid, EndpointConstants.USER_WISHLIST + "/" + assetId),
                bearer(accessToken), null, null));
    }

    @Override
    public boolean removeFromWishlist(String assetId, String uuid, String accessToken, boolean okapiEnabled) throws ServiceException {
        // Mirrors addToWishlist with DELETE on the same user-scoped path.
        return isSuccessful(apiClient().delete(EndpointConstants.userUrl(uuid, EndpointConstants.USER_WISHLIST + "/" + assetId),
                bearer(accessToken), null));
    }

    private static String signedInToken() {
        // Read on each call, so a sign-in or sign-out takes effect on the next request.
        UserManager userManager = UserManager.getInstance();
        return userManager.isLoggedIn() ? userManager.getAccessToken() : null;
    }
}
