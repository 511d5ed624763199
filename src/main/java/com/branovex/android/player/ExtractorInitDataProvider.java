/*
 * Reads the start of a fragmented MP4 stream only far enough to learn its track format, then
 * returns that format's DRM init data. loadDrmInitData wraps a FragmentedMp4Extractor in a
 * ChunkExtractorWrapper and registers this object as the track-output provider and as every track
 * output. The extractor's format callback therefore stores into the format field that the read
 * loop polls. Sample data and metadata are discarded.
 */
package com.branovex.android.player;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.network.DataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

class ExtractorInitDataProvider extends PlayerPlugin.DrmInitDataProvider implements ChunkExtractorWrapper.TrackOutputProvider, TrackOutput {

    /**
     * Cleared before each load and filled by format(). If one read reports several tracks, the
     * last format reported is the one kept.
     */
    @Nullable
    private Format format;

    @NonNull
    @Override
    public DrmInitDataContainer loadDrmInitData(@NonNull String url, boolean local, @NonNull DataSourceFactory dataSourceFactory, @NonNull InternalSourceSelector.Factory sourceSelectorFactory) throws Exception {
        DataSource dataSource = dataSourceFactory.createDataSource();
        Extractor extractor = new FragmentedMp4Extractor();
        DataSpec dataSpec = new DataSpec(Uri.parse(url));
        ChunkExtractorWrapper wrapper = new ChunkExtractorWrapper(
                extractor,
                C.TRACK_TYPE_VIDEO,
                Format.createContainerFormat(null, null, MimeTypes.VIDEO_MP4, null, null, Format.NO_VALUE, 1, 1, null),
                false
        );
        format = null;
        try {
            ExtractorInput input = new DefaultExtractorInput(dataSource, dataSpec.absoluteStreamPosition, dataSource.open(dataSpec));

            wrapper.init(this, C.TIME_UNSET, C.TIME_UNSET);
            int result = Extractor.RESULT_CONTINUE;
            // Stops as soon as a format arrives or the extractor returns anything other than
            // RESULT_CONTINUE, such as end of input. In that case format stays null and the
            // container carries null DRM data.
            while (result == Extractor.RESULT_CONTINUE && format == null) {
                result = wrapper.extractor.read(input, null);
            }
        } finally {
            // Runs even when opening or reading throws, so the data source is closed before the
            // exception reaches the caller.
            Util.closeQuietly(dataSource);
        }
        DrmInitData drmInitData = null;
        if (format != null) {
            drmInitData = format.drmInitData;
        }
        return new DrmInitDataContainer(drmInitData, null);
    }

    @Override
    public TrackOutput track(int id, int type) {
        return this;
    }

    @Override
    public void format(Format format) {
        this.format = format;
    }

    /**
     * Sample payloads play no part in finding the DRM init data.
     */
    @Override
    public int sampleData(ExtractorInput extractorInput, int i, boolean b) throws IOException, InterruptedException {
        return i;
    }

    @Override
    public void sampleData(ParsableByteArray parsableByteArray, int i) {
        // Ignored
    }

    @Override
    public void sampleMetadata(long l, int i, int i1, int i2, @Nullable TrackOutput.CryptoData cryptoData, @Nullable int[] ints) {
        // Ignored
    }
}
