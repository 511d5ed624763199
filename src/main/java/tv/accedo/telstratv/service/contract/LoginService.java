package tv.accedo.telstratv.service.contract;

import java.util.Map;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.CaimanAccessTokenModel;
import tv.accedo.telstratv.model.RAAModel;
import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.BoUserProfile;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.service.LoginServiceImpl;

/**
 * Service definition to retrieve auth tokens
 */
public interface LoginService {

    /**
     * Method to retrieve the Auth tokens
     *
     * @return AuthTokensModel
     * @throws ServiceException In case any HTTP error Server Side.
     */
    AuthTokensModel retrieveAuthTokens(String channelType) throws ServiceException;


    /**
     * Method to retrieve the Anonymous Auth tokens
     *
     * @return AuthTokensModel
     * @throws ServiceException In case any HTTP error Server Side.
     */
    AuthTokensModel retrieveAnonymousAuthTokens() throws ServiceException;


    /**
     * Method to refresh auth tokens
     *
     * @param channelType Channel type
     */
    void refreshAuthTokens(String channelType, LoginServiceImpl.LoginReviveListener loginReviveListener);


    /**
     * Method to retrieve the Access Tokens from the GetAccessToken API
     *
     * @param userId Logged in User Id
     * @param idToken ID token
     * @return CaimanAccessTokenModel
     * @throws ServiceException In case any HTTP error Server Side.
     */
    CaimanAccessTokenModel retrieveCaimanAccessToken(String userId, String idToken) throws ServiceException;



    /**
     * Method to retrieve the auth tokens from the Caiman end.
     *
     * @param channelType The Channel type  to be used for retrieiving the tokens.
     * @return User auth tokens.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    AuthTokensModel retrieveCaimanAuthTokens(String channelType) throws ServiceException;


    /**
     * Method to retrieve User Details based on tokens
     *
     * @param uId           User Id
     * @param requestToken  Request Token, Access／Id Token depending on userLogin
     * @param userLogin     is User Login
     * @return              User Profile
     */
    BoUserProfile retrieveUserProfile(String uId, String requestToken, boolean userLogin) throws ServiceException;

    /**
     * Method to retrieve the RAA Model based on user id
     * @param uId User id
     * @param idToken ID token
     * @return RAA Model
     * @throws ServiceException
     */
    RAAModel retrieveRaaToken(String uId, String idToken) throws ServiceException;

    /**
     * Method to retrieve the user preference
     * @param uId User id
     * @param idToken ID token
     * @param userLogin user login or not
     * @return BoUserPreferences
     * @throws ServiceException
     */
    BoUserPreferences retrieveUserPreference(String uId, String idToken, boolean userLogin) throws ServiceException;

    /**
     * retrive Token for user or Anonymous
     */
    void retriveRAAToken(String userId, String requestToken, LoginServiceImpl.LoginListener listener);


    /**
     * Method to create user settings Account Pin
     *
     * @param uId           User id
     * @param token         Id token
     * @param option4Data   option4 data
     * @return              true when success
     * @throws ServiceException
     */
    boolean createAccountPin(String uId, String token, String option4Data) throws ServiceException;


    /**
     * Logout the user.
     *
     * @return              true when success
     * @throws ServiceException
     */
    boolean logoutWithApi(String token) throws ServiceException;


    /**
     * Method to create User Preference
     *
     * @param uId           User Id
     * @param requestToken  Id Token
     * @return              true when success
     * @throws ServiceException
     */
    boolean createUserPreference(String uId, String requestToken, Map<String,Object> locValueString) throws ServiceException;


    /**
     * Method to retrieve user Global Preference
     *
     * @return              Global preference object for the user
     * @throws ServiceException
     */
    GlobalPreference retrieveGlobalPreference() throws ServiceException;


    /**
     * Method will notify the server of the account detail change
     * @param uid
     * @param token
     * @param listener
     */
    void updateUserDetail(final String uid, final String token, final LoginServiceImpl.UserProfileUpdateListener listener);
}
