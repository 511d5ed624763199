/*
 * Runs AppNotificationManager in a Robolectric application. The test saves items, reads them back,
 * removes one that was never saved, removes one by id and then removes all. The removed list
 * records, in order, which listener callbacks fired.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.model.NotificationItem;

/**
 * AppNotificationManager's queries on appNotification.db: one row per notification id, the stored
 * fields read back, removal by id and of all, and the listeners told of removals.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationManagerTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own manager and its own
     * removal log; close() releases the manager afterwards.
     */
    private final AppNotificationManager notifications = new AppNotificationManager(RuntimeEnvironment.getApplication());
    private final List<String> removed = new ArrayList<>();
    private final AppNotificationManager.Listener listener = new AppNotificationManager.Listener() {
        @Override
        public void onNotificationRemoved(NotificationItem item) {
            removed.add(String.valueOf(item.getId()));
        }

        @Override
        public void onAllNotificationsRemoved() {
            removed.add("all");
        }
    };

    @After
    public void close() {
        notifications.removeListener(listener);
        notifications.close();
    }

    @Test
    public void notificationsAreStoredOncePerIdAndRemoved() {
        notifications.addListener(listener);
        // Id 7 is saved twice. The count of 2 and the title "New offer" below show that the second
        // save neither adds a row nor replaces the first.
        notifications.saveNotification(item(7, "New offer", true));
        notifications.saveNotification(item(7, "New offer again", false));
        notifications.saveNotification(item(8, "Reminder", false));

        List<NotificationItem> stored = notifications.getAllNotifications();
        assertEquals(2, stored.size());
        NotificationItem first = stored.get(0);
        assertEquals("New offer", first.getTitle());
        // The received time is 1,700,000,000,000 plus the id, so item 7 reads back as
        // 1,700,000,000,007.
        assertEquals(1700000000007L, first.getReceivedTime());
        assertEquals("MV000101", first.getAssetId());
        assertTrue(first.isMyOffersLink());

        // Removing id 9, which was never saved, fires no callback: removed ends up holding only 7
        // and all.
        notifications.removeNotification(item(9, "never saved", false));
        // Removal matches on the id alone. The blank title still removes item 7, which leaves
        // Reminder first.
        notifications.removeNotification(item(7, "", false));
        assertEquals("Reminder", notifications.getAllNotifications().get(0).getTitle());
        notifications.removeAll();
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertEquals("[7, all]", removed.toString());
    }

    private static NotificationItem item(int id, String title, boolean offers) {
        return new NotificationItem(id, 1700000000000L + id, title, "message", "app://asset", "MV000101", "shelf", offers);
    }
}
