/*
 * Extends the DashManifestParser base class with hooks that run while a DASH manifest is parsed.
 * parse can buffer the whole stream so that prescanForPeriodBaseUrls collects per-period base URL
 * lists first. maybeModifyPeriodUrlInfo then hands those lists out in period order through
 * periodCounter, which parse resets. ContentProtection elements become SchemeData entries, reused
 * per scheme URI through adaptationSetProtections, which parseAdaptationSet clears at the start of
 * each adaptation set. Optional steps merge video adaptation sets whose track types do not
 * overlap, override the segment availability offset, and force a minimum update period when parse
 * rebuilds a dynamic manifest.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmUtils;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * DashManifestParser that can prescan the manifest for period level base URLs, merge video
 * adaptation sets, override the minimum manifest update period and the availability time offset,
 * and handles additional content protection and audio channel configuration formats.
 */
public class MPDParser extends DashManifestParser {

    /**
     * When true, parse reads the stream fully into memory and runs prescanForPeriodBaseUrls before
     * the normal parse.
     */
    private final boolean prescan;
    /**
     * Routes maybeMergeAdaptationSets to mergeVideoAdaptationSets instead of the superclass
     * behaviour.
     */
    private final boolean mergeVideoAdaptationSets;
    /**
     * Replaces minUpdatePeriodMs only when greater than zero, and only in the dynamic manifests
     * that parse rebuilds; C.TIME_UNSET, being negative, or zero keeps the manifest's own value.
     */
    private final long forceMinManifestUpdatePeriodMs;
    /**
     * In milliseconds; any value other than C.TIME_UNSET is converted to seconds by
     * buildSegmentTemplate and replaces the manifest's availabilityTimeOffset.
     */
    private final long availabilityStartTimeOffsetOverwriteMs;
    /**
     * Scheme data keyed by schemeIdUri for the adaptation set being parsed, so later
     * ContentProtection elements with the same scheme URI get the first SchemeData back.
     */
    private final Map<String, DrmInitData.SchemeData> adaptationSetProtections;
    /**
     * Adaptation sets carrying this URI as a supplemental property are never merged by
     * mergeVideoAdaptationSets.
     */
    public static final String SCHEME_ID_URL_SET_SWITCHING =
        "urn:mpeg:dash:adaptation-set-switching:2016";
    //Base Urls for each period
    private List<List<String>> periodBaseUrls;
    //Actual period index
    private int periodCounter = 0;

    /**
     * Passing C.TIME_UNSET for either time keeps the manifest's own value; the protection map
     * starts empty.
     */
    public MPDParser(final boolean prescan, final boolean mergeVideoAdaptationSets, final long forceMinManifestUpdatePeriodMs, final long availabilityStartTimeOffsetOverwriteMs) {
        this.adaptationSetProtections = new HashMap<>();
        this.prescan = prescan;
        this.mergeVideoAdaptationSets = mergeVideoAdaptationSets;
        this.forceMinManifestUpdatePeriodMs = forceMinManifestUpdatePeriodMs;
        this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
    }

    /**
     * Leaves the update period and the availability offset as the manifest states them.
     */
    public MPDParser(final boolean prescan, final boolean mergeVideoAdaptationSets) {
        this(prescan, mergeVideoAdaptationSets, C.TIME_UNSET, C.TIME_UNSET);
    }

    /**
     * When prescan is enabled, the stream is read completely and scanned for period base URLs
     * before it is parsed. Dynamic manifests without a location get the manifest uri as location.
     *
     * @param uri         as provided
     * @param inputStream as provided
     */
    @Override
    @NonNull
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        // Reset so that the first Period parsed takes the first prescanned base URL list;
        // otherwise a reused parser would continue from the previous manifest's index.
        periodCounter = 0;
        final DashManifest manifest;
        if (prescan) {
            // The stream can be read only once, so it is buffered and two independent
            // ByteArrayInputStreams feed the prescan and the real parse.
            final byte[] arrayOfInputStream = IOUtils.toByteArray(inputStream);
            prescanForPeriodBaseUrls(uri, new ByteArrayInputStream(arrayOfInputStream));
            manifest = super.parse(uri, new ByteArrayInputStream(arrayOfInputStream));
        } else {
            manifest = super.parse(uri, inputStream);
        }
        // A dynamic manifest without a Location has no URI to refresh from, so it is rebuilt with
        // the request uri as its location.
        if (manifest.location == null && manifest.dynamic) {
            Log.d("MPDParser", "Applying Manifest Location for dynamic manifest Updates using " + uri.toString());
            final List<Period> periods = new ArrayList<>(manifest.getPeriodCount());
            for (int i = 0; i < manifest.getPeriodCount(); i++) {
                periods.add(manifest.getPeriod(i));
            }
            // A missing suggested presentation delay becomes 30000 ms in the rebuilt manifest.
            long delay = manifest.suggestedPresentationDelayMs;
            if (delay == C.TIME_UNSET) {
                delay = 30000;
            }
            // Example: a forced period of 2000 replaces the manifest's minUpdatePeriodMs, while 0
            // or C.TIME_UNSET keeps it; static manifests and manifests that have a location are
            // returned as parsed, without this override.
            return new DashManifest(manifest.availabilityStartTimeMs, manifest.durationMs, manifest.minBufferTimeMs, manifest.dynamic, this.forceMinManifestUpdatePeriodMs > 0 ? this.forceMinManifestUpdatePeriodMs : manifest.minUpdatePeriodMs, manifest.timeShiftBufferDepthMs, delay, manifest.publishTimeMs, manifest.utcTiming, uri, periods);

        }
        return manifest;
    }

    /**
     * Pulls through the MPD once, collecting MPD-level BaseURL elements, and adds one
     * periodBaseUrls entry for each BaseURL that is a direct child of a Period. If any MPD-level
     * BaseURL was seen before that point, the entry is the whole global list; otherwise it is the
     * period's own URL. Any failure, including a root element other than MPD, surfaces as a
     * ParserException.
     */
    protected void prescanForPeriodBaseUrls(@NonNull final Uri uri, @NonNull final InputStream inputStream) throws ParserException {
        List<String> globalBaseUrls;
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, null);
            // The first parser event must be the MPD start tag; anything else is rejected before
            // any state is touched.
            if (xpp.next() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                throw new ParserException("inputStream does not contain a valid media presentation description");
            }
            // Relative BaseURL values are resolved against the manifest URI string.
            final String contentId = uri.toString();
            this.periodBaseUrls = new ArrayList<>();
            globalBaseUrls = new ArrayList<>();
            do {
                xpp.next();
                if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                    globalBaseUrls.add(parseBaseUrl(xpp, contentId));
                } else if (XmlPullParserUtil.isStartTag(xpp, "Period")) {
                    // Only BaseURL elements one level below the Period count, so BaseURLs inside
                    // an AdaptationSet or a Representation are ignored.
                    final int periodStartDepth = xpp.getDepth();
                    do {
                        xpp.next();
                        if (XmlPullParserUtil.isStartTag(xpp, "BaseURL") && xpp.getDepth() == periodStartDepth + 1) {
                            // Entries are consumed one per parsed Period, so they match periods in
                            // order only when each Period has exactly one direct BaseURL child.
                            this.periodBaseUrls.add(globalBaseUrls.isEmpty() ? Collections.singletonList(parseBaseUrl(xpp, contentId)) : globalBaseUrls);
                        }
                    } while (!XmlPullParserUtil.isEndTag(xpp, "Period"));
                }
            } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
        } catch (Exception e) {
            throw new ParserException("inputStream does not contain a valid media presentation description");
        }
    }

    @Override
    protected AdaptationSet parseAdaptationSet(XmlPullParser xpp, List<String> baseUrls, SegmentBase segmentBase, long startDurationMs) throws XmlPullParserException, IOException {
        // Clearing here limits the scheme data reuse in buildContentProtection to a single
        // adaptation set.
        adaptationSetProtections.clear();

        int audioSamplingRate = DashManifestParser.parseInt(xpp, "audioSamplingRate", Format.NO_VALUE);
        String adpCodecs = xpp.getAttributeValue(null, "codecs");
        return super.parseAdaptationSet(xpp, baseUrls, segmentBase, startDurationMs);
    }

    /**
     * Tries the superclass first; on NumberFormatException the value attribute is reread as
     * hexadecimal, and the channel count is the number of set bits among six tested bit positions.
     */
    @Override
    protected int parseAudioChannelConfiguration(XmlPullParser xpp) throws IOException, XmlPullParserException {
        try {
            return super.parseAudioChannelConfiguration(xpp);
        } catch (NumberFormatException e) {
            // Fall back to reading the value as a hexadecimal channel mask
            final String audioChannelConfigurationValue = DashManifestParser.parseString(xpp, "value", "0");
            // Example: the value C001 sets 0x8000, 0x4000 and 0x0001, giving 3 channels; other
            // bits are ignored, and a value that is not hexadecimal throws NumberFormatException
            // out of this method.
            final long value = Long.parseLong(audioChannelConfigurationValue, 16);
            int channels = 0;
            if ((value & 0x8000) == 0x8000) {
                channels += 1;
            }
            if ((value & 0x4000) == 0x4000) {
                channels += 1;
            }
            if ((value & 0x2000) == 0x2000) {
                channels += 1;
            }
            if ((value & 0x1000) == 0x1000) {
                channels += 1;
            }
            if ((value & 0x0800) == 0x0800) {
                channels += 1;
            }
            if ((value & 0x0001) == 0x0001) {
                channels += 1;
            }

            // Advances to the AudioChannelConfiguration end tag so the caller continues after this
            // element.
            while (true) {
                xpp.next();
                if (XmlPullParserUtil.isEndTag(xpp, "AudioChannelConfiguration")) {
                    break;
                }
            }

            return channels;
        }
    }

    /**
     * The pair's first element is the value attribute and its second is the scheme data, or null
     * when no UUID could be determined. The scheme URI picks the initial UUID and data. Child
     * elements can then replace them: a pssh child supplies data and usually a UUID, and an
     * mspr:pro child takes precedence over both.
     */
    @Override
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String schemeType = null;
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");

        byte[] data = null;
        UUID uuid = null;
        UUID[] keyIds = null;
        SchemeData playReadyData = null;

        if (schemeIdUri != null) {
            schemeType = xpp.getAttributeValue(null, "value");
            // default_KID may hold several UUIDs separated by whitespace; each must be in UUID
            // string form, or UUID.fromString throws IllegalArgumentException.
            String keyIdString = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
            if (!TextUtils.isEmpty(keyIdString)) {
                String[] keyIdStrings = keyIdString.split("\\s+");
                keyIds = new UUID[keyIdStrings.length];
                for (int i = 0; i < keyIdStrings.length; i++) {
                    keyIds[i] = UUID.fromString(keyIdStrings[i]);
                }
            }
            // Lowercased so that mixed-case scheme URIs still match the cases below.
            switch (Util.toLowerInvariant(schemeIdUri)) {
                case "urn:mpeg:dash:mp4protection:2011":
                    // Build a pssh atom that wraps COMMON_PSSH_UUID (v1)
                    data = PsshAtomUtil.buildPsshAtom(SdkConsts.COMMON_PSSH_UUID, keyIds, null);
                    // With this UUID the loop below ignores pssh and mspr:pro children, so the
                    // atom built from the default key IDs is kept.
                    uuid = SdkConsts.COMMON_PSSH_UUID;
                    break;
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
                // Other scheme URIs leave uuid null unless a pssh child supplies one.
                default:
                    break;
            }
        }

        // Runs until the ContentProtection end tag; the xpp.next() calls inside the conditions
        // step from a start tag to its text.
        do {
            xpp.next();
            /*
             * Support two different PSSH types:
             * First PSSHs within CENC PSSH Tags
             * Secondly MSPR: pro description (Playready specific)
             */
            if (SdkConsts.COMMON_PSSH_UUID.equals(uuid)) {
                // skip
            } else if (XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && xpp.next() == XmlPullParser.TEXT) {
                // we found the pssh itself
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                // A successful parse replaces any UUID chosen from the scheme URI. A null result
                // means the decoded bytes are not a well-formed pssh box. The UUID is then taken
                // from a urn:uuid: scheme URI, or else from the DrmUtils header checks, and the
                // raw bytes are wrapped in a new pssh box.
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    // This is a invalid pssh Atom that contains no system id in the box itself, we fix this!
                    if (schemeIdUri != null && schemeIdUri.startsWith("urn:uuid:")) {
                        // substring(9) drops the nine-character urn:uuid: prefix; this check is
                        // case-sensitive, unlike the switch above, and a malformed remainder
                        // throws IllegalArgumentException.
                        uuid = UUID.fromString(schemeIdUri.substring(9));
                    }
                    if (uuid == null) {
                        if (DrmUtils.isWidevineHeader(data)) {
                            uuid = SdkConsts.WIDEVINE_UUID;
                        } else if (DrmUtils.isPlayreadyHeader(data)) {
                            uuid = SdkConsts.PLAYREADY_UUID;
                        }
                    }
                    if (uuid == null) {
                        throw new ParserException("Invalid pssh atom in cenc:pssh element. Unable to extract UUID for scheme data!");
                    }
                    // Wraps the raw header bytes in a pssh box under the identified UUID.
                    data = PsshAtomUtil.buildPsshAtom(uuid, data);
                    Log.d("MPDParser", "Wrapped CENC:PSSH into new PSSH-Box after identifying UUID " + uuid);
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "mspr:pro") && xpp.next() == XmlPullParser.TEXT) {
                // This is Playready specific
                byte[] psshData = Base64.decode(xpp.getText(), Base64.DEFAULT);
                // Held apart from data and uuid; after the loop it wins over any pssh child.
                playReadyData = new SchemeData(SdkConsts.PLAYREADY_UUID, MimeTypes.VIDEO_MP4, psshData);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // mspr:pro data is passed on without key IDs.
        if (playReadyData != null) {
            // We have playready format
            return Pair.create(schemeType,
                buildContentProtection(schemeIdUri, SdkConsts.PLAYREADY_UUID, playReadyData.data, null));
        } else {
            if (uuid != null) {
                // A recognised scheme URI without a pssh child reaches here with null data but a
                // known UUID.
                return Pair.create(schemeType, buildContentProtection(schemeIdUri, uuid, data, keyIds));
            } else {
                // Nothing identified the protection system, for example an unknown scheme URI with
                // no pssh child.
                return Pair.create(schemeType, null);
            }
        }
    }

    @Override
    protected SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initializationUri, long timescale, long presentationTimeOffset, double availabilityTimeOffset, long duration, long startNumber, long endNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate mediaTemplate, UrlTemplate initializationTemplate) {
        // Example: an override of 2500 ms is passed to the superclass as an availabilityTimeOffset
        // of 2.5 seconds.
        double offset = this.availabilityStartTimeOffsetOverwriteMs != C.TIME_UNSET ? (double) this.availabilityStartTimeOffsetOverwriteMs / 1000.0 : availabilityTimeOffset;
        return super.buildSegmentTemplate(initializationUri, timescale, presentationTimeOffset, offset, duration, startNumber, endNumber, segmentTimeline, mediaTemplate, initializationTemplate);
    }

    /**
     * Sets that are not video, or that carry the trickmode property or the set-switching
     * supplemental property, go straight to the result. Every other video set is registered under
     * each track type of its representations, with a group value folded from them. The first
     * type's sets seed finalSet. Sets of each later type are merged pairwise with finalSet where
     * group values do not overlap. Sets marked TRUE in used are appended after the merged ones.
     */
    @NonNull
    private List<AdaptationSet> mergeVideoAdaptationSets(@NonNull final List<AdaptationSet> adaptationSets) {
        final List<AdaptationSet> toReturn = new ArrayList();
        final Map<Integer, LinkedHashSet<Pair<Integer, AdaptationSet>>> videoAdaptationSets = new LinkedHashMap<>();
        boolean isSpecialFragment;
        int videoCounter = 0;

        for (AdaptationSet set : adaptationSets) {

            isSpecialFragment = false;

            // The trickmode property is checked in both essential and supplemental properties,
            // while set switching is checked only in supplemental ones.
            for (int i = 0; i < set.essentialProperties.size() && !isSpecialFragment; i++) {
                isSpecialFragment = "http://dashif.org/guidelines/trickmode".equals(set.essentialProperties.get(i).schemeIdUri);
            }

            for (int i = 0; i < set.supplementalProperties.size() && !isSpecialFragment; i++) {
                isSpecialFragment = "http://dashif.org/guidelines/trickmode".equals(set.supplementalProperties.get(i).schemeIdUri);
            }

            boolean switchSets = false;
            for (int i = 0; i < set.supplementalProperties.size() && !switchSets; i++) {
                switchSets = SCHEME_ID_URL_SET_SWITCHING.equals(set.supplementalProperties.get(i).schemeIdUri);
            }

            if (set.type != C.TRACK_TYPE_VIDEO || isSpecialFragment || switchSets) {
                // Non-video, trick mode and switchable sets are used as they are.
                toReturn.add(set);
            } else {
                // These are mergable adaptation sets.
                int mergedGroup = 0;
                Set<Integer> types = new LinkedHashSet<>();
                for (Representation r : set.representations) {
                    final int type = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackType(r.format);
                    // The group value starts at 0 and is folded through getGroupType once per
                    // representation.
                    mergedGroup = PlayerSDK.TRACK_TYPE_PROVIDER.getGroupType(mergedGroup, type);
                    types.add(type);
                }
                // A set whose representations have several types is registered under each of them,
                // so it can appear in more than one group.
                for (Integer type : types) {
                    LinkedHashSet<Pair<Integer, AdaptationSet>> sets = videoAdaptationSets.get(type);
                    if (sets == null) {
                        sets = new LinkedHashSet<>();
                        videoAdaptationSets.put(type, sets);
                    }
                    sets.add(new Pair<Integer, AdaptationSet>(mergedGroup, set));
                }
                // Counts only mergeable video sets; merging is attempted only when there are at
                // least two.
                videoCounter++;
            }
        }

        Iterator<Map.Entry<Integer, LinkedHashSet<Pair<Integer, AdaptationSet>>>> iterator = videoAdaptationSets.entrySet().iterator();
        // With zero or one mergeable video set the input list is returned unchanged, so no
        // reordering happens.
        if (videoCounter > 1 && iterator.hasNext()) {
            // So we have multiple videoAdaptationSets, lets check if we can merge them
            // We start with the first group as start configuration and try to merge with all other groups
            final Map<Pair<Integer, AdaptationSet>, Boolean> used = new LinkedHashMap<>();
            Set<Pair<Integer, AdaptationSet>> finalSet = null;
            Set<Pair<Integer, AdaptationSet>> first = iterator.next().getValue();
            finalSet = first;
            while (iterator.hasNext()) {
                // result becomes the next finalSet; updatedAdaptations records finalSet entries
                // already replaced by a merge, so that an overlap check does not add them back.
                LinkedHashSet<Pair<Integer, AdaptationSet>> result = new LinkedHashSet<>();
                LinkedHashSet<Pair<Integer, AdaptationSet>> updatedAdaptations = new LinkedHashSet<>();
                LinkedHashSet<Pair<Integer, AdaptationSet>> groups = iterator.next().getValue();
                for (Pair<Integer, AdaptationSet> set : groups) {
                    for (Pair<Integer, AdaptationSet> setOfOtherGroup : finalSet) {
                        if (PlayerSDK.TRACK_TYPE_PROVIDER.typesOverlap(set.first, setOfOtherGroup.first)) {
                            // Overlapping types are not merged, keep the existing set
                            if (!updatedAdaptations.contains(setOfOtherGroup)) {
                                result.add(setOfOtherGroup);
                            }
                            if (setOfOtherGroup.second != set.second) {
                                // Different adaptation set, keep it separately unless it gets merged
                                if (used.get(set) == null) {
                                    used.put(set, true);
                                }
                            } else {
                                used.put(set, false);
                            }
                        } else {
                            // Replaces the unmerged entry with the merged pair, whose group value
                            // combines both inputs.
                            result.remove(setOfOtherGroup);
                            result.add(mergeAdaptationSets(setOfOtherGroup, set));
                            updatedAdaptations.add(setOfOtherGroup);
                            used.put(set, false);
                        }
                    }
                }
                finalSet = result;
            }
            // Merged and kept sets follow the pass-through sets already in toReturn.
            for (Pair<Integer, AdaptationSet> set : finalSet) {
                toReturn.add(set.second);
            }
            for (Map.Entry<Pair<Integer, AdaptationSet>, Boolean> set : used.entrySet()) {
                if (set.getValue() == Boolean.TRUE) {
                    toReturn.add(set.getKey().second);
                }
            }
            return toReturn;
        } else {
            // At most one video adaptation set, so there is nothing to merge.
            return adaptationSets;
        }
    }

    /**
     * Concatenates every representation and descriptor list, with first's entries before second's,
     * into a new AdaptationSet that has ID_UNSET and first's type; the pair's group value is
     * getGroupType of both inputs.
     */
    @NonNull
    private Pair<Integer, AdaptationSet> mergeAdaptationSets(@NonNull final Pair<Integer, AdaptationSet> first, @NonNull final Pair<Integer, AdaptationSet> second) {
        final List<Representation> representations = new ArrayList(first.second.representations);
        final List<Descriptor> accessibilityDescriptors = new ArrayList(first.second.accessibilityDescriptors);
        final List<Descriptor> supplementalProperties = new ArrayList(first.second.supplementalProperties);
        final List<Descriptor> roleDescriptors = new ArrayList(first.second.roleDescriptors);
        final List<Descriptor> viewpointDescriptors = new ArrayList(first.second.viewpointDescriptors);
        final List<Descriptor> ratingDescriptors = new ArrayList(first.second.ratingDescriptors);
        final List<Descriptor> essentialProperties = new ArrayList(first.second.essentialProperties);
        final List<Descriptor> inbandEventStreams = new ArrayList(first.second.inbandEventStreams);
        representations.addAll(second.second.representations);
        accessibilityDescriptors.addAll(second.second.accessibilityDescriptors);
        supplementalProperties.addAll(second.second.supplementalProperties);
        roleDescriptors.addAll(second.second.roleDescriptors);
        viewpointDescriptors.addAll(second.second.viewpointDescriptors);
        ratingDescriptors.addAll(second.second.ratingDescriptors);
        essentialProperties.addAll(second.second.essentialProperties);
        inbandEventStreams.addAll(second.second.inbandEventStreams);
        return new Pair(PlayerSDK.TRACK_TYPE_PROVIDER.getGroupType(first.first, second.first), new AdaptationSet(AdaptationSet.ID_UNSET, first.second.type, representations, accessibilityDescriptors, essentialProperties, supplementalProperties, roleDescriptors, viewpointDescriptors, ratingDescriptors, inbandEventStreams));
    }

    /**
     * When this scheme URI already has data in the current adaptation set, that data is returned
     * with a warning, and the new uuid, data and key IDs are dropped; otherwise a video/mp4
     * SchemeData is built and recorded.
     */
    private SchemeData buildContentProtection(String schemeIdAttr, UUID uuid, @Nullable byte[] data, @Nullable UUID [] keyIds) {
        SchemeData existingSchemeData = getExistingContentProtection(schemeIdAttr);
        if (existingSchemeData != null) {
            Log.w("MPDParser", "Manifest contains representations with inconsistent content protections");
            return existingSchemeData;
        }
        SchemeData newSchemeData = new SchemeData(uuid, null, MimeTypes.VIDEO_MP4, data, keyIds);
        adaptationSetProtections.put(schemeIdAttr, newSchemeData);
        return newSchemeData;
    }

    private SchemeData getExistingContentProtection(String schemeIdAttr) {
        if (adaptationSetProtections.containsKey(schemeIdAttr)) {
            return adaptationSetProtections.get(schemeIdAttr);
        }
        return null;
    }

    /**
     * Hands out the prescanned base URL lists in order, one per call, and ignores the baseUrls
     * passed in. Once the lists run out, or when no prescan ran, it defers to the superclass. The
     * counter advances on both paths, so it always equals the number of periods seen.
     */
    @NonNull
    @Override
    protected PeriodUrlInfo maybeModifyPeriodUrlInfo(final List<String> baseUrls) {
        if (this.periodBaseUrls != null && this.periodBaseUrls.size() > this.periodCounter) {
            return new PeriodUrlInfo(this.periodBaseUrls.get(this.periodCounter++));
        } else {
            this.periodCounter++;
            return super.maybeModifyPeriodUrlInfo(baseUrls);
        }
    }

    @NonNull
    @Override
    protected List<AdaptationSet> maybeMergeAdaptationSets(final List<AdaptationSet> adaptations) {
        // Merging runs only when enabled at construction.
        if (this.mergeVideoAdaptationSets) {
            return mergeVideoAdaptationSets(adaptations);
        }
        return super.maybeMergeAdaptationSets(adaptations);
    }

}
