/*
 * Drives a remote-control screen that turns taps, swipes, typed text and voice into key commands
 * for the current device held by RokuManager. A tab strip and a ViewFlipper share one index, so
 * the tabs built by initTabs and the pages added by initContentViews must stay in the same order.
 * The chosen index is saved in settings and restored when the fragment is created. Buttons, the
 * dpad, the touch pad and the keyboard EditText all end in sendKey, while the apps and channels
 * grids are filled by background ServiceTasks once a session and a connection exist. Holding the
 * mic button starts speech recognition and a near-field-voice SSE connection, and one main-thread
 * Handler uses delayed messages to hide the overlay or stop recognition, cancelled whenever a
 * newer state takes over.
 */
package tv.accedo.telstratv.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.BaseInputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.Cancelable;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.databinding.ViewRemoteControllerBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.location.LocationHelper;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.model.App;
import tv.accedo.telstratv.model.Apps;
import tv.accedo.telstratv.model.NFVInitModel;
import tv.accedo.telstratv.model.NFVIntents;
import tv.accedo.telstratv.model.NFVResponseModel;
import tv.accedo.telstratv.model.NearFieldVoiceInputViewModel;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.service.NearFieldVoiceServiceImpl;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.adapter.AppsAdapter;
import tv.accedo.telstratv.ui.adapter.ChannelsAdapter;
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;
import tv.accedo.telstratv.ui.widget.NumberPadView;
import tv.accedo.telstratv.ui.widget.RemoteButton;
import tv.accedo.telstratv.ui.widget.RemoteDpadView;
import tv.accedo.telstratv.ui.widget.TouchPadView;
import tv.accedo.telstratv.util.L;
import tv.accedo.telstratv.util.SpeechAcceptanceUtil;
import tv.accedo.telstratv.util.UIUtil;

public class RemoteControllerFragment extends BaseFragment implements View.OnClickListener,
    TouchPadView.TouchPadListener, RemoteDpadView.RemoteDpadViewListener, RokuManager.RokuManagerListener, SwipeRefreshLayout.OnRefreshListener, SpeechAcceptanceUtil.SpeechRecognizerListener, NearFieldVoiceServiceImpl.NearFieldVoiceSSEListener {

  /**
   * Message codes for mNearFieldVoiceHandler: hide the overlay after processing, after an error,
   * after showing a voice response tip, and stop recognition when the SSE window runs out.
   */
  private static final int SPEECH_HANDLER_TIMEOUT = 1;
  private static final int SPEECH_ERROR_HANDLER_TIMEOUT = 2;
  private static final int SPEECH_TIP_HANDLER_TIMEOUT = 3;
  private static final int NEAR_FIELD_VOICE_SSE_TIMEOUT = 4;
  /**
   * Delays in milliseconds: 3 s for error and response tips, 6 s for the processing state.
   */
  private static final int TIP_HANDLER_DURATION = 3000;
  private static final int SPEECH_PROCESSING_HANDLER_DURATION = 1000 * 6;
  /**
   * Matched in onRequestPermissionsResult to pick out the answer to the audio permission request.
   */
  private static final int RECORD_AUDIO_PREMISSION_REQUEST_CODE = 100;
  /**
   * A mic press shorter than this counts as a tap: ACTION_MOVE ignores it and ACTION_UP shows the
   * speech timeout hint instead.
   */
  private static final int NFV_DEBOUNCING_ACTION = 200;  // in millis
  /**
   * Ten seconds after a voice session starts, the handler stops the recognizer unless a response
   * or error has already cleared the pending message.
   */
  private static final long SSE_REMOVAL_TIMEOUT = 10000L;

  /**
   * Implemented by the host activity, which onCreate assigns as the listener, to hear when the
   * remote is ready, when paired devices change and when discovery has already been tried.
   */
  public interface RemoteControllerEventListener {
    void onRemoteControllerCreated();

    void onPairedDevicesChangedOnRemote(List<RokuDevice> list);

    void onDiscoverHasNotHappened();
  }

  /**
   * Length of the keyboard EditText after the last text change, or -1 before any change; a drop of
   * exactly one is read as a deletion.
   */
  private int lastResult = -1;

  private TabLayout tabLayout;

  private ViewFlipper viewSwitcher;

  /**
   * Index shared by the tab strip and viewSwitcher, persisted under the key
   * setting_remote_controller_tab.
   */
  private int currentTabPosition = 0;

  private TouchPadView touchPadView;
  private GridView gridViewApps;
  private GridView gridViewChannels;
  private TextView channelWarningMsg;
  private RemoteDpadView remoteDpadView;
  private RemoteDpadView remoteDpadKeyboardView;
  private EditText etUserText;

  private RemoteButton plButton;
  private ImageView helpButton;
  private SeekBar seekBar;
  /**
   * Buttons whose help labels are switched on and off together by the help button through
   * showHelper.
   */
  private List<RemoteButton> mHelperTexts = new LinkedList<>();


  private RemoteControllerEventListener mRemoteControllerEventListener;

  /**
   * Running service tasks; onStop cancels them and clears the references.
   */
  private Cancelable taskChannels;
  private Cancelable taskApps;

  private Context mContext;

  private NoAuthOverlay noAuthOverlay;

  /**
   * Set once this fragment has opened DiscoverFragment, so a second missing connection is reported
   * to the activity instead of opening discovery again.
   */
  private boolean discoverAttempted = false;

  /**
   * Number of channel requests since the last reset; onError retries only while it is at most 1.
   */
  private int channelQueryRetryCount = 0;

  private SpeechAcceptanceUtil mSpeechAcceptanceUtil;

  private Logger mLogger;
  /**
   * Main-looper handler created in onAttach; the SSE listener callbacks post their UI work through
   * it and do nothing while it is still null.
   */
  private Handler mNearFieldVoiceResponseHandler;
  private RokuDevice mRokuDevice;

  private ProgressBar mProgressRemoteMicActiveThinking, mProgressRemoteMicActiveOval;
  private TextView mTxtRemoteMicActiveStateTitle, mTxtRemoteMicActiveStateInput;
  private ImageView mImgRemoteMicActiveOvalInline;
  private ConstraintLayout mMicActiveConstraintLayoutOverlay;

  private ViewRemoteControllerBinding mViewRemoteControllerBinding;

  /**
   * Set by onSpeechBegan and cleared by the next onSpeechChanged, so the input text moves to the
   * lower guideline once per speech start.
   */
  private boolean isSpeechBegan = false;
  /**
   * Session and device ids from the SSE init event; onSpeechComplete sends the recognized text
   * only once this is set.
   */
  private NFVInitModel mNfvInitModel;

  /**
   * Activity-scoped model holding the recognized speech; its observer mirrors each value into the
   * overlay input text.
   */
  private NearFieldVoiceInputViewModel mNearFieldVoiceInputViewModel;


  /**
   * Builds the main-thread handler that turns delayed messages into overlay hiding or a recognizer
   * stop. The handler touches views only when a message is delivered, and messages are sent only
   * after onCreateView has bound those views.
   */
  public RemoteControllerFragment() {
    mRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
    mLogger = Logger.getLogger(NearFieldVoiceServiceImpl.class.getName());
    mNearFieldVoiceHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message message) {
        switch (message.what) {
          case SPEECH_HANDLER_TIMEOUT:
            clearMicActiveOverlayText();
            mProgressRemoteMicActiveThinking.setVisibility(View.GONE);
            mMicActiveConstraintLayoutOverlay.setVisibility(View.GONE);
            break;
          case SPEECH_ERROR_HANDLER_TIMEOUT:
            clearMicActiveOverlayText();
            mMicActiveConstraintLayoutOverlay.setVisibility(View.GONE);
            break;
          case SPEECH_TIP_HANDLER_TIMEOUT:
            clearMicActiveOverlayText();
            mProgressRemoteMicActiveOval.clearAnimation();
            mMicActiveConstraintLayoutOverlay.setVisibility(View.GONE);
            break;
          // Ends listening once the SSE window has passed without a response.
          case NEAR_FIELD_VOICE_SSE_TIMEOUT:
            mSpeechAcceptanceUtil.stopSpeechRecognizer();
            break;
        }

      }
    };

  }

  private Handler mNearFieldVoiceHandler;


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
    mNearFieldVoiceResponseHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    // Restores the last saved tab index, defaulting to 0; onCreateView falls back to 0 if no tab
    // exists at that index.
    currentTabPosition = getDataManager().getSettings().load("setting_remote_controller_tab", 0);

    mRemoteControllerEventListener = getBaseActivity();

    // Scoped to the activity, so the same speech value is seen by anything else that reads this
    // view model from the same activity.
    mNearFieldVoiceInputViewModel = ViewModelProviders.of(getActivity()).get(NearFieldVoiceInputViewModel.class);
    mNearFieldVoiceInputViewModel.getNearFieldVoiceInputSpeech().observe(this, new Observer<String>() {
      @Override
      public void onChanged(@Nullable String speech) {
        // Observed with the fragment as lifecycle owner, so values arrive only once the fragment
        // is started, after onCreateView has bound this view.
        mTxtRemoteMicActiveStateInput.setText(speech);
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_remote_controller, container, false);

    Toolbar toolbarLayout = view.findViewById(R.id.toolbar);
    toolbarLayout.setVisibility(View.GONE);

    noAuthOverlay = view.findViewById(R.id.noAuthOverlay);
    noAuthOverlay.setButtonClickListener(mClickListener);

    tabLayout = view.findViewById(R.id.tabs);
    // Tabs are added before initContentViews fills the flipper, and both must use the same order
    // because a tab's position is used as the page index.
    initTabs(tabLayout);

    // Also creates mViewRemoteControllerBinding, which later code in this method needs for the mic
    // button.
    initContentViews(inflater, view);

    mMicActiveConstraintLayoutOverlay = view.findViewById(R.id.lytMainRemoteMicActiveOverlay);
    mProgressRemoteMicActiveThinking = view.findViewById(R.id.progressRemoteMicActiveThinking);
    mTxtRemoteMicActiveStateTitle = view.findViewById(R.id.txtRemoteMicActiveStateTitle);
    mTxtRemoteMicActiveStateInput = view.findViewById(R.id.txtRemoteMicActiveStateInput);
    mProgressRemoteMicActiveOval = view.findViewById(R.id.progressRemoteMicActiveOval);
    mImgRemoteMicActiveOvalInline = view.findViewById(R.id.imgRemoteMicActiveOvalInline);

    viewSwitcher.setDisplayedChild(currentTabPosition);

    // getTabAt returns null for an index beyond the tab count; the screen then resets to the first
    // tab.
    if (tabLayout.getTabAt(currentTabPosition) != null) {
      tabLayout.getTabAt(currentTabPosition).select();
    } else {
      currentTabPosition = 0;
      tabLayout.getTabAt(currentTabPosition).select();
    }

    // Repeated so the flipper matches the index after a possible reset to 0.
    viewSwitcher.setDisplayedChild(currentTabPosition);


    touchPadView = view.findViewById(R.id.gestures);
    touchPadView.setTouchPadListener(this);

    gridViewApps = view.findViewById(R.id.list_apps);
    // Launching an app switches back to the controller tab and clears the keyboard text before
    // logging the click.
    gridViewApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        App app = (App) parent.getItemAtPosition(position);
        launchApp(app);
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
          tabLayout.getTabAt(0).select();
        }
        if (etUserText != null) {
          // Clearing runs the TextWatcher: from "abc" the new length is 0 and 3 != 0 + 1, so no
          // Backspace is sent, nothing else is sent for empty text, and lastResult becomes 0.
          etUserText.setText("");
        }
        OmnitureManager.trackRemoteAppItemClicked(app);
        GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.APPS, GoogleAnalyticsManager.EventName.CLICK, "Apps Clickthrough");

      }
    });


    // Keeps the flipper on the selected tab and reports the screen view. The index is saved for
    // positions 0 to 2, and for position 3 only when the current device supports live TV, so
    // selecting any other tab does not change the tab restored next time.
    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

      @Override
      public void onTabSelected(TabLayout.Tab tab) {

        currentTabPosition = tab.getPosition();
        viewSwitcher.setDisplayedChild(currentTabPosition);
        if (tab.getPosition() == 0) {
          OmnitureManager.trackRemoteControllerTabSelected();
          GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.CONTROLLER, null);
          getDataManager().getSettings().save("setting_remote_controller_tab", currentTabPosition);
        } else if (tab.getPosition() == 1) {
          OmnitureManager.trackRemoteTrackpadTabSelected();
          GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.TRACKPAD, null);
          getDataManager().getSettings().save("setting_remote_controller_tab", currentTabPosition);
        } else if (tab.getPosition() == 2) {
          OmnitureManager.trackRemoteKeyboardTabSelected();
          GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.KEYBOARD, null);
          getDataManager().getSettings().save("setting_remote_controller_tab", currentTabPosition);

          // Entering the keyboard tab focuses the text box and opens the soft keyboard;
          // onTabUnselected closes it again when leaving position 2.
          etUserText.requestFocus();
          showKeyboard(etUserText);

        } else if (tab.getPosition() == 3) {
          if (RokuManager.getInstance().getCurrentRokuDevice() != null && RokuManager.getInstance().getCurrentRokuDevice().supportsLiveTV()) {
            OmnitureManager.trackRemoteNumberPadTabSelected();
            GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.NUMBER_PAD, null);
            getDataManager().getSettings().save("setting_remote_controller_tab", currentTabPosition);
          } else {
            OmnitureManager.trackRemoteAppTabSelected();
            GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.APPS, null);
          }
        } else {
          OmnitureManager.trackRemoteAppTabSelected();
          GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.APPS, null);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 2) {
          closeKeyboard(etUserText);
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    remoteDpadView = view.findViewById(R.id.layout_pad);
    remoteDpadKeyboardView = view.findViewById(R.id.layout_pad_keyboard);

    remoteDpadView.setRemoteDpadViewListener(this);
    remoteDpadKeyboardView.setRemoteDpadViewListener(this);

    // Assigned after the tab listener is set; the listener reads it only when a tab changes, which
    // happens later.
    etUserText = view.findViewById(R.id.etUserText);

    // Installs the text watcher, key listener and input filter that turn typing into device key
    // presses.
    setupKeyboardTab();

    // The restored tab was selected before the tab listener existed, so its keyboard handling did
    // not run and is done here by hand.
    if (currentTabPosition == 2) {
      etUserText.requestFocus();
      showKeyboard(etUserText);
    }

    // Each main control button is added to mHelperTexts for help labels and routes taps to
    // onClick.
    RemoteButton remoteButton = (RemoteButton) view.findViewById(R.id.btn_back);
    mHelperTexts.add(remoteButton);
    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_home);
    mHelperTexts.add(remoteButton);
    remoteButton.setOnClickListener(this);

    plButton = (RemoteButton) view.findViewById(R.id.btn_pl);
    mHelperTexts.add(plButton);
    // Private listening asks the activity for confirmation instead of sending a key.
    plButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getBaseActivity().showPLConfirmation("Remote");
      }
    });

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_replay);
    mHelperTexts.add(remoteButton);
    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_menu);
    mHelperTexts.add(remoteButton);

    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_rwd);
    mHelperTexts.add(remoteButton);
    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_play);
    mHelperTexts.add(remoteButton);
    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_fwd);
    mHelperTexts.add(remoteButton);
    remoteButton.setOnClickListener(this);

    // The mic button comes from the data-bound controller page created in initContentViews.
    mHelperTexts.add(mViewRemoteControllerBinding.btnMic);

    // Live TV and guide buttons keep their place in the layout but are invisible when the device
    // lacks live TV.
    boolean isConnected = isRokuSupportsLiveTVConnected();

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_live_tv);
    remoteButton.setOnClickListener(this);
    remoteButton.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_tv_guide);
    remoteButton.setOnClickListener(this);
    remoteButton.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);

    helpButton = view.findViewById(R.id.btn_help);
    helpButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_home_trackpad);
    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_back_trackpad);
    remoteButton.setOnClickListener(this);

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_menu_trackpad);
    remoteButton.setOnClickListener(this);

    // These trackpad buttons are looked up with null checks, so a layout without them is
    // tolerated.
    remoteButton = (RemoteButton) view.findViewById(R.id.btn_play_trackpad);
    if (remoteButton != null) {
      remoteButton.setOnClickListener(this);
    }

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_rwd_trackpad);
    if (remoteButton != null) {
      remoteButton.setOnClickListener(this);
    }

    remoteButton = (RemoteButton) view.findViewById(R.id.btn_fwd_trackpad);
    if (remoteButton != null) {
      remoteButton.setOnClickListener(this);
    }

    remoteButton = view.findViewById(R.id.backspace_keyboard);
    remoteButton.setOnClickListener(this);

    NumberPadView numberPadView = (NumberPadView) view.findViewById(R.id.numberPadView);
    TextView textView = (TextView) view.findViewById(R.id.inputNumber);
    if (numberPadView != null)
      numberPadView.setResultTextView(textView);

    // The slider shows and sets this phone's music stream volume through AudioManager;
    // volumeObserver moves it when the volume changes elsewhere.
    seekBar = (SeekBar) view.findViewById(R.id.seekbar_volume);
    final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      // Flag 0 changes the volume without showing the system volume panel.
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //Update volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // One recognizer helper per view creation; onDestroy releases it.
    mSpeechAcceptanceUtil = new SpeechAcceptanceUtil();
    mSpeechAcceptanceUtil.init(mContext, this);


    // Press and hold drives voice input. DOWN marks the button pressed and drops every pending
    // timer. A MOVE at least 200 ms after DOWN, while no recognizer runs, starts a session, and
    // later moves are skipped while it runs. UP or CANCEL stops recognition. Every event is
    // consumed.
    mViewRemoteControllerBinding.btnMic.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            v.setPressed(true);
            mNearFieldVoiceHandler.removeCallbacksAndMessages(null);
            break;

          case MotionEvent.ACTION_MOVE:

            // Example: a MOVE 150 ms after DOWN is ignored; one at 250 ms starts the session if
            // the recognizer is idle.
            if (mSpeechAcceptanceUtil.isSpeechRecognizerRunning() || ((event.getEventTime() - event.getDownTime()) < NFV_DEBOUNCING_ACTION)) { // to check previous speech recognizer is stopped or not.
              break;
            }

            OmnitureManager.trackRemoteMicPressed(mRokuDevice);
            GoogleAnalyticsModule.googleAnalyticsManager().sendNFVEnabledEvent(mRokuDevice);
            v.setPressed(true);
            if (isDeviceAudioPermissionEnabled()) {
              try {
                //Closing the close connection in case if there any open connection
                ServiceManager.getNearFieldVoiceService().closeNearFieldVoicSSEConnection();
                // Any previous SSE connection is closed before a new one is opened; a
                // ServiceException is only logged and recognition still starts.
                ServiceManager.getNearFieldVoiceService().initiateNearFieldSSE(mRokuDevice.getId(), RemoteControllerFragment.this, mContext);
              } catch (ServiceException e) {
                mLogger.log(Level.SEVERE, e.getMessage());
              }
              // If no response clears it, the recognizer is stopped after 10 s.
              mNearFieldVoiceHandler.sendEmptyMessageDelayed(NEAR_FIELD_VOICE_SSE_TIMEOUT, SSE_REMOVAL_TIMEOUT);
              // Resets the overlay before showing the listening state.
              dismissMicProgress();
              startMicProgress();
              mSpeechAcceptanceUtil.startSpeechRecognizer();
            } else {
              // Without permission nothing starts; the answer arrives in
              // onRequestPermissionsResult, and the user must press again to begin.
              requestDeviceAudioPremission();
            }
            break;

          case MotionEvent.ACTION_CANCEL:
            v.setPressed(false);
            mSpeechAcceptanceUtil.stopSpeechRecognizer();
            break;

          case MotionEvent.ACTION_UP:
            v.setPressed(false);
            mSpeechAcceptanceUtil.stopSpeechRecognizer();
            // A release under 200 ms means the session never started; with permission granted, the
            // no-speech hint is shown as guidance.
            if (isDeviceAudioPermissionEnabled() && ((event.getEventTime() - event.getDownTime()) < NFV_DEBOUNCING_ACTION)) {
              enableErrorConatiner();
              showSpeechInputError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
            }
            break;
        }
        return true;
      }

    });

    return view;
  }

  /**
   * Fills the overlay for one state: oval background, optional icon where a resIcon of 0 or less
   * clears the image, a title from a string resource and the input text.
   */
  private void setMicActiveOverlayContent(int resOval, int resIcon, int resTxt, String strInput) {

    Drawable drawableIcon = null;

    if(resIcon > 0) {
      drawableIcon = getResources().getDrawable(resIcon, mContext.getApplicationContext().getTheme());
    }

    mProgressRemoteMicActiveOval.setBackground(getResources().getDrawable(resOval, mContext.getApplicationContext().getTheme()));
    mImgRemoteMicActiveOvalInline.setImageDrawable(drawableIcon);
    mTxtRemoteMicActiveStateTitle.setText(getResources().getString(resTxt));
    mTxtRemoteMicActiveStateInput.setText(strInput);
  }

  /**
   * Variant with a styled title that leaves the input text untouched; here the icon resource is
   * always loaded.
   */
  private void setMicActiveOverlayContent(int resOval, int resIcon, SpannableString strTitle) {
    mProgressRemoteMicActiveOval.setBackground(getResources().getDrawable(resOval, mContext.getApplicationContext().getTheme()));
    mImgRemoteMicActiveOvalInline.setImageDrawable(getResources().getDrawable(resIcon, mContext.getApplicationContext().getTheme()));
    mTxtRemoteMicActiveStateTitle.setText(strTitle);
  }


  /**
   * Hides the oval, icon and input text but leaves the overlay container as it is, so each caller
   * decides whether the overlay stays visible.
   */
  private void dismissMicProgress() {
    mProgressRemoteMicActiveOval.setVisibility(View.GONE);
    mImgRemoteMicActiveOvalInline.setVisibility(View.GONE);
    mTxtRemoteMicActiveStateInput.setVisibility(View.GONE);
    mProgressRemoteMicActiveOval.clearAnimation();
    clearMicActiveOverlayText();
  }

  /**
   * Shows the listening state: slides the overlay in, resets the progress ring, zooms in the mic
   * icon and pins the text to the first guideline.
   */
  private void startMicProgress() {
    mProgressRemoteMicActiveOval.clearAnimation();
    animateMicActiveOverlay();
    mMicActiveConstraintLayoutOverlay.setVisibility(View.VISIBLE);
    mProgressRemoteMicActiveThinking.setVisibility(View.GONE);
    mProgressRemoteMicActiveOval.setProgress(0);
    mProgressRemoteMicActiveOval.setVisibility(View.VISIBLE);
    Animation a = AnimationUtils.loadAnimation(mContext, R.anim.zomm_out);
    mImgRemoteMicActiveOvalInline.startAnimation(a);
    mImgRemoteMicActiveOvalInline.setVisibility(View.VISIBLE);
    mTxtRemoteMicActiveStateInput.setVisibility(View.VISIBLE);
    OmnitureManager.trackRemoteMicListeningState(mRokuDevice);
    setMicActiveOverlayContent(R.drawable.ic_remote_mic_listening_oval, R.drawable.ic_remote_mic_overlay, R.string.txt_remote_mic_active_state_title_listening, "");
    changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayText);

  }

  /**
   * Makes the overlay and its oval, icon and input visible with progress reset, ready for
   * showSpeechInputError to fill in the content.
   */
  private void enableErrorConatiner() {
    mProgressRemoteMicActiveOval.clearAnimation();
    mProgressRemoteMicActiveThinking.setVisibility(View.GONE);
    mMicActiveConstraintLayoutOverlay.setVisibility(View.VISIBLE);
    mProgressRemoteMicActiveOval.setProgress(0);
    mProgressRemoteMicActiveOval.setVisibility(View.VISIBLE);
    mImgRemoteMicActiveOvalInline.setVisibility(View.VISIBLE);
    mTxtRemoteMicActiveStateInput.setVisibility(View.VISIBLE);
  }


  private void animateMicActiveOverlay() {
    Animation slideAnim = AnimationUtils.
        loadAnimation(mContext,
            R.anim.slide_from_right_to_left);

    mMicActiveConstraintLayoutOverlay.startAnimation(slideAnim);
  }


  private void requestDeviceAudioPremission() {
    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PREMISSION_REQUEST_CODE);
  }

  private boolean isDeviceAudioPermissionEnabled() {
    return ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Called before each state change so the previous title and input do not linger.
   */
  private void clearMicActiveOverlayText() {
    mTxtRemoteMicActiveStateTitle.setText("");
    mTxtRemoteMicActiveStateInput.setText("   ");
  }

  /**
   * Here guide is for manaing the position of the Textview.
   *
   * @param layout
   * @param guide
   */

  private void changeOverLayTextPosition(int layout, int guide) {
    // Copies the overlay's current constraints, pins the top of the text block to the bottom of
    // the given guideline and applies them back, which moves the text between the listening,
    // speaking and processing positions.
    ConstraintSet set = new ConstraintSet();
    set.clone(mMicActiveConstraintLayoutOverlay);
    set.connect(layout, ConstraintSet.TOP, guide, ConstraintSet.BOTTOM, 0);
    set.applyTo(mMicActiveConstraintLayoutOverlay);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty result array means the request was interrupted; it is treated like a denial and
    // shows the toast.
    if (requestCode == RECORD_AUDIO_PREMISSION_REQUEST_CODE && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
      Toast.makeText(mContext, getResources().getString(R.string.toast_voice_command_permission), Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * Goes through the view model so the observer set in onCreate updates the overlay text.
   */
  public void updateSpeechInput(String speech) {
    mNearFieldVoiceInputViewModel.getNearFieldVoiceInputSpeech().setValue(speech);
  }


  @Override
  public void onSpeechBegan() {
    isSpeechBegan = true;
  }

  @Override
  public void onSpeechChanged(String strSpeech) {

    if (isSpeechBegan) {
      changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayText2);
    }

    OmnitureManager.trackRemoteMicContinuousListeningState(mRokuDevice, strSpeech);
    updateSpeechInput(strSpeech);
    isSpeechBegan = false;

  }


  /**
   * Final result: sends the text over the voice service when the SSE init has supplied a session,
   * then switches the overlay to the processing state and schedules it to hide after 6 s unless a
   * response clears the timer first.
   */
  @Override
  public void onSpeechComplete(final String strSpeech) {
    OmnitureManager.trackRemoteMicProcessingState(mRokuDevice, strSpeech);
    mViewRemoteControllerBinding.btnMic.setPressed(false);
    updateSpeechInput(strSpeech);
    try {
      // If the init event has not arrived yet, the text is shown but never sent.
      if (mNfvInitModel != null) {
        ServiceManager.getNearFieldVoiceService().sendNearFieldVoiceInput(mNfvInitModel.getSessionId(), strSpeech, mNfvInitModel.getDeviceId());
      }
    } catch (ServiceException e) {
      e.printStackTrace();
    }
    dismissMicProgress();
    changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayProcessingText);
    mProgressRemoteMicActiveThinking.setVisibility(View.VISIBLE);
    mTxtRemoteMicActiveStateInput.setVisibility(View.VISIBLE);
    mTxtRemoteMicActiveStateTitle.setText(getResources().getString(R.string.txt_remote_mic_active_state_title_processing));
    mTxtRemoteMicActiveStateInput.setText(strSpeech);
    mNearFieldVoiceHandler.sendEmptyMessageDelayed(SPEECH_HANDLER_TIMEOUT, SPEECH_PROCESSING_HANDLER_DURATION);
  }


  /**
   * Releases the mic button, then shows the overlay state for this error code.
   */
  @Override
  public void onSpeechError(int i) {

    mViewRemoteControllerBinding.btnMic.setPressed(false);

    showSpeechInputError(i);
  }

  /**
   * Feeds the recognizer's progress value into the oval ring.
   */
  @Override
  public void onUpdateSpeechProgress(int i) {
    mProgressRemoteMicActiveOval.setProgress(i);
  }


  /**
   * Every error schedules the overlay to hide after 3 s. Audio, permission, network and network
   * timeout codes change nothing else and leave the current overlay content in place; client, busy
   * and server or unknown codes also cancel the recognizer.
   */
  public void showSpeechInputError(int i) {

    mNearFieldVoiceHandler.sendEmptyMessageDelayed(SPEECH_ERROR_HANDLER_TIMEOUT, TIP_HANDLER_DURATION);
    mProgressRemoteMicActiveOval.setProgress(0);
    switch (i) {
      case SpeechRecognizer.ERROR_AUDIO: // 3

        break;
      case SpeechRecognizer.ERROR_CLIENT: // 5
        mSpeechAcceptanceUtil.cancelSpeechRecognizer();
        break;
      case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: // 9

        break;
      case SpeechRecognizer.ERROR_NETWORK: // 2

        break;
      case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: // 1

        break;
      case SpeechRecognizer.ERROR_NO_MATCH: // 7
        changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayText2);
        clearMicActiveOverlayText();
        OmnitureManager.trackRemoteMicErrorState(mRokuDevice, getResources().getString(R.string.txt_remote_mic_active_state_title_error_no_match) + getResources().getString(R.string.txt_remote_mic_active_state_input_error_no_match));
        setMicActiveOverlayContent(R.drawable.ic_remote_mic_help_oval, R.drawable.ic_remote_mic_help_exclamation, R.string.txt_remote_mic_active_state_title_error_no_match, getResources().getString(R.string.txt_remote_mic_active_state_input_error_no_match));
        break;
      case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: // 8
        // Busy hides the overlay at once rather than showing an error message.
        dismissMicProgress();
        mMicActiveConstraintLayoutOverlay.setVisibility(View.GONE);
        mSpeechAcceptanceUtil.cancelSpeechRecognizer();
        break;
      case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: // 6
        OmnitureManager.trackRemoteMicErrorState(mRokuDevice, getResources().getString(R.string.txt_remote_mic_active_state_title_error_speech_timeout));
        changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayText2);
        clearMicActiveOverlayText();
        // The title string must contain a '*', which is replaced by the mic image, and the word
        // "Only", from which to the end is colored gray; indexOf returns -1 if either is missing
        // and setSpan then rejects the range.
        SpannableString spannableString = new SpannableString(mContext.getResources().getString(R.string.txt_remote_mic_active_state_title_error_speech_timeout));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_remote_mic_no_input_error_mic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannableString.setSpan(new ImageSpan(drawable, null), spannableString.toString().indexOf("*"), spannableString.toString().indexOf("*") + 1, Spanned.SPAN_INTERMEDIATE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_A)), spannableString.toString().indexOf("Only"), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setMicActiveOverlayContent(R.drawable.ic_remote_mic_no_input_error_oval, R.drawable.ic_remote_mic_no_input_error_question, spannableString);
        break;
      // ERROR_SERVER also covers SSE connection failures, which onNearFieldConnectionFailed
      // reports with this code.
      case SpeechRecognizer.ERROR_SERVER: // 4
      default:
        changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayText2);
        clearMicActiveOverlayText();
        setMicActiveOverlayContent(R.drawable.ic_remote_mic_help_oval, R.drawable.ic_remote_mic_help_exclamation, R.string.txt_remote_mic_active_state_title_error_speech_generic, getResources().getString(R.string.txt_remote_mic_active_state_input_error_speech_generic).toString());
        mSpeechAcceptanceUtil.cancelSpeechRecognizer();
        break;


    }
  }


  /**
   * Stores the session for onSpeechComplete; it is kept until a later init replaces it.
   */
  @Override
  public void onNearFieldVoiceInitialized(NFVInitModel model) {
    mNfvInitModel = model;
  }

  /**
   * Runs on the main thread through the response handler. Drops every pending timer, including the
   * processing and SSE timeouts, shows the display text of the first intent over a blinking oval,
   * and hides the overlay 3 s later. The response must hold at least one intent.
   */
  @Override
  public void onNearFieldVoiceResponseReceived(final NFVResponseModel model) {
    if (mNearFieldVoiceResponseHandler != null) {
      mNearFieldVoiceResponseHandler.post(new Runnable() {
        @Override
        public void run() {
          mNearFieldVoiceHandler.removeCallbacksAndMessages(null);
          mProgressRemoteMicActiveThinking.setVisibility(View.GONE);
          mImgRemoteMicActiveOvalInline.setVisibility(View.GONE);
          mProgressRemoteMicActiveOval.setVisibility(View.VISIBLE);
          clearMicActiveOverlayText();
          changeOverLayTextPosition(R.id.lytRemoteMicActiveText, R.id.guideLineMicActiveOverlayText);
          Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.blink);
          mProgressRemoteMicActiveOval.startAnimation(anim);
          String message = ((NFVIntents) model.getIntents().get(0)).getParams().getVoiceResponse().getDisplayText();
          OmnitureManager.trackRemoteMicDoingState(mRokuDevice);
          mProgressRemoteMicActiveOval.setBackground(getResources().getDrawable(R.drawable.ic_remote_mic_no_input_error_oval, mContext.getApplicationContext().getTheme()));
          mTxtRemoteMicActiveStateTitle.setText(message);
          mNearFieldVoiceHandler.sendEmptyMessageDelayed(SPEECH_TIP_HANDLER_TIMEOUT, TIP_HANDLER_DURATION);
        }
      });
    }
  }

  /**
   * The service reports the end of a voice exchange; the connection is closed and the next mic
   * press opens a new one.
   */
  @Override
  public void onNearFieldVoiceCompleted() {
    ServiceManager.getNearFieldVoiceService().closeNearFieldVoicSSEConnection();
  }

  /**
   * Reports the error to analytics, cancels pending timers and reuses the generic server error
   * overlay.
   */
  @Override
  public void onNearFieldConnectionFailed(final String errorMessage) {
    if (mNearFieldVoiceResponseHandler != null) {
      mNearFieldVoiceResponseHandler.post(new Runnable() {
        @Override
        public void run() {
          GoogleAnalyticsModule.googleAnalyticsManager().sendNFVErrorEvent(errorMessage);
          mNearFieldVoiceHandler.removeCallbacksAndMessages(null);
          mProgressRemoteMicActiveThinking.setVisibility(View.GONE);
          mImgRemoteMicActiveOvalInline.setVisibility(View.VISIBLE);
          mProgressRemoteMicActiveOval.setVisibility(View.VISIBLE);
          showSpeechInputError(SpeechRecognizer.ERROR_SERVER);
        }
      });
    }
  }


  /**
   * Adds one flipper page per tab in the same order as initTabs: controller, trackpad, keyboard,
   * apps, then for live TV devices channels (only with location permission) and the number pad.
   * Example: live TV without location permission gives five pages, indices 0 to 4, with the number
   * pad at 4.
   */
  private void initContentViews(LayoutInflater inflater, View parent) {
    viewSwitcher = (ViewFlipper) parent.findViewById(R.id.switcher);

    if (isRokuSupportsLiveTVConnected()) {
      mViewRemoteControllerBinding = DataBindingUtil.inflate(inflater, R.layout.view_remote_controller, null, false);
      viewSwitcher.addView(mViewRemoteControllerBinding.getRoot());
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_trackpad, null));
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_keyboard, null));
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_apps, null));
      if (getDataManager().getLocationHelper().getPermissionStatus() == LocationHelper.PermissionStatus.GRANTED) {
        viewSwitcher.addView(inflater.inflate(R.layout.view_remote_channels, null));

        // Found through parent because the channels page now sits inside viewSwitcher; these
        // fields stay null without location permission, and queryChannels checks the same
        // permission before using them.
        gridViewChannels = parent.findViewById(R.id.channelList);
        gridViewChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TVChannel tvChannel = (TVChannel) gridViewChannels.getAdapter().getItem(position);
            // Tapping a channel passes its getLcn value to RokuManager to play it on the device.
            RokuManager.getInstance().playProgramOnTTVSupportsLiveTV(tvChannel.getLcn());
          }
        });


        channelWarningMsg = (TextView) parent.findViewById(R.id.warningMsg);
      }
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_number_pad, null));
    } else {
      mViewRemoteControllerBinding = DataBindingUtil.inflate(inflater, R.layout.view_remote_controller, null, false);
      viewSwitcher.addView(mViewRemoteControllerBinding.getRoot());
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_trackpad, null));
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_keyboard, null));
      viewSwitcher.addView(inflater.inflate(R.layout.view_remote_apps, null));
    }
  }


  /**
   * Scrollable mode for the five or six live TV tabs, fixed mode for the four basic ones.
   */
  private void initTabs(TabLayout tabLayout) {
    if (isRokuSupportsLiveTVConnected()) {
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_controller));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_touchpad));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_keyboard));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_apps));
      if (getDataManager().getLocationHelper().getPermissionStatus() == LocationHelper.PermissionStatus.GRANTED) {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_channel));
      }
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_number_pad));
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    } else {
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_controller));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_touchpad));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_keyboard));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.remote_tab_apps));
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
  }

  /**
   * Read fresh from RokuManager on each call; a missing device counts as unsupported.
   */
  private boolean isRokuSupportsLiveTVConnected() {
    return RokuManager.getInstance().getCurrentRokuDevice() != null && RokuManager.getInstance().getCurrentRokuDevice().supportsLiveTV();
  }

  /**
   * Unauthenticated users see the login overlay. Authenticated users without a connection are sent
   * to discovery the first time and reported to the listener after that, returning early without
   * onRemoteControllerCreated. Otherwise apps and channels are loaded.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (getDataManager().getSessionManager().isAuthenticated()) {
      if (!RokuManager.getInstance().hasActiveConnection()) {
        if (discoverAttempted) {
          mRemoteControllerEventListener.onDiscoverHasNotHappened();
        } else {
          discoverAttempted = true;
          switchContent(new DiscoverFragment(), true);
        }
        return; // since we don't have an active connection, no need to query for apps or device info.
      }

      queryApps();
      // Reset before the query so the channel request gets one retry.
      channelQueryRetryCount = 0;
      queryChannels();
      noAuthOverlay.setVisibility(View.GONE);
    } else {
      noAuthOverlay.setVisibility(View.VISIBLE);
    }
    mRemoteControllerEventListener.onRemoteControllerCreated();
  }

  /**
   * Listener registration here is paired with removal in onStop. The private listening icon,
   * slider and help button are synced to the current state because events are not received while
   * stopped.
   */
  @Override
  public void onStart() {
    super.onStart();

    RokuManager.getInstance().addRokuManagerListener(this);

    plButton.setIcon(RokuManager.getInstance().isPLRunning() ? R.drawable.ic_remote_active : R.drawable.ic_remote);
    if (UIUtil.isPhone(mContext)) {
      seekBar.setVisibility(RokuManager.getInstance().isPLRunning() ? View.VISIBLE : View.GONE);
      helpButton.setVisibility(RokuManager.getInstance().isPLRunning() ? View.GONE : View.VISIBLE);
    } else {
      seekBar.setEnabled(RokuManager.getInstance().isPLRunning());
    }

    // Watches all system settings, descendants included, so volume changes made elsewhere move the
    // slider.
    mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
  }

  @Override
  public void onStop() {
    super.onStop();

    RokuManager.getInstance().removeRokuManagerListener(this);

    // Cancels pending app and channel requests and drops the references.
    if (taskApps != null) {
      taskApps.cancel();
      taskApps = null;
    }
    if (taskChannels != null) {
      taskChannels.cancel();
      taskChannels = null;
    }

    mContext.getContentResolver().unregisterContentObserver(volumeObserver);
  }


  /**
   * Releases the recognizer, clears every pending handler message so none fires after destroy, and
   * closes any open SSE connection.
   */
  @Override
  public void onDestroy() {


    if (mSpeechAcceptanceUtil != null) {
      mSpeechAcceptanceUtil.destroySpeechRecognizer();
    }
    mNearFieldVoiceHandler.removeCallbacksAndMessages(null);
    ServiceManager.getNearFieldVoiceService().closeNearFieldVoicSSEConnection();
    super.onDestroy();
  }

  /**
   * Every remote command ends here and is forwarded to RokuManager by key name.
   */
  private void sendKey(final String key) {

    RokuManager.getInstance().sendKey(key);
  }

  /**
   * Loads the installed apps from the current device in the background and fills the apps grid,
   * passing the device location to the adapter; errors are only printed.
   */
  private void queryApps() {
    final RokuDevice rokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
    if (rokuDevice == null) {
      return;
    }

    taskApps = new ServiceTask<Apps>(new ServiceCallback<Apps>() {
      @Override
      public void onSuccess(Apps result) {
        gridViewApps.setAdapter(new AppsAdapter(mContext, rokuDevice.getLocation(), result.getApp()));
      }

      @Override
      public void onError(ServiceException e) {
        e.printStackTrace();
      }
    }) {

      @Override
      public Apps call() throws ServiceException {
        return ServiceManager.getRokuService().queryApps(mContext, rokuDevice.getLocation());
      }
    }.executeAndReturn();
  }

  /**
   * Runs only with location permission and a live TV device. From a count of 0 the first call
   * makes it 1, an error retries since 1 <= 1 and makes it 2, and a second error shows the
   * empty-channels message. handleSessionStateChange and onRefresh do not reset the count, so a
   * later failure there shows the message without a retry.
   */
  private void queryChannels() {
    if (getDataManager().getLocationHelper().getPermissionStatus() == LocationHelper.PermissionStatus.GRANTED && RokuManager.getInstance().getCurrentRokuDevice().supportsLiveTV()) {
      channelQueryRetryCount++;
      ServiceCallback<List<TVChannel>> serviceCallback = new ServiceCallback<List<TVChannel>>() {
        @Override
        public void onSuccess(List<TVChannel> result) {
          // An empty list shows the same message as a failed request.
          if (result.isEmpty()) {
            gridViewChannels.setVisibility(View.GONE);
            channelWarningMsg.setVisibility(View.VISIBLE);
            channelWarningMsg.setText(R.string.get_empty_channels);
          } else {
            gridViewChannels.setVisibility(View.VISIBLE);
            gridViewChannels.setAdapter(new ChannelsAdapter(result));
            channelWarningMsg.setVisibility(View.GONE);
          }
        }

        @Override
        public void onError(ServiceException e) {
          if (channelQueryRetryCount <= 1) {
            queryChannels();
          } else {
            gridViewChannels.setVisibility(View.GONE);
            channelWarningMsg.setVisibility(View.VISIBLE);
            channelWarningMsg.setText(R.string.get_empty_channels);
          }
        }
      };

      ServiceTask<List<TVChannel>> serviceTask = new ServiceTask<List<TVChannel>>(serviceCallback) {
        @Override
        public List<TVChannel> call() throws ServiceException {
          // Channels are requested for the getTriplets value of the LocationHelper.
          return ServiceManager.getEpgService().retrieveChannels(getDataManager().getLocationHelper().getTriplets());
        }
      };
      taskChannels = serviceTask.executeAndReturn();
    }
  }

  /**
   * No callback is given, so a failed launch is not reported.
   */
  private void launchApp(final App app) {
    final RokuDevice rokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
    if (rokuDevice == null) {
      return;
    }

    new ServiceTask<Void>() {

      @Override
      public Void call() throws ServiceException {
        ServiceManager.getRokuService().launchApp(mContext, rokuDevice.getLocation(), app);
        return null;
      }
    }.executeAndReturn();
  }

  /**
   * Bound to the looper of the thread that constructs the fragment, so onChange runs there.
   */
  private ContentObserver volumeObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
      if (seekBar != null && audioService != null) {
        int volume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setProgress(volume);
      }
    }
  };


  /**
   * Maps each button, and its trackpad twin, to a device key name and logs a readable command
   * name; backspace and help are handled apart.
   */
  @Override
  public void onClick(View v) {
    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    switch (v.getId()) {
      case R.id.btn_back:
      case R.id.btn_back_trackpad:
        sendKey("Back");
        OmnitureManager.trackRemoteCommand("Back");
        break;
      case R.id.btn_play:
      case R.id.btn_play_trackpad:
        sendKey("Play");
        OmnitureManager.trackRemoteCommand("Play");
        break;
      case R.id.btn_rwd:
      case R.id.btn_rwd_trackpad:
        sendKey("Rev");
        OmnitureManager.trackRemoteCommand("Rewind");
        break;
      case R.id.btn_fwd:
      case R.id.btn_fwd_trackpad:
        sendKey("Fwd");
        OmnitureManager.trackRemoteCommand("Fast Forward");
        break;
      case R.id.btn_home:
      case R.id.btn_home_trackpad:
        sendKey("Home");
        OmnitureManager.trackRemoteCommand("Home");
        break;
      case R.id.btn_menu:
      case R.id.btn_menu_trackpad:
        sendKey("Info");
        OmnitureManager.trackRemoteCommand("Options");
        break;
      // Non-empty text: a DEL key event edits the EditText, and the text watcher then sees the
      // length drop by one and sends Backspace. Empty text: Backspace goes straight to the device.
      case R.id.backspace_keyboard:
        if (etUserText.getText().length() > 0) {
          BaseInputConnection textFieldInputConnection = new BaseInputConnection(etUserText, true);
          textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
          sendKey("Backspace");
        }
        break;

      case R.id.btn_replay:
        sendKey("InstantReplay");
        OmnitureManager.trackRemoteCommand("Replay");
        break;
      case R.id.btn_live_tv:
        sendKey("InputTuner");
        OmnitureManager.trackRemoteCommand("Live TV");
        break;
      case R.id.btn_tv_guide:
        sendKey("Guide");
        OmnitureManager.trackRemoteCommand("TV Guide");
        break;
      // Toggles the activated state and shows or hides the help labels on every button in
      // mHelperTexts.
      case R.id.btn_help:
        v.setActivated(!v.isActivated());
        showHelper(v.isActivated());
        OmnitureManager.trackRemoteCommand(v.isActivated() ? "HelpOn" : "HelpOff");
        break;

    }
  }

  /**
   * Direction codes: 0 select, 1 up, 2 right, 3 down, 4 left; any other value sends nothing.
   * Haptic feedback is given only when both dpad views exist.
   */
  @Override
  public void onDpadClick(int direction) {
    if (remoteDpadView != null && remoteDpadKeyboardView != null) {
      remoteDpadView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
    switch (direction) {
      case 0:
        sendKey("Select");
        OmnitureManager.trackRemoteCommand("OK");
        break;
      case 1:
        sendKey("Up");
        OmnitureManager.trackRemoteCommand("Up");
        break;
      case 2:
        sendKey("Right");
        OmnitureManager.trackRemoteCommand("Right");
        break;
      case 3:
        sendKey("Down");
        OmnitureManager.trackRemoteCommand("Down");
        break;
      case 4:
        sendKey("Left");
        OmnitureManager.trackRemoteCommand("Left");
        break;
    }
  }

  @Override
  public void onBeingTouched(boolean isTouched) {
    // do nothing
  }

  /**
   * Trackpad key strokes are forwarded unchanged.
   */
  @Override
  public void onKeyCaptured(String keyStroke) {
    sendKey(keyStroke);
  }

  /**
   * Reacts only to login, logout and network auth finished changes, mirroring onActivityCreated;
   * here the discovery report goes to the activity directly and the channel retry count is not
   * reset.
   */
  @Override
  protected void handleSessionStateChange(int stateChange) {
    if (stateChange == SessionManager.LOGIN_SUCCESS || stateChange == SessionManager.LOGOUT_SUCCESS || stateChange == SessionManager.CHECK_NETWORK_AUTH_FINISHED) {
      if (getDataManager().getSessionManager().isAuthenticated()) {
        noAuthOverlay.setVisibility(View.GONE);
        if (RokuManager.getInstance().hasActiveConnection()) {
          queryApps();
          queryChannels();
        } else {
          if (discoverAttempted) {
            getBaseActivity().onDiscoverHasNotHappened();
          } else {
            discoverAttempted = true;
            switchContent(new DiscoverFragment(), true);
          }
        }
      } else {
        noAuthOverlay.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onDiscoverStarted() {
    // ignore
  }

  @Override
  public void onDiscoverFinished(List<RokuDevice> discoveredRokuDevices) {
    // ignore
  }

  /**
   * Passes paired device changes on to the host.
   */
  @Override
  public void onPairedDevicesChanged(List<RokuDevice> pairedRokuDevices) {
    mRemoteControllerEventListener.onPairedDevicesChangedOnRemote(pairedRokuDevices);
  }

  /**
   * On phones the volume slider replaces the help button while private listening runs; on other
   * devices the slider stays visible and is only enabled or disabled.
   */
  @Override
  public void onPrivateListeningStarted() {
    plButton.setIcon(R.drawable.ic_remote_active);
    if (UIUtil.isPhone(mContext)) {
      seekBar.setVisibility(View.VISIBLE);
      helpButton.setVisibility(View.GONE);
    } else {
      seekBar.setEnabled(true);
    }
  }

  @Override
  public void onPrivateListeningStopped() {
    plButton.setIcon(R.drawable.ic_remote);
    if (UIUtil.isPhone(mContext)) {
      seekBar.setVisibility(View.GONE);
      helpButton.setVisibility(View.VISIBLE);
    } else {
      seekBar.setEnabled(false);
    }
  }

  @Override
  public void onPrivateListeningError(String s) {

  }

  /**
   * Click handler for the no-auth overlay button, kept apart from onClick, which handles remote
   * keys.
   */
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      handleClick(v);
    }
  };

  private void handleClick(View v) {
    switch (v.getId()) {
      case R.id.noAuthAction:
        getBaseActivity().switchLogin(true);
        break;
    }
  }

  /**
   * Three paths turn keyboard input into key presses: the watcher sends each new last character,
   * or Backspace when the text shrinks by one; the key listener sends Backspace when DEL is
   * released on empty text; and the filter sends Backspace for an empty edit at offset 0.
   */
  private void setupKeyboardTab() {
    etUserText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        L.d(TAG, "beforeTextChanged s: " + s + ", start: " + start + ", count: " + count + ", after: " + after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        L.d(TAG, "onTextChanged s: " + s + ", start: " + start + ", before: " + before + ", count: "
          + count);
        L.d(TAG, "onTextChanged lastResult: " + lastResult);

        // Example: from "abc" with lastResult 3, a deletion gives length 2, and 3 == 2 + 1, so
        // Backspace is sent and lastResult becomes 2.
        if (lastResult != -1 && lastResult == s.length() + 1) {
          sendKey("Backspace");
          lastResult = s.length();
          return;
        }

        // Only the final character is sent: typing "d" after "ab" sends "Lit_" plus its
        // URL-encoded form, and a space sends "Lit_+".
        if (s.length() > 0) {
          if (String.valueOf(s.charAt(s.length() - 1)).equals(" ")) {
            sendKey("Lit_+");
          } else {
            String text = String.valueOf(s.charAt(s.length() - 1));
            text = getURLEncodedString(text);
            sendKey("Lit_" + text);
          }
        }
        lastResult = s.length();
      }

      @Override
      public void afterTextChanged(Editable s) {
        L.d(TAG, "afterTextChanged s: " + s);
      }
    });

    etUserText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Catches DEL on an empty field, where the text does not change and the watcher never
        // runs.
        if (etUserText.getText().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL && event != null && event.getAction() == KeyEvent.ACTION_UP) {
          L.d(TAG, "OnKeyListener detected delete key when EditText is empty");
          sendKey("Backspace");
        }
        return false;
      }
    });

    InputFilter keyboardInputFilter = new InputFilter() {

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source replacing an empty range at offset 0; returning null keeps the edit as
        // typed.
        if (start == 0 && end == 0 && dstart == 0 && dend == 0) {
          L.d(TAG, "InputFilter detected delete key when EditText is empty");
          sendKey("Backspace");
        }
        return null;
      }
    };
    etUserText.setFilters(new InputFilter[]{keyboardInputFilter});
  }

  private void showHelper(boolean shouldShow) {
    for (RemoteButton p : mHelperTexts) {
      p.showHelpText(shouldShow);
    }
  }

  /**
   * Swipe to refresh reloads only the channel list.
   */
  @Override
  public void onRefresh() {
    queryChannels();
  }
}
