package com.branovex.android.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.TrackIndexOverride;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What was downloaded of a content: the tracks chosen for the download, so offline playback
 * offers only those, and the subtitle files downloaded with it. The downloader records it as JSON
 * under the content url in the shared preferences {@value #PREFERENCES}:
 * {@code {"videoTracks":[index, ...], "audioTracks":[[group, index], ...],
 * "subtitleTracks":[[group, index], ...], "sideloadedSubtitles":[{"url", "mimeType", "language",
 * "name"}, ...]}}. A content without a record has no restriction.
 */
public class DownloadInfo {

    static final String PREFERENCES = "branovex_downloads";
    private static final String TAG = "DownloadInfo";

    /**
     * Indices of the downloaded video qualities, or null if not restricted.
     */
    @Nullable
    public final int[] videoTracks;
    @Nullable
    private final List<TrackIndexOverride> audioTracks;
    @Nullable
    private final List<TrackIndexOverride> subtitleTracks;
    @Nullable
    private final List<Track> sideloadedTracks;

    private DownloadInfo(@Nullable int[] videoTracks, @Nullable List<TrackIndexOverride> audioTracks,
                         @Nullable List<TrackIndexOverride> subtitleTracks, @Nullable List<Track> sideloadedTracks) {
        this.videoTracks = videoTracks;
        this.audioTracks = audioTracks;
        this.subtitleTracks = subtitleTracks;
        this.sideloadedTracks = sideloadedTracks;
    }

    /**
     * Returns the download record of the content, an empty one if there is none.
     */
    @NonNull
    public static DownloadInfo load(@Nullable String contentUrl) {
        Context context = PlayerSDK.getContext();
        if (contentUrl == null || context == null) {
            return new DownloadInfo(null, null, null, null);
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = preferences.getString(contentUrl, null);
        if (json == null) {
            return new DownloadInfo(null, null, null, null);
        }
        try {
            JSONObject info = new JSONObject(json);
            int[] videoTracks = null;
            JSONArray video = info.optJSONArray("videoTracks");
            if (video != null) {
                videoTracks = new int[video.length()];
                for (int i = 0; i < video.length(); i++) {
                    videoTracks[i] = video.getInt(i);
                }
            }
            List<Track> sideloaded = null;
            JSONArray subtitles = info.optJSONArray("sideloadedSubtitles");
            if (subtitles != null) {
                sideloaded = new ArrayList<>();
                for (int i = 0; i < subtitles.length(); i++) {
                    JSONObject subtitle = subtitles.getJSONObject(i);
                    SubtitleTrack track = new SubtitleTrack();
                    track.setUrl(subtitle.getString("url"));
                    track.setMimeType(subtitle.optString("mimeType", null));
                    track.setLanguage(subtitle.optString("language", null));
                    track.setName(subtitle.optString("name", null));
                    sideloaded.add(track);
                }
            }
            return new DownloadInfo(videoTracks, readIndices(info.optJSONArray("audioTracks")),
                    readIndices(info.optJSONArray("subtitleTracks")), sideloaded);
        } catch (JSONException e) {
            Log.w(TAG, "Invalid download record for " + contentUrl + ": " + e.getMessage());
            return new DownloadInfo(null, null, null, null);
        }
    }

    @Nullable
    private static List<TrackIndexOverride> readIndices(@Nullable JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<TrackIndexOverride> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONArray pair = array.getJSONArray(i);
            result.add(new TrackIndexOverride(pair.getInt(0), pair.getInt(1)));
        }
        return result;
    }

    /**
     * The downloaded audio tracks, or null if not restricted.
     */
    @Nullable
    public List<TrackIndexOverride> getAudioTracks() {
        return audioTracks;
    }

    /**
     * The downloaded subtitle tracks of the stream, or null if not restricted.
     */
    @Nullable
    public List<TrackIndexOverride> getSubtitleTracks() {
        return subtitleTracks;
    }

    /**
     * The subtitle files downloaded with the content, or null.
     */
    @Nullable
    public List<Track> getSideloadedTracks() {
        return sideloadedTracks;
    }
}
