/*
 * Runs the location-permission flow and turns one network location fix into a postcode and then a
 * triplets string for registered listeners. requestLocationPermission works out a PermissionStatus
 * from the runtime permission and a Play Services settings check. It then either asks the user
 * through the bound activity or ends in onPermissionRequestDone. The activity must forward
 * onRequestPermissionsResult and onActivityResult here. On success, one fix is geocoded off the
 * main thread, and PostcodeMappingManager maps the postcode to triplets, which are posted to
 * listeners on the main thread.
 */
package tv.accedo.telstratv.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.PostcodeMappingManager;
import tv.accedo.telstratv.ui.fragment.WelcomeDialogFragment;

/**
 *
 * LocationHelper provides a centralized api for other classes to use for various location-related functionality,
 * including:
 *    1. check user permission
 *    2. request permission
 *    3. retrieve postcode.
 */
public class LocationHelper
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Used only by mLocationRequest in the settings check. The actual fix comes from a single
     * network-provider update in retrieveLocation.
     */
    private static final long LOCATION_REQUEST_INTERVAL_MS = TimeUnit.SECONDS.toMillis(30);
    private static final long LOCATION_REQUEST_FASTEST_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5) ;

    /**
     * Kept in mRequestReason and handed back to listeners with the result. APP_LAUNCH also enables
     * the early exits for the disabled setting and the splash or welcome screens, and it
     * suppresses the Play Services error dialog.
     */
    public enum PermissionRequestReason {
        APP_LAUNCH,
        CHANGE_SETTINGS,
        DISPLAY_LIVE_CAROUSEL,
        DISPLAY_EPG
    }

    /**
     * GRANTED, DENIED and UNKNOWN are resting states. Any BLOCKED_ value means a request is still
     * in progress, which isRequestingPermission uses to drop overlapping requests.
     */
    public enum PermissionStatus {
        BLOCKED_BY_NO_LOCATION_ACCESS,
        BLOCKED_BY_SYSTEM_LOCATION_TURNED_OFF,
        BLOCKED_BY_LOCATION_SETTINGS_STATUS_UNKNOWN,
        DENIED,
        GRANTED,
        UNKNOWN
    }

    /**
     * onTripletsAvailable is only called with a non-empty string, always on the main looper.
     */
    public interface Listener {
        void onLocationPermissionRequestResult(boolean status, PermissionRequestReason requestReason);
        void onTripletsAvailable(String triplets);
    }

    private DataManager mDataManager;
    /**
     * Starts as an empty reference, so get() is safe to call before bindActivity. Without a bound
     * activity, prompts cannot be shown and the flow reports a denial.
     */
    private WeakReference<FragmentActivity> mActivityRef = new WeakReference<>(null);

    /**
     * Weak references let a listener be collected without removeListener. Cleared entries are
     * skipped when notifying but remain in the list.
     */
    private List<WeakReference<Listener>> mListeners = new LinkedList<>();

    private PermissionStatus mPermissionStatus = PermissionStatus.UNKNOWN;

    private LocationRequest mLocationRequest;
    /**
     * The latest settings-check result. Null means no check has run for the current request, which
     * makes resolvePermissionStatus start one.
     */
    private Status mLocationSettingsStatus;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by onConnectionFailed and cleared by onConnected.
     */
    private ConnectionResult mFailureResult;

    /**
     * Null until a lookup succeeds, and null again after disableService. The getters turn null
     * into an empty string.
     */
    private String mPostCode;
    private String mTriplets;

    /**
     * Reason of the latest accepted request. It is set before any early exit, so every result is
     * reported with the right reason.
     */
    private PermissionRequestReason mRequestReason;

    public LocationHelper(DataManager dataManager) {
        mDataManager = dataManager;

        // Connecting starts in init. A request made before either connection callback runs sees
        // mFailureResult as null and is not treated as a failure.
        init();
    }

    public void bindActivity(FragmentActivity activity) {
        // The activity is used for the permission prompt, the settings dialog and the splash and
        // welcome checks. Bind it before requesting, or those steps report a denial or false.
        mActivityRef = new WeakReference<>(activity);
    }

    private void init() {
        mGoogleApiClient = new GoogleApiClient.Builder(mDataManager.getAppContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect() is asynchronous. The outcome arrives later through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();

        // This request only describes the accuracy and intervals to validate in
        // requestLocationSettingsStatus. It is never used to receive updates.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(LOCATION_REQUEST_INTERVAL_MS);
        mLocationRequest.setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL_MS);
    }

    // Register/Unregister listener //

    public void addListener(Listener listener) {
        // Duplicates are found with equals on live references, so adding the same listener twice
        // keeps one entry.
        if (listener != null && !isListenerAdded(listener)) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }

        // Stops at the first match. Since addListener refuses duplicates, there is at most one
        // entry per listener.
        for (Iterator<WeakReference<Listener>> iterator = mListeners.listIterator();
             iterator.hasNext();) {
            WeakReference<Listener> weakRef = iterator.next();

            if (weakRef.get() != null && weakRef.get().equals(listener)) {
                iterator.remove();

                return;
            }
        }
    }

    private boolean isListenerAdded(Listener listener) {
        for (WeakReference<Listener> weakRef : mListeners) {
            if (weakRef.get() != null && weakRef.get().equals(listener)) {
                return true;
            }
        }

        return false;
    }

    // Permission-related action //

    public void requestLocationPermission(PermissionRequestReason requestReason) {
        // A BLOCKED_ status means a prompt or settings check is still pending. Starting again
        // would overwrite mRequestReason and run a second flow in parallel.
        if (isRequestingPermission()) {
            // Ignore the request since we are currently requesting permission.
            return;
        }

        mRequestReason = requestReason;

        // Request is bypassed since there is connection failure.
        if (isGoogleAPIConnectionFailure()) {
            onPermissionRequestDone(false);

            return;
        }

        // Request is bypassed for application start where service is explicitly disabled.
        // Or, we are showing splash or welcome pages.
        if (mRequestReason == PermissionRequestReason.APP_LAUNCH) {
            // A user who turned location off is not asked again at launch, but listeners still get
            // a false result.
            if (isServiceExplicitlyDisabled()) {
                onPermissionRequestDone(false);

                return;
            }

            // Returns without changing the status or notifying anyone. A later request has to be
            // made once the splash or welcome screen is gone.
            if (isShowingSplash() || isShowingWelcome()) {
                return;
            }
        }

        // Clearing the previous settings result forces a fresh check, so changes made in system
        // settings since the last request are picked up.
        mLocationSettingsStatus = null;

        handlePermissionStatus();
    }

    public PermissionStatus getPermissionStatus() {
        return mPermissionStatus;
    }

    public String getPostCode() {
        return mPostCode == null ? "" : mPostCode;
    }

    public String getTriplets() {
        return mTriplets == null ? "" : mTriplets;
    }

    public boolean isRequestingPermission() {
        // Example: while the turn-on-location dialog is open, the status is
        // BLOCKED_BY_SYSTEM_LOCATION_TURNED_OFF, so this returns true until onActivityResult ends
        // the flow.
        return mPermissionStatus != PermissionStatus.GRANTED
                &&  mPermissionStatus != PermissionStatus.DENIED
                &&  mPermissionStatus != PermissionStatus.UNKNOWN;
    }

    public boolean isServiceExplicitlyDisabled() {
        // Defaults to true, so a fresh install counts as enabled. onPermissionRequestDone saves
        // every result into this preference, so any false result also makes this return true.
        return !mDataManager.getSettings().load(
                "user_preference_turn_on_location", true);
    }

    /**
     * Moves to the resting DENIED state without notifying listeners and clears the cached postcode
     * and triplets.
     */
    public void disableService() {
        mPermissionStatus = PermissionStatus.DENIED;
        mPostCode = mTriplets = null;

        mDataManager.getSettings().save("user_preference_turn_on_location", false);
    }

    /**
     * Each pass handles one step, and the settings callback and permission result both call back
     * into here. Example on Android M or later without permission: BLOCKED_BY_NO_LOCATION_ACCESS
     * prompts the user. After a grant, BLOCKED_BY_LOCATION_SETTINGS_STATUS_UNKNOWN starts a check,
     * and a SUCCESS result ends as GRANTED.
     */
    private void handlePermissionStatus() {
        mPermissionStatus = resolvePermissionStatus();

        switch (mPermissionStatus) {
            case GRANTED:
                onPermissionRequestDone(true);

                break;
            case BLOCKED_BY_SYSTEM_LOCATION_TURNED_OFF:
                requestToTurnOnLocationService();

                break;
            case BLOCKED_BY_LOCATION_SETTINGS_STATUS_UNKNOWN:
                requestLocationSettingsStatus();

                break;
            case BLOCKED_BY_NO_LOCATION_ACCESS:
                requestLocationAccess();

                break;
            default:
                onPermissionRequestDone(false);

                break;
        }
    }

    /**
     * Order matters: first the runtime permission (skipped below Marshmallow), then whether a
     * settings check has run, then its status code. Any code other than SUCCESS or
     * RESOLUTION_REQUIRED ends as DENIED.
     */
    private PermissionStatus resolvePermissionStatus() {
        if (mDataManager.getDeviceSpec().isMarshmallowOrAbove() && !hasLocationPermission()) {
            return PermissionStatus.BLOCKED_BY_NO_LOCATION_ACCESS;
        }

        if (mLocationSettingsStatus == null) {
            return PermissionStatus.BLOCKED_BY_LOCATION_SETTINGS_STATUS_UNKNOWN;
        }

        switch (mLocationSettingsStatus.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                return PermissionStatus.GRANTED;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                return PermissionStatus.BLOCKED_BY_SYSTEM_LOCATION_TURNED_OFF;

            default:
                return PermissionStatus.DENIED;
        }
    }

    private void requestLocationAccess() {
        // For Android M or higher.
        if (mDataManager.getDeviceSpec().isMarshmallowOrAbove()
                && mActivityRef.get() != null) {
            // Request code 2 must match the check in onRequestPermissionsResult, which only runs
            // if the activity forwards it.
            mActivityRef.get().requestPermissions(
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION },

                    2);
        } else {
            onPermissionRequestDone(false);
        }
    }

    /**
     * Shows the Play Services dialog that lets the user turn location on. Request code 1 must
     * match onActivityResult.
     */
    private void requestToTurnOnLocationService() {
        try {
            if (mActivityRef.get() == null) {
                // No activity to show the dialog from, as in requestLocationAccess.
                onPermissionRequestDone(false);
                return;
            }
            // mLocationSettingsStatus is non-null here, because this branch is only reached after
            // resolvePermissionStatus has read its RESOLUTION_REQUIRED code.
            mLocationSettingsStatus.startResolutionForResult(
                    mActivityRef.get(),
                    1);
        } catch (IntentSender.SendIntentException e) {
            onPermissionRequestDone(false);
        }
    }

    private void requestLocationSettingsStatus() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // Always show the location settings dialog.
        builder.setAlwaysShow(true);

        // The check is asynchronous, and its result comes back through the callback below.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                // Stored before re-resolving, so resolvePermissionStatus maps this code instead of
                // starting another check.
                mLocationSettingsStatus = locationSettingsResult.getStatus();

                handlePermissionStatus();
            }
        });
    }

    private boolean isShowingSplash() {
        // With no bound activity, this reports false.
        return mActivityRef.get() != null
                && mActivityRef.get().findViewById(R.id.splash_page) != null;
    }

    private boolean isShowingWelcome() {
        boolean isShowing = false;

        // To indicate that whether welcome dialog fragment is visible.
        try {
            // A null activity, a missing fragment or a fragment of another type throws here, and
            // the catch leaves isShowing false.
            WelcomeDialogFragment fragment = (WelcomeDialogFragment) mActivityRef.get()
                    .getSupportFragmentManager()
                    .findFragmentByTag("welcome");

            isShowing = fragment.isVisible();
        } catch (Exception e) {
            // fall-through
        }

        // To indicate that it is in welcome page for first time user.
        boolean isFirstTime = mDataManager.getSettings().load(
                "setting_first_time", true);

        // A first-time user counts as being on the welcome page even when the fragment is not
        // visible. At APP_LAUNCH, requests are skipped while setting_first_time is still true.
        return isFirstTime || isShowing;
    }

    // Permission-related events handler //

    public void onRequestPermissionsResult(int requestCode,
           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the fine-location answer, is read. A grant re-resolves the status,
        // which checks both permissions again and then moves on to the settings check.
        if (requestCode == 2) {
            if (grantResults != null
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handlePermissionStatus();
            } else {
                onPermissionRequestDone(false);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // RESULT_OK from the settings dialog counts as success directly, with no new settings
        // check.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                onPermissionRequestDone(true);
            } else {
                onPermissionRequestDone(false);
            }
        }
    }

    /**
     * Ends every flow: it sets a resting status, saves it as the user preference and notifies
     * listeners. A lookup starts only when no triplets are cached, so a repeated grant does not
     * geocode again.
     */
    private void onPermissionRequestDone(boolean status) {
        if (status) {
            if (TextUtils.isEmpty(mTriplets)) {
                // Proceed retrieving the postcode.
                retrieveLocation();
            }
        } else {
            // The Play Services error dialog appears only outside app launch and only when a
            // connection failure is recorded.
            if (mRequestReason != PermissionRequestReason.APP_LAUNCH
                    && isGoogleAPIConnectionFailure()) {
                GooglePlayServicesUtil.showErrorDialogFragment(
                        mFailureResult.getErrorCode(),
                        mActivityRef.get(),
                        null, 0, null);
            }
        }

        mPermissionStatus = status ?
                PermissionStatus.GRANTED : PermissionStatus.DENIED;
        mDataManager.getSettings().save("user_preference_turn_on_location", status);

        notifyPermissionRequestResult(status);
    }

    // Retrieved postcode and triplets related action //

    private void retrieveLocation() {

        // Asks for one network-provider fix, delivered to locationListener on the main looper. If
        // permission is missing, the SecurityException is only logged and no postcode is produced.
        LocationManager manager = (LocationManager) mDataManager.getAppContext().
                getSystemService(Context.LOCATION_SERVICE);

        try {
            manager.requestSingleUpdate(
                    LocationManager.NETWORK_PROVIDER,
                    locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("CheckResult")
    private void retrievePostCode(Location location) {
        Geocoder gcd = new Geocoder(mDataManager.getAppContext());

        try {
            // Asks for up to 10 candidate addresses, and the first one with a non-empty postal
            // code wins. On an IOException, or with no answer (null), the previous postcode is kept.
            List<Address> addresses = gcd.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 10);
            for (Address address : addresses == null ? Collections.<Address>emptyList() : addresses) {
                if (!TextUtils.isEmpty(address.getPostalCode())) {
                    mPostCode = address.getPostalCode();

                    // Only the first usable postcode is mapped, on the same background thread.
                    retrieveTriplets(mPostCode);

                    break;
                }
            }
        } catch (IOException e) {
            // Ignore.
        }
    }

    private void retrieveTriplets(String postcode) {
        // Runs on the background thread started by locationListener. mTriplets is overwritten even
        // when the lookup returns empty, so a later success path retries the lookup.
        mTriplets = new PostcodeMappingManager(mDataManager.getAppContext())
                .getTripletsByPostcodeFromRealm(postcode);

        if (!TextUtils.isEmpty(mTriplets)) {
            // A final copy is posted, so listeners receive this lookup's value even if mTriplets
            // changes before the post runs.
            final String triplets = mTriplets;
            // Listeners update their views, so they are told on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyTripletsAvailable(triplets);
                }
            });
        }
    }

    private void notifyPermissionRequestResult(boolean status) {
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (WeakReference<Listener> weakRef : new LinkedList<>(mListeners)) {
            if (weakRef.get() != null) {
                weakRef.get().onLocationPermissionRequestResult(status, mRequestReason);
            }
        }
    }

    private void notifyTripletsAvailable(String triplets) {
        // Called only from the main-looper post in retrieveTriplets. It also iterates a copy, for
        // the same reason as above.
        for (WeakReference<Listener> weakRef : new LinkedList<>(mListeners)) {
            if (weakRef.get() != null) {
                weakRef.get().onTripletsAvailable(triplets);
            }
        }
    }

    // GoogleApiClient-related events handler //

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A successful connection clears any earlier failure, so requests are no longer bypassed.
        mFailureResult = null;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Ignore.
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        mFailureResult = result;
    }

    private boolean isGoogleAPIConnectionFailure() {
        // A null result, meaning connected or not yet resolved, counts as no failure.
        return mFailureResult != null && !mFailureResult.isSuccess();
    }

    // Internal listener for location update events //

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // The geocoder may wait on the network, so the lookup runs off the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    retrievePostCode(location);
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    /**
     * Returns false only on Marshmallow or later when fine or coarse location is not granted.
     * Below Marshmallow, or if the check throws, it returns true.
     */
    private boolean hasLocationPermission() {
        try {
            if (mDataManager.getDeviceSpec().isMarshmallowOrAbove()) {
                Context context = mDataManager.getAppContext().getApplicationContext();

                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Treated as permitted.
        }

        return true;
    }
}
