/*
 * Extends the Cast expanded controller to add a subtitles button and ad detection. onCreate
 * listens for text messages on a custom namespace and stores the last JSON that parses in
 * customData. On each status update, a RemoteMediaClient callback installs an ads parser that
 * reads customData. The session listener is attached only between onResume and onPause. While the
 * session is ending, it sets the activity result from the remote player state. After the session
 * has ended, it closes analytics. onDestroy removes the callback and the namespace handler that
 * onCreate registered, using the references kept then.
 */
package tv.accedo.telstratv.cast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;

import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.sdk.googlecast.GoogleCastManager;
import com.branovex.sdk.googlecast.RemotePlayerState;
import com.branovex.utils.Log;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import java.io.IOException;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.manager.PrestoPlayerManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AnalyticsPlaybackItem;
import tv.accedo.telstratv.util.CaptionsPreference;

/**
 * Expanded Cast controller with a subtitle picker. It detects ads from messages on the branovex
 * namespace and, when the session is ending, hands the remote player's position and track choices
 * back to the caller as the activity result.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
    private static final String TAG = ExpandedControlsActivity.class.getSimpleName();

    /**
     * Keys for the extras set in onSessionEnding. The position and subtitle-style extras are put
     * whenever a media client exists. The subtitle, audio and bitrate extras are put only when
     * that part of the player state is non-null.
     */
    public static final String INTENT_RESULT_REMOTE_PLAYER_POSITION = "INTENT_RESULT_REMOTE_PLAYER_POSITION";
    public static final String INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE = "INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE";
    public static final String INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE = "INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE";
    public static final String INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE = "INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE";
    public static final String INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE = "INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE";

    /**
     * Slot 3 of the controller's button row. setUpUIButton configures it, and buttonListener uses
     * it to recognise clicks by identity.
     */
    private ImageView subtitlesButton;
    private View.OnClickListener buttonListener;

    private CaptionsPreference captionsPreference;
    /**
     * Snapshot of the remote player. It is refreshed on each subtitles click and in setUpUIButton,
     * and the subtitle dialog and its callbacks read it.
     */
    private RemotePlayerState playerState;
    private SessionManager sessionManager;
    /**
     * A single final instance, so onPause removes exactly the listener that onResume added.
     */
    private final SessionManagerListener sessionManagerListener = new SessionManagerListenerImpl();
    /**
     * Kept so that onDestroy undoes the registrations on the same session and client, even if the
     * current session has changed since onCreate.
     */
    private CastSession castSession;
    private RemoteMediaClient registeredMediaClient;
    private RemoteMediaClient.Callback remoteMediaClientCallback;

    /**
     * Latest JSON message received on "urn:x-cast:branovex". It stays null until the first valid
     * message, and a message that fails to parse keeps the previous value. It is read by the ad
     * callback.
     */
    private JSONObject customData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        captionsPreference = new CaptionsPreference(ApplicationModule.applicationContext());

        final CastContext castContext = CastContext.getSharedInstance(this);
        sessionManager = castContext.getSessionManager();

        castSession = sessionManager.getCurrentCastSession();
        // Requires a current Cast session at creation time. Its client is registered below and
        // kept in registeredMediaClient for unregistering.
        final RemoteMediaClient remoteMediaClient = sessionManager.getCurrentCastSession().getRemoteMediaClient();
        registeredMediaClient = remoteMediaClient;

        try {
            // Registering a namespace handler may throw IOException. That is only logged, and the
            // activity then runs with customData staying null.
            sessionManager.getCurrentCastSession().setMessageReceivedCallbacks(
                    "urn:x-cast:branovex",
                    new Cast.MessageReceivedCallback() {
                        @Override
                        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
                            if (message == null) {
                                return;
                            }

                            try {

                                // Strips one pair of surrounding quotes before unescaping. For
                                // example, the text "{\"a\":1}" becomes {\"a\":1}, and
                                // unescapeJava turns that into {"a":1}, which JSONObject accepts.
                                if (message.startsWith("\"") && message.endsWith("\"")) {
                                    message = message.substring(1, message.length() - 1);
                                }

                                String unescaped = StringEscapeUtils.unescapeJava(message);
                                customData = new JSONObject(unescaped);
                            } catch (JSONException e) {
                                // Messages that are not valid JSON are ignored
                            }
                        }
                    }
            );

        } catch (IOException e) {
            e.printStackTrace();
        }

        remoteMediaClientCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                // Each status update installs the parser on the client of whatever session is
                // current at that moment, looked up afresh rather than taken from
                // remoteMediaClient.
                sessionManager.getCurrentCastSession().getRemoteMediaClient().setParseAdsInfoCallback(new RemoteMediaClient.ParseAdsInfoCallback() {
                    @Override
                    public boolean parseIsPlayingAdFromMediaStatus(MediaStatus mediaStatus) {
                        // Walks customData.chromecast.adsInfo.adsPlaying. For example,
                        // {"chromecast":{"adsInfo":{"adsPlaying":true}}} gives true. A missing
                        // level gives false, as does a value that optBoolean cannot read as a
                        // boolean or as the text true/false.
                        if (customData == null) {
                            return false;
                        }

                        JSONObject chromecastTag = customData.optJSONObject("chromecast");

                        if (chromecastTag == null) {
                            Log.i(TAG, "Error parsing customData. No 'chromecast' key");
                            return false;
                        }

                        JSONObject adsInfoTag = chromecastTag.optJSONObject("adsInfo");

                        if (adsInfoTag == null) {
                            Log.i(TAG, "Error parsing customData. No 'adsInfo' key");
                            return false;
                        }

                        if (adsInfoTag.has("adsPlaying")) {
                            return adsInfoTag.optBoolean("adsPlaying");
                        } else {
                            Log.i(TAG, "Error parsing customData. No 'adsPlaying' key");
                            return false;
                        }
                    }

                    @Override
                    public List<AdBreakInfo> parseAdBreaksFromMediaStatus(MediaStatus mediaStatus) {
                        // Supplies no ad break list; only the playing flag is derived from
                        // customData.
                        return null;
                    }
                });
            }
        };
        remoteMediaClient.registerCallback(remoteMediaClientCallback);
    }

    @Override
    protected void onDestroy() {
        // Both guards cover the case where onCreate failed before completing the registration.
        if (registeredMediaClient != null && remoteMediaClientCallback != null) {
            registeredMediaClient.unregisterCallback(remoteMediaClientCallback);
        }
        if (castSession != null) {
            try {
                // Removal may throw IOException or IllegalArgumentException. Both are caught so
                // that super.onDestroy still runs.
                castSession.removeMessageReceivedCallbacks("urn:x-cast:branovex");
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the activity is paused, no session events reach this activity. A session that ends
        // in the background therefore sets no result and sends no "Off" analytics from here.
        sessionManager.addSessionManagerListener(sessionManagerListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionManager.removeSessionManagerListener(sessionManagerListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);

        // The route button is the menu item's action view. Giving it the themeable factory makes
        // its controller dialog use the custom theme.
        MediaRouteButton btn = (MediaRouteButton) CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item).getActionView();
        btn.setDialogFactory(new ThemeableMediaRouteDialogFactory());

        subtitlesButton = getButtonImageViewAt(3);
        buttonListener = v -> {
            // Rereads the player state on every click, so the dialog lists the tracks the receiver
            // currently has.
            playerState = GoogleCastManager.getCurrentPlayerState(sessionManager);

            if (v == subtitlesButton) {
                showSubtitleDialog();
            }
        };
        setUpUIButton(subtitlesButton, R.drawable.cl_ic_tracks_subtitle_black_24dp, buttonListener);
        return true;
    }

    private void setUpUIButton(ImageView button, int resourceId, View.OnClickListener listener) {
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(resourceId);
        // The button is disabled only for an empty track list: it is tinted grey and left without
        // a listener. A null list keeps it white and clickable.
        playerState = GoogleCastManager.getCurrentPlayerState(sessionManager);
        List<SubtitleTrack> subtitleTracks = playerState.getSubtitleTracks();
        if (button == subtitlesButton && subtitleTracks != null && subtitleTracks.isEmpty()) {
            // There are no subtitle tracks for the media item.
            button.setColorFilter(getResources().getColor(R.color.gray_6));
            button.setClickable(false);
        } else {
            button.setColorFilter(Color.WHITE);
            button.setOnClickListener(listener);
        }
        getUIMediaController().bindViewToUIController(button, new CustomUIController(button));

    }

    /**
     * Displays an {@link AlertDialog} listing the remote player's subtitle tracks.
     */
    private void showSubtitleDialog() {
        ArrayAdapter<SubtitleTrack> trackAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        // -1 when no current track is among the list, for example when nothing is selected. In
        // that case nothing is checked and no Disable button is added. With tracks [en, fr] and fr
        // active, index 1 is checked.
        int selectedIndex = playerState.getSubtitleTracks().indexOf(playerState.getSubtitleTrack());
        trackAdapter.addAll(playerState.getSubtitleTracks());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setTitle("Select Subtitles");

        if (selectedIndex != -1) {
            // Passes null as the track to turn subtitles off remotely, then stores the caption
            // mode as "Off".
            builder.setNeutralButton("Disable", (dialog, which) -> {
                GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, null);
                Toast.makeText(ExpandedControlsActivity.this, "Disabled subtitles", Toast.LENGTH_SHORT).show();
                captionsPreference.putString("closed_caption_mode", "Off");
                captionsPreference.getString("closed_caption_lang", "en");
            });
        }

        // Choosing a row selects that track remotely and stores the mode "On always" with the
        // track's language. It then closes the dialog, whereas Disable relies on the dialog's
        // default dismissal.
        builder.setSingleChoiceItems(trackAdapter, selectedIndex, (dialog, index) -> {
            SubtitleTrack item = trackAdapter.getItem(index);
            GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, item);
            Toast.makeText(ExpandedControlsActivity.this, "Selected subtitle language: " + item.getLanguage(), Toast.LENGTH_SHORT).show();
            captionsPreference.putString("closed_caption_mode", "On always");
            captionsPreference.putString("closed_caption_lang", item.getLanguage());
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Only the ending and ended callbacks do any work; every other session event is ignored.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {

        @Override
        public void onSessionEnded(Session session, int error) {
            //Close tracker analytics
            PrestoPlayerManager playerManager = PrestoPlayerManager.getInstance();
            // The analytics item is cleared after sending one "Off" event, so a later session end
            // cannot report the same item again.
            AnalyticsPlaybackItem analyticsPlaybackItem = playerManager.getAnalyticsPlaybackItem();

            if(analyticsPlaybackItem != null) {
                OmnitureManager.trackChromecastFromPlayer(
                        "Off",
                        analyticsPlaybackItem.getContentType(),
                        analyticsPlaybackItem.getAssetName());
                playerManager.setAnalyticsPlaybackItem(null);
            }

            // Marks the library for refresh and forgets the device name once casting stops.
            UserManager.getInstance().setLibraryRefresh(true);
            UserManager.getInstance().setCastDeviceName(null);
        }

        @Override
        public void onSessionEnding(Session session) {
            // Assumes the ending session is a CastSession. Without a media client, the method
            // returns and no result is set.
            RemoteMediaClient remoteMediaClient = ((CastSession) session).getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }
            Intent returnIntent = new Intent("RESULT_ACTION");
            // The approximate position in milliseconds, taken from the remote client while the
            // session still exists.
            returnIntent.putExtra(INTENT_RESULT_REMOTE_PLAYER_POSITION, remoteMediaClient.getApproximateStreamPosition());

            // Read through the session manager during the ending callback, when the ending session
            // can still be reached.
            RemotePlayerState remotePlayerState = GoogleCastManager.getCurrentPlayerState(sessionManager);
            if (remotePlayerState != null) {
                if (remotePlayerState.getSubtitleTrack() != null) {
                    returnIntent.putExtra(INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE, remotePlayerState.getSubtitleTrack().getLanguage());
                }

                if (remotePlayerState.getVideoQuality() != null) {
                    returnIntent.putExtra(INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE, remotePlayerState.getVideoQuality().getBitrate());
                }

                if (remotePlayerState.getAudioTrack() != null) {
                    returnIntent.putExtra(INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE, remotePlayerState.getAudioTrack().getLanguage());
                }
            }
            // Put even when remotePlayerState is null, since it comes straight from the session
            // manager.
            returnIntent.putExtra(INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE, GoogleCastManager.getSubtitleStyle(sessionManager));
            // The caller receives this intent with RESULT_OK when the activity finishes.
            setResult(RESULT_OK, returnIntent);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {

        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {

        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {

        }

        @Override
        public void onSessionStartFailed(Session session, int error) {

        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {

        }

        @Override
        public void onSessionStarting(Session session) {

        }

        @Override
        public void onSessionSuspended(Session session, int reason) {

        }

    }
}
