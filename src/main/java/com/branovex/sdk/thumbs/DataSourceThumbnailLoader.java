package com.branovex.sdk.thumbs;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads thumbnail resources through a data source of the player, so they use its network
 * settings. The data source serves one load at a time.
 */
class DataSourceThumbnailLoader implements ThumbnailLoader {

    @NonNull
    private final DataSource dataSource;

    DataSourceThumbnailLoader(@NonNull DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public synchronized byte[] load(Uri uri) throws Exception {
        InputStream input = new DataSourceInputStream(dataSource, new DataSpec(uri));
        try {
            return IOUtils.toByteArray(input);
        } finally {
            input.close();
        }
    }

    @Override
    public synchronized InputStream loadStream(Uri uri) throws Exception {
        DataSourceInputStream input = new DataSourceInputStream(dataSource, new DataSpec(uri));
        input.open();
        return input;
    }

    @Override
    public boolean isStreamingSupported() {
        return true;
    }

    @Override
    public void dispose() {
        try {
            dataSource.close();
        } catch (IOException e) {
            // nothing is loading any more
        }
    }
}
