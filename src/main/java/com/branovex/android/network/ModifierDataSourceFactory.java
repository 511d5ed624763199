/*
 * Wraps a delegate factory so that each data source it creates runs its request through a chain of
 * RequestModifiers before opening. After opening, that source passes the response headers and
 * status code to ResponseModifiers. Header and query parameter calls go straight to the delegate,
 * and the delegate's header map seeds each wrapped source's requests. When both modifier lists are
 * empty, the delegate's own source is returned without wrapping.
 */
package com.branovex.android.network;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierDataSourceFactory implements DataSourceFactory {

    private final DataSourceFactory delegate;
    @NonNull
    private final List<RequestModifier> requestModifiers;
    @NonNull
    private final List<ResponseModifier> responseListeners;
    private final int type;

    private final NetworkConfiguration networkConfiguration;

    public ModifierDataSourceFactory(@NonNull DataSourceFactory delegate,
                                     int type,
                                     @NonNull List<RequestModifier> requestModifiers,
                                     @NonNull List<ResponseModifier> responseListeners) {
        // Uses a NetworkConfiguration built from a default builder.
        this(delegate, type, requestModifiers, responseListeners, new NetworkConfiguration.Builder().get());
    }

    public ModifierDataSourceFactory(@NonNull DataSourceFactory delegate,
                                     int type,
                                     @NonNull List<RequestModifier> requestModifiers,
                                     @NonNull List<ResponseModifier> responseListeners,
                                     @NonNull NetworkConfiguration networkConfiguration) {
        this.delegate = delegate;
        this.type = type;
        this.requestModifiers = requestModifiers;
        this.responseListeners = responseListeners;
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public DataSource createDataSource() {
        return createDataSource(type);
    }

    /**
     * The argument is ignored; the delegate always gets the type fixed at construction. A wrapper
     * is built when either list has entries, for example no request modifiers but one response
     * modifier.
     */
    @Override
    public DataSource createDataSource(int i) {
        if (requestModifiers == null || requestModifiers.size() == 0) {
            if (responseListeners == null || responseListeners.size() == 0){
                Log.w("ModifierFactory", "No active player controller found, delegating without modifications");
                return delegate.createDataSource(type);
            }
        }
        // The header map handed over is whatever the delegate returns at creation time.
        return new ModifierDataSource(delegate.createDataSource(type), type, requestModifiers, responseListeners, getHeaderParameter());
    }

    @Override
    public void addHeaderParameter(@NonNull String key, @NonNull String value) {
        delegate.addHeaderParameter(key, value);
    }

    @Override
    public void clearHeaderParameters() {
        delegate.clearHeaderParameters();
    }

    @Override
    public void addQueryParameter(@NonNull String key, @NonNull String value) {
        delegate.addQueryParameter(key, value);
    }

    @Override
    public void clearQueryParameters() {
        delegate.clearQueryParameters();
    }

    @NonNull
    @Override
    public Map<String, String> getHeaderParameter() {
        return delegate.getHeaderParameter();
    }

    @NonNull
    @Override
    public Map<String, String> getQueryParameter() {
        return delegate.getQueryParameter();
    }

    /**
     * A delegating data source which creates a request informing an access modifier
     */
    static class ModifierDataSource implements DataSource {

        private final DataSource delegate;
        @Nullable
        private final List<RequestModifier> requestModifiers;
        @Nullable
        private final List<ResponseModifier> responseModifiers;
        /**
         * Starting headers for each Request; null means each open starts from an empty map.
         */
        private final Map<String, String> headerParameter;
        private final int type;

        ModifierDataSource(@NonNull DataSource delegate,
                           int type,
                           @Nullable List<RequestModifier> requestModifiers,
                           @Nullable List<ResponseModifier> responseModifiers,
                           @Nullable Map<String, String> headerParameter) {
            this.delegate = delegate;
            this.type = type;
            this.requestModifiers = requestModifiers;
            this.responseModifiers = responseModifiers;
            this.headerParameter = headerParameter;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            delegate.addTransferListener(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // Only without any modifiers is the delegate opened unchanged; response modifiers alone
            // still see the response.
            if ((requestModifiers == null || requestModifiers.size() == 0)
                    && (responseModifiers == null || responseModifiers.size() == 0)) {
                Log.w("ModifierFactory", "No active player controller found, delegating without modification");
                return delegate.open(dataSpec);
            }
            // Each modifier receives the previous one's result. If modifier A adds a header and
            // modifier B returns null, the request as A left it is used.
            Request request = new Request(type, dataSpec.uri, headerParameter == null ? new HashMap<>() : headerParameter);
            for (RequestModifier r : this.requestModifiers) {
                Request r2 = r.onRequest(request);
                if (r2 == null) {
                    Log.w("ModifierFactory", "Request modifier " + r.toString() + " returned null. Using previous request");
                } else {
                    request = r2;
                }
            }
            // The delegate's headers are replaced wholesale by the final request's headers. HTTP
            // sources and HeaderModifier sources take them; any other delegate gets only the
            // possibly changed URI.
            if (delegate instanceof HttpDataSource){
                HttpDataSource httpDataSource = (HttpDataSource) delegate;
                httpDataSource.clearAllRequestProperties();
                for (Map.Entry<String, String> h : request.headers.entrySet()){
                    httpDataSource.setRequestProperty(h.getKey(), h.getValue());
                }
            }else if (delegate instanceof HeaderModifier){
                HeaderModifier httpDataSource = (HeaderModifier) delegate;
                httpDataSource.clearAllHeaders();
                for (Map.Entry<String, String> h : request.headers.entrySet()){
                    httpDataSource.setHeader(h.getKey(), h.getValue());
                }
            }
            // Only the URI can differ from the caller's spec; body, positions, length, key and
            // flags are copied.
            DataSpec altDataSpec = new DataSpec(request.getUri(), dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);

            long length = -1;
            Map<String, List<String>> headerFields = null;
            int responseCode = -1;
            IOException error = null;
            // An open failure is held so response modifiers still run. An
            // InvalidResponseCodeException carries the headers and code of the failed response
            // directly.
            try {
                length = delegate.open(altDataSpec);
            }catch (IOException e){
                error = e;
                if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) e;
                    headerFields = invalidResponseCodeException.headerFields;
                    responseCode = invalidResponseCodeException.responseCode;
                }
            }
            // Headers and code not taken from an exception are read from the delegate. Each
            // modifier receives its own new Response of type DATA_TYPE_OTHER built from the same
            // values.
            if (responseModifiers != null){
                if (headerFields == null){
                    headerFields = delegate.getResponseHeaders();
                }
                if (responseCode == -1){
                    responseCode = delegate.getResponseCode();
                }
                for (ResponseModifier r : this.responseModifiers) {
                    Response response = new Response(Response.DATA_TYPE_OTHER, altDataSpec.uri, headerFields, responseCode, null);
                    r.onResponse(response);
                }
            }
            // The held open failure is thrown only after every response modifier has been told.
            if (error != null){
                throw error;
            }
            return length;
        }

        /**
         * Reads, getUri and close pass straight to the delegate.
         */
        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            return delegate.read(buffer, offset, readLength);
        }

        @Override
        public Uri getUri() {
            return delegate.getUri();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }

        @Override
        public int getResponseCode() {
            // Always -1 and an empty map below, whatever the delegate reports; response details
            // reach only the response modifiers during open.
            return -1;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return Collections.emptyMap();
        }
    }

}
