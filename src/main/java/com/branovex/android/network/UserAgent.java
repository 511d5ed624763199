/*
 * Builds an HTTP User-Agent string from the device model, API level, player library version,
 * Android ID and any key/value pairs registered for the whole process. register writes to a static
 * map that every instance reads in toString, so a registration changes all strings built
 * afterwards. toString appends the fixed pairs first and the extras after them, then strips
 * non-printable-ASCII characters when the static flag is set.
 */
package com.branovex.android.network;

import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.branovex.android.PlayerSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserAgent {
        /**
         * Static and mutable, so changing it affects every later toString call.
         */
        public static boolean STRIP_NON_ASCII_CHARACTERS = true;
        private static final Map<String, String> EXTRA_VALUES;

        static {
            EXTRA_VALUES = new HashMap<>();
        }

        /**
         * A null value removes the key instead of storing it, and a null key throws.
         */
        public static void register(@NonNull String key, @NonNull String value) {
            if (key == null) {
                throw new NullPointerException("NULL key can not be registered");
            } else if (value != null) {
                EXTRA_VALUES.put(key, value);
            } else if (EXTRA_VALUES.containsKey(key)) {
                // a null value unregisters the key
                EXTRA_VALUES.remove(key);
            }

        }

        public UserAgent() {
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.model());
            sb.append(this.apiVersion());
            sb.append(this.exoVersion());
            sb.append(this.deviceId());
            // HashMap iteration order is unspecified, so the extras may appear in any order.
            Iterator<Map.Entry<String, String>> iterator = EXTRA_VALUES.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(this.encode(entry.getKey(), entry.getValue()));
            }

            // Every encoded pair ends in a space. The trim drops the last one so the closing
            // parenthesis follows the final value, as in branoVexAndroidSDK/4.2.50 (Model/X Api/29
            // ExoPlayerLib/2.11.7 Device/Y).
            String uagent = this.versionName() + "(" + sb.toString().trim() + ")";
            // Keeps only characters 0x20 through 0x7E, so a model name with accented letters loses
            // those letters.
            return STRIP_NON_ASCII_CHARACTERS ? uagent.replaceAll("[^\\x20-\\x7E]", "") : uagent;
        }

        private String encode(String key, String value) {
            // Spaces become underscores so each pair stays one token: Model "Pixel 4" yields
            // "Model/Pixel_4 ".
            return key.replaceAll(" ", "_") + "/" + value.replaceAll(" ", "_") + " ";
        }

        private String versionName() {
            return this.encode("branoVexAndroidSDK", "4.2.50");
        }

        private String exoVersion() {
            return this.encode("ExoPlayerLib", "2.11.7");
        }

        private String deviceId() {
            try {
                // If the lookup returns null, encode throws inside this try, so the catch also
                // handles a missing ID.
                return this.encode("Device", Settings.Secure.getString(PlayerSDK.getContext().getContentResolver(), "android_id"));
            } catch (Throwable e) {
                return this.encode("Device", "UNAVAILABLE");
            }
        }

        private String model() {
            return this.encode("Model", Build.MODEL);
        }

        private String apiVersion() {
            return this.encode("Api", Integer.toString(Build.VERSION.SDK_INT));
        }
    }
