package tv.accedo.telstratv.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.cast.ThemeableMediaRouteDialogFactory;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataManagerLoader;
import tv.accedo.telstratv.manager.PrivateListeningService;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.LinkUrl;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.Shelf;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.model.appcms.CmsDeeplink;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.KeyboardCloseListener;
import tv.accedo.telstratv.ui.fragment.DefaultRokuNotActiveDialogFragment;
import tv.accedo.telstratv.ui.fragment.DetectedRokuListDialogFragment;
import tv.accedo.telstratv.ui.fragment.PairAndLaunchFragment;
import tv.accedo.telstratv.ui.fragment.ProgramOptionsFragment;
import tv.accedo.telstratv.ui.fragment.RegisterCheckDialogFragment;
import tv.accedo.telstratv.ui.fragment.RemoteControllerFragment;
import tv.accedo.telstratv.ui.general.ErrorDialogListener;
import tv.accedo.telstratv.ui.general.LoadingProgressDialog;
import tv.accedo.telstratv.ui.general.TryAgainDialogListener;
import tv.accedo.telstratv.util.L;
import tv.accedo.telstratv.util.PackageUtil;
import tv.accedo.telstratv.util.UIUtil;

/**
 * The base class for every activity. It owns the DataManagerLoader its fragments share, hosts the
 * fragment screens in R.id.frame, and offers what fragments ask of their host: login, links,
 * dialogs, the keyboard, the box (remote, pairing, private listening) and the cast button.
 */
public class BaseActivity extends AppCompatActivity implements DataManagerLoader.DataManagerListener,
        RokuManager.RokuManagerListener, RemoteControllerFragment.RemoteControllerEventListener,
        ProgramOptionsFragment.OptionNavigationAction {

    /**
     * Request code PrestoPlayerActivity is started with; its result may report the device limit.
     */
    private static final int REQUEST_CODE_PLAYER = 1;

    /**
     * The not-active notice for the default device is shown once per app run, not after every
     * discovery.
     */
    private static boolean sDefaultDeviceNoticeShown = false;

    /**
     * Called with every touch on the screen before the views get it.
     */
    public interface OnScreenTouchCallback {
        void onScreenTouchCallback(MotionEvent event);
    }

    protected DataManager dataManager;
    private DataManagerLoader dataManagerLoader;

    private LoadingProgressDialog progressDialog;
    private boolean progressDialogShown = false;

    private OnScreenTouchCallback onScreenTouchCallback;
    private final List<KeyboardCloseListener> keyboardCloseListeners = new ArrayList<>();

    private SessionManager castSessionManager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, which creates the restored fragments that ask for them.
        dataManagerLoader = new DataManagerLoader();
        dataManager = dataManagerLoader.getDataManager();
        super.onCreate(savedInstanceState);
        // Phones stay in portrait unless the screen asks otherwise; tablets rotate freely.
        if (needPortraitScreen() && !UIUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        progressDialog = new LoadingProgressDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Like BaseFragment: the listener is added first, so a load started here reports back.
        dataManagerLoader.addDataManagerListener(this);
        RokuManager.getInstance().addRokuManagerListener(this);
        if (dataManager.isInitialized()) {
            onDataReady(dataManager);
        } else {
            dataManagerLoader.load(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location permission dialogs are shown over the activity in front.
        dataManager.getLocationHelper().bindActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dataManagerLoader.removeDataManagerListener(this);
        RokuManager.getInstance().removeRokuManagerListener(this);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        if (castSessionManager != null) {
            castSessionManager.removeSessionManagerListener(castSessionListener, CastSession.class);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The player closes itself when the account has reached its device limit; the device
        // check then offers to replace a registered device.
        if (requestCode == REQUEST_CODE_PLAYER && data != null && data.getBooleanExtra("device_limit_reached", false)) {
            PlaybackVideoItem item = (PlaybackVideoItem) data.getSerializableExtra("com.telstra.android.telstratvVIDEO_ITEM_DATA");
            boolean playSD = data.getBooleanExtra("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", false);
            RegisterCheckDialogFragment.getInstance(item, playSD)
                    .show(getSupportFragmentManager(), RegisterCheckDialogFragment.class.getSimpleName());
        } else if (dataManager.getLocationHelper().isRequestingPermission()) {
            // The location settings dialog answers with the same request code as the player, so
            // it is passed on only while a location request is waiting for it.
            dataManager.getLocationHelper().onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dataManager.getLocationHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True keeps phones in portrait. The player overrides this to allow landscape.
     */
    protected boolean needPortraitScreen() {
        return true;
    }

    public DataManagerLoader getDataManagerLoader() {
        return dataManagerLoader;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    // region Data

    @Override
    public void onDataReady(DataManager dataManager) {
    }

    /**
     * Without the start-up data no screen can work, so the user can only try again or leave.
     */
    @Override
    public void onDataError() {
        if (isFinishing()) {
            return;
        }
        showTryAgainError("Something went wrong", getString(R.string.error_service), new TryAgainDialogListener() {
            @Override
            public void onTryAgainClicked() {
                dataManagerLoader.load(getApplicationContext());
            }

            @Override
            public void onCancelClicked() {
                finish();
            }
        });
    }

    // endregion

    // region Screens

    /**
     * Shows the fragment in R.id.frame in place of the current one. With addToBackStack the back
     * key brings the current one back.
     */
    public void switchContent(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the login. goHome makes the login end on the home screen; otherwise it returns here.
     */
    public void switchLogin(boolean goHome) {
        LaunchActivity.startLaunchActivity(this, goHome, false);
    }

    /**
     * Opens the login, which returns here when it is done.
     */
    public void launchLogin() {
        switchLogin(false);
    }

    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void navigateToRemote() {
        switchContent(new RemoteControllerFragment(), true);
    }

    @Override
    public void navigateToPairAndLaunchView(EpgProgram epgProgram, boolean isVerticalLayout) {
        switchContent(PairAndLaunchFragment.newInstance(epgProgram, false), true);
    }

    @Override
    public void navigateToSpringboard(EpgProgram epgProgram, String from) {
        SpringboardActivity.startSpringboardActivity(this, epgProgram, from);
    }

    /**
     * Shows the Telstra logo in place of a title.
     */
    public void setTelstraTitle() {
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_telstra_logo);
        }
    }

    // endregion

    // region Links

    /**
     * Opens what a carousel tile points at. A tile for a known asset opens its details. Otherwise
     * its link opens on the connected box, with the remote shown, or else on this device; a
     * device without the partner app is sent to the app store.
     */
    public void processLinks(CmsCarouselItem item, String from) {
        if (!TextUtils.isEmpty(item.getTmsId())) {
            SpringboardActivity.startSpringboardActivity(this, item.getTmsId(), from);
            return;
        }

        RokuDevice device = RokuManager.getInstance().getCurrentRokuDevice();
        CmsDeeplink rokuDeeplink = item.findRokuDeeplink();
        if (device != null && device.isActive() && rokuDeeplink != null && !TextUtils.isEmpty(rokuDeeplink.getUrl())) {
            OmnitureManager.trackDeeplinkLaunchRemote(item, device, from);
            launchOnDevice(device, rokuDeeplink.getUrl());
            navigateToRemote();
            return;
        }

        CmsDeeplink androidDeeplink = item.findAndroidDeeplink();
        if (androidDeeplink != null) {
            String method = openLink(androidDeeplink.getUrl(), androidDeeplink.getAppStoreUrl());
            if (method != null) {
                OmnitureManager.trackDeeplinkLaunchLocal(item, from, method);
            }
        }
    }

    /**
     * Opens a partner link on this device. Without the partner app the shelf's app store page
     * opens instead.
     */
    public void launchLocal(Shelf shelf, String url, String title, String from) {
        LinkUrl appStore = LinkUrl.getLinkForType(shelf.getAppStores(), LinkUrl.LINK_TYPE_ANDROID);
        String method = openLink(url, appStore == null ? null : appStore.getUrl());
        if (method != null) {
            OmnitureManager.trackDeeplinkLaunchLocal(shelf, title, from, method);
        }
    }

    /**
     * Returns how the link was opened (the installed app or the app store), or null when neither
     * could be opened.
     */
    private String openLink(String url, String appStoreUrl) {
        if (!TextUtils.isEmpty(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return OmnitureManager.INSTALLED_APP;
            } catch (ActivityNotFoundException e) {
                // no app for the link, fall back to the store
            }
        }
        if (!TextUtils.isEmpty(appStoreUrl)) {
            OmnitureManager.trackOnSelectingPlayStore();
            PackageUtil.launchBrowserUrl(this, appStoreUrl);
            return OmnitureManager.APP_STORE;
        }
        return null;
    }

    private void launchOnDevice(final RokuDevice device, final String query) {
        final Context context = getApplicationContext();
        new ServiceTask<Void>() {
            @Override
            public Void call() throws ServiceException {
                ServiceManager.getRokuService().launchQuery(context, device.getLocation(), query);
                return null;
            }
        }.executeAndReturn();
    }

    // endregion

    // region Dialogs and messages

    public void showProgressDialog() {
        if (!progressDialogShown && !isFinishing()) {
            progressDialog.showDialog();
            progressDialogShown = true;
        }
    }

    public void hideProgressDialog() {
        if (progressDialogShown) {
            progressDialog.hideDialog();
            progressDialogShown = false;
        }
    }

    /**
     * Shows an error with an OK button. The listener, when given, is told once the dialog has
     * closed.
     */
    public void showGeneralError(String title, String message, final ErrorDialogListener listener) {
        if (isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.RecentlyViewedAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDialogClosed();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows an error that offers to try again. It cannot be cancelled, so one of the two answers
     * always reaches the listener.
     */
    public void showTryAgainError(String title, String message, final TryAgainDialogListener listener) {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.RecentlyViewedAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onTryAgainClicked();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onCancelClicked();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * A short message at the bottom of the screen.
     */
    public void notificationMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    // endregion

    // region Keyboard and touches

    /**
     * Opens the keyboard for the view, or, without a view, for whatever has the focus.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void closeKeyboard(View view) {
        View target = view != null ? view : getCurrentFocus();
        if (target != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public void registerKeyboardCloseListener(KeyboardCloseListener listener) {
        if (!keyboardCloseListeners.contains(listener)) {
            keyboardCloseListeners.add(listener);
        }
    }

    public void unregisterKeyboardCloseListener(KeyboardCloseListener listener) {
        keyboardCloseListeners.remove(listener);
    }

    public void setOnScreenTouchCallback(OnScreenTouchCallback callback) {
        this.onScreenTouchCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onScreenTouchCallback != null) {
            onScreenTouchCallback.onScreenTouchCallback(event);
        }
        // A tap outside the text field being edited closes the keyboard when a listener says the
        // keyboard is open for it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !keyboardCloseListeners.isEmpty()) {
            View focused = getCurrentFocus();
            if (focused instanceof EditText) {
                Rect rect = new Rect();
                focused.getGlobalVisibleRect(rect);
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    boolean close = false;
                    for (KeyboardCloseListener listener : new ArrayList<>(keyboardCloseListeners)) {
                        close |= listener.onTapToCloseKeyboard();
                    }
                    if (close) {
                        closeKeyboard(focused);
                        focused.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // endregion

    // region Box: pairing, remote, private listening

    /**
     * Lets the user pick one of the devices found on the network.
     */
    public void showDetectedRokuDialog() {
        new DetectedRokuListDialogFragment().showDialog(getSupportFragmentManager(), DetectedRokuListDialogFragment.class.getSimpleName());
    }

    /**
     * A device was paired from the discover flow: the pairing screens are left and the remote
     * opens.
     */
    public void onDiscoverDevicePaired() {
        invalidateOptionsMenu();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switchContent(new RemoteControllerFragment(), false);

        RokuDevice rokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if (rokuDevice != null) {
            notificationMessage(getString(R.string.device_paired_success_message, rokuDevice.getNewName()));
        }
    }

    /**
     * The remote came back from the discover screen without a device, so it is left too. Posted,
     * because it is reported while the fragment manager is still changing screens.
     */
    @Override
    public void onDiscoverHasNotHappened() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    navigateBack();
                }
            }
        });
    }

    @Override
    public void onRemoteControllerCreated() {
        setTitle(R.string.nav_remote);
    }

    @Override
    public void onPairedDevicesChangedOnRemote(List<RokuDevice> list) {
        invalidateOptionsMenu();
    }

    /**
     * Asks before private listening is turned on or off. It needs a connected device.
     */
    public void showPLConfirmation(final String entryPoint) {
        if (RokuManager.getInstance().getCurrentRokuDevice() == null || isFinishing()) {
            return;
        }
        final boolean isPLRunning = RokuManager.getInstance().isPLRunning();
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.RecentlyViewedAlertDialogStyle)
                .setTitle(R.string.devices_header_private_listening)
                .setMessage(isPLRunning
                        ? "Turn off private listening? The sound will play on your TV again."
                        : "Turn on private listening? The sound of your TV will play on this device.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        OmnitureManager.trackPLModalOKAction(isPLRunning, entryPoint);
                        if (isPLRunning) {
                            PrivateListeningService.stopPLService(BaseActivity.this);
                        } else {
                            PrivateListeningService.startPLService(BaseActivity.this);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        OmnitureManager.trackPLModalCancelAction(isPLRunning, entryPoint);
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onDiscoverStarted() {
    }

    /**
     * Without a connected device, the default device of this Wi-Fi is connected when it was
     * found. When it was not found, the user is told once and can pick another device.
     */
    @Override
    public void onDiscoverFinished(List<RokuDevice> foundRokuDevices) {
        RokuManager rokuManager = RokuManager.getInstance();
        if (rokuManager.getCurrentRokuDevice() != null || isFinishing()) {
            return;
        }
        RokuDevice defaultDevice = rokuManager.queryDefaultDeviceOfCurrentWifi();
        if (defaultDevice == null) {
            return;
        }
        for (RokuDevice device : foundRokuDevices) {
            if (device.getId().equals(defaultDevice.getId())) {
                rokuManager.setCurrentRokuDeviceId(device.getId());
                return;
            }
        }
        if (!sDefaultDeviceNoticeShown) {
            sDefaultDeviceNoticeShown = true;
            new DefaultRokuNotActiveDialogFragment().show(getSupportFragmentManager(), DefaultRokuNotActiveDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> rokuDevices) {
        invalidateOptionsMenu();
    }

    @Override
    public void onPrivateListeningError(String errorMessage) {
        showGeneralError(getString(R.string.devices_header_private_listening), errorMessage, null);
    }

    @Override
    public void onPrivateListeningStarted() {
    }

    @Override
    public void onPrivateListeningStopped() {
    }

    // endregion

    // region Cast

    /**
     * Gives the cast button the app's dialogs and follows the cast sessions it starts, so other
     * screens know the name of the device being cast to.
     */
    public void setMediaRouteButton(MediaRouteButton mediaRouteButton) {
        if (mediaRouteButton != null) {
            mediaRouteButton.setDialogFactory(new ThemeableMediaRouteDialogFactory());
        }
        if (castSessionManager == null) {
            try {
                castSessionManager = CastContext.getSharedInstance(this).getSessionManager();
                castSessionManager.addSessionManagerListener(castSessionListener, CastSession.class);
            } catch (RuntimeException e) {
                // Without Google Play services' Cast module there is nothing to cast to.
                L.e("BaseActivity", "Cast is unavailable", e);
            }
        }
    }

    private final SessionManagerListener<CastSession> castSessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(@NonNull CastSession session, @NonNull String sessionId) {
            OmnitureManager.trackChromecastFromMenu("on");
            if (session.getCastDevice() != null) {
                UserManager.getInstance().setCastDeviceName(session.getCastDevice().getFriendlyName());
            }
        }

        @Override
        public void onSessionResumed(@NonNull CastSession session, boolean wasSuspended) {
            if (session.getCastDevice() != null) {
                UserManager.getInstance().setCastDeviceName(session.getCastDevice().getFriendlyName());
            }
        }

        @Override
        public void onSessionEnded(@NonNull CastSession session, int error) {
            OmnitureManager.trackChromecastFromMenu("off");
            UserManager.getInstance().setCastDeviceName(null);
        }

        @Override
        public void onSessionStarting(@NonNull CastSession session) {
        }

        @Override
        public void onSessionStartFailed(@NonNull CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(@NonNull CastSession session) {
        }

        @Override
        public void onSessionResuming(@NonNull CastSession session, @NonNull String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(@NonNull CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(@NonNull CastSession session, int reason) {
        }
    };

    // endregion
}
