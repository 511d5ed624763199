package tv.accedo.telstratv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.model.ReminderItem;

/**
 * Receives the alarms ReminderManager schedules and shows the reminder notification. After a
 * reboot, when the system has dropped every alarm, it schedules the stored reminders again.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderManager reminderManager = new ReminderManager(context);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            reminderManager.rescheduleAllReminders();
        } else if (ReminderManager.DISPLAY_NOTIFICATION_ACTION.equals(intent.getAction())) {
            // ReminderManager puts the reminder in a bundle stored under the same key as the
            // reminder inside it.
            Bundle args = intent.getBundleExtra(ReminderManager.REMINDER_ITEM_KEY);
            if (args != null) {
                reminderManager.triggerReminder((ReminderItem) args.getSerializable(ReminderManager.REMINDER_ITEM_KEY));
            }
        }
        reminderManager.close();
    }
}
