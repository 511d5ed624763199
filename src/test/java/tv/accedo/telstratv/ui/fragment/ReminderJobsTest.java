/*
 * Tests reminders on one programme's details screen. Setup starts the signed-in app, picks a guide
 * programme starting more than two hours ahead and opens its details by building
 * SpringboardActivity from the intent that switchSpringboard records. Each test opens the
 * ReminderDetailsFragment popup from the details' icon and presses its buttons, then checks the
 * stored ReminderItem and the alarm held by Robolectric's ShadowAlarmManager. The second test
 * fires that alarm by hand and follows the posted notification's tap intent back into MainActivity
 * and on to a springboard that carries the reminder. The fields are shared by setup, the tests and
 * teardown; teardown removes all reminders so the next test finds no stored reminder for the
 * programme.
 */
package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.Waits;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;

/**
 * Reminders: set, changed and deleted from a programme's details, and the alarm that posts the
 * notification which opens the programme again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ReminderJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * main lists the guide and details shows the chosen programme; teardown destroys details
     * first, then main.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<SpringboardActivity> details;
    private Context context;
    private EpgProgram program;

    @Before
    public void openAProgrammesDetails() throws Exception {
        AppSingletons.reset();
        main = AccountScreens.start();
        context = main.get().getApplicationContext();
        // Because the programme starts more than two hours from now, even the one-hour offset
        // gives a trigger time that is still ahead of now.
        program = laterProgramme();
        // A programme tapped in the guide opens its details.
        main.get().switchSpringboard(program, "epg");
        // Robolectric only records the intent switchSpringboard starts, so the details activity is
        // built from that recorded intent.
        details = Robolectric.buildActivity(SpringboardActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The details screen is ready for the tests once its reminder icon is shown.
        waitFor(() -> reminderIcon().isShown());
    }

    @After
    public void tearDown() {
        details.pause().stop().destroy();
        main.pause().stop().destroy();
        // Reminders are stored outside the activities, so they are removed here after both
        // activities are destroyed.
        new ReminderManager(context).removeAllReminders();
    }

    @Test
    public void aReminderIsSetChangedAndDeletedFromTheProgrammesDetails() throws Exception {
        View dialog = openReminderDetails();
        // The primary button with no offset chosen stores FIVE_MINS; for a start time T the alarm
        // is due at T - 300000 ms.
        dialog.findViewById(R.id.primaryButton).performClick();
        Waits.idle();
        ReminderItem stored = new ReminderManager(context).findReminderByProgram(program);
        assertEquals(ReminderItem.TimeOffset.FIVE_MINS, stored.getTimeOffset());
        assertEquals(program.getStartTime() - TimeUnit.MINUTES.toMillis(5), alarm().triggerAtTime);

        dialog = openReminderDetails();
        // Choosing one hour and confirming again changes the reminder: the trigger moves to T -
        // 3600000 ms.
        dialog.findViewById(R.id.oneHrButton).performClick();
        dialog.findViewById(R.id.primaryButton).performClick();
        Waits.idle();
        assertEquals(ReminderItem.TimeOffset.ONE_HOUR, new ReminderManager(context).findReminderByProgram(program).getTimeOffset());
        assertEquals(program.getStartTime() - TimeUnit.HOURS.toMillis(1), alarm().triggerAtTime);
        // Exactly one scheduled alarm after the change shows that the old five-minute alarm was
        // replaced and not left beside the new one.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // The secondary button deletes the reminder; both the stored item and every scheduled
        // alarm must then be gone.
        openReminderDetails().findViewById(R.id.secondaryButton).performClick();
        Waits.idle();
        assertNull(new ReminderManager(context).findReminderByProgram(program));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void theAlarmPostsTheReminderNotificationWhichOpensTheProgramme() throws Exception {
        openReminderDetails().findViewById(R.id.primaryButton).performClick();
        Waits.idle();

        // Sending the alarm's PendingIntent directly fires it without waiting for the trigger
        // time, and idling lets the posted notification appear.
        alarm().operation.send();
        Waits.idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("tv_reminder_default_id", reminder.getChannelId());
        // The default offset gives the wording "starting in 5 minutes", followed by the channel
        // name.
        assertEquals(program.getTitle() + " is starting in 5 minutes on " + program.getChannelName(),
                shadowOf(reminder).getContentText().toString());

        Intent[] tap = shadowOf(reminder.contentIntent).getSavedIntents();
        // The content intent may save more than one intent; the test takes the last one saved and
        // expects it to start MainActivity.
        Intent open = tap[tap.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Starting MainActivity from the tap intent is expected to start the springboard in turn,
        // carrying the reminder as the "arg_reminder" extra.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent springboard = shadowOf(opened.get()).getNextStartedActivity();
        ReminderItem item = (ReminderItem) springboard.getSerializableExtra("arg_reminder");
        assertEquals(program.getEventId(), item.getProgramEventId());
        opened.pause().stop().destroy();
    }

    private View reminderIcon() {
        return details.get().findViewById(R.id.livetvActionIcon);
    }

    private View openReminderDetails() throws Exception {
        reminderIcon().performClick();
        // The popup is looked up as a ReminderDetailsFragment in the details activity's fragment
        // manager, and its root view is returned so that its buttons can be clicked.
        return AccountScreens.root(AccountScreens.popup(details.get().getSupportFragmentManager(), ReminderDetailsFragment.class));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // With one reminder set, the next scheduled alarm is that reminder's alarm.
        return alarms().peekNextScheduledAlarm();
    }

    /**
     * A programme of the guide that starts more than an hour from now.
     */
    private static EpgProgram laterProgramme() throws Exception {
        // Channels are fetched for the test triplets joined with commas; only the first channel is
        // used for the guide.
        List<TVChannel> channels = ServiceManager.getEpgService().retrieveChannels(TextUtils.join(",", EndpointConstants.testTriplets));
        long now = System.currentTimeMillis();
        // Asks for programmes between two and eight hours from now; a programme that began before
        // the window starts is skipped by the strict check below.
        Map<TVChannel, List<EpgProgram>> guide = ServiceManager.getEpgService().retrieveProgramsByChannel(null,
                channels.subList(0, 1), now + TimeUnit.HOURS.toMillis(2), now + TimeUnit.HOURS.toMillis(8));
        for (List<EpgProgram> programs : guide.values()) {
            for (EpgProgram program : programs) {
                if (program.getStartTime() > now + TimeUnit.HOURS.toMillis(2)) {
                    return program;
                }
            }
        }
        // If no programme in the window starts after now plus two hours, setup fails at this point
        // and no test runs on stale data.
        throw new AssertionError("no programme later on");
    }
}
