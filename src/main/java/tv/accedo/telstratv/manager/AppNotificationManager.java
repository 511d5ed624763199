/*
 * Stores received notifications in the AppNotificationItems SQLite table through a
 * NotificationDBHelper and reads them back as NotificationItem objects, keyed by notificationId.
 * Saving and removal each run isItemSaved first, so a duplicate id is not inserted twice and a
 * missing id is neither deleted nor announced. Only removals are broadcast: removeNotification and
 * removeAll call every still-reachable Listener, while saveNotification notifies no one. The
 * listener list is static and shared by all instances, but each instance owns its own helper, and
 * close releases only that helper.
 */
package tv.accedo.telstratv.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.db.NotificationDBHelper;
import tv.accedo.telstratv.model.NotificationItem;

public class AppNotificationManager {
    /**
     * Static and holding weak references, so registrations are shared across every instance, and a
     * listener that is garbage collected stops getting callbacks without needing removeListener.
     */
    private static List<WeakReference<Listener>> mListeners = new LinkedList<>();

    /**
     * Columns requested by the existence query in isItemSaved; only that query's row count is
     * used.
     */
    private static final String projection[] = {
            "notificationId",
            "receivedTime",
            "title",
            "message",
            "deeplink",
            "assetId",
            "shelfName",
            "isMyOffersLink"
    };

    private NotificationDBHelper mDBHelper;

    public AppNotificationManager(Context context) {
        mDBHelper = new NotificationDBHelper(context);
    }

    /**
     * Null listeners and ones already registered (compared with equals) are ignored, so adding the
     * same listener twice still yields one callback per event.
     */
    public void addListener(Listener listener) {
        if (listener != null && !isListenerAdded(listener)) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes only the first matching entry and then stops; cleared weak references are skipped
     * and left in the list.
     */
    public void removeListener(Listener listener) {
        if (listener == null) return;
        Iterator<WeakReference<Listener>> iterator = mListeners.listIterator();

        while (iterator.hasNext()) {
            WeakReference<Listener> weakRef = iterator.next();

            if (weakRef.get() != null && weakRef.get().equals(listener)) {
                iterator.remove();
                break;
            }
        }
    }

    private boolean isListenerAdded(Listener listener) {
        for (WeakReference<Listener> listenerWeakRef : mListeners) {
            if (listenerWeakRef.get() != null && listenerWeakRef.get().equals(listener)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns silently when the item is null or a row with the same notificationId already exists.
     * isMyOffersLink is stored as 1 or 0 because SQLite has no boolean column type.
     */
    public void saveNotification(NotificationItem item) {
        if (item == null || isItemSaved(item)) return;

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("notificationId", item.getId());
        contentValues.put("receivedTime", item.getReceivedTime());
        contentValues.put("title", item.getTitle());
        contentValues.put("message", item.getMessage());
        contentValues.put("deeplink", item.getDeepLink());
        contentValues.put("assetId", item.getAssetId());
        contentValues.put("shelfName", item.getShelfName());
        contentValues.put("isMyOffersLink", item.isMyOffersLink() ? 1 : 0);

        db.insert("AppNotificationItems", null, contentValues);
    }

    /**
     * Reads every row in table order with no sorting. An empty table or a null cursor yields an
     * empty list, never null. The offers flag is true only when the stored integer is exactly 1,
     * which matches what saveNotification writes.
     */
    public List<NotificationItem> getAllNotifications() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM AppNotificationItems", null);
        List<NotificationItem> itemList = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws if the table lacks the column, instead of
                    // reading from index -1.
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("notificationId"));
                    long receivedTime = cursor.getLong(cursor.getColumnIndexOrThrow("receivedTime"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                    String deepLink = cursor.getString(cursor.getColumnIndexOrThrow("deeplink"));
                    String assetId = cursor.getString(cursor.getColumnIndexOrThrow("assetId"));
                    String shelfName = cursor.getString(cursor.getColumnIndexOrThrow("shelfName"));
                    boolean isMyOfferItem = cursor.getInt(cursor.getColumnIndexOrThrow("isMyOffersLink")) == 1;

                    itemList.add(new NotificationItem(id, receivedTime, title, message, deepLink, assetId, shelfName, isMyOfferItem));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return itemList;
    }

    /**
     * Listeners are notified only after a row was found and deleted, so removing an unsaved item
     * produces no callback.
     */
    public void removeNotification(NotificationItem item) {
        if (item == null || !isItemSaved(item)) return;

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // The id is bound as a text selection argument; for example, id 42 becomes "42" and is
        // matched against notificationId.
        String notificationId = String.valueOf(item.getId());
        String selection = "notificationId = ?";
        String[] selectionArgs = {notificationId};

        db.delete("AppNotificationItems", selection, selectionArgs);
        notifyItemRemoved(item);
    }

    /**
     * Deletes all rows without checking whether any existed, so listeners get
     * onAllNotificationsRemoved even when the table was already empty.
     */
    public void removeAll() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("AppNotificationItems", null, null);
        notifyAllRemoved();
    }

    public void close() {
        mDBHelper.close();
    }

    private void notifyItemRemoved(NotificationItem item) {
        // Iterates over a copy, so a listener that removes itself inside its callback does not
        // disturb the loop over the shared list.
        for (WeakReference<Listener> weakRef : new LinkedList<>(mListeners)) {
            if (weakRef.get() != null) {
                weakRef.get().onNotificationRemoved(item);
            }
        }
    }

    private void notifyAllRemoved() {
        for (WeakReference<Listener> weakRef : new LinkedList<>(mListeners)) {
            if (weakRef.get() != null) {
                weakRef.get().onAllNotificationsRemoved();
            }
        }
    }

    /**
     * Counts the rows whose notificationId equals the item's id; a null cursor is treated as not
     * saved.
     */
    private boolean isItemSaved(NotificationItem item) {
        if (item == null) return false;

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String notificationId = String.valueOf(item.getId());
        String selection = "notificationId = ?";
        String[] selectionArgs = {notificationId};
        Cursor cursor = db.query("AppNotificationItems", projection, selection, selectionArgs,"", "", "");

        if (cursor != null) {
            boolean result = false;

            if (cursor.getCount() > 0) {
                result = true;
            }

            cursor.close();
            return result;
        }

        return false;
    }

    /**
     * Callbacks run on whichever thread called removeNotification or removeAll.
     */
    public interface Listener {
        void onNotificationRemoved(NotificationItem item);
        void onAllNotificationsRemoved();
    }
}
