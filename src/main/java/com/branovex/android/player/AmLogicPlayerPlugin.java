/*
 * Builds an IPTV MediaSource whose reads pass through a cache-wrapping data source factory and
 * whose descrambling uses a Widevine CAS session manager. createMediaSource reads the CAS settings
 * from the player config and reuses the lazily created on-disk cache. It then builds a new session
 * manager, closing the previously opened MediaCas first, and hands it to the IPTV media source
 * factory. The cache, its directory and its database provider are created on first use and kept in
 * fields for later calls. The casSessionManager field holds the manager from the latest successful
 * build, which removeWVCASLicense acts on. createRendererContainers delegates renderer selection
 * to BasePlayerModelBuilder.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.cas.FrameworkMediaCas;
import com.google.android.exoplayer2.cas.FrameworkMediaDescrambler;
import com.google.android.exoplayer2.cas.HttpMediaCasCallback;
import com.google.android.exoplayer2.cas.UnsupportedCasException;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.iptv.IptvDataSourceFactory;
import com.google.android.exoplayer2.source.iptv.IptvMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AmLogicPlayerPlugin implements PlayerPlugin {
    /**
     * Passed to IptvDataSourceFactory only when createMediaSource builds the factory, so a change
     * takes effect on the next createMediaSource call.
     */
    private int rtpQueueSizeInPackets = 2000;

    /**
     * May be null when the no-argument constructor is used; it is null-checked before onCasError
     * but handed unchecked to the data source factory and the session manager.
     */
    private IptvAnalyticsListener.EventDispatcher dispatcher;
    //cas related
    private CasConfiguration casCfg;
    /**
     * MediaCas behind the current session manager; releaseMediaCas closes it before a replacement
     * is created, so this field references at most one open instance.
     */
    private FrameworkMediaCas mediaCas;
    /**
     * Null until createMediaSource builds a manager, then replaced on each successful call.
     */
    WvCasSessionManager<FrameworkMediaDescrambler> casSessionManager = null;

    private ExoDatabaseProvider databaseProvider;
    private File downloadDirectory;
    private Cache downloadCache;


    public AmLogicPlayerPlugin(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    /**
     * Same as passing a null dispatcher; setDispatcher can supply one before createMediaSource
     * reads it.
     */
    public AmLogicPlayerPlugin(){
        this(null);
    }

    /**
     * Affects only media sources and session managers built after this call.
     */
    public void setDispatcher(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Sets the size of the RTP packet queue.
     * @param rtpQueueSizeInPackets - in nb of packets
     */
    public void setRtpQueueSizeInPackets(int rtpQueueSizeInPackets) {
        this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
    }

    /**
     * Removes a Widevine CAS license.
     *
     * @param licenseId The ID of the license to remove.
     */
    public void removeWVCASLicense(String licenseId) {
        // No-op before any session manager exists or for an empty id; a null id still reaches
        // removeLicense because "".equals(null) is false.
        if(casSessionManager != null && !"".equals(licenseId)) {
            casSessionManager.removeLicense(licenseId);
        }
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public MediaSource createMediaSource(@NonNull PlayerConfig playerConfig, @NonNull PlayerController controller) {

        // Overwritten on every call, so it always reflects the config of the latest media source.
        casCfg = playerConfig.casConfiguration;
        Context c = controller.getContext();
        String userAgent = new UserAgent().toString();
        // Util.getUserAgent prefixes application information to the SDK user agent string.
        userAgent = Util.getUserAgent(c, userAgent);

        IptvDataSourceFactory iptvDataSourceFactory = new IptvDataSourceFactory(c,
                                                                                userAgent,
                                                                                    null,
                                                                                this.dispatcher, rtpQueueSizeInPackets);

        // Reads are served from the shared cache through FileDataSource, with the IPTV factory as
        // upstream; the null sink factory means nothing is written to the cache, and
        // FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache read error.
        CacheDataSourceFactory factory = new CacheDataSourceFactory(
                getDownloadCache(c),
                iptvDataSourceFactory,
                new FileDataSource.Factory(),
                null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);

        // eth0 use follows the player config, while the HWDMX flag is set unconditionally.
        IptvMediaSource.Factory iptvMediaFactory =
                new IptvMediaSource.Factory(factory)
                        .setToUseEth0(playerConfig.useEth0)
                        .setToUseHWDMX(true);

        // A manager is built even without a CAS config, using the fixed ID 19156 with empty URLs
        // and no request properties, provisioning bytes, ECM delay or age threshold.
        try {
            casSessionManager = casCfg != null ?
                    buildCasSessionManagerV26(
                            casCfg.casID,
                            casCfg.url,
                            casCfg.googleProvisionURL,
                            casCfg.requestProperties,
                            casCfg.provisioningBytes,
                            casCfg.ecmDelayStart,
                            casCfg.ageRestriction
                    ) :
                    buildCasSessionManagerV26(
                            19156,
                            "",
                            "",
                            null, null, 0, 0);
        } catch (UnsupportedCasException e) {
            // An unsupported CAS ID yields no media source; the error reaches the dispatcher only
            // if one is set, and casSessionManager is not reassigned.
            if(dispatcher != null){dispatcher.onCasError(e.getMessage());}
            e.printStackTrace();
            return null;
        }

        // Attached after construction, so a dispatcher set later through setDispatcher does not
        // reach this manager.
        casSessionManager.setAnalyticsListnerDispatcher(dispatcher);
        iptvMediaFactory.setCasSessionManager(casSessionManager);

        return iptvMediaFactory
                .createMediaSource(Uri.parse(playerConfig.contentUrl));
    }

    @Override
    @Nullable
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        // This plugin supplies no DRM init data provider.
        return null;
    }

    @Override
    @Nullable
    public RendererCapabilities[] getRendererCapabilities(@NonNull Context context, @Nullable DrmConfiguration drmConfiguration) {
        // An empty array, not null, so callers iterating it see no capabilities.
        return new RendererCapabilities[0];
    }

    @Override
    public boolean isFormatSupported(int type, @Nullable DrmConfiguration drmConfiguration) {
        // Only type value 4 is reported as supported, regardless of the DRM configuration.
        switch (type){
            case 4:
                return true;
            default:
                return false;
        }
    }

    @Override
    @NonNull
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration)
            throws BranovexPlayerException {

        // Video and audio renderers are chosen by the CAS config and subtitles with no DRM config.
        // If any type has no working builder, BranovexPlayerException is thrown and no list is
        // returned.
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();

        List<TrackRendererPlugin.TrackRendererContainer> containers = new ArrayList<>();

        // Read from the controller's config rather than the casCfg field, so this does not depend
        // on createMediaSource having run.
        CasConfiguration casconfiguration = controller.getPlayerConfig().casConfiguration;

        containers.add(builder.createRenderer(controller, casconfiguration, TrackRendererPlugin.Type.Video));
        containers.add(builder.createRenderer(controller, casconfiguration, TrackRendererPlugin.Type.Audio));

        // The cast selects the DRM overload of createRenderer; a bare null would be ambiguous
        // between the DRM and CAS overloads.
        containers.add(builder.createRenderer(controller, (DrmConfiguration)null, TrackRendererPlugin.Type.Subtitle));

        return containers;
    }

    /**
     * Synchronized so concurrent first calls create a single SimpleCache, which ExoPlayer allows
     * only once per folder; it lives in a downloads subfolder and NoOpCacheEvictor never evicts
     * entries.
     */
    private synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(context), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    /**
     * Prefers app-specific external storage and falls back to internal files when
     * getExternalFilesDir returns null, e.g. when external storage is unavailable.
     */
    private File getDownloadDirectory(Context context) {
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Created once and shared with the SimpleCache index.
     */
    private DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    /**
     * Builds the HTTP license callback, copies request properties onto it, then replaces the open
     * MediaCas with one for casID and wraps it in a session manager.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private WvCasSessionManager<FrameworkMediaDescrambler> buildCasSessionManagerV26(
            int casID,
            String licenseUrl,
            String provisioningUrl,
            Bundle requestProperties, // Optional, may be null
            byte[] provisioningBytes,
            int ecmDelayStart,
            int license_duration_remaining_threshold
    ) throws UnsupportedCasException {

        // Setup the license request
        String userAgent = "ExoCasLicenseRequest";
        // License requests use this fixed user agent instead of the one built in
        // createMediaSource.
        DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory(userAgent);
        HttpMediaCasCallback casCallback = new HttpMediaCasCallback(licenseUrl, httpFactory);

        if (requestProperties != null) {
            // Bundle.getString returns null for a key whose value is not a String, so such keys
            // are set with a null value.
            Set<String> keys = requestProperties.keySet();
            for (String key : keys) {
                String value = requestProperties.getString(key);
                casCallback.setKeyRequestProperty(key, value);
            }
        }

        // Setup the media cas instance, releasing any previous one first
        releaseMediaCas();
        mediaCas = FrameworkMediaCas.newInstance(casID);
        // Arguments are positional; ecmDelayStart and the age threshold come straight from the CAS
        // config or from zero defaults.
        return new WvCasSessionManager<>(
                casID,                              // CA ID
                (FrameworkMediaCas) mediaCas,       // media cas used for creating a session
                casCallback,                        // a custom interface to handle server or player side actions
                provisioningUrl,                    // the URL to the provisioning service
                provisioningBytes,                  // the provisioning data to use
                0,
                1,
                ecmDelayStart,
                license_duration_remaining_threshold);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void releaseMediaCas() {
        // Clearing the field makes repeated calls harmless.
        if (mediaCas != null) {
            mediaCas.close();
            mediaCas = null;
        }
    }


}
