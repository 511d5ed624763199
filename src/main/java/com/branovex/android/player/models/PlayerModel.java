/*
 * Collects the video, audio, subtitle and thumbnail tracks of the content in lists that grow
 * through the add methods. The one exception is updateEmbeddedThumbnailTracks, which swaps out the
 * non-sideloaded thumbnails. Readers get read-only views of the lists. The current video quality
 * is set directly or found by videoTrackChanged, which searches the video tracks for the quality
 * matching a format.
 */
package com.branovex.android.player.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The tracks of the content the player offers, and the video quality being played.
 */
public class PlayerModel {

    /**
     * Tracks stay in the order they were added, which is the order videoTrackChanged searches and
     * getVideoTrack indexes.
     */
    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private final List<ThumbnailDataTrack> thumbnailTracks = new ArrayList<>();
    @Nullable
    private VideoTrackQuality currentVideoQuality;

    public void addVideoTrack(@NonNull VideoTrack track) {
        videoTracks.add(track);
    }

    public void addAudioTrack(@NonNull AudioTrack track) {
        audioTracks.add(track);
    }

    public void addSubtitleTrack(@NonNull SubtitleTrack track) {
        subtitleTracks.add(track);
    }

    public void addThumbnailTrack(@NonNull ThumbnailDataTrack track) {
        thumbnailTracks.add(track);
    }

    @NonNull
    public List<VideoTrack> getVideoTracks() {
        // A read-only view, not a copy: callers see tracks added later and get an
        // UnsupportedOperationException if they try to change it.
        return Collections.unmodifiableList(videoTracks);
    }

    @NonNull
    public VideoTrack getVideoTrack(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return videoTracks.get(index);
    }

    @NonNull
    public List<AudioTrack> getAudioTracks() {
        return Collections.unmodifiableList(audioTracks);
    }

    @NonNull
    public List<SubtitleTrack> getSubtitleTracks() {
        return Collections.unmodifiableList(subtitleTracks);
    }

    /**
     * Returns the subtitle tracks that were added from outside of the stream.
     */
    @NonNull
    public List<SubtitleTrack> getSideloadedSubtitleTracks() {
        // Builds a new list on each call, so it is a snapshot the caller may change without
        // touching the model.
        List<SubtitleTrack> result = new ArrayList<>();
        for (SubtitleTrack track : subtitleTracks) {
            if (track.getSideloaded()) {
                result.add(track);
            }
        }
        return result;
    }

    @NonNull
    public List<ThumbnailDataTrack> getThumbnailDataTracks() {
        return Collections.unmodifiableList(thumbnailTracks);
    }

    /**
     * Replaces the thumbnail tracks found in the stream; sideloaded thumbnail tracks stay.
     */
    public void updateEmbeddedThumbnailTracks(@NonNull List<ThumbnailDataTrack> tracks) {
        // Removes through the iterator, as removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        for (Iterator<ThumbnailDataTrack> iterator = thumbnailTracks.iterator(); iterator.hasNext(); ) {
            if (!iterator.next().isSideloaded()) {
                iterator.remove();
            }
        }
        // New tracks go after the sideloaded ones kept; an empty list just removes the embedded
        // tracks.
        thumbnailTracks.addAll(tracks);
    }

    @Nullable
    public VideoTrackQuality getCurrentVideoQuality() {
        return currentVideoQuality;
    }

    public void setVideoTrackQuality(@Nullable VideoTrackQuality quality) {
        this.currentVideoQuality = quality;
    }

    /**
     * Makes the quality of the given format the current one and returns it, or null if no video
     * track has a quality of that format (the current quality then stays).
     */
    @Nullable
    public VideoTrackQuality videoTrackChanged(@NonNull Format format) {
        // The first match wins, checked track by track in order and then quality by quality.
        for (VideoTrack track : videoTracks) {
            for (VideoTrackQuality quality : track.getQualities()) {
                if (quality.matchesFormat(format)) {
                    currentVideoQuality = quality;
                    return quality;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerModel that = (PlayerModel) o;
        return videoTracks.equals(that.videoTracks)
                && audioTracks.equals(that.audioTracks)
                && subtitleTracks.equals(that.subtitleTracks)
                && thumbnailTracks.equals(that.thumbnailTracks)
                && Util.areEqual(currentVideoQuality, that.currentVideoQuality);
    }

    @Override
    public int hashCode() {
        // currentVideoQuality is left out of the hash; equal models still hash alike, since equals
        // compares it on top.
        int result = videoTracks.hashCode();
        result = 31 * result + audioTracks.hashCode();
        result = 31 * result + subtitleTracks.hashCode();
        result = 31 * result + thumbnailTracks.hashCode();
        return result;
    }
}
