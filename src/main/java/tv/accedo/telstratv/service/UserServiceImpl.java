package tv.accedo.telstratv.service;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ParamsBuilder;
import tv.accedo.telstratv.core.ServiceResponse;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.AEMOffer;
import tv.accedo.telstratv.model.DeviceResponse;
import tv.accedo.telstratv.model.Entitlements;
import tv.accedo.telstratv.model.OAuthAccessTokenResponse;
import tv.accedo.telstratv.model.OKAPIAccessTokenResponse;
import tv.accedo.telstratv.model.OnePlaceOffersResponse;
import tv.accedo.telstratv.model.OpenAMAuthResponse;
import tv.accedo.telstratv.model.RAAAuthResponse;
import tv.accedo.telstratv.model.UserProfile;
import tv.accedo.telstratv.model.VimondResponse;
import tv.accedo.telstratv.model.bo.MyLibrary;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.model.bo.RedeemVoucherResponse;
import tv.accedo.telstratv.model.bo.Transaction;
import tv.accedo.telstratv.model.bo.VouchersCreditAndHistoryResponse;
import tv.accedo.telstratv.model.bo.WishListResponse;
import tv.accedo.telstratv.player.PlayerJWTToken;
import tv.accedo.telstratv.service.contract.UserService;

/**
 * Account service: username/password sign-in (RAA, OpenAM), devices, payments, vouchers, offers,
 * the account PIN, wishlist, library and the playback session. The parameters follow what the
 * callers pass; the OKAPI/OpenAM flags select nothing here since both gateways serve the same paths.
 */
public class UserServiceImpl extends BaseService implements UserService {

    /**
     * Ends the OpenAM session of the user.
     *
     * @param uuid  the signed-in user
     * @param token the user's OpenAM token
     */
    @Override
    public void requestLogOut(Context context, String uuid, String token) throws ServiceException {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        body(apiClient().post(EndpointConstants.url(EndpointConstants.OPENAM_LOGOUT), bearer(token), null, request));
    }

    /**
     * @param raaToken the RAA token of the user
     */
    @Override
    public OpenAMAuthResponse requestOpenAMAuthentication(Context context, String raaToken) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("raaToken", raaToken);
        return parse(apiClient().post(EndpointConstants.url(EndpointConstants.OPENAM_AUTHENTICATE), body), OpenAMAuthResponse.class);
    }

    @Override
    public boolean deleteOneDevice(String uuid, String accessToken, String deviceId, boolean okapiEnabled) throws ServiceException {
        return isSuccessful(apiClient().delete(EndpointConstants.userUrl(uuid, EndpointConstants.USER_DEVICES + "/" + deviceId),
                bearer(accessToken), null));
    }

    @Override
    public OAuthAccessTokenResponse retrieveOAuthAccessToken(Context context, String channelToken) throws ServiceException {
        return parse(requestOkapiToken(channelToken), OAuthAccessTokenResponse.class);
    }

    @Override
    public OKAPIAccessTokenResponse retrieveAccessTokenViaOKAPI(Context context, String channelToken) throws ServiceException {
        return parse(requestOkapiToken(channelToken), OKAPIAccessTokenResponse.class);
    }

    /**
     * @param channelToken the RAA token of the user
     */
    private ServiceResponse<String> requestOkapiToken(String channelToken) throws ServiceException {
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "channel_token");
        form.put("channel_token", channelToken);
        return apiClient().postForm(EndpointConstants.url(EndpointConstants.OKAPI_TOKEN), form);
    }

    /**
     * @param username the user's username
     * @param password the user's password
     */
    @Override
    public RAAAuthResponse requestRaaAuthentication(Context context, String username, String password) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        return parse(apiClient().post(EndpointConstants.url(EndpointConstants.RAA_AUTHENTICATE), body), RAAAuthResponse.class);
    }

    @Override
    public Transaction[] retrieveTransactions(String uuid, String accessToken) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_TRANSACTIONS), bearer(accessToken), null),
                Transaction[].class);
    }

    /**
     * An unknown or already used code comes back as 400.
     */
    @Override
    public RedeemVoucherResponse redeemVoucher(String uuid, String accessToken, String code) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        return parse(apiClient().post(EndpointConstants.userUrl(uuid, EndpointConstants.USER_VOUCHERS), bearer(accessToken), null,
                body), RedeemVoucherResponse.class);
    }

    @Override
    public PaymentMethods retrievePaymentMethods(String uuid, String accessToken) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PAYMENT_METHODS), bearer(accessToken), null),
                PaymentMethods.class);
    }

    @Override
    public boolean updateDefaultPaymentMethod(String uuid, String accessToken, String paymentMethodId) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("paymentMethodId", paymentMethodId);
        return isSuccessful(apiClient().put(EndpointConstants.userUrl(uuid, EndpointConstants.USER_DEFAULT_PAYMENT_METHOD),
                bearer(accessToken), null, new JSONObject(body)));
    }

    /**
     * @param userId the user's RAA token, or the mobile id (MUID) the network identified
     */
    @Override
    public Entitlements retrieveEntitlements(Context context, String userId) throws ServiceException {
        ParamsBuilder params = new ParamsBuilder().addParameter("userId", userId);
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.OFFERS_ENTITLEMENTS), params.build()), Entitlements.class);
    }

    @Override
    public VouchersCreditAndHistoryResponse retrieveVouchers(String uuid, String accessToken, boolean openAM) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_VOUCHERS), bearer(accessToken), null),
                VouchersCreditAndHistoryResponse.class);
    }

    /**
     * A user with no registered device gets 404.
     */
    @Override
    public DeviceResponse retrieveDeviceList(String uuid, String accessToken) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_DEVICES), bearer(accessToken), null),
                DeviceResponse.class);
    }

    /**
     * @param uuid     the signed-in user
     * @param deviceId the device's public id
     */
    @Override
    public Boolean updateDeviceNickname(@Nonnull String uuid, @Nonnull String accessToken, @Nonnull String deviceId, @Nonnull String nickName)
            throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("nickname", nickName);
        return isSuccessful(apiClient().put(EndpointConstants.userUrl(uuid, EndpointConstants.USER_DEVICES + "/" + deviceId),
                bearer(accessToken), null, new JSONObject(body)));
    }

    @Override
    public List<AEMOffer> retrieveAEMOffers(Context context) throws ServiceException {
        AEMOffer[] offers = parse(apiClient().get(EndpointConstants.url(EndpointConstants.OFFERS_AEM)), AEMOffer[].class);
        return offers == null ? new ArrayList<AEMOffer>() : new ArrayList<>(Arrays.asList(offers));
    }

    /**
     * @param userId the user's RAA token, or the mobile id (MUID) the network identified
     */
    @Override
    public OnePlaceOffersResponse retrieveOnePlaceOffers(Context context, String userId) throws ServiceException {
        ParamsBuilder params = new ParamsBuilder().addParameter("userId", userId);
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.OFFERS_ONEPLACE), params.build()), OnePlaceOffersResponse.class);
    }

    /**
     * @return the HTTP status of the check: 204 for the right PIN, 400 for a wrong one, 401 for an
     * expired session
     */
    @Override
    public Integer verifyUserAccountPin(String uuid, String pin, String accessToken) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("pin", pin);
        ServiceResponse<String> response = apiClient().post(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PIN_VERIFY),
                bearer(accessToken), null, body);
        closeQuietly(response);
        return response.getResponseCode();
    }

    @Override
    public String getLastDeviceRegisterResult(String uuid, String accessToken, String registrationId) throws ServiceException {
        return body(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_DEVICE_REGISTRATIONS + registrationId),
                bearer(accessToken), null));
    }

    /**
     * @return the mobile id (MUID) the network identified this device by ("" when none) and whether
     * the network authenticated it
     */
    @Override
    public Pair<String, Boolean> retrieveNetworkAuthenticationStatus() {
        // A tester's MUID (offer test configuration) stands in for the one the network reports.
        String testMuid = DataManager.getInstance().getSettings().load("test_muid", "");
        if (!testMuid.isEmpty()) {
            return new Pair<>(testMuid, true);
        }
        try {
            NetworkStatus status = parse(apiClient().get(EndpointConstants.url(EndpointConstants.NETWORK_IDENTIFY)), NetworkStatus.class);
            if (status != null) {
                return new Pair<>(status.muid == null ? "" : status.muid, status.authenticated);
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return new Pair<>("", false);
    }

    @Override
    public UserProfile retrieveUserProfile(Context context, String uuid, String token) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PROFILE), bearer(token), null),
                UserProfile.class);
    }

    @Override
    public WishListResponse retrieveWishlist(String uuid, String accessToken, boolean okapiEnabled) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_WISHLIST), bearer(accessToken), null),
                WishListResponse.class);
    }

    /**
     * Opens a playback session. A refusal of the session service (not entitled, expired player
     * token, device limit, ...) comes back as a response carrying its error list.
     *
     * @param assetId  the asset, or the channel triplet for live playback
     * @param jwtToken the player token; empty for live playback
     * @param uuid     the signed-in user
     * @param deviceId this device's id
     * @param isLive   true for a live channel
     */
    @Override
    public VimondResponse retrieveVimondPlayResponse(String assetId, String jwtToken, String uuid, String deviceId, boolean isLive)
            throws ServiceException {
        JSONObject request = new JSONObject();
        try {
            request.put("uuid", uuid);
            request.put("deviceId", deviceId);
            request.put("live", isLive);
        } catch (JSONException e) {
            throw new ServiceException(ServiceException.INVALID_REQUEST_PARAMETER, e);
        }
        ServiceResponse<String> response = apiClient().post(EndpointConstants.url(EndpointConstants.PLAY) + assetId, bearer(jwtToken),
                null, request);
        String body;
        try {
            body = response.getBody();
        } catch (IOException e) {
            throw new ServiceException(ServiceException.NETWORK, e);
        }
        VimondResponse vimondResponse;
        try {
            vimondResponse = parser().fromJson(body, VimondResponse.class);
        } catch (ServiceException e) {
            vimondResponse = null;
        }
        if (vimondResponse == null || (!response.isSuccessful() && !vimondResponse.isPlaybackError())) {
            throw new ServiceException(response.getResponseCode(), response.getErrorMessage() + " " + body);
        }
        // The session as sent: the player's event reporting reads its playerEventRequest.
        JSONObject session = null;
        try {
            session = new JSONObject(body).getJSONArray("data").getJSONObject(0);
        } catch (JSONException e) {
            // an error answer has no session
        }
        vimondResponse.setVimondPlayerRequest(session);
        return vimondResponse;
    }

    /**
     * @param uuid        the signed-in user
     * @param assetId     the asset to play
     * @param accessToken the user's access token
     */
    @Override
    public PlayerJWTToken retrieveParagonPlayerJWTToken(String uuid, String assetId, String accessToken) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("assetId", assetId);
        return parse(apiClient().post(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PLAY_TOKEN), bearer(accessToken), null,
                body), PlayerJWTToken.class);
    }

    @Override
    public MyLibrary retriveMyLibrary(String uuid, String accessToken, boolean okapiEnabled) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_LIBRARY), bearer(accessToken), null),
                MyLibrary.class);
    }

    private static void closeQuietly(ServiceResponse<String> response) {
        try {
            response.getRawBody();
        } catch (IOException e) {
            // the status is all that is read
        }
    }

    /**
     * Answer of the network identification.
     */
    private static class NetworkStatus {
        String muid;
        boolean authenticated;
    }
}
