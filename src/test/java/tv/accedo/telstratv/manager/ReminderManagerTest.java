/*
 * Checks how ReminderManager stores reminders and their alarms. Reminders are built for a
 * programme starting a day from now and keyed by event id and channel triplet. A second add for
 * the same pair is ignored, each new pair gets the next request code, and a lookup by an
 * EpgProgram that carries just those two ids finds the row. Removing a reminder also takes its
 * alarm away, as the shadow AlarmManager's count shows.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.AlarmManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.ReminderItem.TimeOffset;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.parser.ApiGsonParser;

/**
 * ReminderManager's storage in reminder.db: a reminder per programme and channel, its request
 * code, its offset and alarm, lookups by programme, removal.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    /**
     * A day ahead, so the start minus even the one-hour offset still lies in the future.
     */
    private static final long START = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);

    private final Context context = RuntimeEnvironment.getApplication();
    private final ReminderManager reminders = new ReminderManager(context);

    @After
    public void close() {
        reminders.close();
    }

    @Test
    public void eachProgrammeOnAChannelIsStoredOnceWithItsOwnRequestCode() throws Exception {
        reminders.addReminder(reminder("E1", "T1", TimeOffset.FIVE_MINS));
        // Same programme and channel with another offset: the stored row keeps FIVE_MINS, so this
        // add changes nothing.
        reminders.addReminder(reminder("E1", "T1", TimeOffset.ONE_HOUR));
        reminders.addReminder(reminder("E1", "T2", TimeOffset.FIVE_MINS));

        List<String> stored = new ArrayList<>();
        // The rows are read back through a second ReminderManager on the same context.
        for (ReminderItem item : new ReminderManager(context).getAllReminders()) {
            stored.add(item.getProgramEventId() + "/" + item.getChannelTripletId() + "/" + item.getRequestCode()
                    + "/" + item.getTimeOffset() + "/" + (item.getProgramStartTime() == START));
        }
        // Each entry is event, triplet, request code, offset, and whether the start time came back
        // exactly. Codes 1 and 2 follow the order of the two adds that were stored.
        assertEquals("[E1/T1/1/FIVE_MINS/true, E1/T2/2/FIVE_MINS/true]", stored.toString());

        // Only the event and triplet are set on the programme, and that is enough to find E1/T2
        // with code 2.
        assertEquals(2, reminders.findReminderByProgram(program("E1", "T2")).getRequestCode());
    }

    @Test
    public void removingTakesTheReminderAndItsAlarmAway() throws Exception {
        reminders.addReminder(reminder("E1", "T1", TimeOffset.FIVE_MINS));
        reminders.addReminder(reminder("E2", "T1", TimeOffset.FIVE_MINS));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        reminders.removeReminder(reminders.findReminderByProgram(program("E1", "T1")));
        assertEquals(1, reminders.getAllReminders().size());
        // Two alarms were set by the adds, and one is left after removing E1/T1.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        reminders.removeAllReminders();
        assertEquals(0, reminders.getAllReminders().size());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // With the table empty, a lookup for a programme that had a reminder gives null.
        assertNull(reminders.findReminderByProgram(program("E2", "T1")));
    }

    /**
     * Builds a programme from JSON holding only the two ids the reminder lookup uses.
     */
    private static EpgProgram program(String eventId, String triplet) throws Exception {
        return ApiGsonParser.getInstance().fromJson("{\"eventId\":\"" + eventId + "\",\"tripletId\":\"" + triplet + "\"}",
                EpgProgram.class);
    }

    private static ReminderItem reminder(String eventId, String triplet, TimeOffset offset) {
        return new ReminderItem(eventId, "A-" + eventId, "Title " + eventId, START, offset, triplet, "Channel", 0);
    }
}
