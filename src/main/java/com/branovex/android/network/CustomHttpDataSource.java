/*
 * Extends the library HTTP data source so that each request carries a fixed set of extra query
 * parameters, 307 and 308 redirects are followed here, and unread response bytes are drained on
 * close. open appends the parameters, tags the calling thread for traffic accounting and hands off
 * to the parent. An invalid response code sends control into a loop over maybeTryRedirect, which
 * resolves the Location header through handleRedirect, notifies redirect listeners, reapplies the
 * parameters and opens the new URL. The parameter map and network configuration are set at
 * construction and read by every request.
 */
package com.branovex.android.network;

import android.net.TrafficStats;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

class CustomHttpDataSource extends DefaultHttpDataSource
{
    /**
     * Extra query parameters appended to every opened URI, including redirect targets; null or
     * empty means URIs are used unchanged.
     */
    @Nullable
    private final Map<String, String> queryParameters;
    /**
     * Supplies the per-type connect and read timeouts passed to the parent and the drain timeout
     * used by close.
     */
    private final NetworkConfiguration networkConfiguration;

    CustomHttpDataSource(final String userAgent, @Nullable final Map<String, String> queryParameters, final TransferListener listener, @NonNull final NetworkConfiguration networkConfiguration, int type)
    {
        // Timeouts are looked up by the request type, so sources built for different types can
        // wait for different lengths of time.
        super(userAgent, networkConfiguration.connectionTimeoutMs(type), networkConfiguration.readTimeoutMs(type), false, null, null);
        if (listener != null)
        {
            addTransferListener(listener);
        }
        this.queryParameters = queryParameters;
        this.networkConfiguration = networkConfiguration;
    }

    /**
     * Same as the other constructor, but hands a custom socket factory to the parent for TLS
     * connections.
     */
    CustomHttpDataSource(final String userAgent, @Nullable final Map<String, String> queryParameters, final TransferListener listener, @NonNull final NetworkConfiguration networkConfiguration, int type, @NonNull SSLSocketFactory sslSocketFactory)
    {
        super(userAgent, networkConfiguration.connectionTimeoutMs(type), networkConfiguration.readTimeoutMs(type), false, null, sslSocketFactory);
        if (listener != null)
        {
            addTransferListener(listener);
        }
        this.queryParameters = queryParameters;
        this.networkConfiguration = networkConfiguration;
    }


    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException
    {
        final DataSpec dataSpecToUse;
        // The incoming DataSpec is rebuilt only when there are parameters to add. Every other
        // field is copied, so position, length, key and flags stay the same.
        if (queryParameters != null && queryParameters.size() > 0)
        {
            final Uri.Builder uriBuilder = dataSpec.uri.buildUpon();
            for (final Map.Entry<String, String> entry : queryParameters.entrySet())
            {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            dataSpecToUse = new DataSpec(uriBuilder.build(), dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
        }
        else
        {
            dataSpecToUse = dataSpec;
        }

        final InvalidResponseCodeException exception;

        // The original exception is kept outside the try so the redirect loop below can start from
        // it.
        try
        {
            // Assign Thread Id for Network Traffic
            if (TrafficStats.getThreadStatsTag() < 0)
            {
                final long id = Thread.currentThread().getId();
                // The id is tagged only when it fits in an int, so the cast cannot wrap to a
                // different or negative tag.
                if (id < Integer.MAX_VALUE)
                {
                    TrafficStats.setThreadStatsTag((int) id);
                }
            }

            return super.open(dataSpecToUse);
        }
        catch (HttpDataSource.InvalidResponseCodeException sre)
        {
            exception = sre;
        }

        // Try to redirect up to 20 times
        InvalidResponseCodeException lastException = exception;
        // Each pass follows one redirect. If the next response is again an invalid code, for
        // example another 307, it becomes lastException and the loop runs again. After 20 passes
        // the last one is thrown. A non-redirect code rethrows the same instance, which ends the
        // loop at once.
        for (int i = 0; i < 20; i++)
        {
            try
            {
                // The DataSpec stored on the exception is the one that failed, so each hop
                // resolves its Location relative to the previous URL.
                return maybeTryRedirect(lastException, lastException.dataSpec);
            }
            catch (InvalidResponseCodeException ire)
            {
                // Identity comparison: maybeTryRedirect rethrows the instance it was given when it
                // cannot or will not redirect.
                if (lastException == ire)
                {
                    // No change
                    throw lastException;
                }
                lastException = ire;
            }
        }
        throw lastException;
    }


    /**
     * Opens the target of a 307 or 308 response. Anything else, or a missing or ambiguous
     * Location, rethrows the given exception unchanged. A Location that resolves to an unparsable
     * or non-HTTP URL becomes a new HttpDataSourceException.
     */
    private long maybeTryRedirect(InvalidResponseCodeException exception, DataSpec dataSpec) throws HttpDataSourceException
    {
        if (exception.responseCode != 307 && exception.responseCode != 308)
        {
            throw exception;
        }

        // Try to read the location header of the server
        final List<String> locations = exception.headerFields.get("Location");
        // Exactly one Location value is required; zero or several leave the response as a failure.
        if (locations == null || locations.size() != 1)
        {
            throw exception;
        }
        final URL originalUrl;
        try
        {
            // The URI is converted to java.net.URL so a relative Location can be resolved against
            // it.
            originalUrl = new URL(dataSpec.uri.toString());
        }
        catch (MalformedURLException e)
        {
            Log.e("CustomHttpDataSource", "Unable to parse URL from from data-spec uri: " + dataSpec.uri);
            throw exception;
        }

        final URL url;
        try
        {
            url = handleRedirect(originalUrl, locations.get(0));
        }
        catch (IOException e)
        {
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }

        // Trigger redirect listeners
        onRedirect(exception.responseCode, originalUrl, url);

        // Before redirecting we want to apply our query parameters again
        final Uri uri = Uri.parse(url.toString());
        // The Location URL is taken as sent by the server, so the configured parameters are
        // appended again here. Otherwise they would be lost after a redirect.
        final Uri.Builder uriBuilder = uri.buildUpon();
        if (queryParameters != null && queryParameters.size() > 0)
        {
            for (final Map.Entry<String, String> entry : queryParameters.entrySet())
            {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return super.open(new DataSpec(uriBuilder.build(), dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags));
    }

    private static URL handleRedirect(URL originalUrl, String location) throws IOException
    {
        if (location == null)
        {
            throw new ProtocolException("Null location redirect");
        }
        // Form the new url.
        URL url = new URL(originalUrl, location);
        // Check that the protocol of the new url is supported.
        String protocol = url.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol))
        {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }
        return url;
    }

    /**
     * If the connection is still open and bytes remain, tries to drain the remaining data within the configured
     * drain timeout so that the connection can be reused for the next request.
     */
    @Override
    public void close() throws HttpDataSourceException
    {
        // Try to drain content if connection is still open
        final HttpURLConnection connection = this.getConnection();
        // Draining is skipped when nothing is left to read, no connection exists, or the drain
        // timeout is zero or negative.
        if (bytesRemaining() > 0 && connection != null && networkConfiguration.drainConnectionTimeoutMs > 0)
        {
            // Thread.interrupted() also clears the thread's interrupt status, so after this check
            // the flag is no longer set.
            if (Thread.interrupted())
            {
                Log.d("CustomHttpDataSource", "Trying to drain connection on interrupted thread!");
            }
            long time = System.currentTimeMillis();
            // Bytes read here are thrown away; the buffer only paces the reads.
            byte[] buffer = new byte[8192];
            try
            {
                final InputStream inputStream = connection.getInputStream();
                boolean drained = true;
                // The elapsed time is checked only after each read returns, so one blocking read
                // can carry the drain past its limit. With a 500 ms limit, a read ending at 600 ms
                // sets drained to false and stops.
                while (inputStream.read(buffer) != -1)
                {
                    if (System.currentTimeMillis() - time > networkConfiguration.drainConnectionTimeoutMs)
                    {
                        drained = false;
                        break;
                    }
                }

                if (!drained)
                {
                    Log.i("CustomHttpDataSource", "Unable to drain the connection in time. The connection will likely not be reused! Time: " + (System.currentTimeMillis() - time) + "ms");
                }
                else
                {
                    Log.d("CustomHttpDataSource", "Successfully drained the open connection in " + (System.currentTimeMillis() - time) + "ms");
                }
            }
            catch (IOException e)
            {
                Log.e("CustomHttpDataSource", "Error while draining closed connection.", e);
            }
        }

        // The parent close runs whether draining succeeded, timed out, failed or was skipped.
        super.close();
    }
}
