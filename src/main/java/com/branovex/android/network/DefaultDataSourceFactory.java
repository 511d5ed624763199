/*
 * Creates data sources for the player, each an HTTP source wrapped in ExtendedDataSource and
 * configured from state held in the factory. Header and query parameters are collected through add
 * and clear calls into lazily created maps. createDataSource reads them when it runs, picks an
 * HTTP source with or without a custom socket factory, copies the headers in, and attaches a
 * listener that forwards redirects tagged with the request type. Network configuration comes from
 * the player controller when one is given, otherwise from an SDK default.
 */
package com.branovex.android.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.player.PlayerController;
import com.branovex.android.utils.SslUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpRedirectListener;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class DefaultDataSourceFactory implements DataSourceFactory
{

    /**
     * Created on the first non-null add; null until then, which the getters report as an empty
     * map.
     */
    private SimpleArrayMap<String, String> queryParameters;
    /**
     * Header values copied into each HTTP source when it is created; changes made later do not
     * reach sources already returned.
     */
    private SimpleArrayMap<String, String> requestParameters;
    private String userAgent;
    @NonNull
    private Context context;
    @Nullable
    private TransferListener transferListener;

    @Nullable
    private HttpListener httpListener;
    @Nullable
    private PlayerController playerController;

    @NonNull
    private NetworkConfiguration networkConfiguration;

    public DefaultDataSourceFactory(@NonNull Context context)
    {
        this(context, null, null, null);
    }

    public DefaultDataSourceFactory(@NonNull Context context, @Nullable TransferListener transferListener)
    {
        this(context, transferListener, null, null);
    }

    public DefaultDataSourceFactory(@NonNull Context context, @Nullable TransferListener transferListener, @Nullable HttpListener httpListener, @Nullable PlayerController playerController)
    {
        this.context = context;
        this.transferListener = transferListener;
        this.httpListener = httpListener;
        this.playerController = playerController;
        // The configuration is fixed here, so later changes through the controller's getter are
        // not seen by this factory.
        this.networkConfiguration = playerController == null ? SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION : playerController.getNetworkConfiguration();
    }

    @NonNull
    @Override
    public DataSource createDataSource()
    {
        // The no-argument form always builds a source for type 2.
        return createDataSource(2);
    }

    @Override
    public DataSource createDataSource(int type)
    {

        final DataSource dataSource;
        // A non-null factory from the controller selects the constructor variant that uses it for
        // TLS. Otherwise the HTTP source keeps its default socket setup.
        final SSLSocketFactory sslSocketFactory = SslUtils.getSslSocketFactory(playerController);
        final HttpDataSource httpDataSource;
        if (sslSocketFactory != null)
        {
            // The query map passed here is a fresh copy made by getQueryParameter, so later
            // addQueryParameter calls do not affect this source.
            httpDataSource = PlayerSDK.HTTP_DATASOURCE_BUILDER.get(getUserAgent(), getQueryParameter(), transferListener, networkConfiguration, type, sslSocketFactory);
        }
        else
        {
            httpDataSource = PlayerSDK.HTTP_DATASOURCE_BUILDER.get(getUserAgent(), getQueryParameter(), transferListener, networkConfiguration, type);
        }
        if (requestParameters != null)
        {
            for (int i = 0; i < requestParameters.size(); i++)
            {
                httpDataSource.setRequestProperty(requestParameters.keyAt(i), requestParameters.valueAt(i));
            }
        }
        // Each source gets its own listener bound to its type, so one HttpListener can tell apart
        // redirects from different request types.
        httpDataSource.setRedirectListener(new TypedRedirectListener(type, httpListener));


        dataSource = new ExtendedDataSource(context, transferListener, httpDataSource, playerController);
        return dataSource;
    }

    @Override
    public void addHeaderParameter(@NonNull String key, @Nullable String value)
    {
        // A null key is silently ignored.
        if (key == null)
        {
            return;
        }
        // A null value removes the key instead of storing it; removing an absent key, or removing
        // before any add, does nothing.
        if (value == null)
        {
            final int idx = requestParameters == null ? -1 : requestParameters.indexOfKey(key);
            if (idx >= 0)
            {
                requestParameters.removeAt(idx);
            }
            return;
        }
        if (requestParameters == null)
        {
            requestParameters = new SimpleArrayMap<>();
        }
        // Putting an existing key replaces its earlier value.
        requestParameters.put(key, value);
    }

    @Override
    public void clearHeaderParameters()
    {
        // The map is emptied, not dropped, so the getter returns an empty copy instead of the
        // shared empty map.
        if (requestParameters != null)
        {
            requestParameters.clear();
        }
    }

    @Override
    public void addQueryParameter(@NonNull String key, @Nullable String value)
    {
        if (key == null)
        {
            return;
        }
        if (value == null)
        {
            final int idx = queryParameters == null ? -1 : queryParameters.indexOfKey(key);
            if (idx >= 0)
            {
                queryParameters.removeAt(idx);
            }
            return;
        }
        if (queryParameters == null)
        {
            queryParameters = new SimpleArrayMap<>();
        }
        queryParameters.put(key, value);
    }

    @Override
    public void clearQueryParameters()
    {
        if (queryParameters != null)
        {
            queryParameters.clear();
        }
    }

    @NonNull
    @Override
    public Map<String, String> getHeaderParameter()
    {
        if (requestParameters == null)
        {
            // Returns the shared immutable empty map when nothing was ever added; callers must not
            // modify it.
            return Collections.emptyMap();
        }
        else
        {
            // Copies into a new map, so callers can change the result without touching the
            // factory's state.
            final Map<String, String> parameters = new HashMap<>();
            for (int i = 0; i < requestParameters.size(); i++)
            {
                parameters.put(requestParameters.keyAt(i), requestParameters.valueAt(i));
            }
            return parameters;
        }
    }

    @NonNull
    @Override
    public Map<String, String> getQueryParameter()
    {
        if (queryParameters == null)
        {
            return Collections.emptyMap();
        }
        else
        {
            final Map<String, String> parameters = new HashMap<>();
            for (int i = 0; i < queryParameters.size(); i++)
            {
                parameters.put(queryParameters.keyAt(i), queryParameters.valueAt(i));
            }
            return parameters;
        }
    }

    /**
     * Adds the data source's type to the library's redirect callback and forwards it to the
     * optional HttpListener. With no listener, redirects are dropped.
     */
    private static final class TypedRedirectListener implements HttpRedirectListener {
        private final int type;
        private final HttpListener delegate;
        private TypedRedirectListener(int type, HttpListener delegate) {
            this.type = type;
            this.delegate = delegate;
        }

        @Override
        public void onRedirect(int responseCode, @NonNull URL originalUrl, @NonNull URL redirectUrl) {
            if (this.delegate != null) {
                this.delegate.onRedirect(type, responseCode, originalUrl, redirectUrl);
            }
        }
    }

    @NonNull
    protected String getUserAgent()
    {
        if (userAgent == null) {
            // Built once and cached, so every source from this factory sends the same user agent.
            userAgent = new UserAgent().toString();
        }
        return userAgent;
    }
}
