/*
 * Builds a subtitle preview view on first request and renders one sample cue in it. getView
 * creates the SubtitlesView and its ImagePool. setText, and any later size change of the view,
 * rebuild the model through updateModel. updateModel wraps the text in a one-cue WebVTT document,
 * parses it into a new SubtitleParserHelper, hands that to the view and updates the view at time
 * 0. Style changes go straight to the view.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.subtitles.SubtitlesPreview;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.utils.Log;

class BranovexSubtitlesPreview implements SubtitlesPreview {

    private SubtitlesView view;
    private String text;

    @Override
    @NonNull
    public View getView(@NonNull Context context) {
        if (view == null) {
            // The anonymous subclass rebuilds the model at each new size, so text set before the
            // view is laid out still gets shown.
            view = new SubtitlesView(context) {
                @Override
                protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                    super.onSizeChanged(w, h, oldw, oldh);
                    // Update the view
                    setMeasuredVideoDimensions(w, h);
                    // Update model with new size
                    BranovexSubtitlesPreview.this.updateModel();
                    // Invalidate view
                    BranovexSubtitlesPreview.this.view.invalidate();
                }
            };
            view.setImagePool(new com.branovex.sdk.subtitles.ImagePool());
        }
        return view;
    }


    @Override
    public void setText(@NonNull String text) {
        this.text = text;
        if (view != null) {
            updateModel();
            view.invalidate();
        }

    }


    private void updateModel() {
        if (view == null) {
            return;
        }
        try {
            // A new helper is created on each call, bound to the main looper.
            final SubtitleParserHelper jniHelper = new SubtitleParserHelper(Looper.getMainLooper(), null);
            jniHelper.setType(SubtitleParserHelper.TYPE_WEBVTT);
            // The cue starts at 0, so the update at time 0 below shows the text.
            jniHelper.parseString("WEBVTT\n" + "\n" +
                    "1\n" + "00:00:00.000 --> 00:00:1.000\n" + text + "\n", "", 0);
            view.setJNIHelper(jniHelper);
            view.update(0);
        } catch (Exception e) {
            Log.e("SubtitlesPreview", "Error while parsing subtitle:" + e.getMessage(), e);
        }
    }

    @Override
    public void onStyleChange(@Nullable SubtitlesStyle style) {
        if (this.view != null) {
            this.view.onStyleChange(style);
            this.view.invalidate();
        }
    }
}
