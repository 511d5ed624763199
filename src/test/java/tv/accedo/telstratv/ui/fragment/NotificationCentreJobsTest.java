/*
 * Checks the notification centre end to end: each test stores two items through ReminderManager or
 * AppNotificationManager, opens screen 6 on one tab of its ViewPager, swipes one row to its delete
 * page and deletes it, then checks that the counter text drops from plural to singular and that
 * the store keeps only the other item. openTab sets the shared controller and tearDown destroys
 * it, so each test has to reach openTab. tearDown also empties both stores, because fresh manager
 * instances read back what earlier ones saved.
 */
package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.AppNotificationManager;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.model.NotificationItem;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.Waits;
import tv.accedo.telstratv.ui.adapter.NotificationFragmentAdapter;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.widget.SwipeDeleteLayout;

/**
 * The notification centre (screen 6): the reminders and notifications tabs with their counters,
 * and a row swiped open and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NotificationCentreJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application context backs every manager instance here, including the ones tearDown makes
     * to clear the stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() throws Exception {
        // Runs before the managers are filled, so singleton state left by an earlier test cannot
        // change what the screen shows.
        AppSingletons.reset();
    }

    @After
    public void tearDown() {
        // The activity is taken down before the stores are emptied, so the screen is no longer
        // running when its data goes.
        controller.pause().stop().destroy();
        new ReminderManager(context).removeAllReminders();
        new AppNotificationManager(context).removeAll();
    }

    @Test
    public void theRemindersTabCountsTheRemindersAndASwipedOneIsDeleted() throws Exception {
        // A day ahead keeps both reminders in the future; the second is 3600000 ms, one hour,
        // after the first, so both belong to the same channel "T1" but at different times.
        long tomorrow = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        ReminderManager reminders = new ReminderManager(context);
        reminders.addReminder(new ReminderItem("E1", "A1", "Harbour Lights", tomorrow, ReminderItem.TimeOffset.FIVE_MINS, "T1", "Channel 1", 0));
        reminders.addReminder(new ReminderItem("E2", "A2", "Kitchen Rivals", tomorrow + 3600000, ReminderItem.TimeOffset.ONE_HOUR, "T1", "Channel 1", 0));

        View list = openTab(0);
        // Two stored reminders give the plural counter "2 Reminders"; after one is deleted the
        // counter is expected to read "1 Reminder".
        waitFor(() -> findText(list, "2 Reminders") != null);
        swipeAndDelete(list, "Harbour Lights");
        waitFor(() -> findText(list, "1 Reminder") != null);
        assertNull(findText(list, "Harbour Lights"));
        // The store is read again after the swipe, so the delete reached the data and not just the
        // list; E2, the reminder that was left alone, must be the one that remains.
        assertEquals(1, reminders.getAllReminders().size());
        assertEquals("E2", reminders.getAllReminders().get(0).getProgramEventId());
    }

    @Test
    public void theNotificationsTabCountsTheNotificationsAndASwipedOneIsDeleted() throws Exception {
        AppNotificationManager notifications = new AppNotificationManager(context);
        // The first notification is the one swiped away; the second stays and is tapped at the end
        // of the test.
        notifications.saveNotification(new NotificationItem(1, System.currentTimeMillis(), "New on Box Office", "Night Shift Protocol is here", null, "bo-101", null, false));
        notifications.saveNotification(new NotificationItem(2, System.currentTimeMillis(), "Your offers", "A new offer is waiting", null, null, null, true));

        View list = openTab(1);
        waitFor(() -> findText(list, "2 Notifications") != null);
        swipeAndDelete(list, "Night Shift Protocol is here");
        waitFor(() -> findText(list, "1 Notification") != null);
        assertNull(findText(list, "Night Shift Protocol is here"));
        assertEquals(1, notifications.getAllNotifications().size());

        // The remaining notification is expected to lead to My Offers, which shows that a row
        // still works after its neighbour has been deleted.
        AccountScreens.tapText(list, "A new offer is waiting");
        waitFor(() -> screen(controller.get()) instanceof MyOffersFragment);
    }

    /**
     * Opens screen 6 on the tab and returns the tab's list.
     */
    private View openTab(int tab) throws Exception {
        controller = AccountScreens.start();
        // Screen 6 is the notification centre; the wait below does not end until that fragment is
        // resumed, which means its view and pager exist.
        controller.get().navigateTo(6);
        waitFor(() -> screen(controller.get()) instanceof NotificationCenterFragment && screen(controller.get()).isResumed());
        ViewPager tabs = screen(controller.get()).getView().findViewById(R.id.notification_view_pager);
        tabs.setCurrentItem(tab);
        // Running the main looper after the page change lets the pager create the fragment for
        // that tab before the adapter is asked for it.
        Waits.idle();
        NotificationFragmentInterface shown = ((NotificationFragmentAdapter) tabs.getAdapter()).getFragmentInterface(tab);
        // The tab's fragment can exist before its view does, so the test waits for the view before
        // it looks up the list.
        waitFor(() -> shown.getFragment().getView() != null);
        // Tab 0 holds the reminders list and any other tab holds the notifications list.
        return shown.getFragment().getView().findViewById(tab == 0 ? R.id.remindersList : R.id.notificationsList);
    }

    /**
     * Swipes the row showing the text over to its delete page and taps delete.
     */
    private static void swipeAndDelete(View list, String text) {
        View row = findText(list, text);
        assertNotNull(text, row);
        // The row is found by its text and then the loop climbs from that text view to the
        // SwipeDeleteLayout wrapping it; the assertNotNull message names the text that was not
        // found.
        while (!(row instanceof SwipeDeleteLayout)) {
            row = (View) row.getParent();
        }
        ((ViewPager) row).setCurrentItem(1, false);
        Waits.idle();
        row.findViewById(R.id.deleteButton).performClick();
        // Idling lets the delete and the list and counter refresh run before the caller's waits
        // start.
        Waits.idle();
    }
}
