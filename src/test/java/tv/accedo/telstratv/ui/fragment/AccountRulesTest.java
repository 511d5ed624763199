/*
 * Drives the account screens of MainActivity against a local backend for each test, on a fixed
 * phone-sized configuration, and drives ReminderManager directly. Tests sign in through
 * SignIn.throughTheApp, which also stores the parental level, then start the activity through
 * AccountScreens and type, tap and wait their way through the fragments. The controller field
 * holds the running activity so that @After and gate() can take it through pause, stop and
 * destroy. @After also removes every reminder the test added.
 */
package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.find;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Waits.waitFor;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.popup;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.tapText;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.type;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.player.PlaybackHelper;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.Screens;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.testing.Waits;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * The rules the account jobs rest on: PIN entry, voucher states, the parental level against a
 * rating, and the reminder lead times and request codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountRulesTest {

    /**
     * Each test gets its own server, so a voucher redeemed in one test is still unused in the
     * next.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The running activity's controller, or null if the test never started one; set by start() and
     * replaced in gate() for each rating.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() throws Exception {
        AppSingletons.reset();
    }

    @After
    public void tearDown() {
        // Null when the test only used ReminderManager or never called start().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // A new ReminderManager on the app context is used here, because the test's own manager
        // may already be closed.
        new ReminderManager(DataManager.getInstance().getAppContext()).removeAllReminders();
    }

    @Test
    public void pinEntriesThatDoNotMatchChangeNothing() throws Exception {
        // Signs in with parental level 10; the account PIN is 1234, as the final checks confirm.
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        MainActivity activity = start();
        activity.navigateTo(7);
        waitFor(() -> Screens.screen(activity) instanceof SettingsFragment
                && findText(Screens.screen(activity).getView(), "Change account PIN") != null);
        tapText(Screens.screen(activity).getView(), "Change account PIN");
        View change = AccountScreens.shown(activity, ChangeAccountPinFragment.class).getView();
        // The current PIN goes first; when it matches, the title changes to the prompt for a new
        // PIN.
        type(change, "1234");
        waitFor(() -> "Enter a new account PIN".equals(text(change, R.id.fragmentChangeAccountPinTitle)));
        type(change, "567");
        // With three of the four digits typed, the button stays disabled.
        assertFalse(change.findViewById(R.id.fragmentChangeAccountPinButton).isEnabled());
        type(change, "8");
        tapText(change, "Continue");
        // A confirmation that differs goes back to choosing the new PIN.
        type(change, "5679");
        // The looper clock is moved on a full second so that any delayed return to the new-PIN
        // step has run before the title is read.
        Waits.idleFor(1000);
        assertEquals("Enter a new account PIN", text(change, R.id.fragmentChangeAccountPinTitle));

        // A wrong password keeps the reset screen, empty, with its error.
        activity.onBackPressed();
        tapText(change, "Forgotten your PIN?");
        View reset = AccountScreens.shown(activity, FrsPinResetFragment.class).getView();
        type(reset.findViewById(R.id.editTxtResetPassword), "wrong-password");
        type(reset.findViewById(R.id.pin_box), "4321");
        // The password is checked through the backend, so the test waits for the error to appear
        // instead of reading it at once.
        reset.findViewById(R.id.btnResetPinConfirm).performClick();
        waitFor(() -> reset.findViewById(R.id.txtPasswordError).isShown());
        assertEquals("", text(reset, R.id.editTxtResetPassword));

        // A re-entered PIN that differs leaves the confirmation without setting it.
        type(reset.findViewById(R.id.editTxtResetPassword), "demo1234");
        type(reset.findViewById(R.id.pin_box), "4321");
        reset.findViewById(R.id.btnResetPinConfirm).performClick();
        // The right password moves on to the confirmation screen, where 1111 does not match the
        // 4321 typed before.
        View confirm = AccountScreens.shown(activity, FrsPinResetConfirmationFragment.class).getView();
        type(confirm.findViewById(R.id.pinBox), "1111");
        confirm.findViewById(R.id.btnResetPinConfirm).performClick();
        // shown() waits until the reset screen is back, and both the PIN stored in UserManager and
        // the backend's check still answer to 1234.
        AccountScreens.shown(activity, FrsPinResetFragment.class);
        assertEquals("1234", UserManager.getInstance().getAccountPin());
        assertEquals(Integer.valueOf(204), ServiceManager.getUserService().verifyUserAccountPin(
                UserManager.getInstance().getUuid(), "1234", UserManager.getInstance().getAccessToken()));
    }

    @Test
    public void aUsedOrUnknownVoucherIsRefusedOnTheCodeField() throws Exception {
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        MainActivity activity = start();
        FragmentManager manager = activity.getSupportFragmentManager();
        // The credit screen is a dialog fragment, and popup() waits until it is showing.
        SettingAccountCreditFragment credit = SettingAccountCreditFragment.newInstance();
        credit.show(manager, "credit");
        popup(manager, SettingAccountCreditFragment.class);

        // The code is accepted in lower case, then refused in upper case once used, and an unknown
        // code gets the same message.
        assertEquals("Voucher redeemed", redeem(credit, "welcome10"));
        assertEquals("This voucher code is not valid.", redeem(credit, "WELCOME10"));
        assertEquals("This voucher code is not valid.", redeem(credit, "NO-SUCH-CODE"));
        // The balance after the one successful redemption is $15.00; the test waits for it because
        // the field may not be updated at once.
        waitFor(() -> "$15.00".contentEquals(((TextView) credit.getView().findViewById(R.id.currentBalance)).getText()));
    }

    @Test
    public void aRatingAboveTheParentalLevelAsksForThePin() throws Exception {
        // Parental level 2: G and PG play while M and R18+ ask for the PIN, so at this level PG
        // passes and M does not.
        SignIn.throughTheApp("demo@example.com", "demo1234", 2);
        assertEquals("plays", gate("G"));
        assertEquals("plays", gate("PG"));
        assertEquals("asks for the PIN", gate("M"));
        assertEquals("asks for the PIN", gate("R18+"));
        // A rating the app does not know counts as G.
        assertEquals("plays", gate("NR"));

        // Level 0 gates even G, while level 10 lets through R 18+ written with a space.
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(), 0);
        assertEquals("asks for the PIN", gate("G"));
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(), 10);
        assertEquals("plays", gate("R 18+"));
    }

    @Test
    public void reminderLeadTimesStillAheadAreOfferedAndEachReminderNotifiesUnderItsOwnCode() throws Exception {
        // No sign-in is needed, because only the reminder dialog and ReminderManager are used.
        MainActivity activity = start();
        long now = System.currentTimeMillis();
        // Each case fits a lead time being offered only while the programme starts later than that
        // lead: at 45 minutes, 5 and 15 minutes are allowed but one hour is not, and at 3 minutes
        // nothing is allowed, so the reminder cannot be set.
        assertEquals("5 min: false, 15 min: false, 1 hour: false, set: false", leadTimes(activity, now + TimeUnit.MINUTES.toMillis(3)));
        assertEquals("5 min: true, 15 min: false, 1 hour: false, set: true", leadTimes(activity, now + TimeUnit.MINUTES.toMillis(10)));
        assertEquals("5 min: true, 15 min: true, 1 hour: false, set: true", leadTimes(activity, now + TimeUnit.MINUTES.toMillis(45)));
        assertEquals("5 min: true, 15 min: true, 1 hour: true, set: true", leadTimes(activity, now + TimeUnit.HOURS.toMillis(3)));

        Context context = activity.getApplicationContext();
        ReminderManager reminders = new ReminderManager(context);
        // The last request code is stored in settings, so the expected codes are worked out from
        // it instead of being fixed.
        int last = DataManager.getInstance().getSettings().load("last_reminder_request_code", 0);
        ReminderItem first = new ReminderItem("E1", "A1", "Harbour Lights", now + TimeUnit.HOURS.toMillis(3), ReminderItem.TimeOffset.ONE_HOUR, "T1", "", 0);
        ReminderItem second = new ReminderItem("E2", "A2", "Kitchen Rivals", now + TimeUnit.HOURS.toMillis(4), ReminderItem.TimeOffset.FIFTEEN_MINS, "T1", "", 0);
        reminders.addReminder(first);
        reminders.addReminder(second);
        // Each added reminder takes the next code: last + 1, then last + 2.
        assertEquals(last + 1, first.getRequestCode());
        assertEquals(last + 2, second.getRequestCode());
        reminders.triggerReminder(first);
        reminders.triggerReminder(second);
        // Triggering the first reminder again still leaves two notifications, because each one is
        // posted under its reminder's request code and a repeat replaces the earlier one.
        reminders.triggerReminder(first);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        // The text follows each reminder's own offset: ONE_HOUR gives "in an hour" and
        // FIFTEEN_MINS gives "in 15 minutes".
        assertEquals("Harbour Lights is starting in an hour",
                shadowOf(shadowOf(notifications).getNotification(last + 1)).getContentText().toString());
        assertEquals("Kitchen Rivals is starting in 15 minutes",
                shadowOf(shadowOf(notifications).getNotification(last + 2)).getContentText().toString());
        reminders.close();
    }

    private MainActivity start() throws Exception {
        controller = AccountScreens.start();
        return controller.get();
    }

    /**
     * Redeems the code on the credit screen's redeem dialog: the title of the success dialog, or
     * the error on the code field.
     */
    private String redeem(SettingAccountCreditFragment credit, String code) throws Exception {
        // Both RedeemFragment and the success dialog are looked up in the credit dialog's parent
        // manager, where they are shown.
        FragmentManager manager = credit.getParentFragmentManager();
        credit.getView().findViewById(R.id.redeemButton).performClick();
        RedeemFragment redeem = popup(manager, RedeemFragment.class);
        ((EditText) redeem.getView().findViewById(R.id.voucherCodeEditText)).setText(code);
        redeem.getView().findViewById(R.id.redeemButton).performClick();
        TextInputLayout field = redeem.getView().findViewById(R.id.textInputEditText);
        // Either result ends the wait: an error on the code field, or a GeneralDialogFragment
        // anywhere under that manager.
        waitFor(() -> field.isErrorEnabled() || find(manager, GeneralDialogFragment.class) != null);
        String answer;
        if (field.isErrorEnabled()) {
            answer = field.getError().toString();
            redeem.dismiss();
        } else {
            GeneralDialogFragment done = popup(manager, GeneralDialogFragment.class);
            // The success dialog's title is read from its arguments, and its negative button
            // closes it.
            answer = done.getArguments().getString("title");
            ((AlertDialog) done.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // Waits until both dialogs are gone, so the next redemption starts from the credit screen
        // alone.
        waitFor(() -> find(manager, RedeemFragment.class) == null && find(manager, GeneralDialogFragment.class) == null);
        return answer;
    }

    /**
     * Starts playing a video of the rating as the details screen does, past the mobile data
     * warning, and tells whether it went on to the player or asked for the PIN.
     */
    private String gate(String rating) throws Exception {
        // Each rating starts from a new activity, so no dialog left from the previous rating is
        // still showing.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MainActivity activity = start();
        PlaybackHelper.launchPlaybackProcess(activity, video(rating), null, false);
        // The mobile data warning comes first for every rating, and its Continue button moves on
        // to the rating check.
        popup(activity.getSupportFragmentManager(), NetworkCheckDialogFragment.class).getView().findViewById(R.id.continueBtn).performClick();
        Waits.idle();
        // idle() runs only the tasks already due, and the PIN popup is then either present or
        // absent.
        boolean asks = find(activity.getSupportFragmentManager(), PinConfirmationPopupFragment.class) != null;
        // Without the PIN the data warning is closed and the player started.
        assertTrue(rating, asks == (find(activity.getSupportFragmentManager(), NetworkCheckDialogFragment.class) != null));
        return asks ? "asks for the PIN" : "plays";
    }

    /**
     * Shows the reminder details for a programme starting at the time and reads which lead times
     * can be picked and whether the reminder can be set.
     */
    private static String leadTimes(MainActivity activity, long start) throws Exception {
        // The event id is built from the start time, so each of the four calls describes a
        // different programme.
        ReminderDetailsFragment.newInstance(new ReminderItem("E-" + start, "A", "Programme", start, null, "T9", "Channel 9", 0))
                .show(activity.getSupportFragmentManager(), "details");
        ReminderDetailsFragment details = popup(activity.getSupportFragmentManager(), ReminderDetailsFragment.class);
        View view = details.getView();
        String shown = "5 min: " + view.findViewById(R.id.fiveMinButton).isEnabled()
                + ", 15 min: " + view.findViewById(R.id.fifteenMinButton).isEnabled()
                + ", 1 hour: " + view.findViewById(R.id.oneHrButton).isEnabled()
                + ", set: " + view.findViewById(R.id.primaryButton).isEnabled();
        // The dialog is dismissed and the looper run, so that the next call's popup() finds the
        // new dialog and not this one.
        details.dismiss();
        Waits.idle();
        return shown;
    }

    private static PlaybackVideoItem video(String classification) {
        // Only the classification differs between these items; the asset id and title are built
        // from it.
        PlaybackVideoItem item = new PlaybackVideoItem();
        item.mediaType = 1;
        item.assetId = "rated-" + classification;
        item.title = "Rated " + classification;
        item.classification = classification;
        return item;
    }

    /**
     * Returns the text of the TextView or EditText with that id under root, as a String.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
