/*
 * Drives UserService calls against a local HTTP backend started for each test, and checks both the
 * model objects the account screens read and the HTTP statuses or error codes their callers branch
 * on. Each test resets the app singletons, signs in through SignIn.withPassword (which also stores
 * the tokens where UserManager reads them), then passes the user id and access token to each call.
 * Several tests change backend data (device names, the default payment method, redeemed vouchers)
 * and read it back later in the same test, so the order of calls within a test matters. The last
 * test goes through PaymentDataProvider instead and turns its listener callbacks into a string.
 */
package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import android.content.Context;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.Device;
import tv.accedo.telstratv.model.OpenAMAuthResponse;
import tv.accedo.telstratv.model.PaymentViewModel;
import tv.accedo.telstratv.model.RAAAuthResponse;
import tv.accedo.telstratv.model.VimondResponse;
import tv.accedo.telstratv.model.bo.MyLibrary;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.model.bo.RedeemVoucherResponse;
import tv.accedo.telstratv.model.bo.VouchersCreditAndHistoryResponse;
import tv.accedo.telstratv.model.bo.WishListResponse;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.service.contract.UserService;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.ui.dataprovider.PaymentDataProvider;

/**
 * UserService against the backend stand-in: the account screens' data in the model classes, and
 * the statuses their callers branch on (PIN check, no devices, used voucher, playback refusals,
 * expired session).
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Fetched when the test instance is constructed, before the rule has started the server.
     */
    private final UserService users = ServiceManager.getUserService();

    /**
     * The Application Robolectric creates for this test; the legacy sign-in calls take it as their
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after the rule has started the server, so the new UserManager is made with this test's
     * Application and an empty token store.
     */
    @Before
    public void freshApp() throws Exception {
        AppSingletons.reset();
    }

    @Test
    public void legacySignInGivesOpenAmSessionAndProfile() throws Exception {
        // The legacy chain: the RAA token from username and password is exchanged for an OpenAM
        // session, whose UUID and token id then authorize the profile request.
        RAAAuthResponse raa = users.requestRaaAuthentication(context, "demo@example.com", "demo1234");
        OpenAMAuthResponse openAm = users.requestOpenAMAuthentication(context, raa.getRAAToken());
        assertEquals("u-1001", openAm.getUUID());
        assertEquals("EU-1001", users.retrieveUserProfile(context, openAm.getUUID(), openAm.getTokenId()).getEUID());

        // After logout the same token id is refused, so the profile request fails with 401; a
        // wrong password at the first step fails with the same status.
        users.requestLogOut(context, openAm.getUUID(), openAm.getTokenId());
        ServiceErrors.assertStatus(401, () -> users.retrieveUserProfile(context, openAm.getUUID(), openAm.getTokenId()));
        ServiceErrors.assertStatus(401, () -> users.requestRaaAuthentication(context, "demo@example.com", "nope"));
    }

    @Test
    public void pinCheckAnswersWithTheStatusTheCallersCompare() throws Exception {
        AuthTokensModel tokens = SignIn.withPassword("demo@example.com", "demo1234");
        // verifyUserAccountPin returns the HTTP status instead of throwing, so each outcome is
        // compared as an Integer: 204 for the right PIN, 400 for a wrong one, 401 for a token the
        // backend never issued.
        assertEquals(Integer.valueOf(204), users.verifyUserAccountPin("u-1001", "1234", tokens.getAccessToken()));
        assertEquals(Integer.valueOf(400), users.verifyUserAccountPin("u-1001", "9999", tokens.getAccessToken()));
        assertEquals(Integer.valueOf(401), users.verifyUserAccountPin("u-1001", "1234", "expired"));
    }

    @Test
    public void deviceListFollowsRenameAndRemoveUntilNoneIsLeft() throws Exception {
        String token = SignIn.withPassword("demo@example.com", "demo1234").getAccessToken();
        // The account starts with two devices and a limit of five.
        List<Device> devices = users.retrieveDeviceList("u-1001", token).getDevices();
        assertEquals(2, devices.size());
        assertEquals(5, users.retrieveDeviceList("u-1001", token).getDeviceLimit());

        // Renaming returns true, and the renamed phone is still at index 1, so list order survives
        // the rename.
        assertTrue(users.updateDeviceNickname("u-1001", token, "dev-ph-02", "Kitchen phone"));
        assertEquals("Kitchen phone", nicknames(users.retrieveDeviceList("u-1001", token).getDevices()).get(1));

        // Removing the tablet leaves the renamed phone alone in the list, which nicknames() prints
        // as [Kitchen phone].
        assertTrue(users.deleteOneDevice("u-1001", token, "dev-tab-01", false));
        assertEquals("[Kitchen phone]", nicknames(users.retrieveDeviceList("u-1001", token).getDevices()).toString());
        // Deleting the last device empties the list; the backend then answers 404 instead of
        // sending an empty list.
        assertTrue(users.deleteOneDevice("u-1001", token, "dev-ph-02", false));
        // ManageDevicesDataProvider reads 404 as "no device registered"
        ServiceErrors.assertStatus(404, () -> users.retrieveDeviceList("u-1001", token));
    }

    @Test
    public void voucherIsRedeemedOnceAndCredited() throws Exception {
        // The second account (uuid u-1002) is used, so the voucher has not been redeemed yet when
        // the test starts.
        String token = SignIn.withPassword("new@example.com", "new12345").getAccessToken();
        RedeemVoucherResponse redeemed = users.redeemVoucher("u-1002", token, "WELCOME10");
        assertEquals("SUCCESS", redeemed.status);
        // Amounts are whole numbers: the voucher's total of 1000 is also the balance after this
        // one redemption.
        assertEquals(1000, redeemed.totalAmount);
        VouchersCreditAndHistoryResponse credit = users.retrieveVouchers("u-1002", token, false);
        assertEquals(1, credit.vouchers.size());
        assertEquals(1000, credit.remainingCents.get(0).balance);

        // VoucherRedemptionDataProvider shows 400 as "code not valid"
        ServiceErrors.assertStatus(400, () -> users.redeemVoucher("u-1002", token, "WELCOME10"));
        String other = SignIn.withPassword("demo@example.com", "demo1234").getAccessToken();
        // Once used, the code is refused for another account too, even typed in lower case.
        ServiceErrors.assertStatus(400, () -> users.redeemVoucher("u-1001", other, "welcome10"));
    }

    @Test
    public void paymentMethodsTransactionsWishlistAndLibraryArriveForTheUser() throws Exception {
        String token = SignIn.withPassword("demo@example.com", "demo1234").getAccessToken();
        PaymentMethods methods = users.retrievePaymentMethods("u-1001", token);
        // Three stored methods; the first is a card whose number comes back masked except for its
        // last four digits.
        assertEquals(3, methods.paymentMethods.size());
        assertEquals("pm-card-1", methods.defaultPaymentMethodId);
        assertEquals("XXXX-XXXX-XXXX-4242", methods.paymentMethods.get(0).creditCard.number);
        // The change returns true and the next retrieval shows it, so the backend keeps it for the
        // rest of this test.
        assertTrue(users.updateDefaultPaymentMethod("u-1001", token, "pm-bank-3"));
        assertEquals("pm-bank-3", users.retrievePaymentMethods("u-1001", token).defaultPaymentMethodId);

        // Transactions come as an array; only the first entry's asset name is checked.
        assertEquals("Night Shift Protocol", users.retrieveTransactions("u-1001", token)[0].ppvAssetName);

        // The wishlist is split into movies and TV items, one of each for this account.
        WishListResponse wishlist = users.retrieveWishlist("u-1001", token, false);
        assertEquals(1, wishlist.getMovies().size());
        assertEquals(1, wishlist.getTVs().size());

        // retriveMyLibrary is called by the name the interface declares; the account has one
        // rented movie and no bought ones.
        MyLibrary library = users.retriveMyLibrary("u-1001", token, false);
        assertEquals(1, library.getRentedMovieItems().size());
        assertTrue(library.getBoughtMovieItems().isEmpty());
    }

    @Test
    public void playbackSessionOfAnEntitledTitleAndTheRefusalCodes() throws Exception {
        String token = SignIn.withPassword("demo@example.com", "demo1234").getAccessToken();
        // A player JWT is issued per user and title; this one is for BO-MOV-3, the title the
        // account can play.
        String jwt = users.retrieveParagonPlayerJWTToken("u-1001", "BO-MOV-3", token).getJWT();

        // With a JWT for the same title, the play response has no error, a stream matching the
        // requested rendition, and a player request.
        VimondResponse play = users.retrieveVimondPlayResponse("BO-MOV-3", jwt, "u-1001", "dev-this", false);
        assertFalse(play.isPlaybackError());
        assertNotNull(play.getStreamWithMatchingRendition("drmtoday.widevine", "dash", "HD"));
        assertNotNull(play.getVimondPlayerRequest());
        // the playing device is registered with the account
        assertEquals(3, users.retrieveDeviceList("u-1001", token).getDevices().size());

        // PrestoPlayerActivity branches on these codes
        String otherJwt = users.retrieveParagonPlayerJWTToken("u-1001", "BO-MOV-1", token).getJWT();
        // A JWT for BO-MOV-1 used on BO-MOV-1 is refused with 3005, while the BO-MOV-3 JWT used on
        // BO-MOV-1 gets 1000 and INVALID_AUTHENTICATION, so a token for one title does not open
        // another.
        assertEquals("3005", errorCode(users.retrieveVimondPlayResponse("BO-MOV-1", otherJwt, "u-1001", "dev-this", false)));
        VimondResponse refused = users.retrieveVimondPlayResponse("BO-MOV-1", jwt, "u-1001", "dev-this", false);
        assertEquals("1000", errorCode(refused));
        assertEquals("INVALID_AUTHENTICATION", refused.getVimondErrorResponse().get(0).getPlaybackErrorTitle());
    }

    @Test
    public void anExpiredSessionReachesTheScreenAsAuthenticationExpiredAndAnUnreachableServerAsAnError() throws Exception {
        // Signs in, then logs out through the login service, so the access token still stored in
        // preferences is no longer accepted and the provider reports it as expired.
        AuthTokensModel tokens = SignIn.withPassword("demo@example.com", "demo1234");
        LoginService login = ServiceManager.getLoginService();
        login.logoutWithApi(tokens.getAccessToken());
        assertEquals("expired", paymentMethodsOutcome());

        // With the server stopped, the same request cannot connect, and this reaches the listener
        // as onDataProviderError.
        backend.server().stop();
        assertEquals("error", paymentMethodsOutcome());
    }

    /** How the payment methods reach the screen: success, error or expired. */
    private static String paymentMethodsOutcome() {
        // The callbacks are not run on the test's own call stack, so the result goes into an
        // AtomicReference that whichever callback runs sets.
        AtomicReference<String> outcome = new AtomicReference<>();
        PaymentDataProvider provider = new PaymentDataProvider(DataManager.getInstance());
        // viewStart starts the load; onDataProviderLoading is left empty because loading is not an
        // outcome.
        provider.viewStart(new BaseDataProvider.DataProviderListener<PaymentViewModel>() {
            @Override
            public void onDataProviderSuccess(PaymentViewModel model) {
                outcome.set("success");
            }

            @Override
            public void onDataProviderError(ServiceException exception) {
                outcome.set("error");
            }

            @Override
            public void onDataProviderLoading() {
            }

            @Override
            public void onAuthenticationExpired() {
                outcome.set("expired");
            }
        });
        // Runs the main looper until a callback has set the outcome, and fails the test after
        // twenty seconds.
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /**
     * Asserts the response is a refusal with no play data, then returns the first error's code as
     * a string such as 3005.
     */
    private static String errorCode(VimondResponse response) {
        assertTrue(response.isPlaybackError());
        assertNull(response.getVimondResponse());
        return response.getVimondErrorResponse().get(0).getPlaybackErrorCode();
    }

    /**
     * Nicknames in list order, so callers can compare by index or through List.toString.
     */
    private static List<String> nicknames(List<Device> devices) {
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            names.add(device.getNickname());
        }
        return names;
    }
}
