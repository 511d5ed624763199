package com.branovex.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Map;

/**
 * A factory of data sources that adds configurable query parameters and headers to every request.
 */
public interface DataSourceFactory extends DataSource.Factory {

    /**
     * Creates a data source for the given data type (see {@link Request.RequestType}).
     */
    DataSource createDataSource(int type);

    void addHeaderParameter(@NonNull String key, @Nullable String value);

    void clearHeaderParameters();

    void addQueryParameter(@NonNull String key, @Nullable String value);

    void clearQueryParameters();

    /**
     * Returns a copy of the current header parameters.
     */
    @NonNull
    Map<String, String> getHeaderParameter();

    /**
     * Returns a copy of the current query parameters.
     */
    @NonNull
    Map<String, String> getQueryParameter();
}
