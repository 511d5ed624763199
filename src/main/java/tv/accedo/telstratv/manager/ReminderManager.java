/*
 * Stores TV program reminders in the SQLite table "ReminderItems" and schedules one exact
 * RTC_WAKEUP alarm per reminder; each alarm broadcasts to ReminderReceiver, and triggerReminder
 * builds the matching notification. Rows are matched by programEventId plus channelTripletId,
 * while the request code taken from a counter in Settings identifies both the alarm PendingIntent
 * and the notification. Add, remove and offset changes write the database first, then schedule or
 * cancel the alarm, then call the listeners. Listeners are weak references in a static list shared
 * by every instance. close releases the database helper.
 */
package tv.accedo.telstratv.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.db.ReminderDBHelper;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.receiver.ReminderReceiver;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.util.Settings;

/**
 * ReminderManager: A manager class to perform operations such as adding/removing
 * a reminder, changing time offset of an existing one etc.
 */
public class ReminderManager {
    public static final String REMINDER_ITEM_KEY = "reminder_item_key";
    public static final String DISPLAY_NOTIFICATION_ACTION = "android.media.action.DISPLAY_NOTIFICATION";
    /**
     * Static, so a listener registered through one ReminderManager also hears changes made through
     * any other instance. Weak references don't keep listeners alive, and cleared entries stay in
     * the list and are skipped when listeners are called.
     */
    private static List<WeakReference<ChangeListener>> mListeners = new LinkedList<>();
    private Settings mSharedPref;
    private AlarmManager mAlarmManager;
    private ReminderDBHelper mDBHelper;
    private Context mContext;
    /**
     * Columns read by the lookup queries; getReminderFromCursor finds columns by name, so their
     * order here doesn't matter, and getAllReminders uses SELECT * instead.
     */
    private static final String[] projection = {
            "programEventId",
            "programAssetId",
            "programTitle",
            "programStartTime",
            "timeOffset",
            "channelTripletId",
            "channelName",
            "requestCode"
    };

    /**
     * Each instance opens its own ReminderDBHelper and Settings, and gets the system AlarmManager
     * used for every schedule and cancel.
     */
    public ReminderManager(Context context) {
        mContext = context;
        mSharedPref = new Settings(context);
        mDBHelper = new ReminderDBHelper(context);
        mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Adds a reminder to the list and schedules an AlarmManager task.
     * @param reminder reminder item
     */
    public void addReminder(ReminderItem reminder){
        // A second add for the same event and channel pair is ignored, so no request code is used
        // up and no second alarm is set.
        if (reminder == null || isReminderAdded(reminder)){
            return;
        }
        // The counter is persisted so request codes stay distinct across app restarts, e.g. a
        // stored 4 gives this reminder code 5, and 5 is saved for the next add.
        int lastRequestCode = mSharedPref.load("last_reminder_request_code", 0);
        lastRequestCode++;
        reminder.setRequestCode(lastRequestCode);
        mSharedPref.save("last_reminder_request_code", lastRequestCode);

        // Insert to the reminder database
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("programEventId", reminder.getProgramEventId());
        values.put("programAssetId", reminder.getProgramAssetId());
        values.put("programTitle", reminder.getProgramTitle());
        values.put("programStartTime", reminder.getProgramStartTime());
        // The offset is stored as its enum ordinal and read back with values()[ordinal], so
        // reordering the TimeOffset constants changes the meaning of rows already saved.
        values.put("timeOffset", reminder.getTimeOffset().ordinal());
        values.put("channelTripletId", reminder.getChannelTripletId());
        values.put("channelName", reminder.getChannelName());
        values.put("requestCode", reminder.getRequestCode());
        db.insert("ReminderItems", null, values);

        // Schedule an alarm manager for the reminder trigger
        scheduleReminder(reminder);
        // Notify the registered listeners
        notifyItemAdded(reminder);

    }

    // Remove specified reminder
    public void removeReminder(ReminderItem reminder){
        // The row is matched by event and channel ids, but cancelReminder rebuilds the alarm
        // PendingIntent from reminder.getRequestCode(), so the item passed in must carry the code
        // it was scheduled with, e.g. one returned by findReminderByProgram.
        if (reminder == null || !isReminderAdded(reminder)) {
            return;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String whereClause = "programEventId = ? AND channelTripletId = ?";
        String[] whereArgs = {reminder.getProgramEventId(), reminder.getChannelTripletId()};
        db.delete("ReminderItems", whereClause, whereArgs);
        cancelReminder(reminder);
        notifyItemRemoved(reminder);
    }

    // Remove all reminders
    public void removeAllReminders(){
        // Alarms are cancelled before the delete because cancelAllReminders rebuilds each
        // PendingIntent from the stored rows; after deleting there would be nothing left to
        // cancel.
        cancelAllReminders();

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("ReminderItems", null, null);

        notifyAllRemoved();
    }

    // Change the time offset of specified reminder
    public void changeReminderTimeOffset(ReminderItem reminder, ReminderItem.TimeOffset timeOffset){
        if (reminder == null || !isReminderAdded(reminder)) {
            return;
        }

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Only the offset column changes; the request code stays the same, so the alarm is
        // replaced rather than added to.
        values.put("timeOffset", timeOffset.ordinal());
        String whereClause = "programEventId = ? AND channelTripletId = ?";
        String[] whereArgs = {reminder.getProgramEventId(), reminder.getChannelTripletId()};
        db.update("ReminderItems", values, whereClause, whereArgs);
        // The item is updated before scheduling because getReminderTriggerTime reads its offset,
        // e.g. a 20:00 start moves from 19:55 (FIVE_MINS) to 19:45 (FIFTEEN_MINS).
        reminder.setTimeOffset(timeOffset);
        // The new PendingIntent has the same request code and uses FLAG_CANCEL_CURRENT, so the
        // earlier pending alarm intent is cancelled and only the new trigger time remains.
        scheduleReminder(reminder);

        // Listeners receive the caller's own instance, which already carries the new offset.
        notifyTimeOffsetChanged(reminder, timeOffset);
    }

    /**
     * Find a reminder for specified program
     * @param program program
     * @return ReminderItem instance or null if couldn't find
     */
    public ReminderItem findReminderByProgram(EpgProgram program) {
        if (program == null) {
            return null;
        }
        ReminderItem reminderItem = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = "programEventId = ? AND channelTripletId = ?";
        String[] selectionArgs = {program.getEventId(), program.getChannelTripletId()};

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                "";

        // Event and channel ids should match at most one row since addReminder refuses duplicates;
        // only the first row is read either way.
        Cursor cursor = db.query("ReminderItems", projection, selection, selectionArgs, "", "", sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                reminderItem = getReminderFromCursor(cursor);
            }
            cursor.close();
        }
        return reminderItem;
    }

    /**
     * Find a reminder for specified UniversalAsset item.
     * @param asset asset object
     * @return ReminderItem instance or null if couldn't find
     */
    public ReminderItem findReminderByAsset(UniversalAsset asset){
        // The asset's id plays the part of programEventId and its triplet id the channel, so an
        // asset finds the same row as the EPG program with those ids.
        if (asset == null) {
            return null;
        }
        ReminderItem reminderItem = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = "programEventId = ? AND channelTripletId = ?";
        String[] selectionArgs = {asset.getId(), asset.getTripletId()};

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                "";

        Cursor cursor = db.query("ReminderItems", projection, selection, selectionArgs, "", "", sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                reminderItem = getReminderFromCursor(cursor);
            }
            cursor.close();
        }
        return reminderItem;
    }

    public boolean isReminderAdded(ReminderItem reminder) {
        if (reminder == null) {
            return false;
        }
        boolean isAdded = false;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = "programEventId = ? AND channelTripletId = ?";
        String[] selectionArgs = {reminder.getProgramEventId(), reminder.getChannelTripletId()};

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                "";

        // Only the row count is used here; the selected column values are never read.
        Cursor cursor = db.query("ReminderItems", projection, selection, selectionArgs, "", "", sortOrder);
        if (cursor != null) {
            isAdded = cursor.getCount() > 0;
            cursor.close();
        }
        return isAdded;
    }

    public List<ReminderItem> getAllReminders() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Returns an empty list when the table has no rows, and builds a new ReminderItem for
        // every row.
        Cursor cursor = db.rawQuery("SELECT * FROM ReminderItems", null);
        List<ReminderItem> reminderItems = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ReminderItem reminderItem = getReminderFromCursor(cursor);
                    reminderItems.add(reminderItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return reminderItems;
    }

    public void addListener(ChangeListener listener){
        // Duplicates are detected by equals against live references only, so a listener whose old
        // entry was cleared can be added again.
        if (listener != null && !isListenerAdded(listener)) {
            mListeners.add(new WeakReference<ChangeListener>(listener));
        }
    }

    public void removeListener(ChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first live entry equal to the listener, and cleared references are left
        // in place.
        Iterator<WeakReference<ChangeListener>> iterator = mListeners.listIterator();
        while (iterator.hasNext()) {
            WeakReference<ChangeListener> weakRef = iterator.next();
            if (weakRef.get() != null && weakRef.get().equals(listener)) {
                iterator.remove();
                return;
            }
        }
    }

    // Creates a notification for the specified reminder item object.
    // Tapping on the notification also starts the app.
    public void triggerReminder(ReminderItem reminder){
        if (reminder == null) {
            return;
        }
        // When notification is tapped, we would like to open app/main activity
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(REMINDER_ITEM_KEY, reminder);
        resultIntent.putExtra(REMINDER_ITEM_KEY, args);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        // Adds MainActivity's declared parent activities beneath it, so Back from a notification
        // launch moves through that stack.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Using the reminder's request code keeps tap intents of different reminders apart, and
        // FLAG_CANCEL_CURRENT replaces an older tap intent for the same reminder.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(reminder.getRequestCode(), PendingIntent.FLAG_CANCEL_CURRENT);

        // Channel ID for the builder; on Android Oreo and later it is set below
        String channelId
                = null;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, channelId);

        mBuilder.setAutoCancel(true);

        // Any offset other than FIVE_MINS or FIFTEEN_MINS reads "an hour", which matches the
        // one-hour fallback in getReminderTriggerTime.
        String timeOffsetStr = reminder.getTimeOffset() == ReminderItem.TimeOffset.FIVE_MINS ? "5 minutes"
                : (reminder.getTimeOffset() == ReminderItem.TimeOffset.FIFTEEN_MINS ? "15 minutes" : "an hour");

        // e.g. "Movie is starting in 15 minutes on Channel One"; the " on ..." part is left out
        // when the channel name is null or empty.
        String notifDescription = reminder.getProgramTitle() + " is starting in " + timeOffsetStr;
        if (!TextUtils.isEmpty(reminder.getChannelName())){
            notifDescription += " on " + reminder.getChannelName();
        }
        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // The Notification built here is discarded; the one posted is built again after the
        // channel id is set.
        mBuilder.setContentTitle("Reminder")
                .setContentText(notifDescription)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_telstra_logo)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // createNotificationChannel with an id that already exists doesn't add a second channel,
        // so calling it on every trigger is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel
                    = new NotificationChannel("tv_reminder_default_id", "TV Reminder", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId("tv_reminder_default_id");
        }

        // Using the request code as the notification id means a repeat trigger for the same
        // reminder replaces its notification instead of adding another.
        notificationManager.notify(reminder.getRequestCode(), mBuilder.build());
    }

    // Re-schedules all reminders
    public void rescheduleAllReminders(){
        // Rebuilds every alarm from the stored rows, e.g. after a reboot, since the system does
        // not keep AlarmManager alarms across restarts; AlarmManager fires alarms whose time is
        // already past right away.
        for (ReminderItem reminderItem : getAllReminders()) {
            scheduleReminder(reminderItem);
        }
    }

    public void close(){
        // Closes the database helper owned by this instance.
        mDBHelper.close();
    }

    // Schedules an AlarmManager task that fires the reminder broadcast receiver
    private void scheduleReminder(ReminderItem reminder){
        PendingIntent pendingIntent = createPendingIntentForReminder(reminder);
        long triggerTime = getReminderTriggerTime(reminder);
        // From KitKat on, set() may be delayed and batched by the system, so setExact is used to
        // fire at the computed time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    private void cancelAllReminders(){
        for (ReminderItem reminderItem : getAllReminders()) {
            cancelReminder(reminderItem);
        }
    }

    // Cancel the intent/AlarmManager task for specified reminder
    private void cancelReminder(ReminderItem reminder) {
        // AlarmManager cancels the alarm whose PendingIntent matches this one (same action,
        // category, component and request code); extras are not compared.
        mAlarmManager.cancel(createPendingIntentForReminder(reminder));
    }

    // Auxiliary function to create a PendingIntent for the specified reminder
    private PendingIntent createPendingIntentForReminder(ReminderItem reminder) {
        if (reminder == null) {
            return null;
        }
        // The action, category and explicit ReminderReceiver class together with the request code
        // are what make this intent match the scheduled one when cancelling.
        Intent intent = new Intent(DISPLAY_NOTIFICATION_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(mContext, ReminderReceiver.class);
        Bundle args = new Bundle();
        args.putSerializable(REMINDER_ITEM_KEY, reminder);
        intent.putExtra(REMINDER_ITEM_KEY, args);
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same code, so the alarm
        // always carries the current reminder data, including its offset.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, reminder.getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    // Calculates and returns trigger time for AlarmManager. It adjusts the value according to specified time offset
    private long getReminderTriggerTime(ReminderItem reminder){
        if (reminder == null) {
            // A null reminder gives time 0.
            return 0;
        }
        // e.g. a program starting at T with FIFTEEN_MINS gives T - 900000 ms; any offset other
        // than the two named ones subtracts 3600000 ms.
        long timeOffsetMillis = reminder.getTimeOffset() == ReminderItem.TimeOffset.FIVE_MINS ? TimeUnit.MINUTES.toMillis(5) :
                (reminder.getTimeOffset() == ReminderItem.TimeOffset.FIFTEEN_MINS ? TimeUnit.MINUTES.toMillis(15) :
                        TimeUnit.HOURS.toMillis(1));
        return reminder.getProgramStartTime() - timeOffsetMillis;
    }

    // Constructs a ReminderItem object from SQLite Cursor object
    private ReminderItem getReminderFromCursor(Cursor cursor) {
        String programEventId = cursor.getString(cursor.getColumnIndexOrThrow("programEventId"));
        String programAssetId = cursor.getString(cursor.getColumnIndexOrThrow("programAssetId"));
        String programTitle = cursor.getString(cursor.getColumnIndexOrThrow("programTitle"));
        long programStartTimeMillis = cursor.getLong(cursor.getColumnIndexOrThrow("programStartTime"));
        int timeOffsetOrdinal = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"));
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        ReminderItem.TimeOffset timeOffset = ReminderItem.TimeOffset.values()[timeOffsetOrdinal];
        String channelTripletId = cursor.getString(cursor.getColumnIndexOrThrow("channelTripletId"));
        String channelName = cursor.getString(cursor.getColumnIndexOrThrow("channelName"));
        // The stored request code is restored so cancel and reschedule rebuild PendingIntents that
        // match the original alarm.
        int requestCode = cursor.getInt(cursor.getColumnIndexOrThrow("requestCode"));
        return new ReminderItem(programEventId, programAssetId, programTitle, programStartTimeMillis,
                timeOffset, channelTripletId, channelName, requestCode);
    }

    private boolean isListenerAdded(ReminderManager.ChangeListener listener) {
        for (WeakReference<ChangeListener> listenerRef : mListeners) {
            if (listenerRef.get() != null && listenerRef.get().equals(listener)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------
    // Auxiliary functions to notify each of the listeners
    // ------------------------------------------------------------------------
    private void notifyItemAdded(ReminderItem reminder){
        // A copy is iterated so a listener can add or remove listeners inside its callback without
        // a ConcurrentModificationException.
        for (WeakReference<ChangeListener> listenerRef : new LinkedList<>(mListeners)) {
            if (listenerRef.get() != null) {
                listenerRef.get().onReminderAdded(reminder);
            }
        }
    }

    private void notifyItemRemoved(ReminderItem reminder){
        // Same copy-then-iterate pattern, so a listener may unregister itself on removal.
        for (WeakReference<ChangeListener> listenerRef : new LinkedList<>(mListeners)) {
            if (listenerRef.get() != null) {
                listenerRef.get().onReminderRemoved(reminder);
            }
        }
    }

    private void notifyAllRemoved(){
        // Sent once for the whole clear rather than once per reminder.
        for (WeakReference<ChangeListener> listenerRef : new LinkedList<>(mListeners)) {
            if (listenerRef.get() != null) {
                listenerRef.get().onAllRemindersRemoved();
            }
        }
    }

    private void notifyTimeOffsetChanged(ReminderItem reminder, ReminderItem.TimeOffset timeOffset) {
        // Passes the new offset separately, though the reminder already holds it.
        for (WeakReference<ChangeListener> listenerRef : new LinkedList<>(mListeners)) {
            if (listenerRef.get() != null) {
                listenerRef.get().onTimeOffsetChanged(reminder, timeOffset);
            }
        }
    }

    /**
     * ChangeListener interface for ReminderManager class.
     */
    public interface ChangeListener{
        /**
         * Called after the row is inserted and the alarm is scheduled.
         */
        void onReminderAdded(ReminderItem reminder);
        /**
         * Called after the row is deleted and the alarm is cancelled.
         */
        void onReminderRemoved(ReminderItem reminder);
        /**
         * Called once after all alarms are cancelled and all rows are deleted.
         */
        void onAllRemindersRemoved();
        /**
         * Called after the stored offset is updated and the alarm is rescheduled.
         */
        void onTimeOffsetChanged(ReminderItem reminder, ReminderItem.TimeOffset timeOffset);
    }
}
