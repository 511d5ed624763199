// Stand-in for the forked ExoPlayer API (plain engine, no decoding): parses a DASH MPD into a DashManifest.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DashManifestParser {
  private static final Pattern DURATION = Pattern.compile(
      "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");
  private static final Pattern DATE_TIME = Pattern.compile(
      "(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)([\\.,](\\d+))?([Zz]|((\\+|\\-)(\\d?\\d):?(\\d\\d)))?");

  /** The base URLs that the adaptation sets of a period resolve against. */
  protected static final class PeriodUrlInfo {
    final List<String> baseUrls;

    public PeriodUrlInfo(List<String> baseUrls) {
      this.baseUrls = baseUrls;
    }
  }

  private final XmlPullParserFactory xmlParserFactory;

  public DashManifestParser() {
    try {
      xmlParserFactory = XmlPullParserFactory.newInstance();
    } catch (XmlPullParserException e) {
      throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
    }
  }

  public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
    try {
      XmlPullParser xpp = xmlParserFactory.newPullParser();
      xpp.setInput(inputStream, null);
      if (xpp.next() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
        throw new ParserException("inputStream does not contain a valid media presentation description");
      }
      return parseMediaPresentationDescription(xpp, uri.toString());
    } catch (XmlPullParserException | RuntimeException e) {
      throw new ParserException(e);
    }
  }

  private DashManifest parseMediaPresentationDescription(XmlPullParser xpp, String baseUrl)
      throws XmlPullParserException, IOException {
    long availabilityStartTime = parseDateTime(xpp, "availabilityStartTime", C.TIME_UNSET);
    long durationMs = parseDuration(xpp, "mediaPresentationDuration", C.TIME_UNSET);
    long minBufferTimeMs = parseDuration(xpp, "minBufferTime", C.TIME_UNSET);
    boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
    long minUpdateTimeMs = dynamic ? parseDuration(xpp, "minimumUpdatePeriod", C.TIME_UNSET) : C.TIME_UNSET;
    long timeShiftBufferDepthMs = dynamic ? parseDuration(xpp, "timeShiftBufferDepth", C.TIME_UNSET) : C.TIME_UNSET;
    long suggestedPresentationDelayMs = dynamic ? parseDuration(xpp, "suggestedPresentationDelay", C.TIME_UNSET) : C.TIME_UNSET;
    long publishTimeMs = parseDateTime(xpp, "publishTime", C.TIME_UNSET);
    UtcTimingElement utcTiming = null;
    Uri location = null;
    List<String> baseUrls = new ArrayList<>();
    List<Period> periods = new ArrayList<>();
    long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
    boolean seenEarlyAccessPeriod = false;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrls.add(parseBaseUrl(xpp, baseUrl));
      } else if (XmlPullParserUtil.isStartTag(xpp, "UTCTiming")) {
        utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Location")) {
        location = Uri.parse(xpp.nextText());
      } else if (XmlPullParserUtil.isStartTag(xpp, "Period") && !seenEarlyAccessPeriod) {
        Pair<Period, Long> periodWithDurationMs =
            parsePeriod(xpp, baseUrls.isEmpty() ? Collections.singletonList(baseUrl) : baseUrls, nextPeriodStartMs, durationMs);
        Period period = periodWithDurationMs.first;
        if (period.startMs == C.TIME_UNSET) {
          if (dynamic) {
            seenEarlyAccessPeriod = true; // A period that is not yet available ends the list.
          } else {
            throw new ParserException("Unable to determine start of period " + periods.size());
          }
        } else {
          long periodDurationMs = periodWithDurationMs.second;
          nextPeriodStartMs = periodDurationMs == C.TIME_UNSET ? C.TIME_UNSET : period.startMs + periodDurationMs;
          periods.add(period);
        }
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
    if (durationMs == C.TIME_UNSET && !dynamic && nextPeriodStartMs != C.TIME_UNSET) {
      durationMs = nextPeriodStartMs;
    }
    if (periods.isEmpty()) throw new ParserException("No periods found.");
    return new DashManifest(availabilityStartTime, durationMs, minBufferTimeMs, dynamic, minUpdateTimeMs,
        timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, utcTiming, location, periods);
  }

  private Pair<Period, Long> parsePeriod(XmlPullParser xpp, List<String> parentBaseUrls, long defaultStartMs,
      long presentationDurationMs) throws XmlPullParserException, IOException {
    String id = xpp.getAttributeValue(null, "id");
    long startMs = parseDuration(xpp, "start", defaultStartMs);
    long durationMs = parseDuration(xpp, "duration", C.TIME_UNSET);
    // Segment counts need a duration; without one the period is taken to last to the presentation's end.
    long segmentPeriodDurationMs = durationMs != C.TIME_UNSET || presentationDurationMs == C.TIME_UNSET
        || startMs == C.TIME_UNSET ? durationMs : presentationDurationMs - startMs;
    List<String> baseUrls = new ArrayList<>();
    List<AdaptationSet> adaptationSets = new ArrayList<>();
    PeriodUrlInfo urlInfo = null;
    SegmentBase segmentBase = null;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrls.add(parseBaseUrl(xpp, parentBaseUrls.get(0)));
      } else if (XmlPullParserUtil.isStartTag(xpp, "AdaptationSet")) {
        // BaseURL precedes AdaptationSet in a Period, so the URLs are complete here.
        if (urlInfo == null) urlInfo = maybeModifyPeriodUrlInfo(baseUrls.isEmpty() ? parentBaseUrls : baseUrls);
        adaptationSets.add(parseAdaptationSet(xpp, urlInfo.baseUrls, segmentBase, segmentPeriodDurationMs));
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
        segmentBase = parseSegmentBase(xpp, null);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
        segmentBase = parseSegmentList(xpp, null);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
        segmentBase = parseSegmentTemplate(xpp, null);
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "Period"));
    if (urlInfo == null) maybeModifyPeriodUrlInfo(baseUrls.isEmpty() ? parentBaseUrls : baseUrls);
    return Pair.create(new Period(id, startMs, maybeMergeAdaptationSets(adaptationSets)), durationMs);
  }

  /** Returns the base URLs the period's adaptation sets resolve against. */
  protected PeriodUrlInfo maybeModifyPeriodUrlInfo(List<String> baseUrls) {
    return new PeriodUrlInfo(baseUrls);
  }

  /** Returns the adaptation sets of a period, possibly merged; here they are kept as parsed. */
  protected List<AdaptationSet> maybeMergeAdaptationSets(List<AdaptationSet> adaptationSets) {
    return adaptationSets;
  }

  protected AdaptationSet parseAdaptationSet(XmlPullParser xpp, List<String> baseUrls,
      @Nullable SegmentBase segmentBase, long periodDurationMs) throws XmlPullParserException, IOException {
    int id = parseInt(xpp, "id", AdaptationSet.ID_UNSET);
    int contentType = parseContentType(xpp);
    String mimeType = xpp.getAttributeValue(null, "mimeType");
    String codecs = xpp.getAttributeValue(null, "codecs");
    int width = parseInt(xpp, "width", Format.NO_VALUE);
    int height = parseInt(xpp, "height", Format.NO_VALUE);
    float frameRate = parseFrameRate(xpp, Format.NO_VALUE);
    String language = xpp.getAttributeValue(null, "lang");
    String label = xpp.getAttributeValue(null, "label");
    List<String> setBaseUrls = new ArrayList<>();
    List<SchemeData> drmSchemeDatas = new ArrayList<>();
    String drmSchemeType = null;
    List<Descriptor> inbandEventStreams = new ArrayList<>();
    List<Descriptor> accessibilityDescriptors = new ArrayList<>();
    List<Descriptor> roleDescriptors = new ArrayList<>();
    List<Descriptor> essentialProperties = new ArrayList<>();
    List<Descriptor> supplementalProperties = new ArrayList<>();
    List<Descriptor> viewpointDescriptors = new ArrayList<>();
    List<Descriptor> ratingDescriptors = new ArrayList<>();
    List<Representation> representations = new ArrayList<>();
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        setBaseUrls.add(parseBaseUrl(xpp, baseUrls.get(0)));
      } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
        Pair<String, SchemeData> protection = parseContentProtection(xpp);
        if (protection.first != null) drmSchemeType = protection.first;
        if (protection.second != null) drmSchemeDatas.add(protection.second);
      } else if (XmlPullParserUtil.isStartTag(xpp, "ContentComponent")) {
        if (language == null) language = xpp.getAttributeValue(null, "lang");
        if (contentType == C.TRACK_TYPE_UNKNOWN) contentType = parseContentType(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "Role")) {
        roleDescriptors.add(parseDescriptor(xpp, "Role"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Accessibility")) {
        accessibilityDescriptors.add(parseDescriptor(xpp, "Accessibility"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "EssentialProperty")) {
        essentialProperties.add(parseDescriptor(xpp, "EssentialProperty"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "SupplementalProperty")) {
        supplementalProperties.add(parseDescriptor(xpp, "SupplementalProperty"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Viewpoint")) {
        viewpointDescriptors.add(parseDescriptor(xpp, "Viewpoint"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Rating")) {
        ratingDescriptors.add(parseDescriptor(xpp, "Rating"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "InbandEventStream")) {
        inbandEventStreams.add(parseDescriptor(xpp, "InbandEventStream"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Label")) {
        label = xpp.nextText();
      } else if (XmlPullParserUtil.isStartTag(xpp, "Representation")) {
        // Everything a Representation inherits precedes it in the AdaptationSet.
        representations.add(parseRepresentation(xpp, new Inherited(mimeType, codecs, width, height, frameRate,
            language, label, parseSelectionFlags(roleDescriptors), drmSchemeType, drmSchemeDatas, segmentBase,
            setBaseUrls.isEmpty() ? baseUrls : setBaseUrls, periodDurationMs)));
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
        segmentBase = parseSegmentBase(xpp, segmentBase);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
        segmentBase = parseSegmentList(xpp, segmentBase);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
        segmentBase = parseSegmentTemplate(xpp, segmentBase);
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "AdaptationSet"));
    if (contentType == C.TRACK_TYPE_UNKNOWN) {
      for (Representation representation : representations) {
        int type = MimeTypes.getTrackType(representation.format.sampleMimeType != null
            ? representation.format.sampleMimeType : representation.format.containerMimeType);
        if (type != C.TRACK_TYPE_UNKNOWN) {
          contentType = type;
          break;
        }
      }
    }
    return new AdaptationSet(id, contentType, representations, accessibilityDescriptors, essentialProperties,
        supplementalProperties, roleDescriptors, viewpointDescriptors, ratingDescriptors, inbandEventStreams);
  }

  /** Values an AdaptationSet hands down to its Representations. */
  private static final class Inherited {
    final String mimeType;
    final String codecs;
    final int width;
    final int height;
    final float frameRate;
    final String language;
    final String label;
    final int selectionFlags;
    final String drmSchemeType;
    final List<SchemeData> drmSchemeDatas;
    final SegmentBase segmentBase;
    final List<String> baseUrls;
    final long periodDurationMs;

    Inherited(String mimeType, String codecs, int width, int height, float frameRate, String language,
        String label, int selectionFlags, String drmSchemeType, List<SchemeData> drmSchemeDatas,
        SegmentBase segmentBase, List<String> baseUrls, long periodDurationMs) {
      this.mimeType = mimeType;
      this.codecs = codecs;
      this.width = width;
      this.height = height;
      this.frameRate = frameRate;
      this.language = language;
      this.label = label;
      this.selectionFlags = selectionFlags;
      this.drmSchemeType = drmSchemeType;
      this.drmSchemeDatas = drmSchemeDatas;
      this.segmentBase = segmentBase;
      this.baseUrls = baseUrls;
      this.periodDurationMs = periodDurationMs;
    }
  }

  private Representation parseRepresentation(XmlPullParser xpp, Inherited set)
      throws XmlPullParserException, IOException {
    String id = xpp.getAttributeValue(null, "id");
    int bandwidth = parseInt(xpp, "bandwidth", Format.NO_VALUE);
    String mimeType = parseString(xpp, "mimeType", set.mimeType);
    String codecs = parseString(xpp, "codecs", set.codecs);
    int width = parseInt(xpp, "width", set.width);
    int height = parseInt(xpp, "height", set.height);
    float frameRate = parseFrameRate(xpp, set.frameRate);
    SegmentBase segmentBase = set.segmentBase;
    List<String> baseUrls = new ArrayList<>();
    List<SchemeData> drmSchemeDatas = new ArrayList<>(set.drmSchemeDatas);
    String drmSchemeType = set.drmSchemeType;
    List<Descriptor> essentialProperties = new ArrayList<>();
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrls.add(parseBaseUrl(xpp, set.baseUrls.get(0)));
      } else if (XmlPullParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
        parseAudioChannelConfiguration(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
        segmentBase = parseSegmentBase(xpp, segmentBase);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
        segmentBase = parseSegmentList(xpp, segmentBase);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
        segmentBase = parseSegmentTemplate(xpp, segmentBase);
      } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
        Pair<String, SchemeData> protection = parseContentProtection(xpp);
        if (protection.first != null) drmSchemeType = protection.first;
        if (protection.second != null) drmSchemeDatas.add(protection.second);
      } else if (XmlPullParserUtil.isStartTag(xpp, "EssentialProperty")) {
        essentialProperties.add(parseDescriptor(xpp, "EssentialProperty"));
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "Representation"));
    String sampleMimeType = getSampleMimeType(mimeType, codecs);
    DrmInitData drmInitData = drmSchemeDatas.isEmpty() ? null : new DrmInitData(drmSchemeType, drmSchemeDatas);
    Format format = new Format(id, set.label, Util.normalizeLanguageCode(set.language), set.language,
        set.selectionFlags, bandwidth, codecs, null, mimeType, sampleMimeType, Format.NO_VALUE, null,
        drmInitData, Format.OFFSET_SAMPLE_RELATIVE,
        MimeTypes.isVideo(sampleMimeType) || MimeTypes.isImage(mimeType) ? width : Format.NO_VALUE,
        MimeTypes.isVideo(sampleMimeType) || MimeTypes.isImage(mimeType) ? height : Format.NO_VALUE,
        frameRate, 1f, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE);
    if (segmentBase == null) segmentBase = new SegmentBase.SingleSegmentBase(null, 1, 0);
    return Representation.newInstance(format, baseUrls.isEmpty() ? set.baseUrls : baseUrls, segmentBase,
        essentialProperties, null, C.msToUs(set.periodDurationMs));
  }

  /** Returns the content protection's scheme type (the value attribute) and scheme data, either may be null. */
  protected Pair<String, SchemeData> parseContentProtection(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    String schemeType = null;
    UUID uuid = null;
    String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
    if (schemeIdUri != null) {
      String lower = Util.toLowerInvariant(schemeIdUri);
      if ("urn:mpeg:dash:mp4protection:2011".equals(lower)) {
        schemeType = xpp.getAttributeValue(null, "value");
      } else if (lower.startsWith("urn:uuid:")) {
        try {
          uuid = UUID.fromString(lower.substring(9));
        } catch (IllegalArgumentException e) {
          // Not a scheme this parser knows.
        }
      }
    }
    byte[] data = null;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && xpp.next() == XmlPullParser.TEXT) {
        data = android.util.Base64.decode(xpp.getText(), android.util.Base64.DEFAULT);
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));
    SchemeData schemeData = uuid == null ? null : new SchemeData(uuid, null, MimeTypes.VIDEO_MP4, data, null);
    return Pair.create(schemeType, schemeData);
  }

  /** Returns the channel count of an AudioChannelConfiguration element. */
  protected int parseAudioChannelConfiguration(XmlPullParser xpp) throws XmlPullParserException, IOException {
    int channelCount = Format.NO_VALUE;
    String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
    if ("urn:mpeg:dash:23003:3:audio_channel_configuration:2011".equals(schemeIdUri)) {
      channelCount = parseInt(xpp, "value", Format.NO_VALUE);
    }
    do {
      xpp.next();
    } while (!XmlPullParserUtil.isEndTag(xpp, "AudioChannelConfiguration"));
    return channelCount;
  }

  private SegmentBase parseSegmentBase(XmlPullParser xpp, @Nullable SegmentBase parent)
      throws XmlPullParserException, IOException {
    long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
    RangedUri initialization = parent != null ? parent.initialization : null;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
        initialization = parseRangedUri(xpp, "sourceURL", "range");
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentBase"));
    return new SegmentBase.SingleSegmentBase(initialization, timescale, presentationTimeOffset);
  }

  private SegmentBase parseSegmentList(XmlPullParser xpp, @Nullable SegmentBase parent)
      throws XmlPullParserException, IOException {
    SegmentBase.MultiSegmentBase multiParent = parent instanceof SegmentBase.MultiSegmentBase ? (SegmentBase.MultiSegmentBase) parent : null;
    long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
    long duration = parseLong(xpp, "duration", multiParent != null ? multiParent.duration : C.TIME_UNSET);
    long startNumber = parseLong(xpp, "startNumber", multiParent != null ? multiParent.startNumber : 1);
    RangedUri initialization = parent != null ? parent.initialization : null;
    List<SegmentBase.SegmentTimelineElement> timeline = multiParent != null ? multiParent.segmentTimeline : null;
    List<RangedUri> segments = parent instanceof SegmentBase.SegmentList ? ((SegmentBase.SegmentList) parent).mediaSegments : null;
    List<RangedUri> ownSegments = new ArrayList<>();
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
        initialization = parseRangedUri(xpp, "sourceURL", "range");
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
        timeline = parseSegmentTimeline(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentURL")) {
        ownSegments.add(parseRangedUri(xpp, "media", "mediaRange"));
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentList"));
    return new SegmentBase.SegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration,
        timeline, ownSegments.isEmpty() && segments != null ? segments : ownSegments);
  }

  private SegmentBase parseSegmentTemplate(XmlPullParser xpp, @Nullable SegmentBase parent)
      throws XmlPullParserException, IOException {
    SegmentBase.SegmentTemplate templateParent = parent instanceof SegmentBase.SegmentTemplate ? (SegmentBase.SegmentTemplate) parent : null;
    SegmentBase.MultiSegmentBase multiParent = parent instanceof SegmentBase.MultiSegmentBase ? (SegmentBase.MultiSegmentBase) parent : null;
    long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
    long duration = parseLong(xpp, "duration", multiParent != null ? multiParent.duration : C.TIME_UNSET);
    long startNumber = parseLong(xpp, "startNumber", multiParent != null ? multiParent.startNumber : 1);
    long endNumber = parseLong(xpp, "endNumber", templateParent != null ? templateParent.endNumber : -1);
    String offset = xpp.getAttributeValue(null, "availabilityTimeOffset");
    double availabilityTimeOffset = offset != null ? Double.parseDouble(offset) : templateParent != null ? templateParent.availabilityTimeOffset : 0;
    String media = xpp.getAttributeValue(null, "media");
    String init = xpp.getAttributeValue(null, "initialization");
    UrlTemplate mediaTemplate = media != null ? UrlTemplate.compile(media) : templateParent != null ? templateParent.mediaTemplate : null;
    UrlTemplate initializationTemplate = init != null ? UrlTemplate.compile(init) : templateParent != null ? templateParent.initializationTemplate : null;
    RangedUri initialization = parent != null ? parent.initialization : null;
    List<SegmentBase.SegmentTimelineElement> timeline = multiParent != null ? multiParent.segmentTimeline : null;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
        initialization = parseRangedUri(xpp, "sourceURL", "range");
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
        timeline = parseSegmentTimeline(xpp);
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTemplate"));
    return buildSegmentTemplate(initialization, timescale, presentationTimeOffset, availabilityTimeOffset,
        duration, startNumber, endNumber, timeline, mediaTemplate, initializationTemplate);
  }

  protected SegmentBase.SegmentTemplate buildSegmentTemplate(@Nullable RangedUri initialization, long timescale,
      long presentationTimeOffset, double availabilityTimeOffset, long duration, long startNumber, long endNumber,
      @Nullable List<SegmentBase.SegmentTimelineElement> timeline, @Nullable UrlTemplate mediaTemplate,
      @Nullable UrlTemplate initializationTemplate) {
    return new SegmentBase.SegmentTemplate(initialization, timescale, presentationTimeOffset,
        availabilityTimeOffset, startNumber, endNumber, duration, timeline, initializationTemplate, mediaTemplate);
  }

  private List<SegmentBase.SegmentTimelineElement> parseSegmentTimeline(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    List<SegmentBase.SegmentTimelineElement> timeline = new ArrayList<>();
    long time = 0;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "S")) {
        time = parseLong(xpp, "t", time);
        long duration = parseLong(xpp, "d", C.TIME_UNSET);
        int repeats = 1 + parseInt(xpp, "r", 0);
        for (int i = 0; i < repeats; i++) {
          timeline.add(new SegmentBase.SegmentTimelineElement(time, duration));
          time += duration;
        }
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTimeline"));
    return timeline;
  }

  private static RangedUri parseRangedUri(XmlPullParser xpp, String urlAttribute, String rangeAttribute) {
    String url = xpp.getAttributeValue(null, urlAttribute);
    long start = 0;
    long length = -1;
    String range = xpp.getAttributeValue(null, rangeAttribute);
    if (range != null) {
      String[] parts = range.split("-");
      start = Long.parseLong(parts[0]);
      if (parts.length == 2) length = Long.parseLong(parts[1]) - start + 1;
    }
    return new RangedUri(url, start, length);
  }

  private static Descriptor parseDescriptor(XmlPullParser xpp, String tag) throws XmlPullParserException, IOException {
    Descriptor descriptor = new Descriptor(parseString(xpp, "schemeIdUri", ""),
        xpp.getAttributeValue(null, "value"), xpp.getAttributeValue(null, "id"));
    do {
      xpp.next();
    } while (!XmlPullParserUtil.isEndTag(xpp, tag));
    return descriptor;
  }

  private static int parseSelectionFlags(List<Descriptor> roleDescriptors) {
    for (Descriptor role : roleDescriptors) {
      if ("urn:mpeg:dash:role:2011".equalsIgnoreCase(role.schemeIdUri) && "main".equals(role.value)) {
        return C.SELECTION_FLAG_DEFAULT;
      }
    }
    return 0;
  }

  private static int parseContentType(XmlPullParser xpp) {
    String contentType = xpp.getAttributeValue(null, "contentType");
    if ("audio".equals(contentType)) return C.TRACK_TYPE_AUDIO;
    if ("video".equals(contentType)) return C.TRACK_TYPE_VIDEO;
    if ("text".equals(contentType)) return C.TRACK_TYPE_TEXT;
    return C.TRACK_TYPE_UNKNOWN;
  }

  @Nullable
  private static String getSampleMimeType(@Nullable String containerMimeType, @Nullable String codecs) {
    if (MimeTypes.isAudio(containerMimeType) || MimeTypes.isVideo(containerMimeType)) {
      if (codecs == null) return null;
      boolean video = MimeTypes.isVideo(containerMimeType);
      for (String codec : codecs.split(",")) {
        String mimeType = MimeTypes.getMediaMimeType(codec);
        if (mimeType != null && (video ? MimeTypes.isVideo(mimeType) : MimeTypes.isAudio(mimeType))) {
          return mimeType;
        }
      }
      return MimeTypes.getMediaMimeType(codecs.split(",")[0]);
    }
    if ("application/mp4".equals(containerMimeType)) {
      if (codecs != null && codecs.startsWith("stpp")) return MimeTypes.APPLICATION_TTML;
      if (codecs != null && codecs.startsWith("wvtt")) return MimeTypes.APPLICATION_MP4VTT;
      return null;
    }
    if (MimeTypes.isText(containerMimeType) || MimeTypes.APPLICATION_TTML.equals(containerMimeType)) {
      return containerMimeType;
    }
    return null;
  }

  private static float parseFrameRate(XmlPullParser xpp, float defaultValue) {
    String value = xpp.getAttributeValue(null, "frameRate");
    if (value == null) return defaultValue;
    String[] parts = value.split("/");
    try {
      return parts.length == 2 ? Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]) : Float.parseFloat(value);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Resolves a BaseURL element's text against the parent base URL. */
  protected static String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
    return RangedUri.resolve(parentBaseUrl, xpp.nextText().trim());
  }

  protected static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    return value == null ? defaultValue : Integer.parseInt(value);
  }

  protected static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    return value == null ? defaultValue : Long.parseLong(value);
  }

  protected static String parseString(XmlPullParser xpp, String name, String defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    return value == null ? defaultValue : value;
  }

  private static long parseDuration(XmlPullParser xpp, String name, long defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    if (value == null) return defaultValue;
    Matcher matcher = DURATION.matcher(value);
    if (!matcher.matches()) return (long) (Double.parseDouble(value) * 1000);
    double seconds = 0;
    if (!TextUtils.isEmpty(matcher.group(3))) seconds += Double.parseDouble(matcher.group(3)) * 31556908;
    if (!TextUtils.isEmpty(matcher.group(5))) seconds += Double.parseDouble(matcher.group(5)) * 2629739;
    if (!TextUtils.isEmpty(matcher.group(7))) seconds += Double.parseDouble(matcher.group(7)) * 86400;
    if (!TextUtils.isEmpty(matcher.group(10))) seconds += Double.parseDouble(matcher.group(10)) * 3600;
    if (!TextUtils.isEmpty(matcher.group(12))) seconds += Double.parseDouble(matcher.group(12)) * 60;
    if (!TextUtils.isEmpty(matcher.group(14))) seconds += Double.parseDouble(matcher.group(14));
    long ms = (long) (seconds * 1000);
    return TextUtils.isEmpty(matcher.group(1)) ? ms : -ms;
  }

  private static long parseDateTime(XmlPullParser xpp, String name, long defaultValue) throws ParserException {
    String value = xpp.getAttributeValue(null, name);
    if (value == null) return defaultValue;
    Matcher matcher = DATE_TIME.matcher(value);
    if (!matcher.matches()) throw new ParserException("Invalid date/time format: " + value);
    int offsetMinutes = 0;
    if (matcher.group(9) != null && !matcher.group(9).equalsIgnoreCase("Z")) {
      offsetMinutes = Integer.parseInt(matcher.group(12)) * 60 + Integer.parseInt(matcher.group(13));
      if ("-".equals(matcher.group(11))) offsetMinutes = -offsetMinutes;
    }
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    calendar.clear();
    calendar.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
        Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)),
        Integer.parseInt(matcher.group(5)), Integer.parseInt(matcher.group(6)));
    if (!TextUtils.isEmpty(matcher.group(8))) {
      calendar.set(Calendar.MILLISECOND, (int) (Double.parseDouble("0." + matcher.group(8)) * 1000));
    }
    return calendar.getTimeInMillis() - offsetMinutes * 60000L;
  }

  private static void maybeSkipTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
    if (xpp.getEventType() != XmlPullParser.START_TAG) return;
    int depth = 1;
    while (depth != 0) {
      int event = xpp.next();
      if (event == XmlPullParser.START_TAG) depth++;
      else if (event == XmlPullParser.END_TAG) depth--;
    }
  }
}
