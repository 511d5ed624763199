// Stand-in for the forked ExoPlayer API (plain engine, no decoding): miscellaneous helpers.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
  public static final int SDK_INT = Build.VERSION.SDK_INT;
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private Util() {}

  public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public static void closeQuietly(@Nullable DataSource dataSource) {
    try {
      if (dataSource != null) dataSource.close();
    } catch (IOException e) {
      // Ignored.
    }
  }

  public static String fromUtf8Bytes(byte[] bytes) {
    return new String(bytes, UTF_8);
  }

  public static String fromUtf8Bytes(byte[] bytes, int offset, int length) {
    return new String(bytes, offset, length, UTF_8);
  }

  public static int getIntegerCodeForString(String string) {
    int result = 0;
    for (int i = 0; i < string.length(); i++) result = (result << 8) | string.charAt(i);
    return result;
  }

  public static Looper getLooper() {
    Looper myLooper = Looper.myLooper();
    return myLooper != null ? myLooper : Looper.getMainLooper();
  }

  public static long getPlayoutDurationForMediaDuration(long mediaDuration, float playbackSpeed) {
    return playbackSpeed == 1f ? mediaDuration : Math.round((double) mediaDuration / playbackSpeed);
  }

  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
  }

  public static boolean isLocalFileUri(Uri uri) {
    String scheme = uri.getScheme();
    return TextUtils.isEmpty(scheme) || "file".equals(scheme);
  }

  public static ExecutorService newSingleThreadExecutor(String threadName) {
    return Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
  }

  /** Returns a two letter ISO 639-1 code where one exists, else the lower-case input. */
  @Nullable
  public static String normalizeLanguageCode(@Nullable String language) {
    if (language == null) return null;
    String normalized = language.replace('_', '-').toLowerCase(Locale.US);
    String main = normalized.split("-")[0];
    if (main.length() == 3) {
      for (String code : Locale.getISOLanguages()) {
        try {
          if (main.equals(new Locale(code).getISO3Language())) {
            return code + normalized.substring(main.length());
          }
        } catch (MissingResourceException e) {
          // No three letter code for this language.
        }
      }
    }
    return normalized;
  }

  public static int[] toArray(List<Integer> list) {
    int[] array = new int[list.size()];
    for (int i = 0; i < array.length; i++) array[i] = list.get(i);
    return array;
  }

  @Nullable
  public static String toLowerInvariant(@Nullable String text) {
    return text == null ? null : text.toLowerCase(Locale.US);
  }

  public static Point getCurrentDisplayModeSize(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
    if (display != null) {
      if (SDK_INT >= 23) {
        Display.Mode mode = display.getMode();
        size.x = mode.getPhysicalWidth();
        size.y = mode.getPhysicalHeight();
      } else {
        display.getRealSize(size);
      }
    }
    return size;
  }
}
