/*
 * Routes each request to a file, asset, content, zip or HTTP source chosen from its URI. Before
 * routing, a non-local URI is swapped for a copy under the player controller's offline path when
 * that file exists. When an HTTP open or read fails and no network is available, the loading
 * thread blocks on networkLock. It wakes when a broadcast receiver running on its own handler
 * thread sees connectivity return, or when the controller is released. A woken open retries once,
 * while a woken read ends with ConnectivityRegainedException. Callers must close before each new
 * open.
 */
package com.branovex.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.downloader.ZipDataSource;
import com.branovex.android.player.AbstractPlayerControllerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerListener;
import com.branovex.utils.FileHelper;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * A data source allowing to pause during a download and an additional method to set and reset headers
 */

public class ExtendedDataSource implements DataSource, HeaderModifier {

    /**
     * Guards the receiver, handler and handler-thread fields and is the monitor a failing loader
     * waits on; onReceive and the release listener call notifyAll on it.
     */
    private final Object networkLock = new Object();
    private final DataSource assetDataSource;

    private final DataSource contentDataSource;

    private final DataSource fileDataSource;



    private @Nullable final PlayerController playerController;

    /**
     * Set by open and reset to null by close; while null, getUri, getResponseHeaders and
     * getResponseCode return null, an empty map and -1.
     */
    private DataSource dataSource;
    final private HttpDataSource httpDataSource;
    private final ZipDataSource zipDataSource;
    /**
     * Registered only while a thread waits; on release it tears down the receiver and wakes the
     * waiter, which then returns through the regained path.
     */
    private final PlayerControllerListener playerControllerListener = new AbstractPlayerControllerListener(){
        @Override
        public void onRelease(PlayerController pc) {
            synchronized (networkLock){
                try {
                    Log.i("DataSource", "PlayerController released, removing connectivity change listener");
                    removeConnectivityChecker(pc);
                }finally {
                    networkLock.notifyAll();
                }
            }
        }
    };
    /**
     * These three are created together by addConnectivityChecker and cleared together by
     * removeConnectivityChecker; a non-null receiver means a thread is already waiting.
     */
    private ConnectivityChangeReceiver connectivityChangeReceiver;
    private Handler connectivityChangeHandler;
    private HandlerThread connectivityChangeHandlerThread;

    public ExtendedDataSource(Context context,
                              String userAgent) {
        this(context, null, userAgent, false, null);
    }

    public ExtendedDataSource(Context context,
                              TransferListener listener,
                              String userAgent) {
        this(context, listener, userAgent, false, null);
    }

    public ExtendedDataSource(Context context,
                              TransferListener listener,
                              String userAgent,
                              boolean allowCrossProtocolRedirects,
                              @Nullable SSLSocketFactory externalSSLSocketFactory) {
        this(context, listener, new DefaultHttpDataSource(
                userAgent,
                8000,
                8000,
                allowCrossProtocolRedirects,
                null,
                externalSSLSocketFactory
        ));
        // The delegated constructor attaches the listener only to the file, content and zip
        // sources, so the HTTP source built here gets it now.
        httpDataSource.addTransferListener(listener);
    }

    public ExtendedDataSource(Context context, TransferListener listener,
                              HttpDataSource httpDataSource) {
        this(context, listener, httpDataSource, null);
    }

    /**
     * The file and content sources receive the listener here and the zip source takes it through
     * its constructor; the asset source and the supplied HTTP source receive listeners only
     * through addTransferListener.
     */
    public ExtendedDataSource(Context context, TransferListener listener, HttpDataSource httpDataSource, @Nullable PlayerController playerController) {
        this.httpDataSource = Assertions.checkNotNull(httpDataSource);
        fileDataSource = new FileDataSource();
        assetDataSource = new AssetDataSource(context);
        contentDataSource = new ContentDataSource(context);
        zipDataSource = new ZipDataSource(listener);
        this.playerController = playerController;
        if (listener != null){
            fileDataSource.addTransferListener(listener);
            contentDataSource.addTransferListener(listener);
        }
    }


    /**
     * Header calls change only the HTTP source's request properties and apply from its next open;
     * file, asset, content and zip requests ignore them.
     */
    @Override
    public void setHeader(String key, String value) {
        httpDataSource.setRequestProperty(key, value);
    }

    public void clearHeader(String key) {
        httpDataSource.clearRequestProperty(key);
    }

    @Override
    public void clearAllHeaders() {
        httpDataSource.clearAllRequestProperties();
    }

    /**
     * Answers for the currently open source; between close and the next open this is an empty map.
     */
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        if (dataSource == null){
            return Collections.emptyMap();
        }
        return dataSource.getResponseHeaders();
    }

    @Override
    public int getResponseCode() {
        if (dataSource == null){
            return -1;
        }
        return dataSource.getResponseCode();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        httpDataSource.addTransferListener(transferListener);
        fileDataSource.addTransferListener(transferListener);
        assetDataSource.addTransferListener(transferListener);
        contentDataSource.addTransferListener(transferListener);
        zipDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // A second open without close fails here with IllegalStateException; a failed open also
        // leaves dataSource set, so close is still needed.
        Assertions.checkState(dataSource == null);
        DataSpec dataSpec2 = maybeReplaceWithLocalUrl(dataSpec);
        if (dataSpec2 != null){
            dataSpec = dataSpec2;
        }
        // lastUri keeps the URI after any offline swap and, unlike getUri, survives close.
        String scheme = ((lastUri = dataSpec.uri).getScheme());

        if (Util.isLocalFileUri(dataSpec.uri)) {
            if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
                dataSource = assetDataSource;
            } else {
                dataSource = fileDataSource;
            }
        } else if ("asset".equals(scheme)) {
            dataSource = assetDataSource;
        } else if ("content".equals(scheme)) {
            dataSource = contentDataSource;
        } else if("zip".equals(scheme)){
            dataSource = zipDataSource;
        }else {
            dataSource = httpDataSource;
        }

        // On failure, maybeWaitForConnectivity either returns, so the original exception is
        // rethrown, or signals regained connectivity. In that case the open is retried exactly
        // once, and a second failure propagates unchanged.
        try {
            return dataSource.open(dataSpec);
        } catch (IOException e) {
            try {
                maybeWaitForConnectivity();
            } catch (ConnectivityRegainedException cge){
                // retry request after having regained connectivity
                Log.w("DataSource", "Connectivity regained, re-opening connection");
                return dataSource.open(dataSpec);
            }
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Unlike open there is no retry: after a wait, ConnectivityRegainedException leaves this
        // method in place of e, otherwise e is rethrown.
        try {
            return dataSource.read(buffer, offset, readLength);
        } catch (IOException e) {
            maybeWaitForConnectivity();
            throw e;
        }
    }

    /**
     * Returns a spec pointing at offlinePath plus the converted request path, copying body,
     * positions, length, key and flags, but only when that file exists. It returns null for local
     * URIs, without a controller or offline path, or when the file is missing, and open then keeps
     * the original spec.
     */
    @Nullable
    private DataSpec maybeReplaceWithLocalUrl(DataSpec dataSpec) {
        if (!Util.isLocalFileUri(dataSpec.uri) && playerController != null){
            String offlinePath = playerController.getOfflinePath();
            if (offlinePath != null){
                Uri newUri = Uri.parse(offlinePath + FileHelper.convertToLocalFilePath(dataSpec.uri));
                if (new File(newUri.getPath()).exists()){
                    dataSpec = new DataSpec(newUri, dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
                    return dataSpec;
                }
            }
        }
        return null;
    }

    /**
     * Returns without waiting when checks are disabled, the failing source is not HTTP, there is
     * no controller, another thread is already waiting, or the network is up. Otherwise it reports
     * the loss, registers a receiver and blocks.
     */
    private void maybeWaitForConnectivity() throws ConnectivityRegainedException {
        if (!PlayerSDK.ENABLE_CONNECTIVITY_CHECKS){
            return;
        }

        if (dataSource != httpDataSource){
            return;
        }

        if (playerController == null){
            return;
        }

        synchronized (networkLock) {
            // A second thread failing at the same time returns here, so its caller rethrows at
            // once instead of also waiting.
            if (connectivityChangeReceiver != null){
                // only one receiver should exist
                return;
            }

            if (isNetworkAvailable()) {
                return;
            }
            playerController.getPlayerListeners().reportConnectivityLost();
            Log.w("DataSource", "No network connection available, registering connectivity listener and waiting...");

            addConnectivityChecker(playerController);
            try {
                // wait releases networkLock so the receiver and release listener can take it. On
                // interrupt the receiver is removed and the method returns, so the caller rethrows
                // its original exception.
                networkLock.wait();
            } catch (InterruptedException e) {
                removeConnectivityChecker(playerController);
                return;
            }
            Log.i("DataSource", "Connectivity regained!");
            playerController.getPlayerListeners().reportConnectivityGained();
            // Any wake-up reaches this line, whether from regained connectivity or controller
            // release, and reports connectivity gained.
            throw new ConnectivityRegainedException();
        }
    }

    @Override
    public Uri getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    public Uri getLastUri(){
        return lastUri;
    }

    private Uri lastUri;

    /**
     * Errors from the delegate's close are logged and swallowed, and dataSource is always cleared
     * so the next open passes its state check.
     */
    @Override
    public void close() throws IOException {
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (Throwable throwable) {
                Log.e("DataSource", "Error while closing source: " + throwable.getMessage());
            } finally {
                dataSource = null;
            }
        }
    }

    private boolean isNetworkAvailable(){
        // A globally configured checker wins; otherwise a new default checker against "google.com"
        // is built on every call.
        ConnectivityCheck cc = PlayerSDK.CONNECTIVITY_CHECKER;
        if (cc == null){
            cc = new DefaultConnectivityCheck(PlayerSDK.getContext(), "google.com");
        }
        return cc.isConnected();
    }

    /**
     * Callers hold networkLock. It unregisters the receiver, quits the handler thread, clears all
     * three fields and detaches the release listener, so a later wait starts from nothing.
     */
    private void removeConnectivityChecker(PlayerController pc) {
        if (pc == null){
            return;
        }
        if (connectivityChangeReceiver != null) {
            pc.getContext().unregisterReceiver(connectivityChangeReceiver);
        }
        if (this.connectivityChangeHandlerThread != null){
            this.connectivityChangeHandlerThread.quit();
        }
        this.connectivityChangeHandler = null;
        this.connectivityChangeHandlerThread = null;
        this.connectivityChangeReceiver = null;
        pc.removePlayerControllerListener(playerControllerListener);
    }

    /**
     * Replaces any existing receiver and creates the handler thread only when none exists.
     * Registering with connectivityChangeHandler makes onReceive run on that thread, not the main
     * thread, so it can take networkLock while the loader waits.
     */
    private void addConnectivityChecker(PlayerController pc){
        if (pc == null){
            return;
        }
        if (connectivityChangeReceiver != null){
            removeConnectivityChecker(pc);
        }
        if (connectivityChangeHandler == null){
            connectivityChangeHandlerThread = new HandlerThread("Connectivity-Checker", 1);
            connectivityChangeHandlerThread.start();
            connectivityChangeHandler = new Handler(connectivityChangeHandlerThread.getLooper());
        }
        connectivityChangeReceiver = new ConnectivityChangeReceiver();

        pc.getContext().registerReceiver(connectivityChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, connectivityChangeHandler);
        pc.addPlayerControllerListener(playerControllerListener);
    }

    /**
     * Each connectivity broadcast rechecks availability; broadcasts that still find no network
     * leave the waiter blocked and the receiver registered.
     */
    private class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (networkLock){
                if (isNetworkAvailable()) {
                    try {
                        removeConnectivityChecker(playerController);
                    }finally {
                        networkLock.notifyAll();
                    }
                }
            }
        }
    }
}
