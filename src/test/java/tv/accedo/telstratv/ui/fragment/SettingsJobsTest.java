/*
 * Runs each settings, account, payments and help job through MainActivity under Robolectric, with
 * BackendRule answering the app's account calls. Before every test the app singletons are reset;
 * tests that need an account sign in through SignIn, then reach the settings menu with
 * openSettings, which starts the activity and waits until the menu has rendered. Most results are
 * checked twice, once on screen and once through UserManager or the app's own user service, so a
 * job only passes if the state the screen shows is also stored. The controller field holds the one
 * activity a test starts, and tearDown takes it through pause, stop and destroy afterwards.
 */
package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.waitFor;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.popup;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.tapText;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.type;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.DeviceResponse;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.Screens;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.testing.Waits;
import tv.accedo.telstratv.ui.activity.LaunchActivity;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.util.CaptionsPreference;

/**
 * The settings and account jobs, each run from the launcher activity against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsJobsTest {

    /**
     * BackendRule is a JUnit rule, so it wraps every test; backend.server() lets a test change
     * what the server reports, as the maintenance test does with a feature flag.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by openSettings or directly by a test, and still null in any test that fails before an
     * activity is started, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() throws Exception {
        // Runs before each test, so no sign-in, PIN or preference held in the app singletons by an
        // earlier test carries into this one.
        AppSingletons.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The lifecycle steps run in this order to end the activity the way the system would;
            // skipped when the test never started one.
            controller.pause().stop().destroy();
        }
    }

    /**
     * navigateTo(7) is expected to land on SettingsFragment; the wait below checks that instead of
     * assuming it, and the cast on return relies on the wait having passed.
     */
    private SettingsFragment openSettings() throws Exception {
        controller = AccountScreens.start();
        controller.get().navigateTo(7);
        // Three conditions in order: the screen is a SettingsFragment, its view exists, and the
        // "Pair with your TV box" item is drawn; that item must be present signed out and signed
        // in alike, since every settings test waits on it.
        waitFor(() -> screen(controller.get()) instanceof SettingsFragment
                && screen(controller.get()).getView() != null
                && findText(screen(controller.get()).getView(), "Pair with your TV box") != null);
        return (SettingsFragment) screen(controller.get());
    }

    @Test
    public void settingsMenuSignedOutHasOnlyTheAppItems() throws Exception {
        // Signed out, the app items must be listed while account items such as Box Office and the
        // PIN change stay hidden.
        View menu = openSettings().getView();
        assertNotNull(findText(menu, "TV app"));
        assertNotNull(findText(menu, "Reset offer preferences"));
        assertNull(findText(menu, "Box Office"));
        assertNull(findText(menu, "Change account PIN"));
    }

    @Test
    public void settingsMenuSignedInListsTheAccountItems() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        View menu = openSettings().getView();
        // Passing the item text as the assertion message names the missing entry when one fails.
        for (String item : new String[]{"Box Office", "Manage your account ID", "Change account PIN",
                "Manage parental controls", "Manage devices", "Payments", "Closed captions"}) {
            assertNotNull(item, findText(menu, item));
        }
        // An account that has finished setup must not be offered the setup again.
        assertNull(findText(menu, "Complete account setup"));
    }

    @Test
    public void settingsMenuBeforeTheAccountSetupOffersToCompleteIt() throws Exception {
        // This account has not finished the first-run setup, so the PIN change is hidden and the
        // setup item hands off to LaunchActivity; Robolectric records that intent instead of
        // launching it.
        SignIn.throughTheApp("new@example.com", "new12345", -1);
        View menu = openSettings().getView();
        assertNull(findText(menu, "Change account PIN"));
        tapText(menu, "Complete account setup");
        assertEquals(LaunchActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeAccountPinRefusesAWrongPinThenSetsTheNewOne() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Change account PIN");
        ChangeAccountPinFragment pin = shown(ChangeAccountPinFragment.class);
        View view = pin.getView();

        // A wrong current PIN clears the hidden entry box and leaves the title on the current-PIN
        // step, so the wait is on the box emptying rather than on a title change.
        type(view, "9999");
        waitFor(() -> pinValue(view).isEmpty());
        assertEquals("Enter your current account PIN", title(view));

        // The account's real current PIN moves the screen to new-PIN entry asynchronously, hence
        // the wait on the title.
        type(view, "1234");
        waitFor(() -> "Enter a new account PIN".equals(title(view)));
        type(view, "5678");
        tapText(view, "Continue");
        assertEquals("Confirm your new account PIN", title(view));
        type(view, "5678");
        tapText(view, "Save");
        // Returning to SettingsFragment marks the save as done; then the PIN is checked locally
        // and on the server, where a 204 from verifyPin means the new PIN is accepted.
        waitFor(() -> screen(controller.get()) instanceof SettingsFragment);
        assertEquals("5678", UserManager.getInstance().getAccountPin());
        assertEquals(Integer.valueOf(204), verifyPin("5678"));
    }

    @Test
    public void forgottenPinIsResetWithThePassword() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Change account PIN");
        tapText(shown(ChangeAccountPinFragment.class).getView(), "Forgotten your PIN?");
        // The reset takes the account password plus a new PIN, then the same PIN again on the
        // confirmation screen; finishing returns to ChangeAccountPinFragment.
        View reset = shown(FrsPinResetFragment.class).getView();
        type(reset.findViewById(R.id.editTxtResetPassword), "demo1234");
        type(reset.findViewById(R.id.pin_box), "4321");
        reset.findViewById(R.id.btnResetPinConfirm).performClick();

        View confirm = shown(FrsPinResetConfirmationFragment.class).getView();
        type(confirm.findViewById(R.id.pinBox), "4321");
        confirm.findViewById(R.id.btnResetPinConfirm).performClick();
        waitFor(() -> screen(controller.get()) instanceof ChangeAccountPinFragment);
        assertEquals("4321", UserManager.getInstance().getAccountPin());
        assertEquals(Integer.valueOf(204), verifyPin("4321"));
    }

    /**
     * The tablet-sized qualifier replaces the class-level phone qualifier for this test only,
     * which selects the tablet layouts and fragments.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void onTabletsThePinScreensOpenInTheSettingsPaneAndThePinResetInPopups() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        SettingsFragment settings = openSettings();
        tapText(settings.getView(), "Change account PIN");
        // On tablets the PIN screen is a child fragment inside the settings pane (frame_child)
        // rather than a replacement for the whole screen.
        Fragment pane = settings.getChildFragmentManager().findFragmentById(R.id.frame_child);
        assertTrue(pane instanceof ChangeAccountPinTabletFragment);

        tapText(pane.getView(), "Forgotten your PIN?");
        // The reset screens open as popups owned by the settings fragment's child manager, so they
        // are looked up there and not in the activity's manager.
        PinResetPopupFragment reset = popup(settings.getChildFragmentManager(), PinResetPopupFragment.class);
        type(reset.getView().findViewById(R.id.editTxtResetPassword), "demo1234");
        type(reset.getView().findViewById(R.id.pin_box), "2468");
        reset.getView().findViewById(R.id.btnResetPinConfirm).performClick();
        PinResetConfirmationPopupFragment confirm = popup(settings.getChildFragmentManager(), PinResetConfirmationPopupFragment.class);
        type(confirm.getView().findViewById(R.id.pinBox), "2468");
        confirm.getView().findViewById(R.id.btnResetPinConfirm).performClick();
        // Only once no FrsPinResetFragment remains among the settings child fragments is the new
        // PIN expected in UserManager.
        waitFor(() -> Screens.find(settings.getChildFragmentManager(), FrsPinResetFragment.class) == null);
        assertEquals("2468", UserManager.getInstance().getAccountPin());

        // The pane's own button still leads on to the full ChangeAccountPinFragment, which must be
        // visible.
        pane.getView().findViewById(R.id.fragmentChangeAccountTabletPinButton).performClick();
        assertTrue(shown(ChangeAccountPinFragment.class).getView().isShown());
    }

    @Test
    public void parentalControlsStoreTheLevelAfterThePin() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Manage parental controls");
        View levels = shown(ParentalControlFragment.class).getView();
        // Three right-arrow steps from the account's starting level must end at level 2 once the
        // PIN is confirmed, as the final assertion fixes.
        for (int page = 0; page < 3; page++) {
            levels.findViewById(R.id.imgParentalControlRightArrow).performClick();
        }
        levels.findViewById(R.id.btnPRDone).performClick();
        // Typing the account PIN into the confirmation box is enough to submit it; no button is
        // pressed.
        type(shown(FrsPinConfirmationFragment.class).getView().findViewById(R.id.pinBoxView), "1234");
        waitFor(() -> screen(controller.get()) instanceof SettingsFragment);
        assertEquals(2, UserManager.getInstance().getParentalControlLevel());
    }

    @Test
    public void closedCaptionChoicesAreKeptInTheCaptionsPreference() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Closed captions");
        Spinner modes = shown(SettingCaptionsFragment.class).getView().findViewById(R.id.captionModes);
        // Position 1 of the caption spinner is "On always"; Waits.idle lets the selection listener
        // run before the preference is read.
        modes.setSelection(1);
        Waits.idle();
        // A fresh CaptionsPreference reads what was persisted, not anything the fragment keeps in
        // memory.
        CaptionsPreference captions = new CaptionsPreference(controller.get());
        assertEquals("On always", captions.getString("closed_caption_mode", ""));

        // Going back and reopening builds a new SettingCaptionsFragment, whose spinner must start
        // from the stored mode.
        controller.get().onBackPressed();
        tapText(shown(SettingsFragment.class).getView(), "Closed captions");
        Spinner shownAgain = shown(SettingCaptionsFragment.class).getView().findViewById(R.id.captionModes);
        assertEquals("On always", shownAgain.getSelectedItem());
    }

    @Test
    public void manageDevicesListsAndRenamesTheAccountsDevices() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Manage devices");
        View devices = shown(ManageDevicesFragment.class).getView();
        // A known device name appearing is the sign the list has loaded; the first row then holds
        // the account's tablet.
        waitFor(() -> findText(devices, "Alex's phone") != null);
        View row = ((RecyclerView) devices.findViewById(R.id.fragmentManageDevicesList)).getChildAt(0);
        assertEquals("Living room tablet", ((TextView) row.findViewById(R.id.manageDeviceItemDeviceName)).getText().toString());

        // Edit switches the row into editing mode; the row is fetched again after idle because the
        // adapter may bind a different view to position 0.
        row.findViewById(R.id.manageDeviceItemEditButton).performClick();
        Waits.idle();
        row = ((RecyclerView) devices.findViewById(R.id.fragmentManageDevicesList)).getChildAt(0);
        EditText name = row.findViewById(R.id.manageDeviceItemNameEditText);
        name.setText("Den tablet");
        // IME_ACTION_DONE submits the rename the way the keyboard's done key would.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> findText(devices, "Den tablet") != null);
        // Reading the list back from the user service proves the new nickname was saved on the
        // server, not just drawn.
        DeviceResponse stored = ServiceManager.getUserService().retrieveDeviceList(UserManager.getInstance().getUuid(),
                UserManager.getInstance().getAccessToken());
        assertEquals("Den tablet", stored.getDevices().get(0).getNickname());
    }

    @Test
    public void manageDevicesShowsTheMaintenanceNoticeWhileTheVimondFeatureIsOff() throws Exception {
        // Turning the feature off before sign-in makes Manage devices open the maintenance screen
        // instead of the device list.
        backend.server().setFeature("vimond", "off");
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Manage devices");
        View notice = shown(ManageDevicesMaintenenaceFragment.class).getView();
        assertNotNull(findText(notice, "Manage devices is under maintenance. Please try again later."));
    }

    @Test
    public void paymentMethodsAreListedTheDefaultIsSetAndAddingOpensItsWebPage() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Payments");
        tapText(shown(SettingPaymentsFragment.class).getView(), "Change payment method");
        PaymentMethodFragment methods = popup(controller.get().getSupportFragmentManager(), PaymentMethodFragment.class);
        ViewGroup list = methods.getView().findViewById(R.id.paymentMethodList);
        // The account has three payment methods; the wait ensures all rows exist before one is
        // clicked.
        waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        // Clicking the second row must make pm-acct-2 the default on the server, polled through
        // paymentMethods(), before its tick icon shows.
        waitFor(() -> "pm-acct-2".equals(paymentMethods().defaultPaymentMethodId));
        waitFor(() -> ((ViewGroup) methods.getView().findViewById(R.id.paymentMethodList)).getChildAt(1)
                .findViewById(R.id.tickIcon).getVisibility() == View.VISIBLE);

        methods.getView().findViewById(R.id.addPaymentMethod).performClick();
        // The add page opens as a popup under the methods fragment's child manager, and the shadow
        // WebView records the URL it was asked to load.
        PurchaseWebViewFragment page = popup(methods.getChildFragmentManager(), PurchaseWebViewFragment.class);
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals("https://www.streambox-tv.example/boxoffice/account/settings/Payment", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void transactionHistoryListsTheAccountsPurchases() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Payments");
        tapText(shown(SettingPaymentsFragment.class).getView(), "View transaction history");
        SettingTransactionFragment history = popup(controller.get().getSupportFragmentManager(), SettingTransactionFragment.class);
        // findTextContaining lets the purchase title match when it is only part of a row's text.
        waitFor(() -> AccountScreens.findTextContaining(history.getView(), "Night Shift Protocol") != null);
    }

    @Test
    public void aValidVoucherCreditsTheAccount() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        tapText(openSettings().getView(), "Payments");
        tapText(shown(SettingPaymentsFragment.class).getView(), "Account credit");
        SettingAccountCreditFragment credit = popup(controller.get().getSupportFragmentManager(), SettingAccountCreditFragment.class);
        TextView balance = credit.getView().findViewById(R.id.currentBalance);
        // The starting $5.00 balance and the expired $8.00 voucher come from the demo account's
        // server data.
        waitFor(() -> "$5.00".contentEquals(balance.getText()));
        waitFor(() -> findText(credit.getView(), "$8.00") != null); // the expired voucher, in the history

        credit.getView().findViewById(R.id.redeemButton).performClick();
        RedeemFragment redeem = popup(controller.get().getSupportFragmentManager(), RedeemFragment.class);
        ((EditText) redeem.getView().findViewById(R.id.voucherCodeEditText)).setText("WELCOME10");
        redeem.getView().findViewById(R.id.redeemButton).performClick();
        // A valid voucher shows GeneralDialogFragment; its negative button dismisses it, after
        // which the balance must rise by the voucher's $10.00 from $5.00 to $15.00.
        GeneralDialogFragment redeemed = popup(controller.get().getSupportFragmentManager(), GeneralDialogFragment.class);
        ((AlertDialog) redeemed.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "$15.00".contentEquals(balance.getText()));
        waitFor(() -> AccountScreens.findTextContaining(credit.getView(), "$10.00 expires") != null); // the new credit
        // After a successful redeem the voucher popup must have been removed.
        assertFalse(redeem.isAdded());
    }

    @Test
    public void helpListsTheSectionsAndOpensAnEntryInAWebView() throws Exception {
        controller = AccountScreens.start();
        // navigateTo(9) is expected to open HelpFragment, which shown() then checks; one entry
        // appearing signals the sections have loaded.
        controller.get().navigateTo(9);
        View help = shown(HelpFragment.class).getView();
        waitFor(() -> findText(help, "Using the remote") != null);
        for (String section : new String[]{"TV app", "Box Office", "TV box"}) {
            assertNotNull(section, findText(help, section));
        }
        tapText(help, "Using the remote");
        WebView page = shown(WebViewFragment.class).getView().findViewById(R.id.webview);
        // The entry's page URL is built with EndpointConstants.url, and the activity title takes
        // the entry's name.
        assertEquals(EndpointConstants.url("/pages/help-remote"), shadowOf(page).getLastLoadedUrl());
        assertEquals("Using the remote", controller.get().getTitle().toString());
    }

    /**
     * Asks the user service directly with the signed-in user's uuid and token, bypassing the
     * screens.
     */
    private static PaymentMethods paymentMethods() throws Exception {
        return ServiceManager.getUserService().retrievePaymentMethods(UserManager.getInstance().getUuid(),
                UserManager.getInstance().getAccessToken());
    }

    /**
     * Needs controller to be set, so it only works after the activity has been started.
     */
    private <T extends Fragment> T shown(Class<T> type) throws Exception {
        return AccountScreens.shown(controller.get(), type);
    }

    /**
     * hiddenBox holds the digits typed into the PIN screen; it empties when a wrong PIN is
     * refused.
     */
    private static String pinValue(View view) {
        return ((TextView) view.findViewById(R.id.hiddenBox)).getText().toString();
    }

    /**
     * The title text is the only marker of which PIN step the screen is on.
     */
    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.fragmentChangeAccountPinTitle)).getText().toString();
    }

    /**
     * Returns the status the user service gets for this PIN; the tests expect 204 for a PIN they
     * have just set.
     */
    private static Integer verifyPin(String pin) throws Exception {
        return ServiceManager.getUserService().verifyUserAccountPin(UserManager.getInstance().getUuid(), pin,
                UserManager.getInstance().getAccessToken());
    }
}
