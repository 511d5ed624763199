/*
 * Abstracts how the player's HTTP data sources are created, so a different builder can be plugged
 * in. Both get methods take the user agent, optional query parameters and transfer listener, the
 * network configuration and a data type, and the second also takes an SSLSocketFactory for the
 * connections. DEFAULT forwards every argument unchanged to a CustomHttpDataSource.
 */
package com.branovex.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Creates the HTTP data sources of the player (see PlayerSDK.HTTP_DATASOURCE_BUILDER). The
 * default builds data sources that add the query parameters to each request and take their
 * timeouts from the network configuration.
 */
public interface HttpDataSourceBuilder {

    /**
     * Has no fields, so one shared instance serves all callers. It does no checks of its own and
     * leaves the handling of null optional arguments to CustomHttpDataSource.
     */
    HttpDataSourceBuilder DEFAULT = new HttpDataSourceBuilder() {
        @NonNull
        @Override
        public HttpDataSource get(String userAgent, @Nullable Map<String, String> queryParameters,
                                  @Nullable TransferListener listener,
                                  @NonNull NetworkConfiguration networkConfiguration, int type) {
            return new CustomHttpDataSource(userAgent, queryParameters, listener, networkConfiguration, type);
        }

        @NonNull
        @Override
        public HttpDataSource get(String userAgent, @Nullable Map<String, String> queryParameters,
                                  @Nullable TransferListener listener,
                                  @NonNull NetworkConfiguration networkConfiguration, int type,
                                  @NonNull SSLSocketFactory sslSocketFactory) {
            // Same as the other overload, with the socket factory passed on as the last argument.
            return new CustomHttpDataSource(userAgent, queryParameters, listener, networkConfiguration, type, sslSocketFactory);
        }
    };

    /**
     * Implementations must return a new non-null data source for each call.
     */
    @NonNull
    HttpDataSource get(String userAgent, @Nullable Map<String, String> queryParameters,
                       @Nullable TransferListener listener,
                       @NonNull NetworkConfiguration networkConfiguration, int type);

    @NonNull
    HttpDataSource get(String userAgent, @Nullable Map<String, String> queryParameters,
                       @Nullable TransferListener listener,
                       @NonNull NetworkConfiguration networkConfiguration, int type,
                       @NonNull SSLSocketFactory sslSocketFactory);
}
