// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a view that draws text cues in the caption style.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import java.util.Collections;
import java.util.List;

public final class SubtitleView extends View {
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint backgroundPaint = new Paint();
  private List<Cue> cues = Collections.emptyList();
  private float textSizeFraction = 0.0533f;

  public SubtitleView(Context context) {
    super(context);
    textPaint.setColor(0xFFFFFFFF);
    textPaint.setTextAlign(Paint.Align.CENTER);
    backgroundPaint.setColor(0xFF000000);
  }

  public void setStyle(CaptionStyleCompat style) {
    textPaint.setColor(style.foregroundColor);
    textPaint.setTypeface(style.typeface);
    backgroundPaint.setColor(style.backgroundColor);
    invalidate();
  }

  /** Sets the text size as a fraction of the view's height. */
  public void setFractionalTextSize(float fractionOfHeight) {
    this.textSizeFraction = fractionOfHeight;
    invalidate();
  }

  public void setCues(@Nullable List<Cue> cues) {
    this.cues = cues == null ? Collections.<Cue>emptyList() : cues;
    invalidate();
  }

  /** Draws the text cues as centred lines near the bottom, the last cue lowest. */
  @Override
  protected void onDraw(Canvas canvas) {
    textPaint.setTextSize(getHeight() * textSizeFraction);
    float lineHeight = textPaint.getTextSize() * 1.25f;
    float y = getHeight() * 0.9f;
    for (int i = cues.size() - 1; i >= 0; i--) {
      CharSequence text = cues.get(i).text;
      if (text == null) continue;
      float halfWidth = textPaint.measureText(text.toString()) / 2 + textPaint.getTextSize() / 4;
      canvas.drawRect(getWidth() / 2f - halfWidth, y - textPaint.getTextSize(), getWidth() / 2f + halfWidth,
          y + lineHeight - textPaint.getTextSize(), backgroundPaint);
      canvas.drawText(text.toString(), getWidth() / 2f, y, textPaint);
      y -= lineHeight;
    }
  }
}
