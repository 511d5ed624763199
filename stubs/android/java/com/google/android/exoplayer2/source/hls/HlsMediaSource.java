// Stand-in for the forked ExoPlayer API (plain engine, no decoding): an HLS source; loads the playlists, exposes variants and renditions.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.LoadingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.TrackGroupsMediaPeriod;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The master playlist gives the variants (one group) and the audio and subtitle renditions (a
 * group each); the first variant's media playlist gives the duration, or liveness when it has no
 * EXT-X-ENDLIST.
 */
public final class HlsMediaSource extends LoadingMediaSource<HlsMediaSource.Playlists> {
  private static final String MPEGURL = "application/x-mpegURL";
  private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

  /** Builds HlsMediaSources. */
  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    /** The cache for segment keys; no segments load here, so it is not consulted. */
    public Factory setKeyCache(EncryptionKeyCache keyCache) {
      return this;
    }

    public HlsMediaSource createMediaSource(Uri playlistUri) {
      return new HlsMediaSource(playlistUri, dataSourceFactory);
    }
  }

  /** What was read from the playlists. */
  static final class Playlists {
    final HlsMasterPlaylist masterPlaylist;
    final List<Format> variants;
    final List<Format> audios;
    final long durationUs;
    final boolean live;
    final long targetDurationMs;

    Playlists(HlsMasterPlaylist masterPlaylist, List<Format> variants, List<Format> audios, long durationUs,
        boolean live, long targetDurationMs) {
      this.masterPlaylist = masterPlaylist;
      this.variants = variants;
      this.audios = audios;
      this.durationUs = durationUs;
      this.live = live;
      this.targetDurationMs = targetDurationMs;
    }
  }

  @Nullable private Playlists playlists;

  private HlsMediaSource(Uri playlistUri, DataSource.Factory dataSourceFactory) {
    super(playlistUri, dataSourceFactory, null, null);
  }

  @Override
  protected Playlists parse(Uri uri, InputStream inputStream) throws IOException {
    String master = new String(toByteArray(inputStream), Charset.forName("UTF-8"));
    List<Format> variants = new ArrayList<>();
    List<Format> audios = new ArrayList<>();
    List<HlsMasterPlaylist.Rendition> subtitles = new ArrayList<>();
    Uri firstMediaPlaylist = null;
    String audioCodecs = null;
    String[] lines = master.split("\r?\n");
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      if (line.startsWith("#EXT-X-STREAM-INF:")) {
        String codecs = attribute(line, "CODECS");
        String resolution = attribute(line, "RESOLUTION");
        String frameRate = attribute(line, "FRAME-RATE");
        int width = Format.NO_VALUE;
        int height = Format.NO_VALUE;
        if (resolution != null && resolution.contains("x")) {
          width = Integer.parseInt(resolution.split("x")[0]);
          height = Integer.parseInt(resolution.split("x")[1]);
        }
        variants.add(new Format(Integer.toString(variants.size()), null, null, null, 0,
            Integer.parseInt(attribute(line, "BANDWIDTH")), codecs, null, MPEGURL,
            MimeTypes.getVideoMediaMimeType(codecs), Format.NO_VALUE, null, null, Format.OFFSET_SAMPLE_RELATIVE,
            width, height, frameRate == null ? Format.NO_VALUE : Float.parseFloat(frameRate), 1f,
            Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
        if (audioCodecs == null && codecs != null) {
          for (String codec : codecs.split(",")) {
            if (MimeTypes.isAudio(MimeTypes.getMediaMimeType(codec))) audioCodecs = codec.trim();
          }
        }
        while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].trim().startsWith("#"))) {}
        if (i < lines.length && firstMediaPlaylist == null) firstMediaPlaylist = resolve(uri, lines[i].trim());
      } else if (line.startsWith("#EXT-X-MEDIA:")) {
        String type = attribute(line, "TYPE");
        String language = attribute(line, "LANGUAGE");
        int flags = "YES".equals(attribute(line, "DEFAULT")) ? C.SELECTION_FLAG_DEFAULT : 0;
        String id = attribute(line, "GROUP-ID") + ":" + attribute(line, "NAME");
        if ("SUBTITLES".equals(type)) {
          Format format = new Format(id, attribute(line, "NAME"), Util.normalizeLanguageCode(language), language, flags,
              Format.NO_VALUE, null, null, MPEGURL, MimeTypes.TEXT_VTT, Format.NO_VALUE, null, null,
              Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 1f, Format.NO_VALUE,
              Format.NO_VALUE, Format.NO_VALUE);
          String url = attribute(line, "URI");
          subtitles.add(new HlsMasterPlaylist.Rendition(url == null ? null : Uri.parse(url), format));
        } else if ("AUDIO".equals(type) && attribute(line, "URI") != null) {
          audios.add(new Format(id, attribute(line, "NAME"), Util.normalizeLanguageCode(language), language, flags,
              Format.NO_VALUE, null, null, MPEGURL, null, Format.NO_VALUE, null, null, Format.OFFSET_SAMPLE_RELATIVE,
              Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 1f, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
        }
      }
    }
    // Only the first variant's media playlist is read, once per parse, and only for duration,
    // target duration and liveness. ExoPlayer's HlsMediaSource instead keeps tracking the media
    // playlists of the variants and renditions it plays and loads their segments.
    String media = firstMediaPlaylist == null ? master : new String(loadResource(firstMediaPlaylist), Charset.forName("UTF-8"));
    long durationUs = 0;
    long targetDurationMs = 0;
    for (String line : media.split("\r?\n")) {
      if (line.startsWith("#EXTINF:")) {
        durationUs += (long) (Double.parseDouble(line.substring(8).split(",")[0].trim()) * C.MICROS_PER_SECOND);
      } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
        targetDurationMs = Long.parseLong(line.substring(22).trim()) * 1000;
      }
    }
    boolean live = !media.contains("#EXT-X-ENDLIST");
    if (variants.isEmpty()) {
      variants.add(new Format("0", null, null, null, 0, Format.NO_VALUE, null, null, MPEGURL, null, Format.NO_VALUE,
          null, null, Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 1f,
          Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
    }
    List<Format> audioFormats = new ArrayList<>();
    for (Format audio : audios) {
      audioFormats.add(new Format(audio.id, audio.label, audio.language, audio.originalLanguage, audio.selectionFlags,
          Format.NO_VALUE, audioCodecs, null, MPEGURL,
          audioCodecs != null ? MimeTypes.getMediaMimeType(audioCodecs) : MimeTypes.AUDIO_AAC, Format.NO_VALUE, null,
          null, Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 1f,
          Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
    }
    return new Playlists(new HlsMasterPlaylist(uri.toString(), subtitles), variants, audioFormats,
        live ? C.TIME_UNSET : durationUs, live, targetDurationMs);
  }

  @Override
  protected void onManifestLoaded(Playlists playlists) {
    this.playlists = playlists;
    refreshSourceInfo(new SinglePeriodTimeline(playlists.durationUs, !playlists.live, playlists.live, playlists.live,
        new HlsManifest(playlists.masterPlaylist), null));
  }

  @Override
  protected long getRefreshIntervalMs(Playlists playlists) {
    return playlists.live ? Math.max(1000, playlists.targetDurationMs) : 0;
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    List<TrackGroup> groups = new ArrayList<>();
    groups.add(new TrackGroup(playlists.variants.toArray(new Format[0])));
    for (Format audio : playlists.audios) groups.add(new TrackGroup(audio));
    for (HlsMasterPlaylist.Rendition subtitle : playlists.masterPlaylist.subtitles) groups.add(new TrackGroup(subtitle.format));
    return new TrackGroupsMediaPeriod(new TrackGroupArray(groups.toArray(new TrackGroup[0])), createEventDispatcher(id));
  }

  @Override
  protected void releaseSourceInternal() {
    super.releaseSourceInternal();
    playlists = null;
  }

  @Nullable
  private static String attribute(String line, String name) {
    Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
    while (matcher.find()) {
      if (name.equals(matcher.group(1))) {
        String value = matcher.group(2);
        return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
      }
    }
    return null;
  }

  private static Uri resolve(Uri base, String reference) {
    return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
  }
}
