/*
 * Loads a WebVTT thumbnail track and fills the inherited index with one entry per cue, pairing the
 * cue's start time with an image URI and an optional sprite rectangle. loadIndex fetches the raw
 * bytes through the loader and hands them to VttParser. The parser clears the index, checks the
 * header, then reads the remaining lines as timing-line and image-line pairs.
 */
package com.branovex.sdk.thumbs;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VttThumbnailProvider extends AbstractThumbnailProvider {

    public VttThumbnailProvider(@NonNull ThumbnailLoader loader,
            @NonNull PlayerController playerController,
            @NonNull LoadingStrategy loadingStrategy,
            @NonNull Uri thumbnailUri) {
        super(loader, playerController, loadingStrategy, thumbnailUri);
    }

    @Override
    protected void loadIndex() throws Exception {
        // Holding the loader's monitor keeps this fetch and parse from interleaving with other
        // code that locks the same loader object.
        synchronized (loader) {
            byte[] data = loader.load(sourceUri);
            VttParser vttParser = new VttParser(index, this.sourceUri);
            vttParser.load(data);
        }
    }

    private static class VttParser {
        /**
         * Group 1 is the cue start, group 2 the end and group 3 any settings; only the start is
         * used.
         */
        static final Pattern CUE_HEADER_PATTERN = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$");
        /**
         * Matches a fragment such as "xywh=0,90,160,90", giving x=0, y=90, w=160, h=90; signs,
         * spaces or units make it fail.
         */
        static final Pattern GRID_COORDINATES_PATTERN = Pattern.compile("^xywh=(\\d+),(\\d+),(\\d+),(\\d+)$");

        private final ThumbnailIndex index;
        private final Uri sourceUri;

        private VttParser(ThumbnailIndex thumbnailIndex, Uri sourceUri) {
            this.index = thumbnailIndex;
            this.sourceUri = sourceUri;
        }

        void load(byte[] data) throws java.io.IOException {
            load(new ByteArrayInputStream(data));
        }

        void load(InputStream inputStream) throws java.io.IOException {
            // Clearing first means a reload replaces earlier entries; if the header check then
            // throws, the index is left empty.
            index.clear();
            java.io.BufferedReader webvttData = null;
            try {
                webvttData = new java.io.BufferedReader(new java.io.InputStreamReader(inputStream));

                // Holds the entry begun by a timing line until the following image line completes
                // it.
                ThumbnailEntry cueInfo = null;
                readVttHeader(webvttData);

                for (String line = webvttData.readLine(); line != null; line = webvttData.readLine()) {
                    if (line.trim().isEmpty()) {
                        // Skip blank lines.
                        continue;
                    }
                    // A non-blank line that is not a valid timing line leaves cueInfo null, so cue
                    // identifiers are skipped and the next line is tried as a timing line. After a
                    // timing line, the next non-blank line is always taken as the image line, and
                    // the pending entry is dropped whether or not it was added.
                    if (cueInfo == null) {
                        cueInfo = readVttTimeLine(line);
                    } else {
                        cueInfo = readVttCueLine(line, cueInfo);
                        if (cueInfo != null) {
                            index.add(cueInfo);
                        }
                        cueInfo = null;
                    }
                }
                return;
            } finally {
                IOUtils.closeQuietly(webvttData);
            }
        }

        @Nullable
        private ThumbnailEntry readVttTimeLine(String timeLine) {
            Matcher cueHeaderMatcher = CUE_HEADER_PATTERN.matcher(timeLine);

            if (cueHeaderMatcher.matches()) {
                // parseTimestampUs throws NumberFormatException on a timestamp it cannot read;
                // that cue is logged and dropped.
                try {
                    long startTimeUs = WebvttParserUtil.parseTimestampUs(cueHeaderMatcher.group(1));
                    ThumbnailEntry thumbnailEntry = new ThumbnailEntry();
                    thumbnailEntry.timestampUs = startTimeUs;
                    return thumbnailEntry;
                } catch (NumberFormatException e) {
                    Log.w("MediaCodecInfo", "Skipping cue with bad header: " + cueHeaderMatcher.group());
                }
            }
            return null;
        }

        @Nullable
        private ThumbnailEntry readVttCueLine(String cueLine, ThumbnailEntry cueInfo) {
            String url = cueLine.trim();
            // Only a '#' after the first character counts as a fragment. "a.jpg#xywh=0,0,10,10"
            // splits into two parts; "a#b#c" gives three and "a.jpg#" gives one, since split drops
            // trailing empty strings, so both are dropped.
            if (url.indexOf('#') > 0) {
                String[] urlParts = url.split("#");
                if (urlParts.length != 2) {
                    Log.w("MediaCodecInfo", "Multiple anchors found, skipping " + cueLine);
                    return null;
                }
                url = urlParts[0];
                String gridSubLine = urlParts[1];
                Matcher m = GRID_COORDINATES_PATTERN.matcher(gridSubLine);

                // A fragment that is not an xywh rectangle still keeps the entry, with its
                // coordinates left unset.
                if (m.matches()) {
                    try {
                        cueInfo.x = Integer.parseInt(m.group(1));
                        cueInfo.y = Integer.parseInt(m.group(2));
                        cueInfo.w = Integer.parseInt(m.group(3));
                        cueInfo.h = Integer.parseInt(m.group(4));
                    } catch (NumberFormatException e) {
                        // Digits are validated by the regex, so this only catches overflow
                        Log.w("MediaCodecInfo", "Unable to parse grid coordinates, skipping " + cueLine);
                        return null;
                    }
                }
            }

            cueInfo.imageUri = getEntryUri(url);
            return cueInfo;
        }

        @NonNull
        private Uri getEntryUri(String url) {
            Uri parsedUri;
            // Only http and https lines are absolute; anything else is appended, unencoded, to the
            // VTT URI cut at its last '/', so a source ending "/v/thumbs.vtt" and the line
            // "img/1.jpg" give ".../v/img/1.jpg".
            if (url.startsWith("http://") || url.startsWith("https://")) {
                parsedUri = Uri.parse(url);
            } else {
                String vttUrl = this.sourceUri.toString();
                String baseUrl = vttUrl.substring(0, vttUrl.lastIndexOf('/'));
                parsedUri = Uri.parse(baseUrl).buildUpon().appendEncodedPath(url).build();
            }
            return parsedUri;
        }

        /**
         * The first line, after an optional byte-order mark, must be "WEBVTT" alone or followed by a
         * space or tab and further text; otherwise loading fails with an IOException.
         */
        private void readVttHeader(BufferedReader webvttData) throws java.io.IOException {
            // WebVTT header
            String line = webvttData.readLine();
            // A leading byte-order mark is removed before the header is compared.
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (line == null || !(line.equals("WEBVTT") || line.startsWith("WEBVTT ")
                    || line.startsWith("WEBVTT\t"))) {
                throw new java.io.IOException("Expected WEBVTT header. Got " + line);
            }
        }
    }
}
