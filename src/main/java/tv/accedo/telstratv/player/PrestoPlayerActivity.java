/*
 * Runs full-screen, capture-protected video playback for one PlaybackVideoItem and hands playback
 * to a Google Cast receiver when a cast session exists or starts. The launch helpers pack the item
 * into the intent. onCreate reads it, builds or reuses a PrestoPlaybackDataProvider and asks it
 * for playback details. onDataProviderSuccess then routes the result to error dialogs, a JWT
 * refresh on the running player, a cast bundle, or startPlayback, which fills the player bundle
 * with DRM, analytics, resume and subtitle settings and opens the player. Flags such as
 * forceResumePlayback, prevPlayPos, jwtTokenExpired and mDRMTokenRequest carry state between the
 * lifecycle callbacks, the Vimond response callback and that routing, so the order of pause,
 * resume and details arrival decides where playback restarts.
 */
package tv.accedo.telstratv.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.mediarouter.app.MediaRouteButton;

import com.adobe.mobile.MediaSettings;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.adobe.AdobePlugin;
import com.branovex.sdk.conviva.ConvivaPlugin;
import com.branovex.sdk.googlecast.GoogleCastManager;
import com.branovex.sdk.playerui.PlayerControllerProgressBar;
import com.branovex.sdk.playerui.PlayerControllerView;
import com.branovex.sdk.thumbs.DefaultThumbnailView;
import com.branovex.sdk.thumbs.ThumbsPlugin;
import com.branovex.sdk.vimond.VimondCallback;
import com.branovex.sdk.vimond.VimondComponent;
import com.branovex.sdk.vimond.VimondPlugin;
import com.branovex.utils.TimeUtils;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.telstra.tm.android.TMMobile;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.TelstraApp;
import tv.accedo.telstratv.analytics.AnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.cast.ExpandedControlsActivity;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataProviderManager;
import tv.accedo.telstratv.manager.PrestoPlayerManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AnalyticsPlaybackItem;
import tv.accedo.telstratv.model.VimondDRMTokenClaim;
import tv.accedo.telstratv.model.VimondErrorResponse;
import tv.accedo.telstratv.model.VimondPlaybackDetails;
import tv.accedo.telstratv.model.VimondResponse;
import tv.accedo.telstratv.model.VimondSubtitleTrack;
import tv.accedo.telstratv.model.bo.EpisodeAsset;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.player.helper.StyleBuilder;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.ui.dataprovider.PrestoPlaybackDataProvider;
import tv.accedo.telstratv.ui.fragment.LoggedOutPopupFragment;
import tv.accedo.telstratv.util.CaptionsPreference;
import tv.accedo.telstratv.util.GenUtils;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.PackageUtil;

public class PrestoPlayerActivity extends BaseActivity implements Observer,
		BaseDataProvider.DataProviderListener<VimondPlaybackDetails>, PlayerControllerView.SeekBarListener, DefaultThumbnailView.Callback, AdInterface.Listener {

	public static final String PLAYER_NAME = "Presto Player for Android";

	private String dataProviderId = null;

	/**
	 * Shared by every instance and by the static launch helpers. It holds the wall-clock
	 * millisecond time of the last accepted throttled launch, so repeated taps within a second are
	 * dropped.
	 */
	private static long lastLaunchTime;
	private CaptionsPreference captionsPreference;
	private PlayerView playerView;
	private PlaybackVideoItem mVideoData;
	/**
	 * Whether the SD rendition was requested at launch. initDataProvider passes it to the data
	 * provider before the first details request.
	 */
	private boolean mPlaySD;
	/**
	 * Player position captured on pause, on cast session start and on a 401 token refresh.
	 * startPlayback and prepareConnectedCastBundle use it only while forceResumePlayback is set,
	 * and then reset it to 0.
	 */
	private long prevPlayPos = 0;
	/**
	 * Set only when the support dialog is shown. After that, onResume and onBackPressed finish the
	 * activity.
	 */
	private boolean isDialogVisible = false;
	/**
	 * Launch flag. Together with a positive startPos it makes playback start from the item's start
	 * position, but only when Vimond is enabled.
	 */
	private boolean resumePlayback = false;
    /**
     * Set on every onPause. It makes the next onResume discard the data provider, fetch fresh
     * details and reopen at prevPlayPos. It is cleared once that position has been placed in a
     * bundle.
     */
    private boolean forceResumePlayback = false;
	/**
	 * Set when the Vimond callback reports invalid authentication. It tells onDataProviderSuccess
	 * that the next details only refresh the running player's token.
	 */
	private boolean jwtTokenExpired = false;
	/**
	 * Marks the pending details request as being for casting, so onDataProviderSuccess builds a
	 * cast bundle instead of playing locally.
	 */
	private boolean mDRMTokenRequest = false;
	/**
	 * True when a cast session was already connected at creation. It selects
	 * prepareConnectedCastBundle over prepareCastBundle and is cleared after one use.
	 */
	private boolean mCastSessionConnected = false;
	private PrestoPlaybackDataProvider dataProvider;
	private CastContext mCastContext;
	private CastSession mCastSession;
	private MediaRouteButton mMediaRouteButton;
	private SessionManager mSessionManager;
	/**
	 * DRM configuration last built by prepareConnectedCastBundle.
	 */
	private DrmTodayConfiguration INTENT_DRM_CONFIGURATION;
	protected View settingsSubtitleTracks = null;
	private PlayerControllerView playerControllerView; // Used to handle the keyevent
	/**
	 * Last known player state. onStateChanged refreshes it, and it is captured again before token
	 * refreshes and cast hand-off.
	 */
	private PlayerController.State mPlayerState = null;
	/**
	 * Set by onAuthenticationExpired so that onStart requests playback details again instead of
	 * starting the player.
	 */
	private boolean is401Error;
	/**
	 * True once startPlayback found a TTML subtitle track. It decides whether
	 * saveClosedCaptionSettings records the caption choice or reports captions as unavailable.
	 */
	private boolean isCaptionsAvailable = false;
	
	private SharedPreferences preferences; 
	/**
	 * remotePosition, qualityBitrate and subtitleLanguage hold values returned from the expanded
	 * cast controls. Each is applied once in onPlayerModelChanged and then set back to null.
	 */
	private Long remotePosition = null;
	private Integer qualityBitrate = null;
	private String subtitleLanguage = null;
	/**
	 * Added in onResume and removed in onPause, so cast session events reach this activity only
	 * while it is in the foreground.
	 */
	private final SessionManagerListener mSessionManagerListener =
			new SessionManagerListenerImpl();
	
	/**
	 * Registered when a cast session starts. It is unregistered once the receiver has a media
	 * session, or when the session ends.
	 */
	private final RemoteMediaClient.Callback mRemoteClientCallback = new RemoteClientCallback();

	private class RemoteClientCallback extends RemoteMediaClient.Callback {
		/**
		 * Waits until the receiver reports a media session, then opens the expanded controls. It
		 * unregisters itself so the controls open once per registration.
		 */
		@Override
		public void onStatusUpdated() {
			RemoteMediaClient remoteMediaClient = mSessionManager.getCurrentCastSession().getRemoteMediaClient();
			if(remoteMediaClient.hasMediaSession()){
				switchToExpandedControls();
				remoteMediaClient.unregisterCallback(this);
			}

		}
	}

	private class SessionManagerListenerImpl implements SessionManagerListener {
		/**
		 * A newly started session moves local playback to the receiver. The remote callback waits
		 * for the media session, and the DRM flag routes the next details to prepareCastBundle.
		 * The current state and position are kept before the request is sent.
		 */
		@Override
		public void onSessionStarted(Session session, String sessionId) {
			RemoteMediaClient remoteMediaClient = mSessionManager.getCurrentCastSession().getRemoteMediaClient();
			remoteMediaClient.registerCallback(mRemoteClientCallback);
			mDRMTokenRequest = true;
			dataProvider.setDRMTokenRequest(true);
			mPlayerState = playerView.getPlayerController().getPlayerState();
			prevPlayPos = playerView.getPlayerController().getPosition();
			requestPlaybackDetails();
		}

		@Override
		public void onSessionStarting(Session session){}

		@Override
		public void onSessionStartFailed(Session session, int error) {}

		@Override
		public void onSessionEnding(Session session) {}

		@Override
		public void onSessionResuming(Session session, String sessionId){}

		/**
		 * Resuming an existing session pauses local playback and goes straight to the expanded
		 * controls, without fetching new details.
		 */
		@Override
		public void onSessionResumed(Session session, boolean wasSuspended) {
			playerView.getPlayerController().pause();
			switchToExpandedControls();
		}

		@Override
		public void onSessionResumeFailed(Session session, int error) {}

		@Override
		public void onSessionSuspended(Session session, int reason){
		}

		@Override
		public void onSessionEnded(Session session, int error) {
			// Only a CastSession has a remote client to unregister; other session types skip that
			// step before the player closes.
			RemoteMediaClient remoteMediaClient = (session instanceof CastSession) ? ((CastSession) session).getRemoteMediaClient() : null;
			if (remoteMediaClient != null) {
				remoteMediaClient.unregisterCallback(mRemoteClientCallback);
			}
			finish();
		}
	}

	public enum PlaybackLocation {
		LOCAL,
		REMOTE
	}

	/**
	 * Opens the expanded cast controls with request code 2. Their result is read in
	 * onActivityResult.
	 */
	private void switchToExpandedControls() {
		Intent intent = new Intent(PrestoPlayerActivity.this, ExpandedControlsActivity.class);
		startActivityForResult(intent,2);
	}

	/**
	 * Copies the expanded controls' result into remotePosition, qualityBitrate and
	 * subtitleLanguage. A value of -1 marks an absent position or bitrate and leaves the stored
	 * value unchanged. The subtitle language is always overwritten, so an absent extra sets it to
	 * null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null) {
			long position = data.getLongExtra("INTENT_RESULT_REMOTE_PLAYER_POSITION", -1);
			if (position != -1)
				remotePosition = position;

			int bitrate = data.getIntExtra("INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE", -1);
			if(bitrate != -1)
				qualityBitrate =  bitrate;

			String ttmlSubtitle = data.getStringExtra("INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE");
			subtitleLanguage = ttmlSubtitle;

		}
	}

	/**
	 * Recovers the provider id saved by onSaveInstanceState, so initDataProvider can reuse the
	 * provider the application kept across recreation. A null bundle, as on first launch, leaves
	 * the id null.
	 */
	private void restoreState(Bundle state) {
		if (state == null) {
			return;
		}
		if (state.containsKey("data_provider_id")) {
			dataProviderId = state.getString("data_provider_id");
		}
	}

	/**
	 * Sets up the window and views, reads the launch extras, prepares the data provider and issues
	 * the first playback details request. When a cast session is already connected, that request
	 * is marked as a DRM token request so its result goes to the cast path instead of local
	 * playback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the video window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		/** hide the status bar while playing */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/** keep the screen on */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_prestoplayer);

		captionsPreference = new CaptionsPreference(ApplicationModule.applicationContext());

		playerView = (PlayerView)findViewById(R.id.player_view);
		playerControllerView = findViewById(R.id.player_controls);
		PlayerControllerView playerControllerView = (PlayerControllerView)findViewById(R.id.player_controls);
		settingsSubtitleTracks = findViewById(R.id.presto_select_subtitle_button);

		mCastContext = CastContext.getSharedInstance(this);
		mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

		// Must run before initDataProvider, which looks up the provider by the restored id.
		restoreState(savedInstanceState);
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();

		mVideoData = (PlaybackVideoItem) extras.getSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA");
		mPlaySD = extras.getBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", false);
		resumePlayback = extras.getBoolean("com.telstra.android.telstratvRESUME_PLAYBACK", false);

		StringBuilder videoDataString=new StringBuilder();
		videoDataString.append("Received Video Data => ").append(mVideoData == null ? "null" : mVideoData.toString());

		mMediaRouteButton = findViewById(R.id.media_route_button);
		CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
		mSessionManager = CastContext.getSharedInstance(this).getSessionManager();

		// Must follow the reads of mVideoData and mPlaySD above, because both are passed to the
		// provider.
		initDataProvider();

		if(mCastSession != null && mCastSession.isConnected()) {
			mDRMTokenRequest = true;
			mCastSessionConnected = true;
			dataProvider.setDRMTokenRequest(mDRMTokenRequest);
			requestPlaybackDetails();
		}else {
			mDRMTokenRequest = false;
			requestPlaybackDetails();
		}

		// Trailers (mediaType 3) are reported with a prefix, so a trailer titled "Dune" is
		// reported as "Trailer - Dune".
		AnalyticsManager.getInstance().onPlayerCreated(
				mVideoData.mediaType == 3 ?
						"Trailer - " + mVideoData.title : mVideoData.title);
	}


	/**
	 * Reads the stored user id, with an empty string when none is stored.
	 */
	private String getUuid(){
		return  dataManager.getSettings().load("user_id","");
	}

	/**
	 * Reuses the provider registered under dataProviderId when it still exists. Otherwise it
	 * creates one, registers it under its toString() value and remembers that key. Either way, the
	 * current video item and SD flag are set on it before any request.
	 */
	private void initDataProvider() {
		final DataProviderManager manager = ((TelstraApp)getApplication()).getDataProviderManager();
		if (dataProviderId != null) {
			dataProvider = (PrestoPlaybackDataProvider) manager.getDataProvider(dataProviderId);
		}
		if (dataProvider == null) {
			// create a new data provider if we don't have one
			dataProvider = new PrestoPlaybackDataProvider(getDataManager());
			dataProviderId = dataProvider.toString();
			manager.addDataProvider(dataProviderId, dataProvider);
		}
		
		dataProvider.setVideoData(mVideoData);
		dataProvider.setPlaySD(mPlaySD);
	}

	/**
	 * After an authentication failure, the next start re-requests playback details instead of
	 * starting the player. Otherwise the player's lifecycle delegate is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (is401Error) {
			// authentication expired earlier, request the playback details again
			is401Error = false;
			requestPlaybackDetails();
		} else {
			playerView.getLifecycleDelegate().start(this);
		}
	}

	/**
	 * Asks the provider to load details. The answer arrives through onDataProviderSuccess,
	 * onDataProviderError or onAuthenticationExpired.
	 */
	private void requestPlaybackDetails() {
		dataProvider.viewStart(this);
	}

	/**
	 * Maps mediaType to the analytics content label: 1 is Movie, 2 is Episode, 3 is Trailer. Null
	 * data or any other value gives an empty string.
	 */
	private static String getContentType(PlaybackVideoItem data) {
		if (data == null) {
			return "";
		}

		switch (data.mediaType) {
			case 1:
				return "Movie";
			case 2:
				return "Episode";
			case 3:
				return "Trailer";
			default:
				return "";
		}
	}

	/**
	 * Builds the analytics asset name. Movies and trailers use the title; episodes combine series,
	 * season, episode and title, so "Show", 1, 2, "Pilot" gives "Show - S1E2 - Pilot". Null data
	 * or another type gives an empty string.
	 */
	private static String getAssetName(PlaybackVideoItem data) {
		if (data == null) {
			return "";
		} else {
			switch (data.mediaType) {
				case 1:
				case 3:
					return data.title;
				case 2:
					return String.format("%s - S%dE%d - %s",
							data.seriesTitle, data.seasonNumber, data.episodeNumber, data.title);
				default:
					return "";
			}
		}
	}

	/**
	 * Builds the player bundle from fresh playback details and opens local playback. The bundle
	 * holds the stream URL, autostart, user id, a Widevine DRM configuration when a DRM URI is
	 * present, the chained analytics metadata, the start position and subtitle settings. Any
	 * exception while building or opening shows the generic error dialog instead of playing.
	 */
	@SuppressLint("NewApi")
	private void startPlayback(VimondPlaybackDetails playbackDetails) {

		// get the bundle
		Bundle extras = getIntent().getExtras();

		String positionToPlay = null;
		if (extras != null) {
			positionToPlay = extras.getString("INTENT_RESULT_REMOTE_PLAYER_POSITION");
		}

		// pass Url of the video and start playing straightaway
		Bundle playerBundle = new Bundle();
		
		playerBundle.putString("INTENT_URL", playbackDetails.getPlaybackUri());
		playerBundle.putBoolean("INTENT_START_PLAYING", true);
		playerBundle.putString("INTENT_USER_ID", getUuid());

		// User, session and merchant come from the decoded DRM auth token, and the asset id gets a
		// fixed prefix, so asset 123 becomes "ttvbo-123".
		if (playbackDetails.getDRMUri() != null) {
			VimondDRMTokenClaim vimondDRMTokenClaim = playbackDetails.getDecodedDRMDetails(playbackDetails.getDRMAuthToken());

			DrmTodayConfiguration drmTodayConfiguration =
					new DrmTodayConfiguration.Builder(
							"https://lic.drmtoday.com",
							vimondDRMTokenClaim.getUserId(),
							vimondDRMTokenClaim.getSessionId(),
							vimondDRMTokenClaim.getMerchant(),
							"ttvbo-" + playbackDetails.vimondAssetId,
							Drm.Widevine)
							.authToken(playbackDetails.getDRMAuthToken())
							.get();

			playerBundle.putParcelable("INTENT_DRM_CONFIGURATION", drmTodayConfiguration);
		}

		try {
			String assetName = getAssetName(mVideoData);
			String renditionType = mVideoData.renditionType;

			// An upper-cased URL profile takes precedence over the item's rendition type, so
			// profile "hd" gives "HD".
			String renditionLabel = (playbackDetails.getUrlProfile() != null) ?
					playbackDetails.getUrlProfile().toUpperCase() :	renditionType;

			// Asset 123 with name "Show - S1E2 - Pilot" and profile "hd" gives "[123] Show - S1E2
			// - Pilot [HD]". Trailers get " [Trailer]" appended below.
			String assetLabel = String.format("[%s] %s [%s]",
					playbackDetails.vimondAssetId, assetName, renditionLabel);

			if(mVideoData.mediaType == 3) {
				assetLabel = String.format("%s [%s]", assetLabel, "Trailer");
			}

			// Analytics metadata is chained. Conviva data comes first, it is wrapped by Vimond
			// metadata when an event request exists, and the result is wrapped by the Adobe
			// metadata put into the bundle.
			final Bundle convivaCustomData = getConvivaCustomData(playbackDetails, assetLabel);
			final AnalyticsMetaData convivaAnalyticsMetaData = ConvivaPlugin.createMetadata(playbackDetails.isLive, assetLabel, UserManager.getInstance().getUuid() , convivaCustomData);
			AnalyticsMetaData analyticsData = convivaAnalyticsMetaData;
			if (playbackDetails != null && playbackDetails.getPlayerEventRequest() != null) {
				analyticsData = addVimondPlugin(playbackDetails, analyticsData);
			}

			double duration = playbackDetails.duration;
			playerBundle.putParcelable("INTENT_ANALYTICS_DATA", AdobePlugin.createMetadata(getMediaSettings(mVideoData.mediaType == 3 ? String.format("%s - %s", assetName, "Trailer") : assetName, duration, "Presto Player for Android", "player-id"), analyticsData));
			// Some analytics metadata may be added, set listeners to get info
			addPlaybackListeners();

			// startPos is multiplied by 1000 before it goes into the bundle, so 90 becomes 90000.
			if (dataManager.isVimondEnabled()) {
				if (resumePlayback && mVideoData.startPos > 0) {
					playerBundle.putLong("INTENT_POSITION_TO_PLAY", (long) mVideoData.startPos * 1000L);
				}
			}

            // Runs after the startPos branch, so after a pause the saved position overwrites the
            // launch position in the bundle. Clearing the flag and the position makes this restore
            // happen once.
            if (forceResumePlayback) {
                playerBundle.putLong("INTENT_POSITION_TO_PLAY", this.prevPlayPos);
				prevPlayPos = 0;
                forceResumePlayback = false;
            }

			// When nothing is stored, the mode defaults to "off" and the language to "en".
			String closedCaptionMode = captionsPreference.getString("closed_caption_mode", "off");
			String closedCaptionLang = captionsPreference.getString("closed_caption_lang", "en");

			if(null != playbackDetails && null != playbackDetails.subtitleTracks){
				isCaptionsAvailable = true;
				// Picks the first track whose content type matches TTML, ignoring case, and keeps
				// its URL.
				Optional<String> ttml = playbackDetails.subtitleTracks.stream().filter(track -> "application/ttml+xml".equalsIgnoreCase(track.getContentType())).findFirst().map(VimondSubtitleTrack::getUrl);
				String msg = "Selected subtitle track: " + ttml;
				if (ttml.isPresent()) {
					playerView.getPlayerController().addSubtitleTrack(ttml.get(), "application/ttml+xml", closedCaptionLang, "English");
					// Only a mode saved as "On always" (in any case) starts with captions on,
					// writing index -2 plus the preferred language. Every other mode writes -1.
					if(closedCaptionMode.equalsIgnoreCase("On always")){
						playerBundle.putInt("INTENT_SUBTITLE_TRACK_IDX", -2);
						playerBundle.putString("INTENT_PREFERRED_TEXT_LANGUAGE", closedCaptionLang);
					} else{
						playerBundle.putInt("INTENT_SUBTITLE_TRACK_IDX", -1);
					}
				} else{
					isCaptionsAvailable = false;
					playerBundle.putInt("INTENT_SUBTITLE_TRACK_IDX", -1);
				}
			}

			// The subtitle style is built from the default shared preferences and set before open,
			// so the first captions already use it.
			preferences = PreferenceManager.getDefaultSharedPreferences(this);

			StyleBuilder styleBuilder = new StyleBuilder(this, preferences);
			this.playerView.getPlayerController().setSubtitlesStyle(styleBuilder.createSubtitleStyle());

			// open runs last, after the listeners, the Vimond callback and the subtitle track are
			// in place, so events from the new session reach them.
			this.playerView.getPlayerController().open(playerBundle);
		} catch (Exception e) {
			String msg = "Error while opening player: " + e.getMessage();
			showGenericPlaybackError();
		}
	}

	/**
	 * Wraps the library's settings factory. The milestone and tracking-interval values set here
	 * are the same for every asset.
	 */
	private MediaSettings getMediaSettings(String assetName, double duration, String playerName, String defaultPlayerId) {
		final MediaSettings settings = MediaSettings.settingsWith(assetName, duration, playerName, defaultPlayerId);
		// Track quartiles
		settings.milestones = "25,50,75";
		settings.segmentByMilestones = true;
		// Periodic tracking interval in seconds
		settings.trackSeconds = 20 * 60;
		return settings;
	}

	/**
	 * Returns null when playbackDetails is null. Otherwise it fills fixed app fields plus device,
	 * connection, item and asset fields for the Conviva metadata. The series title is added only
	 * for episodes (mediaType 2), and the format uses the same upper-cased profile or rendition
	 * type as the asset label.
	 */
	private Bundle getConvivaCustomData(VimondPlaybackDetails playbackDetails, String assetName) {
		Bundle customData = null;
		if (null != playbackDetails) {
			customData = new Bundle();
			customData.putString("applicationName", "TTVBO_Android");
			customData.putString("defaultResource", "TELSTRA");
			customData.putInt("encodedFrameRate", -1);
			customData.putString("product", "BigPond Movies");
			customData.putString("streamProtocol", "DASH");
			customData.putString("carrier", "Telstra");
			customData.putString("deviceID", GenUtils.getDeviceId(PrestoPlayerActivity.this));
			customData.putString("appBuild", "5.14.0");
			customData.putString("connectionType", GenUtils.getConnectionType(PrestoPlayerActivity.this));
			customData.putString("playerVendor", "BranoVex");
			customData.putString("ContentType", getContentType(mVideoData));
			customData.putString("genre", mVideoData.genre);
			customData.putString("releaseYear", mVideoData.year);
			customData.putString("classification", mVideoData.classification);

			String renditionType = mVideoData.renditionType;

			String renditionLabel = (playbackDetails.getUrlProfile() != null) ?
					playbackDetails.getUrlProfile().toUpperCase() :	renditionType;

			customData.putString("format", renditionLabel);
			customData.putString("assetid", playbackDetails.vimondAssetId);
			customData.putString("AdobeDeviceID", TMMobile.tmAdobeDeviceID());
			customData.putString("SiebelID", TMMobile.tmGSiebelHashID());
			customData.putString("MUID", TMMobile.tmGetUID());
			if(mVideoData.mediaType == 2) {
				customData.putString("series", mVideoData.seriesTitle);
			}
			if(null != playerView){
				customData.putString("playerVersion", PlayerSDK.getVersion());
			}
			customData.putString("assetName", assetName);
		}
		return customData;
	}

	/**
	 * Wraps the given metadata in Vimond metadata when an event request exists, and returns null
	 * otherwise. If the player has a VimondComponent, it installs a callback on it: a 403 with
	 * code "7002" and the session-kicked title shows the concurrent-streams dialog, and a 401 with
	 * code "1000" and the invalid-authentication title refetches details to renew the JWT. Other
	 * codes under those statuses show the generic error, and bodies that fail to parse are
	 * ignored.
	 */
	private AnalyticsMetaData addVimondPlugin(VimondPlaybackDetails playbackDetails, AnalyticsMetaData analyticsMetaData) {
		AnalyticsMetaData metadata = null;
		if (playbackDetails != null && playbackDetails.getPlayerEventRequest() != null) {
			metadata = VimondPlugin.createMetadata(playbackDetails.getPlayerEventRequest(), playbackDetails.getJWTToken(), analyticsMetaData);
		}
		final VimondComponent vimondComponent = playerView.getPlayerController().getComponent(VimondComponent.class);
		if (null != vimondComponent) {
			vimondComponent.setRaiseErrorOnInvalidStatusCode(false);
			vimondComponent.setRaiseErrorOnUnreachableHost(true);
			vimondComponent.setCallback(new VimondCallback() {
				@Override
				public void onVimondResponse(int statusCode, @Nullable Map<String, List<String>> headers, @Nullable String body) {
					String vimondResponse = "Vimond response (" + statusCode + ") " + body;
					if (statusCode == 403) { //Session kicked error
						if (body != null) {
							try {
								VimondResponse vimondResponse1 = ApiGsonParser.getInstance().fromJson(body, VimondResponse.class);
								// Only the first error entry of the parsed body is examined.
								VimondErrorResponse vimondErrorResponse = vimondResponse1.getVimondErrorResponse().get(0);

								if (("7002").equals(vimondErrorResponse.getPlaybackErrorCode())) {
									// A "7002" whose title does not match the session-kicked value
									// shows no dialog.
									if (vimondErrorResponse.getPlaybackErrorTitle().equals(PlaybackHelper.PlaySessionServiceErrors.SESSION_KICKED.toString())) {
										String sessionKicked = ("Session Kicked" + statusCode + ") " + body);
										onConcurrentStreamsPlaying();
									}
								}
								else {
									showGenericPlaybackError();
								}
							} catch (Exception e) {
								String errorString = "Playback Error -  vimond error response: " + e.getLocalizedMessage();
							}
						}
					} else if (statusCode == 401){ //Authentication expired error
							if (body != null) {
								try {
									VimondResponse vimondResponse1 = ApiGsonParser.getInstance().fromJson(body, VimondResponse.class);
									VimondErrorResponse vimondErrorResponse = vimondResponse1.getVimondErrorResponse().get(0);
									if (("1000").equals(vimondErrorResponse.getPlaybackErrorCode())) {
										if (vimondErrorResponse.getPlaybackErrorTitle().equals(PlaybackHelper.PlaySessionServiceErrors.INVALID_AUTHENTICATION.toString())) {
											String authentication = ("Invalid authentication" + statusCode + ") " + body);
											// Flags the token as expired here and in the provider,
											// keeps the current state and position, and requests
											// details again. onDataProviderSuccess then sets the
											// new JWT on the component instead of reopening the
											// player.
											jwtTokenExpired = true;
											dataProvider.setTokenExpiredStatus(jwtTokenExpired);
											mPlayerState = playerView.getPlayerController().getPlayerState();
											String mPlayerStatus = "current mPlayerState" + String.valueOf(mPlayerState);
											prevPlayPos = playerView.getPlayerController().getPosition();
											requestPlaybackDetails();
										}
									} else {
										showGenericPlaybackError();
									}
								} catch (Exception e) {
									String errorString = "Playback Error -  vimond error response: " + e.getLocalizedMessage();
								}
							}
					}
				}
			});
		}
		return metadata;
	}

	/**
	 * Registers one listener that applies the expanded-controls result once, builds a diagnostic
	 * for fatal errors, maps player errors to dialogs and closes the player when playback
	 * finishes.
	 */
	private void addPlaybackListeners() {
		final String dialogTitle = getString(R.string.player_error_title);
		final String dialogMessageNetworkError = getString(R.string.player_network_error_message);
		final String incompatibleTitle = getString(R.string.player_incompatible_title);
		final String incompatibleMessage = getString(R.string.player_incompatible_message);

		this.playerView.getPlayerController().addPlayerListener(new AbstractPlayerListener() {

			// Acts only while a remote position is waiting. The position is multiplied by 1000 (42
			// becomes 42000), and the quality with an equal bitrate and the subtitle track with an
			// equal language are chosen. When nothing matches, null is passed. The listener then
			// removes itself, so these values are applied to a single model change.
			@Override
			public void onPlayerModelChanged() {
				PlayerController playerController = playerView.getPlayerController();
				if(remotePosition != null) {
					playerController.setPosition(remotePosition * 1000);
					remotePosition = null;

					VideoTrackQuality trackQuality = null;
					if(qualityBitrate != null) {
						List<VideoTrackQuality> qualityTracks = playerController.getVideoQualities();
						for (VideoTrackQuality videoTrackQuality : qualityTracks) {
							// Unboxes qualityBitrate and compares it with each track's bitrate;
							// the first equal track is kept.
							if (qualityBitrate == (videoTrackQuality.getBitrate())) {
								trackQuality = videoTrackQuality;
								break;
							}
						}
						qualityBitrate = null;
					}

					SubtitleTrack subtitleTrack = null;
					if(subtitleLanguage != null) {
						List<SubtitleTrack> subtitleTracks = playerController.getSubtitleTracks();
						for(SubtitleTrack st: subtitleTracks) {
							if (subtitleLanguage.equals(st.getLanguage())) {
								subtitleTrack = st;
								break;
							}
						}
						subtitleLanguage = null;
					}
					playerController.setVideoQuality(trackQuality);
					playerController.setSubtitleTrack(subtitleTrack);
					playerController.removePlayerListener(this);
					playerController.play();
				}
			}
			
			// Builds a diagnostic message from position, time buffered ahead (pre-buffer time
			// minus position) and current bitrate. It opens no dialog.
			@Override
			public void onFatalErrorOccurred(
					@NonNull BranovexPlayerException exception) {
				final PlayerController controller = playerView.getPlayerController();
				final VideoTrackQuality quality = controller.getVideoQuality();
				final long position = controller.getPosition();
				final long totalBuffer = controller.getPreBufferTime();
				final long bufferedAhead = totalBuffer - position;

				String msg = "Fatal exception, "
						+ "position: " + TimeUtils.us2s(position) + " seconds, "
						+ "buffer ahead: " + TimeUtils.us2s(bufferedAhead) + " seconds, "
						+ "video quality: " + (quality == null ? "None" : quality.getBitrate());
			}

			// Types are checked in order, and an earlier match wins regardless of severity.
			// Connectivity loss shows the network dialog; decryption, DRMtoday and
			// secondary-display errors show the support dialog; download and host-unreachable
			// errors show the generic dialog; limit-reached shows nothing. Any other exception
			// with error severity gets the generic dialog before the data-download check is
			// reached, and everything else shows nothing.
			@Override
			public void onError(@NonNull BranovexPlayerException exception) {
				String msg = "Playback Error: " + exception.getType() + " : " + exception.getMessage();

				if (exception.getType() == BranovexPlayerException.TYPE_CONNECTIVITY_LOST_ERROR) {
					showDialogWithBack(dialogTitle, dialogMessageNetworkError);
				} else if ((exception.getType() == BranovexPlayerException.TYPE_VIDEO_DECRYPTION_ERROR) || (exception.getType() == BranovexPlayerException.TYPE_DRMTODAY_EXCEPTION) || (exception.getType() == BranovexPlayerException.TYPE_SECONDARY_DISPLAY)) {
					showDialogWithOKAndSupport(incompatibleTitle, incompatibleMessage);
				} else if (exception.getType() == BranovexPlayerException.TYPE_DOWNLOAD_ERROR) {
					String errMsg = "Playback Error: Download Error. :" + exception.getErrorData();
					showGenericPlaybackError();
				} else if (exception.getType() == BranovexPlayerException.TYPE_CSL_NETWORK_ERROR) {
					String errMsg = "Playback Error: Vimond host unreachable. :" + exception.getErrorData();
					showGenericPlaybackError();
				} else if (exception.getType() == BranovexPlayerException.TYPE_CSL_LIMIT_REACHED) {
					// no dialog for this error type
				} else if (exception.getSeverity() == BranovexPlayerException.SEVERITY_ERROR) {
					showGenericPlaybackError();
				} else if (exception.getType() == BranovexPlayerException.TYPE_DATA_DOWLOAD_ERROR) {
					String errMsg = "Playback Error: Data Download Error. :" + exception.getErrorData();
					showGenericPlaybackError();
				} else {
					msg = "Playback Error: " + exception.getType() + " : " + exception.getMessage();
				}
			}

			// Records every state in mPlayerState. Finished closes the player through
			// onBackPressed; the other states change nothing else.
			@Override
			public void onStateChanged(@NonNull PlayerController.State state) {
				String msg = "State Changed!" + state.toString();
				if (state == PlayerController.State.Buffering) {
					msg = "State Changed!" + state.toString();
				}

				mPlayerState = state;
				switch (state) {
					case Finished:
						msg = "Video Playback Finished";
						PrestoPlayerActivity.this.onBackPressed();
						break;
					case Playing:
						msg = "Video is Playing";
						break;
					case Pausing:
						msg = "Video has paused";
						break;
					case Buffering:
						msg = "Video is Buffering";
						break;
					case Idle:
						msg = "State is Idle";
						break;
					case Preparing:
						msg = "Opening DataSource";
						break;
				}
			}
		});
	}

	/**
	 * Each launch helper opens the player with request code 1 and stores the item under the extra
	 * key read in onCreate. The throttled helpers compare against the shared lastLaunchTime. A
	 * call at 5000 ms after an accepted one at 4200 ms is 800 ms apart and is dropped, and so is
	 * one exactly 1000 ms later. A null activity is ignored and the time is not updated.
	 */
	public static void startPrestoPlayerActivity(BaseActivity activity,
			PlaybackVideoItem data) {

		long now = System.currentTimeMillis();

		if (now - lastLaunchTime > 1000) {
			if (activity != null) {
				Intent playerIntent = new Intent(activity,
						PrestoPlayerActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", data);
				playerIntent.putExtras(b);

				activity.startActivityForResult(playerIntent, 1);
				
				lastLaunchTime = now;
			}
		}

	}

	/**
	 * Same throttle as above, and additionally passes the SD rendition flag.
	 */
	public static void startPrestoPlayerActivity(BaseActivity activity,
			PlaybackVideoItem data, boolean playSD) {

		long now = System.currentTimeMillis();

		if (now - lastLaunchTime > 1000) {
			if (activity != null) {
				Intent playerIntent = new Intent(activity,
						PrestoPlayerActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", data);
				b.putBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", playSD);
				playerIntent.putExtras(b);

				activity.startActivityForResult(playerIntent, 1);

				lastLaunchTime = now;
			}
		}

	}

	/**
	 * Same throttle as above, adding the SD flag and the resume flag that startPlayback combines
	 * with startPos.
	 */
	public static void startPrestoPlayerActivity(BaseActivity activity,
			PlaybackVideoItem data, boolean playSD, boolean resumePlayback) {

		long now = System.currentTimeMillis();

		if (now - lastLaunchTime > 1000) {
			if (activity != null) {
				Intent playerIntent = new Intent(activity,
						PrestoPlayerActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", data);
				b.putBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", playSD);
				b.putBoolean("com.telstra.android.telstratvRESUME_PLAYBACK", resumePlayback);
				playerIntent.putExtras(b);

				activity.startActivityForResult(playerIntent, 1);

				lastLaunchTime = now;
			}
		}

	}

	/**
	 * Builds the item from an episode asset, taking offer id, entitlement id and embed code from
	 * the first consume entry of its play button. This overload is not throttled and does not
	 * update lastLaunchTime.
	 */
	public static void startPrestoPlayerActivity(BaseActivity activity, EpisodeAsset episodeAsset) {

		Intent playerIntent = new Intent(activity, PrestoPlayerActivity.class);

		PlaybackVideoItem data = new PlaybackVideoItem();

		data.actors = episodeAsset.getActorString();
		data.autoStart = true;
		data.classification = episodeAsset.classification;
		data.duration = episodeAsset.duration;
		data.contentType = episodeAsset.type;
		data.mediaType = episodeAsset.getMediaType();
		data.offerId = episodeAsset.playButton.consume[0].getEntitlementId();
		data.entitlementId = episodeAsset.playButton.consume[0].getEntitlementId();
		data.ooyalaplayer_embed = episodeAsset.playButton.consume[0].getEmbedCode();

		data.landscapePosterResized = episodeAsset.images.keyartUrl;
		data.landscapePosterOriginal = episodeAsset.images.keyartUrl;
		data.genre = episodeAsset.getGenre();
		data.title = episodeAsset.name;

		Bundle b = new Bundle();
		b.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", data);
		playerIntent.putExtras(b);

		activity.startActivityForResult(playerIntent, 1);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Detaches the controls and releases the player when the activity stops. onStart and onResume
	 * bring playback back afterwards.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.playerControllerView.unbind();
		this.playerView.getLifecycleDelegate().releasePlayer(false);
	}


	/**
	 * While the controls are visible they receive every key event; while hidden they receive only
	 * key-down events. Anything they do not consume falls through to the activity's default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (null != this.playerControllerView && this.playerControllerView.getVisibility() == View.VISIBLE) {
			result = this.playerControllerView.dispatchKeyEvent(event);
		} else {
			//PlayerControllerView is not shown. Always dispatch down action
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				result = this.playerControllerView.dispatchKeyEvent(event);
			}
		}
		return result || super.dispatchKeyEvent(event);
	}


	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Binds the controls, the seek bar listener and the progress bar on every resume. After any
	 * pause it drops the data provider and fetches new details, so startPlayback reopens at the
	 * saved position; otherwise it resumes the existing player.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TMMobile.tmCollectLifecycleData(this);

		this.playerControllerView.bind(this.playerView);
		this.playerControllerView.setSeekBarListener(this);
		final PlayerControllerProgressBar bar = (PlayerControllerProgressBar) findViewById(R.id.progress_bar);
		bar.bind(this.playerView.getPlayerController());

        if (forceResumePlayback) {
            dataProvider.destroy();
            requestPlaybackDetails();
        } else {
            playerView.getLifecycleDelegate().resume();

        }

		mSessionManager.addSessionManagerListener(mSessionManagerListener);

		// Coming back after the support dialog, for example from the browser it opened, closes the
		// player.
		if (isDialogVisible) {
			finish();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the provider key so a recreated activity finds the same provider in the
		// application's manager.
		outState.putString("data_provider_id", dataProviderId);
	}

	/**
	 * Every pause arms forceResumePlayback and saves the position, so the next onResume reloads
	 * playback from this point. The caption choice is saved and the cast listener is removed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		forceResumePlayback = true;
		prevPlayPos = playerView.getPlayerController().getPosition();
		String prevPlayPosition = " Saving previous playback position : " + prevPlayPos;
		saveClosedCaptionSettings();

		mSessionManager.removeSessionManagerListener(mSessionManagerListener);
	}

	/**
	 * Releases the provider registered under dataProviderId and reports the player exit to
	 * analytics.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelstraApp)getApplication()).getDataProviderManager().removeDataProviderDelayed(dataProviderId);
		AnalyticsManager.getInstance().onExitPlayer();
	}

	/**
	 * Stores the caption choice for the next playback and reports it to analytics. A selected
	 * track saves "On always" with its language (state "on"); no selected track saves "Off" and
	 * keeps the stored language (state "off"). When no TTML captions were found, "unavailable" is
	 * reported and nothing is saved.
	 */
	private void saveClosedCaptionSettings(){
		if(isCaptionsAvailable){
			SubtitleTrack subtitleTrack = playerView.getPlayerController().getSubtitleTrack();
			String state, language;
			if(null != subtitleTrack){
				// startPlayback compares the mode ignoring case, so this exact value is what turns
				// captions on at the next start.
				captionsPreference.putString("closed_caption_mode", "On always");
				captionsPreference.putString("closed_caption_lang", subtitleTrack.getLanguage());
				language = subtitleTrack.getLanguage();
				state = "on";
			} else{
				captionsPreference.putString("closed_caption_mode", "Off");
				language = captionsPreference.getString("closed_caption_lang", "en");
				state = "off";
			}
			OmnitureManager.trackClosedCaptionsStateFromPlayer(state, language, getContentType(mVideoData), getAssetName(mVideoData));
		} else {
			OmnitureManager.trackClosedCaptionsStateFromPlayer("unavailable", captionsPreference.getString("closed_caption_lang", "en"), getContentType(mVideoData), getAssetName(mVideoData));
		}
	}

	/**
	 * Returns RESULT_CANCELED to the launching activity with a device-limit flag, the item and the
	 * SD flag, so it can react in its onActivityResult for request code 1. The player then closes.
	 */
	public void onDeviceLimitReached(boolean playSD) {
		Intent data = new Intent();
		data.putExtra("device_limit_reached", true);
		data.putExtra("com.telstra.android.telstratvVIDEO_ITEM_DATA", mVideoData);
		data.putExtra("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", playSD);
		setResult(Activity.RESULT_CANCELED, data);
		finish();
	}

	/**
	 * Chooses the message by purchaseType, ignoring case. "rent" and "buy" have their own texts,
	 * and any other value keeps the default message.
	 */
	public void onConcurrentStreamsPlaying() {
		String title = getString(R.string.player_concurrent_streaming_error_title);
		String message = getString(R.string.player_concurrent_streaming_error_message);
		if (mVideoData.purchaseType.equalsIgnoreCase("rent")) {
			message = getString(R.string.player_concurrent_streaming_error_message_rented);
		} else if(mVideoData.purchaseType.equalsIgnoreCase("buy")) {
			message = getString(R.string.player_concurrent_streaming_error_message_purchased);
		}
		showDialogWithOK(title, message);
	}

	/**
	 * Shows a one-button dialog; OK or the back key closes the player. The key listener returns
	 * true for every key, so no key gets past the dialog while it is open. Nothing is shown once
	 * the activity is finishing.
	 */
	private void showDialogWithOK(String title, String message) {
		final PrestoPlayerActivity activity = this;
		final AlertDialog dialog = new AlertDialog.Builder(PrestoPlayerActivity.this, R.style.RecentlyViewedAlertDialogStyle)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", (dialogInterface, i) -> {
					dialogInterface.dismiss();
					activity.finish();
				}).create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.menu_highlight));
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					arg0.cancel();
					activity.finish();
				}

				return true;
			}
		});

		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Same as showDialogWithOK, plus a support button that opens the support page in a browser
	 * before closing. It sets isDialogVisible, so resuming or pressing back afterwards closes the
	 * activity.
	 */
	private void showDialogWithOKAndSupport(String title, String message) {
		isDialogVisible = true;
		final PrestoPlayerActivity activity = this;
		final AlertDialog dialog = new AlertDialog.Builder(PrestoPlayerActivity.this, R.style.RecentlyViewedAlertDialogStyle)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton("Visit support", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PackageUtil.launchBrowserUrl(activity, "https://www.streaming.example/boxoffice/support/?device=Mobile");
						arg0.dismiss();
						PrestoPlayerActivity.this.finish();
					}
				})
				.setPositiveButton("OK", (dialogInterface, i) -> {
					dialogInterface.dismiss();
					activity.finish();
				}).create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.menu_highlight));
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14);
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.menu_highlight));
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					arg0.cancel();
					activity.finish();
				}

				return true;
			}
		});

		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Generic error dialog whose Back button closes the player.
	 */
	private void showGenericPlaybackError(){
		final String dialogTitle = getString(R.string.player_generic_error_title);
		final String dialogMessage = getString(R.string.player_generic_error_message);

		showDialogWithBack(dialogTitle, dialogMessage);
	}

	@Override
	public void onBackPressed() {

		// close the activity when the support dialog has been shown
		if (isDialogVisible) {
			finish();
		}
		// Runs on every exit through back, including after Finished and after a cast hand-off.
		UserManager.getInstance().setLibraryRefresh(true);
		super.onBackPressed();
	}

	/**
	 * Same pattern as showDialogWithOK, with a "Back" button.
	 */
	private void showDialogWithBack(String title, String message) {
		final PrestoPlayerActivity activity = this;
		final AlertDialog dialog = new AlertDialog.Builder(PrestoPlayerActivity.this, R.style.RecentlyViewedAlertDialogStyle)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Back", (dialogInterface, i) -> {
					dialogInterface.dismiss();
					activity.finish();
				}).create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.menu_highlight));
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					arg0.cancel();
					activity.finish();
				}

				return true;
			}
		});

		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Uses the framework AlertDialog builder rather than the AppCompat one. OK and the back key
	 * both close the player.
	 */
	private void showAlertDialog(String title, String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PrestoPlayerActivity.this, R.style.RecentlyViewedAlertDialogStyle);
		builder.setTitle(title);
		builder.setMessage(message);
		final PrestoPlayerActivity activity = this;
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				activity.finish();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					arg0.cancel();
					activity.finish();
				}

				return true;
			}
		});
		if (!isFinishing()) {
			builder.create().show();
		}
	}

	/**
	 * Routes details by priority. Null details show an alert, and a playback error goes to
	 * handlePlaybackErrors. A pending token refresh sets the new JWT on the running player's
	 * VimondComponent without reopening, and a pending cast request builds a cast bundle. Only
	 * when none of these apply does local playback start.
	 */
	@Override
	public void onDataProviderSuccess(VimondPlaybackDetails playbackDetails) {
		if (playbackDetails != null) {
			if (playbackDetails.isPlaybackError) {
				handlePlaybackErrors(playbackDetails);
			} else {
				// Either this activity's flag or the provider's status triggers the refresh, and
				// both are cleared together with the flag on the details.
				if (dataProvider.getTokenExpiredStatus() || jwtTokenExpired) {
					dataProvider.setTokenExpiredStatus(false);
					playbackDetails.setJWTTokenExpiredStatus(false);
					jwtTokenExpired = false;
					final VimondComponent vimondComponent = playerView.getPlayerController().getComponent(VimondComponent.class);
					if (null != vimondComponent) {
						// If the player has no VimondComponent, the flags are still cleared and
						// the new token is not applied.
						vimondComponent.setToken(playbackDetails.getJWTToken());
						String jwtToken = "New Vimond playback details available and token is set" + playbackDetails.getJWTToken();
						mPlayerState = playerView.getPlayerController().getPlayerState();
					}
				} else if (dataProvider.getDRMTokenRequestStatus() || mDRMTokenRequest) {
					mDRMTokenRequest = false;
					dataProvider.setDRMTokenRequest(mDRMTokenRequest);
					// Stores the content type and asset name for cast analytics and tracks casting
					// as "On".
					PrestoPlayerManager.getInstance().setAnalyticsPlaybackItem(new AnalyticsPlaybackItem(getContentType(mVideoData), getAssetName(mVideoData)));
					OmnitureManager.trackChromecastFromPlayer("On", getContentType(mVideoData), getAssetName(mVideoData));
					// A session connected at creation has no local playback to copy, so the bundle
					// is built from the details alone. A session started mid-playback copies the
					// local player's state instead.
					if (mCastSessionConnected) {
						mCastSessionConnected = false;
						prepareConnectedCastBundle(playbackDetails);
					} else {
						prepareCastBundle(playbackDetails);
					}
				} else {
					startPlayback(playbackDetails);
				}

			}
		} else{
			showAlertDialog(getString(R.string.player_generic_error_title), getString(R.string.player_generic_error_message));
		}
	}

	/**
	 * Hands current local playback to the receiver. The bundle carries the local position, whether
	 * the player was active, duration, live flag, audio language, subtitle style and the
	 * controller's current path, plus DRM configuration, cast metadata, a text/vtt subtitle and
	 * Vimond analytics. It then starts casting and leaves through onBackPressed.
	 */
	@SuppressLint("NewApi")
	public void prepareCastBundle(VimondPlaybackDetails playbackDetails) {
		Bundle extras = getIntent().getExtras();

		String authToken = playbackDetails.getDRMAuthToken();
		if (playbackDetails.getDRMUri() != null) {
			VimondDRMTokenClaim vimondDRMTokenClaim = playbackDetails.getDecodedDRMDetails(playbackDetails.getDRMAuthToken());

			DrmTodayConfiguration drmTodayConfiguration =
					new DrmTodayConfiguration.Builder(
							"https://lic.drmtoday.com",
							vimondDRMTokenClaim.getUserId(),
							vimondDRMTokenClaim.getSessionId(),
							vimondDRMTokenClaim.getMerchant(),
							"ttvbo-" + playbackDetails.vimondAssetId,
							Drm.Widevine)
							.authToken(playbackDetails.getDRMAuthToken())
							.get();
			extras.putParcelable("INTENT_DRM_CONFIGURATION", drmTodayConfiguration);
		}

		PlayerController controller = playerView.getPlayerController();

		extras.putLong("INTENT_POSITION_TO_PLAY", controller.getPosition());

		PlayerController.State lastPlayerState = controller.getPlayerState();
		// The receiver starts playing only if local playback was playing, preparing or buffering;
		// paused or idle playback arrives paused.
		boolean shouldPlay = lastPlayerState == PlayerController.State.Playing || lastPlayerState == PlayerController.State.Preparing || lastPlayerState == PlayerController.State.Buffering;
		extras.putBoolean("INTENT_START_PLAYING", shouldPlay);
		extras.putLong("INTENT_STREAM_DURATION", controller.getDuration());
		extras.putBoolean("INTENT_STREAM_LIVE", controller.isLive());

		if(controller.getAudioTrack() != null) {
			extras.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", controller.getAudioTrack().getLanguage());
		}

		if(controller.getSubtitlesStyle() != null) {
			extras.putParcelable("INTENT_SUBTITLES_STYLE", controller.getSubtitlesStyle());
		}
		extras.putString("INTENT_URL", controller.getPath());

		MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
		String title = "" ;
		String subTitle = "";

		// Movies and trailers use the title. Every other type uses the series title with a
		// subtitle such as "Season 1, Episode 2, Pilot".
		if(mVideoData.mediaType == 3) {
			title = mVideoData.title;
		} else if (mVideoData.mediaType == 1) {
			title = mVideoData.title;
		} else {
			title = mVideoData.seriesTitle;
			subTitle = String.format("Season %s, Episode %s, %s",
					mVideoData.seasonNumber, mVideoData.episodeNumber, mVideoData.title);
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE,subTitle);
		}

		mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

		List<VimondSubtitleTrack>  subtitleTracks = playbackDetails.subtitleTracks;

		if(null != subtitleTracks && !subtitleTracks.isEmpty()) {

			ArrayList<Bundle> list = new ArrayList<Bundle>();
			Optional<String> ttml = null;
			// Selects the first text/vtt track for the receiver, whereas startPlayback uses TTML.
			ttml = playbackDetails.subtitleTracks.stream().filter(track -> "text/vtt".equalsIgnoreCase(track.getContentType())).findFirst().map(VimondSubtitleTrack::getUrl);

			String closedCaptionLang = captionsPreference.getString("closed_caption_lang", "en");

			// Captions stay on for the receiver only when the local player has a subtitle track
			// selected.
			if (controller.getSubtitleTrack() != null) {
				extras.putInt("INTENT_SUBTITLE_TRACK_IDX", -2);
				extras.putString("INTENT_PREFERRED_TEXT_LANGUAGE", closedCaptionLang);
			} else {
				extras.putInt("INTENT_SUBTITLE_TRACK_IDX", -1);
			}

			Bundle bundTtml = new Bundle();

			// The subtitle list is added only when a text/vtt track exists; otherwise only the
			// index is set.
			if (ttml.isPresent()) {
				bundTtml.putString("INTENT_SUBTITLE_URL", ttml.get());
				bundTtml.putString("INTENT_SUBTITLE_MIME_TYPE", "text/vtt");
				bundTtml.putString("INTENT_SUBTITLE_LANGUAGE", closedCaptionLang);
				bundTtml.putString("INTENT_SUBTITLE_NAME", "English");

				list.add(bundTtml);

				extras.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", list);
			}
		} else{
			isCaptionsAvailable = false;
			extras.putInt("INTENT_SUBTITLE_TRACK_IDX", -1);
		}

		// The original portrait poster is preferred; the resized one is used only when the
		// original is null.
		if(mVideoData.portraitPosterOriginal != null) {
			mediaMetadata.addImage(new WebImage(Uri.parse(mVideoData.portraitPosterOriginal)));
		} else if(mVideoData.portraitPosterResized != null) {
			mediaMetadata.addImage(new WebImage(Uri.parse(mVideoData.portraitPosterResized)));
		}

		if(playbackDetails.getPlayerEventRequest() != null) {
			final AnalyticsMetaData meta = VimondPlugin.createMetadata(playbackDetails.getPlayerEventRequest(), playbackDetails.getJWTToken());
			extras.putParcelable("INTENT_ANALYTICS_DATA", meta);
		}

		GoogleCastManager.startCasting(extras, mSessionManager, mediaMetadata);
		// Closes the player after the hand-off through the same path as the back key.
		onBackPressed();
	}

	/**
	 * Builds the cast bundle from playback details alone when a session was already connected at
	 * creation. It carries the stream URL, DRM configuration, user id, a text/vtt subtitle, resume
	 * position and autostart, then starts casting and closes the player.
	 */
	@SuppressLint("NewApi")
	private void prepareConnectedCastBundle(VimondPlaybackDetails playbackDetails) {
		Bundle extras = getIntent().getExtras();
		extras.putString("INTENT_URL", playbackDetails.getPlaybackUri());

		if (playbackDetails.getDRMUri() != null) {
			VimondDRMTokenClaim vimondDRMTokenClaim = playbackDetails.getDecodedDRMDetails(playbackDetails.getDRMAuthToken());
			INTENT_DRM_CONFIGURATION =
					new DrmTodayConfiguration.Builder(
							"https://lic.drmtoday.com",
							vimondDRMTokenClaim.getUserId(),
							vimondDRMTokenClaim.getSessionId(),
							vimondDRMTokenClaim.getMerchant(),
							"ttvbo-" + playbackDetails.vimondAssetId,
							Drm.Widevine)
							.authToken(playbackDetails.getDRMAuthToken())
							.get();

			extras.putParcelable("INTENT_DRM_CONFIGURATION", INTENT_DRM_CONFIGURATION);
		}

		String assetName = getAssetName(mVideoData);
		String renditionType = mVideoData.renditionType;
		String renditionLabel = (playbackDetails.getUrlProfile() != null) ? playbackDetails.getUrlProfile().toUpperCase() : renditionType;
		String assetLabel = String.format("[%s] %s [%s]", playbackDetails.vimondAssetId, assetName, renditionLabel);

		if(mVideoData.mediaType == 3) {
			assetLabel = String.format("%s [%s]", assetLabel, "Trailer");
		}

		// Builds the same Conviva and Vimond chain as startPlayback. addVimondPlugin also installs
		// the response callback on the local player's component.
		final Bundle convivaCustomData = getConvivaCustomData(playbackDetails, assetLabel);
		final AnalyticsMetaData convivaAnalyticsMetaData = ConvivaPlugin.createMetadata(playbackDetails.isLive, assetLabel, UserManager.getInstance().getUuid() , convivaCustomData);

		AnalyticsMetaData analyticsData = convivaAnalyticsMetaData;
		if (playbackDetails != null && playbackDetails.getPlayerEventRequest() != null) {
			analyticsData = addVimondPlugin(playbackDetails, analyticsData);
		}

		extras.putInt("INTENT_CONTENT_TYPE", 3);
		PlayerController playerController = this.playerView.getPlayerController();

		extras.putString("INTENT_USER_ID", getUuid());

		List<VimondSubtitleTrack>  subtitleTracks = playbackDetails.subtitleTracks;
		if(null != subtitleTracks && !subtitleTracks.isEmpty()) {

			ArrayList<Bundle> list = new ArrayList<Bundle>();
			Optional<String> ttml = null;
			ttml = playbackDetails.subtitleTracks.stream().filter(track -> "text/vtt".equalsIgnoreCase(track.getContentType())).findFirst().map(VimondSubtitleTrack::getUrl);

			String closedCaptionLang = captionsPreference.getString("closed_caption_lang", "en");

			if (playerController.getSubtitleTrack() != null) {
				extras.putInt("INTENT_SUBTITLE_TRACK_IDX", -2);
				extras.putString("INTENT_PREFERRED_TEXT_LANGUAGE", closedCaptionLang);
			} else {
				extras.putInt("INTENT_SUBTITLE_TRACK_IDX", -1);
			}

			Bundle bundTtml = new Bundle();

			if (ttml.isPresent()) {
				bundTtml.putString("INTENT_SUBTITLE_URL", ttml.get());
				bundTtml.putString("INTENT_SUBTITLE_MIME_TYPE", "text/vtt");
				bundTtml.putString("INTENT_SUBTITLE_LANGUAGE", closedCaptionLang);
				bundTtml.putString("INTENT_SUBTITLE_NAME", "English");

				list.add(bundTtml);

				extras.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", list);
			}
		} else{
			isCaptionsAvailable = false;
			extras.putInt("INTENT_SUBTITLE_TRACK_IDX", -1);
		}


		// Same position rules as startPlayback: startPos is multiplied by 1000, then overwritten
		// by prevPlayPos when a pause armed forceResumePlayback.
		if (dataManager.isVimondEnabled()) {
			if (resumePlayback && mVideoData.startPos > 0) {
				extras.putLong("INTENT_POSITION_TO_PLAY", (long) mVideoData.startPos * 1000L);
			}
		}

		if (forceResumePlayback) {
			extras.putLong("INTENT_POSITION_TO_PLAY", this.prevPlayPos);
			prevPlayPos = 0;
			forceResumePlayback = false;
		}

		extras.putBoolean("INTENT_START_PLAYING", true);

		MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
		String title = "" ;
		String subTitle = "";

		if(mVideoData.mediaType == 3) {
			title = mVideoData.title;
		} else if (mVideoData.mediaType == 1) {
			title = mVideoData.title;
		} else {
			title = mVideoData.seriesTitle;
			subTitle = String.format("Season %s, Episode %s, %s",
					mVideoData.seasonNumber, mVideoData.episodeNumber, mVideoData.title);

		}

		mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
		// Unlike prepareCastBundle, the subtitle is always written, and it is empty for movies and
		// trailers.
		mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);

		if(mVideoData.portraitPosterOriginal != null) {
			mediaMetadata.addImage(new WebImage(Uri.parse(mVideoData.portraitPosterOriginal)));
		} else if(mVideoData.portraitPosterResized != null) {
			mediaMetadata.addImage(new WebImage(Uri.parse(mVideoData.portraitPosterResized)));
		}

		if(playbackDetails.getPlayerEventRequest() != null) {
			final AnalyticsMetaData meta = VimondPlugin.createMetadata(playbackDetails.getPlayerEventRequest(), playbackDetails.getJWTToken());
			extras.putParcelable("INTENT_ANALYTICS_DATA", meta);
		}

		GoogleCastManager.startCasting(extras, mSessionManager, mediaMetadata);
		onBackPressed();
	}

	/**
	 * Handles every error in the list, so several errors can open several dialogs. "3005" shows
	 * the generic error, and "3004" shows the geo-block dialog with the support link. "3006"
	 * returns the device-limit result only when the title matches DEVICE_LIMIT_EXCEEDED. Any other
	 * code shows a network message when no network is available, or the generic message otherwise.
	 * Null details or a null list show the generic error.
	 */
	public void handlePlaybackErrors(VimondPlaybackDetails playbackDetails) {
		String message;
		String title = getString(R.string.player_error_title);

		if (playbackDetails != null && playbackDetails.playbackErrors != null) {
			List<VimondErrorResponse> vimondErrorResponse = playbackDetails.playbackErrors;
			for (VimondErrorResponse vimondErrorResponse1 : vimondErrorResponse) {
				switch (vimondErrorResponse1.getPlaybackErrorCode()) {
					case "3005":
						message = vimondErrorResponse1.getPlaybackErrorCode() + " : " + vimondErrorResponse1.getPlaybackErrorMessage();
						title = getString(R.string.player_generic_error_title);
						showDialogWithBack(title, getString(R.string.player_generic_error_message));
						break;

					case "3004":
						message = vimondErrorResponse1.getPlaybackErrorCode() + " : " + vimondErrorResponse1.getPlaybackErrorMessage();
						title = getString(R.string.player_geo_error_title);
						showDialogWithOKAndSupport(title, getString(R.string.player_error_geo_block));
						break;

					case "3006":
						message = vimondErrorResponse1.getPlaybackErrorCode() + " : " + vimondErrorResponse1.getPlaybackErrorMessage();
						if (vimondErrorResponse1.getPlaybackErrorTitle().equals(PlaybackHelper.PlayServiceErrors.DEVICE_LIMIT_EXCEEDED.toString())) {
							onDeviceLimitReached(playbackDetails.playSD);
						}
						break;

					default:
						message = vimondErrorResponse1.getPlaybackErrorCode() + " : " + vimondErrorResponse1.getPlaybackErrorMessage();
						// Without a network the title stays the player error title and only the
						// message changes.
						if (!NetworkUtil.isNetworkAvailable(this)) {	   //No network error
							message = getString(R.string.player_network_error_message);
						}
						else {
							title = getString(R.string.player_generic_error_title);
							message = getString(R.string.player_generic_error_message);
						}
						showDialogWithBack(title, message);
				}
			}
		}
		else{
			showGenericPlaybackError();
		}
	}

	@Override
	public void onDataProviderLoading() {
	}

	@Override
	public void onDataProviderError(ServiceException error) {
        // When the cause is an UnknownHostException, the no-network alert is requested first. The
        // generic error dialog is requested in every case.
        if((error != null) && (error.getCause() != null) && error.getCause() instanceof UnknownHostException) {
            showAlertDialog("No network connection","Check your internet connection and try again");
        }
        showGenericPlaybackError();
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Marks the 401 so that onStart re-requests playback details after the logged-out popup.
	 */
	@Override
	public void onAuthenticationExpired() {
		is401Error = true;
		LoggedOutPopupFragment.newInstance().show(getSupportFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
	}

	@Override
	protected boolean needPortraitScreen() {
		return false;
	}

	@Override
	public void onDataReady(DataManager data) {
	}

	/**
	 * Shows the thumbnail for the scrubbed position when the thumbs plugin component is present.
	 * onSeekbarReleased hides it again.
	 */
	@Override
	public void onSeekbarScrubbed(long position, double fraction) {
		ThumbsPlugin.ThumbnailViewComponent thumbnailViewComponent = this.playerView.getComponent(ThumbsPlugin.ThumbnailViewComponent.class);
		if (null != thumbnailViewComponent) {
			thumbnailViewComponent.show(position, this);
		}
	}

	@Override
	public void onSeekbarReleased() {
		ThumbsPlugin.ThumbnailViewComponent thumbnailViewComponent = this.playerView.getComponent(ThumbsPlugin.ThumbnailViewComponent.class);
		if (null != thumbnailViewComponent) {
			thumbnailViewComponent.hide();
		}
	}

	/**
	 * Places the thumbnail within the bounds of the player's video view.
	 */
	@Override
	public void getThumbnailRect(Rect outRect, DefaultThumbnailView.ThumbnailInfo thumbnailInfo, boolean isDraggingThumbnail) {
		ViewGroup viewGroup = this.playerView.getVideoView();
		outRect.set(viewGroup.getLeft(), viewGroup.getTop(), viewGroup.getRight(), viewGroup.getBottom());
	}

	@Override
	public void onAdStarted(@NonNull Ad ad) {

	}

	@Override
	public void onAdCompleted() {

	}

	@Override
	public void onAdPlaybackPositionChanged(long l) {

	}
}
