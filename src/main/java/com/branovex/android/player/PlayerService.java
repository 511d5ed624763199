package com.branovex.android.player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

/**
 * Keeps a single backgrounded controller alive while a foreground notification is shown.
 */
public class PlayerService extends Service {

  private PlayerController backgroundedController;

  @Nullable
  private NotificationHandler notificationHandler;

  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("PlayerService", "Created PlayerService [" + hashCode() + "]");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.i("PlayerService", "Destroyed PlayerService [" + hashCode() + "]");
    // Strictly we wouldn't have to call this since it is protected by the service against duplicate calls
    // but this makes things cleaner
    stopForeground(true);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    Log.i("PlayerService", "Binding to player service");
    return new Binder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // When the handler claims the intent, the player is destroyed and the service stops with its
    // notification removed.
    if (notificationHandler != null) {
      if (notificationHandler.onIntent(intent)) {
        // Stop player and self
        dispose(true);
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  public class Binder extends android.os.Binder {
    /**
     * Call this from the player view on <code>onAttach</code>.
     * This will move the backgrounded player to the new player view.
     *
     * @param attachedChild The new View to play on
     * @return True if we moved a player, false if nothing was playing
     */
    public boolean init(@NonNull IPlayerView attachedChild) {
      // Becomes true only when a backgrounded controller is handed to the new view.
      boolean hadSurface = backgroundedController != null;

      if (backgroundedController != null) {
        Log.i("PlayerService", "Reconnecting to background player");
        attachedChild.setPlayerController(backgroundedController);
        backgroundedController.setBackgrounded(false);
        backgroundedController = null; // remove refs to initialize quickly
      } else {
        // Nothing was playing
        hadSurface = false;
      }

      if (hadSurface) {
        // The surface is prepared only for a controller that was moved.
        attachedChild.prepareSurface();
      }

      // The handler is dropped so that later start intents no longer reach it.
      if (notificationHandler != null) {
        notificationHandler.release();
        notificationHandler = null;
      }

      // Stop notification and service
      stopForeground(true);
      // The service stops whether or not a player was reattached.
      stopSelf();

      return hadSurface;
    }

    /**
     * Call this from an Activity (not a View) to detach the player controller from the player view.
     *
     * @param playerView the player view
     * @param shouldPause whether the player is released through the view's lifecycle delegate first
     */
    public void release(@NonNull IPlayerView playerView, boolean shouldPause) {
      // When shouldPause is true, the lifecycle delegate releases the player before the view is
      // detached.
      if (shouldPause) {
        playerView.getLifecycleDelegate().releasePlayer(false);
      }
      playerView.setPlayerController(null);
    }

    /**
     * Call this onPause of foregrounded switch to be released in the background while displaying a notification
     */
    public void releaseToBackground(@NonNull IPlayerView attachedChild, int notificationId, @NonNull
        Notification notification, boolean releasePlayer) {
      releaseToBackground(attachedChild, notificationId, notification, releasePlayer, null);
    }

    /**
     * Call this onPause of foregrounded switch to be released in the background while displaying a notification
     */
    public void releaseToBackground(@NonNull IPlayerView attachedChild, int notificationId, @NonNull
        Notification notification, boolean releasePlayer, @Nullable NotificationHandler notificationHandler) {
      // The controller must be read before the view is detached, because detaching clears it on
      // the view.
      PlayerController controller = attachedChild.getPlayerController();
      PlayerService.this.background(controller, notificationId, notification, notificationHandler);

      if (releasePlayer) {
        attachedChild.getLifecycleDelegate().releasePlayer(true);
      }
      attachedChild.setPlayerController(null);
    }

    /**
     * Kills the player and the notification
     *
     * @param disposePlayer passed on to {@link Service#stopForeground(boolean)} to remove the notification
     */
    public void killBackgroundPlayer(boolean disposePlayer) {
      PlayerService.this.dispose(disposePlayer);
    }
  }

  private void background(PlayerController controller, int backgroundNotificationId, Notification
      notification, @Nullable NotificationHandler notificationHandler) {
    this.backgroundedController = controller;
    this.notificationHandler = notificationHandler;
    // The controller must be non-null here.
    this.backgroundedController.setBackgrounded(true);
    // Starting the service, and not only binding to it, keeps it running after clients unbind.
    // Foreground status then shows the notification.
    startService(new Intent(getApplicationContext(), PlayerService.class));
    startForeground(backgroundNotificationId, notification);
  }

  private void dispose(boolean shouldRemoveNotification) {
    // This also works when nothing is backgrounded; the notification and service are stopped
    // either way.
    if (backgroundedController != null) {
      backgroundedController.destroy();
      backgroundedController = null;
    }
    if (notificationHandler != null) {
      notificationHandler.release();
      notificationHandler = null;
    }
    stopForeground(shouldRemoveNotification);
    stopSelf();
  }


  public interface NotificationHandler {
    boolean onIntent(@NonNull Intent intent);

    void release();
  }
}
