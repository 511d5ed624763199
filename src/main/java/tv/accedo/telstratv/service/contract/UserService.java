package tv.accedo.telstratv.service.contract;

import android.content.Context;
import android.util.Pair;

import java.util.List;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.exceptions.ServiceException;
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

public interface UserService {

    /**
     * Method which will be responsible for logging out the user from the session.
     *
     * @param context          Application context to be used.
     * @param idToken          ID Token of the user to be invalidated
     * @param userToBeDeleted  The User details which needs to be deleted from the app.
     */
    void requestLogOut(Context context, String idToken, String userToBeDeleted) throws ServiceException;



    /**
     * Method will be responsible for authenticating the user via OpenAM.
     *
     * @param context Application context to be used.
     */
    OpenAMAuthResponse requestOpenAMAuthentication(Context context, String channelToken) throws ServiceException;



    /**
     * Method will delete one device registered under the account.
     *
     * @param userId The Logged in User Id.
     * @param idToken The Logged in User Id Token.
     * @param deviceId The Device to delete.
     * @return TRUE and FALSE depending on the success or not of the operation.
     * @throws ServiceException
     */
    boolean deleteOneDevice(String userId, String idToken, String deviceId, boolean openAM) throws ServiceException;




    /**
     * This API  is for authenticating user and getting OAuthAccessToken from OKAPI
     * @param context The Comtext.
     * @param channelToken Channel token.
     * @return OAuthAccessTokenResponse
     * @throws ServiceException
     */
    OAuthAccessTokenResponse retrieveOAuthAccessToken(final Context context, String channelToken) throws ServiceException;



    /**
     * This API  is for authenticating user and getting OAuthAccessToken from OKAPI
     * @param context The Comtext.
     * @param channelToken Channel token.
     * @return OKAPIAccessTokenResponse
     * @throws ServiceException
     */
    OKAPIAccessTokenResponse retrieveAccessTokenViaOKAPI(final Context context, String channelToken) throws ServiceException;


    /**
     * This API  is for authenticating user and getting RAA  details from oauth
     * @param context The Comtext.
     * @param uid User id
     * @param token Channel token.
     * @return RAAAuthResponse
     * @throws ServiceException
     */
    RAAAuthResponse requestRaaAuthentication(final Context context, String uid, String token) throws ServiceException;


    /**
     * API is responsible for getting the Transaction History
     * @param userId The User id.
     * @param idToken IDtoken of the user
     * @return Transaction history array
     * @throws ServiceException
     */
    Transaction[] retrieveTransactions(String userId, String idToken) throws ServiceException;


    /**
     * It'll redeem the voucher code passed in the parameter
     * @param userid User id
     * @param idToken ID token
     * @param offerorId offer id
     * @return RedeemVoucherResponse
     * @throws ServiceException
     */
    RedeemVoucherResponse redeemVoucher(String userid, String idToken, String offerorId) throws ServiceException;


    /**
     * Method which will be used to get the Payment methods associated with the user.
     *
     * @param userId The Logged in User Id.
     * @param idToken The Logged in User Id Token.
     * @return Payment methods
     * @throws ServiceException
     */
    PaymentMethods retrievePaymentMethods(String userId, String idToken) throws ServiceException;


    /**
     * Method will update the new payment method as default in the system.
     *
     * @param userId          The Logged in User Id
     * @param sessionId       The Logged in Session Id
     * @param paymentMethodId The Payment Method Id
     * @return TRUE and FALSE depending on the success or not of the operation.
     * @throws ServiceException
     */
    boolean updateDefaultPaymentMethod(String userId, String sessionId, String paymentMethodId) throws ServiceException;


    /**
     * Method will retrieve entitlements
     *
     * @param context Application context.
     * @param userId  User id for the user.
     * @return Entitlements response.
     * @throws ServiceException
     */
    Entitlements retrieveEntitlements(Context context, String userId) throws ServiceException;


    /**
     * Method will retrieve the vouchers
     *
     * @param userId  User id for the user.
     * @param idToken Id token of the user
     * @return VouchersCreditAndHistoryResponse
     */
    VouchersCreditAndHistoryResponse retrieveVouchers(String userId, String idToken, boolean openAM) throws ServiceException;


    /**
     * Method will retrieve the devices registered under one account
     *
     * @param userId    User id for the user.
     * @param idToken   Id token of the user
     * @return DeviceResponse
     */
    DeviceResponse retrieveDeviceList(String userId, String idToken) throws ServiceException;

    /**
     * Method updates the nickname of a registered device.
     * @param requestId  Request Id
     * @param idToken    Id Token
     * @param deviceType Device Type
     * @param nickName   New nickname of the device
     * @return          TRUE and FALSE depending on the success or not of the operation.
     * @throws ServiceException
     */
    Boolean updateDeviceNickname(@Nonnull String requestId, @Nonnull String idToken, @Nonnull String deviceType, @Nonnull String nickName) throws ServiceException;


    /**
     * Method will retrieve the list of AEM offers.
     *
     * @param context Application context.
     * @return List of AEM Offers.
     * @throws ServiceException
     */
    List<AEMOffer> retrieveAEMOffers(Context context) throws ServiceException;


    /**
     * This method will retrieve the list of OnePlace offers available for the user.
     *
     * @param context Application context.
     * @param userId  User Id details.
     * @return OnePlace offer list.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    OnePlaceOffersResponse retrieveOnePlaceOffers(Context context, String userId) throws ServiceException;


    /**
     * Method to verify the user pin code used to protect some features.
     *
     * @param uid       User id of the account
     * @param idToken   Id token of the account
     * @param userPin   User pin entered through the UI.
     * @return          Verification result
     */
    Integer verifyUserAccountPin(String uid, String idToken, String userPin) throws ServiceException;


    /**
     * Method to retrieve the result of the last device registration.
     *
     * @param userId         User id to be applied.
     * @param iDToken        Auth token to use.
     * @param registrationId Registration id to use for getting the results.
     * @return The String result of the registration.
     * @throws ServiceException
     */
    String getLastDeviceRegisterResult(String userId, String iDToken, String registrationId) throws ServiceException;


    /**
     * Retrieves the network authentication status.
     */
    Pair<String, Boolean> retrieveNetworkAuthenticationStatus();


    /**
     * Method to retrieve user Profile.
     *
     * @param context   Application context.
     * @param userId    User Id for retrieving user profile
     * @param idToken   Id Token
     * @throws ServiceException
     */
    UserProfile retrieveUserProfile(Context context, String userId, String idToken) throws ServiceException;


    /**
     * Method to retrieve the user current wishlist
     *
     * @param userId    User Id for retrieving user profile
     * @param idToken   Id Token
     * @param userLogin is User Login
     * @return          user wishlist
     * @throws ServiceException
     */
    WishListResponse retrieveWishlist(String userId, String idToken, boolean userLogin) throws ServiceException;


    /**
     * Method to retrieve user playback recording
     *
     * @param uId           User Id
     * @param requestToken  Auth Token, Access／Id Token depending on userLogin
     * @param assetId       Asset Id
     * @param deviceType    Device Type
     * @param userLogin     is User Login
     * @return              Vimond Play Response
     * @throws ServiceException
     */
    VimondResponse retrieveVimondPlayResponse(String uId, String requestToken, String assetId, String deviceType, boolean userLogin) throws ServiceException;


    /**
     * Method to retrieve JWT Token for Player.
     *
     * @param userId    User Id
     * @param userToken Auth Token, ID Token only user must be login
     * @param assetId   Asset Id
     * @return The JWT Token to be used for the player.
     * @throws ServiceException
     */
    PlayerJWTToken retrieveParagonPlayerJWTToken(String userId, String userToken, String assetId) throws ServiceException;

    /**
     * Method to retrieve user my library
     * @param userId User ID
     * @param Token  Auth Token, Access／Id Token depending on userLogin
     * @param userLogin is User Login
     * @return user library
     * @throws ServiceException
     */
    MyLibrary retriveMyLibrary(String userId, String Token, boolean userLogin) throws ServiceException;
}
