// Stand-in for the forked ExoPlayer API (plain engine, no decoding): tag and attribute helpers for XmlPullParser.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPullParserUtil {
  private XmlPullParserUtil() {}

  public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
    return xpp.getEventType() == XmlPullParser.START_TAG && name.equals(xpp.getName());
  }

  public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
    return xpp.getEventType() == XmlPullParser.END_TAG && name.equals(xpp.getName());
  }

  public static boolean isStartTagIgnorePrefix(XmlPullParser xpp, String name) throws XmlPullParserException {
    return xpp.getEventType() == XmlPullParser.START_TAG && name.equals(stripPrefix(xpp.getName()));
  }

  @Nullable
  public static String getAttributeValueIgnorePrefix(XmlPullParser xpp, String attributeName) {
    for (int i = 0; i < xpp.getAttributeCount(); i++) {
      if (attributeName.equals(stripPrefix(xpp.getAttributeName(i)))) return xpp.getAttributeValue(i);
    }
    return null;
  }

  private static String stripPrefix(String name) {
    int colon = name.indexOf(':');
    return colon == -1 ? name : name.substring(colon + 1);
  }
}
