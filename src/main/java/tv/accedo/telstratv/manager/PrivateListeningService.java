package tv.accedo.telstratv.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * Keeps private listening running while the app is in the background: the box's audio plays on
 * this device as long as the service runs, with an ongoing notification that can stop it.
 * Stopping the service stops the listening; the listening ending on its own, or failing before it
 * runs, stops the service.
 */
public class PrivateListeningService extends Service implements RokuManager.RokuManagerListener {

    private static final String ACTION_STOP = "tv.accedo.telstratv.action.STOP_PRIVATE_LISTENING";
    private static final String CHANNEL_ID = "private_listening_default_id";
    private static final int NOTIFICATION_ID = 1001;

    public static void startPLService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, PrivateListeningService.class));
    }

    public static void stopPLService(Context context) {
        context.stopService(new Intent(context, PrivateListeningService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RokuManager.getInstance().addRokuManagerListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground state is entered on every start, as a foreground start requires.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            OmnitureManager.trackPrivateListeningNotification("stop");
            stopSelf();
        } else {
            RokuManager.getInstance().startPrivateListening();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        RokuManager.getInstance().removeRokuManagerListener(this);
        RokuManager.getInstance().stopPrivateListening();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private android.app.Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Private Listening", NotificationManager.IMPORTANCE_LOW));
        }

        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent openIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | immutable);
        PendingIntent stopIntent = PendingIntent.getService(this, 0,
                new Intent(this, PrivateListeningService.class).setAction(ACTION_STOP), PendingIntent.FLAG_UPDATE_CURRENT | immutable);

        RokuDevice device = RokuManager.getInstance().getCurrentRokuDevice();
        String text = device == null ? "Private listening" : "Listening privately to " + device.getNewName();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_remote_active)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(openIntent)
                .addAction(0, "Stop", stopIntent)
                .build();
    }

    @Override
    public void onPrivateListeningStopped() {
        stopSelf();
    }

    @Override
    public void onPrivateListeningStarted() {
    }

    @Override
    public void onPrivateListeningError(String errorMessage) {
        // An error before private listening runs means it did not start, so the service ends with
        // it; an error while it runs leaves it running.
        if (!RokuManager.getInstance().isPLRunning()) {
            stopSelf();
        }
    }

    @Override
    public void onDiscoverStarted() {
    }

    @Override
    public void onDiscoverFinished(List<RokuDevice> foundRokuDevices) {
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> rokuDevices) {
    }
}
