/*
 * Keeps one shared instance that reports page states to TMMobile and screen views and player-exit
 * events to Google Analytics. init must run before trackPage or onExitPlayer, because the Google
 * Analytics objects it creates stay null until then and those calls would throw a
 * NullPointerException. The public trackPage reads the login state from UserManager, builds
 * AnalyticsParams and hands them to the private overload, which sends to both services.
 * onPlayerCreated stores the media name and settings, and onExitPlayer reads them to close the
 * media and send a GA exit event.
 */
package tv.accedo.telstratv.analytics;

import android.content.Context;

import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.telstra.tm.android.TMMobile;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.UserManager;

public class AnalyticsManager {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates INSTANCE exactly once.
     */
    private static class LazyLoader {
        private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }

    private MediaSettings mMediaSettings;
    private String mMediaName;
    private GoogleAnalytics mGoogleAnalytics;
    private Tracker mGATracker;


    public void init(Context application) {
        mGoogleAnalytics = GoogleAnalytics.getInstance(application);
        //dispatch every 30min;
        mGoogleAnalytics.setLocalDispatchPeriod(30 * 60);
        mGATracker = mGoogleAnalytics.newTracker("UA-00000000-0");
        mGATracker.enableExceptionReporting(true);
        mGATracker.enableAdvertisingIdCollection(true);
        mGATracker.enableAutoActivityTracking(true);
        mGATracker.setAppName(application.getResources().getString(R.string.app_name));
        mGATracker.setAppVersion("5.14.0");
    }

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return LazyLoader.INSTANCE;
    }

    private boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    /**
     * state is a String.format pattern filled from stateParams, so "Show:%s" with "News" gives
     * "Show:News". setSubscribed also turns on subscription tracking, so calls from here always
     * take the subscribed branch of the overload.
     */
    public void trackPage(String state, String... stateParams) {
        AnalyticsParams params = AnalyticsParams.Builder.create(state, stateParams)
                .setSubscribed(isLoggedIn())
                .build();
        trackPage(params, null, null);
    }


    /**
     * Product data goes on the screen view only when both product and productAction are non-null;
     * if either is null, a plain screen view is sent.
     */
    private void trackPage(AnalyticsParams params, Product product, ProductAction productAction) {
        // True only when setSubscribed was called on the builder, so the subscribed flag is sent
        // only in that case.
        if (params.shouldTrackSubscribedStatus()) {
            TMMobile.tmTrackState(params.getState(), params.isSubscribed(), params.getContextData());
        } else {
            TMMobile.tmTrackState(params.getState(), params.getContextData());
        }

        // For GA
        mGATracker.setScreenName(params.getState());
        if (product != null && productAction != null) {
            mGATracker.send(new HitBuilders.ScreenViewBuilder().addProduct(product)
                    .setProductAction(productAction)
                    .build());
        } else {
            mGATracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Sends queued hits at once instead of waiting for the 30-minute dispatch period.
        mGoogleAnalytics.dispatchLocalHits();

        String msg = params.toString();
        msg += " product:" + product + " productAction:" + productAction;
    }

    public void onPlayerCreated(String mediaName) {
        trackPage("Video:Playback full screen");
        this.mMediaName = mediaName;
        // Each new player gets its media settings, so onExitPlayer closes and reports its media.
        mMediaSettings = MediaSettings.settingsWith(mediaName, 0, "Presto Player for Android", "player-id");
    }

    public void onExitPlayer() {

        // mMediaSettings is null until onPlayerCreated runs, so exiting before any player exists
        // sends nothing. It is never cleared, so repeated exits close and report the last media
        // again.
        if (mMediaSettings != null) {
            Media.close(mMediaName);

            // For GA
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory("playback")
                    .setAction("exit")
                    .setCustomDimension(1, mMediaName);
            mGATracker.send(eventBuilder.build());

        }
    }
}
