// Stand-in for the forked ExoPlayer API (plain engine, no decoding): parses a SmoothStreaming manifest.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;
import android.util.Base64;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SsManifestParser {

  public SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
    try {
      XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
      xpp.setInput(inputStream, null);
      while (xpp.next() != XmlPullParser.START_TAG) {
        if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) throw new ParserException("Empty manifest");
      }
      if (!"SmoothStreamingMedia".equals(xpp.getName())) throw new ParserException("Not a SmoothStreaming manifest");
      long timescale = parseLong(xpp, "TimeScale", 10_000_000);
      long duration = parseLong(xpp, "Duration", 0);
      boolean isLive = "TRUE".equalsIgnoreCase(xpp.getAttributeValue(null, "IsLive"));
      SsManifest.ProtectionElement protection = null;
      List<SsManifest.StreamElement> streams = new ArrayList<>();
      while (xpp.next() != XmlPullParser.END_DOCUMENT) {
        if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
        if ("ProtectionHeader".equals(xpp.getName())) {
          String systemId = xpp.getAttributeValue(null, "SystemID").replace("{", "").replace("}", "");
          UUID uuid = UUID.fromString(systemId);
          byte[] header = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
          protection = new SsManifest.ProtectionElement(uuid, PsshAtomUtil.buildPsshAtom(uuid, header));
        } else if ("StreamIndex".equals(xpp.getName())) {
          streams.add(parseStreamIndex(xpp, uri.toString(), timescale, protection));
        }
      }
      return new SsManifest(timescale, duration, isLive, protection, streams.toArray(new SsManifest.StreamElement[0]));
    } catch (XmlPullParserException | RuntimeException e) {
      throw new ParserException(e);
    }
  }

  /**
   * The parent timescale is ignored here and the StreamIndex's own TimeScale is never read, unlike
   * ExoPlayer, which uses that attribute and falls back to the manifest's timescale.
   */
  private static SsManifest.StreamElement parseStreamIndex(XmlPullParser xpp, String baseUri, long parentTimescale,
      SsManifest.ProtectionElement protection) throws XmlPullParserException, IOException {
    String typeName = xpp.getAttributeValue(null, "Type");
    // A missing or unrecognised Type becomes TRACK_TYPE_UNKNOWN in this stub, whereas ExoPlayer
    // fails parsing in that case.
    int type = "video".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_VIDEO
        : "audio".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_AUDIO
        : "text".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
    String url = xpp.getAttributeValue(null, "Url");
    String language = xpp.getAttributeValue(null, "Language");
    List<Format> formats = new ArrayList<>();
    List<Long> startTimes = new ArrayList<>();
    long nextStart = 0;
    DrmInitData drmInitData = protection == null ? null
        : new DrmInitData(new DrmInitData.SchemeData(protection.uuid, MimeTypes.VIDEO_MP4, protection.data));
    while (!(xpp.next() == XmlPullParser.END_TAG && "StreamIndex".equals(xpp.getName()))) {
      if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
      if ("QualityLevel".equals(xpp.getName())) {
        String fourCc = xpp.getAttributeValue(null, "FourCC");
        String sampleMimeType = fourCcToMimeType(fourCc, type);
        int bitrate = (int) parseLong(xpp, "Bitrate", Format.NO_VALUE);
        int width = (int) parseLong(xpp, "MaxWidth", Format.NO_VALUE);
        int height = (int) parseLong(xpp, "MaxHeight", Format.NO_VALUE);
        String containerMimeType = type == C.TRACK_TYPE_VIDEO ? MimeTypes.VIDEO_MP4
            : type == C.TRACK_TYPE_AUDIO ? "audio/mp4" : "application/mp4";
        formats.add(new Format(xpp.getAttributeValue(null, "Index"), null, Util.normalizeLanguageCode(language),
            language, 0, bitrate, null, null, containerMimeType, sampleMimeType, Format.NO_VALUE, null,
            drmInitData, Format.OFFSET_SAMPLE_RELATIVE, width, height, Format.NO_VALUE, 1f, Format.NO_VALUE,
            Format.NO_VALUE, Format.NO_VALUE));
      } else if ("c".equals(xpp.getName())) {
        long start = parseLong(xpp, "t", nextStart);
        int repeats = (int) parseLong(xpp, "r", 1);
        long chunkDuration = parseLong(xpp, "d", 0);
        for (int i = 0; i < repeats; i++) {
          startTimes.add(start + i * chunkDuration);
        }
        nextStart = start + repeats * chunkDuration;
      }
    }
    // A StreamIndex without a Url attribute gets an empty chunk template here, unlike ExoPlayer,
    // which fails parsing when Url is missing.
    return new SsManifest.StreamElement(baseUri, url == null ? "" : url, formats.toArray(new Format[0]), startTimes);
  }

  private static String fourCcToMimeType(String fourCc, int type) {
    if (fourCc == null) return type == C.TRACK_TYPE_AUDIO ? MimeTypes.AUDIO_AAC : null;
    switch (fourCc.toUpperCase()) {
      case "H264": case "X264": case "AVC1": case "DAVC": return MimeTypes.VIDEO_H264;
      case "HEVC": case "HEV1": case "HVC1": return MimeTypes.VIDEO_H265;
      case "AAC": case "AACL": case "AACH": case "AACP": return MimeTypes.AUDIO_AAC;
      case "TTML": case "DFXP": return MimeTypes.APPLICATION_TTML;
      case "AC-3": case "DAC3": return MimeTypes.AUDIO_AC3;
      case "EC-3": case "DEC3": return MimeTypes.AUDIO_E_AC3;
      default: return null;
    }
  }

  private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    return value == null ? defaultValue : Long.parseLong(value);
  }
}
