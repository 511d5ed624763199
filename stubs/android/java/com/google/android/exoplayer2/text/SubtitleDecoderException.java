// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a subtitle could not be decoded.
package com.google.android.exoplayer2.text;

public class SubtitleDecoderException extends Exception {}
