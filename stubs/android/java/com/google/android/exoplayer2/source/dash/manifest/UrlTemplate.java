// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a SegmentTemplate media/initialization URL.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlTemplate {
  private static final Pattern IDENTIFIER = Pattern.compile("\\$(RepresentationID|Number|Bandwidth|Time)(%0(\\d+)d)?\\$|\\$\\$");
  private final String template;

  private UrlTemplate(String template) {
    this.template = template;
  }

  /**
   * compile only stores the string, and buildUri leaves any $...$ that IDENTIFIER does not match
   * in the URI as written; ExoPlayer's compile parses the template at once and throws
   * IllegalArgumentException on an unknown identifier.
   */
  public static UrlTemplate compile(String template) {
    return new UrlTemplate(template);
  }

  /** Replaces $RepresentationID$, $Number$, $Bandwidth$ and $Time$ (with optional %0Nd widths). */
  public String buildUri(String representationId, long segmentNumber, int bandwidth, long time) {
    Matcher matcher = IDENTIFIER.matcher(template);
    StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      String name = matcher.group(1);
      String replacement;
      if (name == null) {
        replacement = "$";
      } else {
        String width = matcher.group(3);
        if ("RepresentationID".equals(name)) {
          replacement = representationId;
        } else {
          long value = "Number".equals(name) ? segmentNumber : "Bandwidth".equals(name) ? bandwidth : time;
          replacement = width == null ? Long.toString(value) : String.format(Locale.US, "%0" + width + "d", value);
        }
      }
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
