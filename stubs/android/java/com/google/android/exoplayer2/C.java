// Stand-in for the forked ExoPlayer API (plain engine, no decoding): shared constants.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import androidx.annotation.IntDef;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

public final class C {
  private C() {}

  public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;
  public static final int INDEX_UNSET = -1;
  public static final long MICROS_PER_SECOND = 1_000_000L;
  public static final int AUDIO_SESSION_ID_UNSET = 0;

  public static final String CENC_TYPE_cenc = "cenc";
  public static final String CENC_TYPE_cbc1 = "cbc1";
  public static final String CENC_TYPE_cens = "cens";
  public static final String CENC_TYPE_cbcs = "cbcs";

  public static final int SELECTION_FLAG_DEFAULT = 1;

  public static final int DATA_TYPE_MEDIA = 1;
  public static final int DATA_TYPE_MANIFEST = 4;

  /**
   * This stub's annotation admits only TYPE_DASH and TYPE_OTHER, whereas ExoPlayer's C also
   * defines TYPE_SS as 1 and TYPE_HLS as 2 among the content types.
   */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({TYPE_DASH, TYPE_OTHER})
  public @interface ContentType {}
  public static final int TYPE_DASH = 0;
  public static final int TYPE_OTHER = 3;

  public static final int RESULT_NOTHING_READ = -3;
  public static final int RESULT_BUFFER_READ = -4;
  public static final int RESULT_FORMAT_READ = -5;

  public static final int TRACK_TYPE_UNKNOWN = -1;
  public static final int TRACK_TYPE_AUDIO = 1;
  public static final int TRACK_TYPE_VIDEO = 2;
  public static final int TRACK_TYPE_TEXT = 3;
  public static final int TRACK_TYPE_METADATA = 4;

  public static final int SELECTION_REASON_UNKNOWN = 0;
  public static final int SELECTION_REASON_INITIAL = 1;
  public static final int SELECTION_REASON_MANUAL = 2;
  public static final int SELECTION_REASON_ADAPTIVE = 3;

  public static final UUID UUID_NIL = new UUID(0L, 0L);
  public static final UUID COMMON_PSSH_UUID = new UUID(0x1077EFECC0B24D02L, 0xACE33C1E52E2FB4BL);
  public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
  public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

  public static final int MSG_SET_SURFACE = 1;
  public static final int MSG_SET_VOLUME = 2;

  public static final int PRIORITY_PLAYBACK = 0;

  public static long usToMs(long timeUs) {
    return (timeUs == TIME_UNSET || timeUs == TIME_END_OF_SOURCE) ? timeUs : (timeUs / 1000);
  }

  public static long msToUs(long timeMs) {
    return (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) ? timeMs : (timeMs * 1000);
  }

  public static int generateAudioSessionIdV21(Context context) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    return audioManager.generateAudioSessionId();
  }
}
