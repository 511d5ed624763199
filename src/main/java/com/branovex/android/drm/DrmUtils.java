/*
 * Collects static helpers for the player's DRM handling. They choose a DRM scheme for video and
 * audio from the device's supported list, post license requests over HTTP, and convert key IDs and
 * protection headers between the Widevine protobuf, PlayReady binary/XML and Wiseplay JSON forms.
 * The supported-scheme list and per-scheme security levels are probed once and cached in static
 * fields guarded by one lock, and the selection methods read them through getSupportedDRM and
 * getDeviceSecurityLevel. License posts go through executePost, optionally wrapped by
 * executeModifierPost to run response modifiers, and a main-looper handler can disconnect a
 * request that exceeds an acquisition timeout. Key IDs move between PlayReady's little-endian GUID
 * byte order and big-endian UUID order through playreadyToCenc.
 */
package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.MediaCrypto;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.network.Response;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.network.UserAgent;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members; the two cache fields below are filled lazily on first use and then
 * kept for the life of the process.
 */
@SuppressWarnings("WeakerAccess")
public class DrmUtils {
    private static final String TAG = "DrmUtils";

    /**
     * Built once by getSupportedDRM under LOCK and never rebuilt; callers only ever receive an
     * unmodifiable view of it.
     */
    private static List<Drm> supportedDrmCached;
    /**
     * Built once by getDeviceSecurityLevel under LOCK; a scheme missing from this map yields a
     * null level.
     */
    private static SimpleArrayMap<Drm, SecurityLevel> deviceSecurityLevel;

    /**
     * Converts a byte array to a hex string
     */

    @NonNull public static String bytesToString(@Nullable byte[] bytes) {
        // Null input gives the literal text null. Each byte becomes two uppercase hex digits, with
        // negative bytes printed as their unsigned value, so {0x0A, (byte) 0xFF} gives 0AFF.
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * With a null drm the result is false whatever the key status; otherwise only the status
     * decides.
     */
    public static boolean isDisabled(@Nullable Drm drm, @Nullable KeyStatus keyStatus) {
        if (drm == null) {
            return false;
        }
        return isDisabled(keyStatus);
    }

    /**
     * Guards both lazily built caches; getDeviceSecurityLevel calls isDrmSupported while already
     * holding it, which works because Java monitors are reentrant.
     */
    private static final Object LOCK = new Object();

    /**
     * Only the Invalid, NotFound and OutputNotAllowed statuses count as disabled; every other
     * status, null included, gives false.
     */
    public static boolean isDisabled(@Nullable KeyStatus keyStatus) {
        // Avoid throwing an exception here if keyStatus is null
        return keyStatus == KeyStatus.Invalid || keyStatus == KeyStatus.NotFound || keyStatus == KeyStatus.OutputNotAllowed;
    }

    /**
     * Selects best available drm based on available supported drm. This method is capable of
     * resolving {@link Drm#BestAvailable}.
     *
     * @param drm introspects the request and selects best available drm
     * @return if drm parameter is not null returns the drm param when it's not BestAvailable, else
     * selects best available among supported
     */
    @Nullable
    public static Drm selectBestDrm(@Nullable Drm drm) {
        // A null request is treated as BestAvailable. Any other concrete scheme is returned
        // unchanged, even if the device does not list it as supported; only BestAvailable is
        // resolved against getSupportedDRM.
        if (drm == null) {
            drm = Drm.BestAvailable;
        }
        if (drm == Drm.BestAvailable)
            return selectBestDrm(getSupportedDRM());
        else
            return drm;
    }

    /**
     * Picks from the given list by fixed precedence: Widevine, then Playready, Oma, Wiseplay and
     * Clearkey, returning null when none of them is present.
     */
    @Nullable
    private static Drm selectBestDrm(@NonNull List<Drm> list) {
        if (list.contains(Drm.Widevine)) {
            SecurityLevel securityLevel = getDeviceSecurityLevel(Drm.Widevine);
            // Widevine with a secure media path wins outright without consulting Playready.
            if (securityLevel == SecurityLevel.SECURE_MEDIA_PATH) {
                return Drm.Widevine;
            } else if (list.contains(Drm.Playready)) {
                SecurityLevel playReadySecurityLevel = getDeviceSecurityLevel(Drm.Playready);
                // Both levels must be known for the comparison; if either is null the code falls
                // through to Widevine. A strictly smaller level number picks Playready, so levels
                // 1 against 3 choose Playready while equal levels keep Widevine.
                if (playReadySecurityLevel != null && securityLevel != null) {
                    if (playReadySecurityLevel.level < securityLevel.level) {
                        return Drm.Playready;
                    } else {
                        return Drm.Widevine;
                    }
                }
            }
            return Drm.Widevine;
        } else if (list.contains(Drm.Playready)) {
            return Drm.Playready;
        } else if (list.contains(Drm.Oma)) {
            // Oma experimental plugins
            return Drm.Oma;
        } else if (list.contains(Drm.Wiseplay)) {
            return Drm.Wiseplay;
        } else if (list.contains(Drm.Clearkey)) {
            return Drm.Clearkey;
        }
        return null;
    }


    /**
     * Selects best available drm based on available supported drm. This method is capable of
     * resolving {@link Drm#BestAvailable}.
     *
     * @param drmsToBeFiltered set containing the drms to be filtered and not used in the
     *                         selection
     * @return selectBestDrm(drmsSupported) minus drmsToBeFiltered
     */
    @Nullable
    public static Drm selectBestDrm(@NonNull Set<Drm> drmsToBeFiltered) {
        // Removes the excluded schemes from the supported list, keeping its order, then applies
        // the same precedence; if the exclusions remove every supported scheme the result is null.
        List<Drm> filteredList = new ArrayList<>();
        List<Drm> toBeFiltered = getSupportedDRM();

        for (Drm drm : toBeFiltered) {
            if (!drmsToBeFiltered.contains(drm)) {
                filteredList.add(drm);
            }
        }
        return selectBestDrm(filteredList);
    }

    /**
     * Same as the filtered overload with no exclusions.
     */
    public static Drm selectAudioDrm(@NonNull Drm videoDrm, @Nullable Drm audioDrm) {
        return selectAudioDrmFiltered(videoDrm, audioDrm, null);
    }

    /**
     * Selects best available drm based on available supported drm. This method is capable of
     * resolving {@link Drm#BestAvailable}.
     */
    @Nullable
    public static Drm selectAudioDrm(@NonNull Drm videoDrm, @Nullable Drm audioDrm, @NonNull Set<Drm> drmsToBeFiltered) {
        return selectAudioDrmFiltered(videoDrm, audioDrm, drmsToBeFiltered);
    }

    /**
     * With no exclusions the cached unmodifiable list is returned as is; otherwise a new
     * modifiable copy without the excluded schemes is built.
     */
    @NonNull
    private static List<Drm> getSupportedDRM(@Nullable Set<Drm> drmsToBeFiltered) {
        if (drmsToBeFiltered == null || drmsToBeFiltered.isEmpty()) {
            return getSupportedDRM();
        }

        List<Drm> filteredList = new ArrayList<>();
        List<Drm> toBeFiltered = getSupportedDRM();

        for (Drm drm : toBeFiltered) {
            if (!drmsToBeFiltered.contains(drm)) {
                filteredList.add(drm);
            }
        }
        return filteredList;
    }

    private static Drm selectAudioDrmFiltered(@NonNull Drm videoDrm, @Nullable Drm audioDrm,
                                              @Nullable Set<Drm> drmsToBeFiltered) {
        // A missing audio choice inherits the video scheme, so a BestAvailable video request also
        // leads to BestAvailable audio, which is resolved just below.
        if (audioDrm == null) {
            audioDrm = videoDrm;
        }
        // Resolution uses the supported list minus the exclusions, with the same precedence as
        // video selection.
        if (audioDrm == Drm.BestAvailable) {
            audioDrm = selectBestDrm(getSupportedDRM(drmsToBeFiltered));
        }

        // On Amazon AFT devices with Playready video, prefer Widevine or Oma for audio
        if (videoDrm == Drm.Playready && (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT"))) {
            // This device override replaces even an explicitly requested audio scheme while still
            // honouring the exclusions; if neither Widevine nor Oma is available the earlier
            // choice stays.
            List<Drm> supportedDrms = getSupportedDRM(drmsToBeFiltered);
            if (supportedDrms.contains(Drm.Widevine)) {
                audioDrm = Drm.Widevine;
            } else if (supportedDrms.contains(Drm.Oma)) {
                audioDrm = Drm.Oma;
            }
        }
        return audioDrm;
    }

    /**
     * Posts through executePost. When modifiers are given, the body, status code, response
     * headers, URL and type are wrapped in a Response and passed through each modifier in list
     * order, each receiving the previous one's output, and the last modifier's data is returned.
     * Without modifiers the raw body is returned.
     */
    public static byte[] executeModifierPost(@NonNull String url, @Nullable byte[] data, @Nullable Map<String, String> headers, @Nullable HashMap<String, List<String>> responseHeaders, int connectTimeout, int readTimeout, int acquisitionTimeout, @Nullable SSLSocketFactory sslSocketFactory,
                                             @Nullable List<ResponseModifier> responseModifiers,
                                             int type) throws IOException {
        // A map is always supplied so executePost can copy the response headers into it for the
        // Response built below.
        if (responseHeaders == null) {
            responseHeaders = new HashMap<>();
        }


        Pair<byte[], Integer> postData = DrmUtils.executePost(url, data, headers, responseHeaders, connectTimeout, readTimeout, acquisitionTimeout, sslSocketFactory);

        byte[] playerSdkRequest = postData.first;
        if (responseModifiers != null) {
            Response sdkResponse = new Response(type, Uri.parse(url), responseHeaders, postData.second, playerSdkRequest);

            for (ResponseModifier modifier : responseModifiers) {
                sdkResponse = modifier.onResponse(sdkResponse);
            }
            return sdkResponse.getData();
        }
        return playerSdkRequest;

    }

    @NonNull
    public static Pair<byte[], Integer> executePost(Uri url, byte[] data,
                                                    Map<String, String> headers) throws IOException {
        return executePost(url.toString(), data, headers);
    }

    @NonNull
    public static Pair<byte[], Integer> executePost(String url, byte[] data,
                                                    Map<String, String> headers) throws IOException {
        return executePost(url, data, headers, null, -1, -1, -1, null);
    }

    /**
     * Sends a POST and returns the response body with its status code. A value of -1 for any of
     * the three timeouts leaves that timeout unset. The acquisition timeout bounds the whole
     * exchange by disconnecting the connection from the main thread, and any exception raised
     * after it fired is reported as an acquisition timeout.
     */
    @NonNull
    public static Pair<byte[], Integer> executePost(String url, byte[] data,
                                                    Map<String, String> headers,
                                                    @Nullable Map<String, List<String>> headerMap,
                                                    int connectTimeout,
                                                    int readTimeout,
                                                    int acquisitionTimeout,
                                                    @Nullable SSLSocketFactory sslSocketFactory) throws IOException {
        HttpURLConnection urlConnection = null;
        AtomicBoolean didTimeout = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();

            // The custom socket factory is applied only to HTTPS connections; plain HTTP ignores
            // it.
            if (urlConnection instanceof HttpsURLConnection) {
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                }
            }

            // Scheduled before any network activity so the timeout also covers connecting and
            // writing the body. The returned flag turns true only when the handler actually
            // disconnects.
            if (acquisitionTimeout != -1) {
                didTimeout = getTimeoutHandler().scheduleTimeout(urlConnection, acquisitionTimeout);
            }
            urlConnection.setRequestMethod("POST");
            // Output is enabled only when there is a body; with null data the POST is sent without
            // writing one.
            urlConnection.setDoOutput(data != null);
            urlConnection.setDoInput(true);
            if (connectTimeout != -1) {
                urlConnection.setConnectTimeout(connectTimeout);
            }
            if (readTimeout != -1) {
                urlConnection.setReadTimeout(readTimeout);
            }

            // Set before the caller's headers, so a User-Agent entry in headers replaces this
            // default.
            urlConnection.setRequestProperty("User-Agent", new UserAgent().toString());

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (data != null) {
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                out.write(data);
                // Closing the stream before getInputStream finishes sending the request body
                // before the response is read.
                out.close();
            }
            int responseCode = -1;
            byte[] responseBytes;
            try {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // Response headers are copied only on this success path; on an error response the
                // caller's map stays untouched.
                if (headerMap != null) {
                    headerMap.putAll(urlConnection.getHeaderFields());
                }
                responseBytes = IOUtils.toByteArray(in);
                // The status code is read after the body; if it cannot be read the pair carries
                // -1.
                responseCode = getResponseCode(urlConnection);
            } catch (IOException ioe) {
                // A read failure caused by the timeout disconnect is reported as the timeout
                // rather than as a server error.
                maybeThrowTimedOutException(didTimeout);
                String responseBody = null;
                try {
                    // The error body is read for the log and the thrown exception; a failure here
                    // is only logged and leaves the body null.
                    responseBody = IOUtils.toString(new BufferedInputStream(urlConnection.getErrorStream()));
                } catch (IOException e) {
                    Log.e(TAG, "Error parsing Drm response body: " + e.getMessage());
                }
                responseCode = getResponseCode(urlConnection);
                Log.e(TAG, "Drm error: " + (responseCode != -1 ? responseCode : "undefined") + ", message: " + responseBody);
                // The wrapped cause carries the status code (or -1), error body, response headers
                // and original exception, so callers can inspect the server's answer.
                throw new IOException(DrmTodayException.create(
                        responseCode,
                        responseBody,
                        urlConnection.getHeaderFields(),
                        ioe));
            }

            return Pair.create(responseBytes, responseCode);
        } catch (Exception ex) {
            // Also catches the IOException thrown above, so a timeout that fired meanwhile still
            // takes precedence; otherwise the exception is rethrown unchanged.
            maybeThrowTimedOutException(didTimeout);
            throw ex;
        } finally {
            // Runs on success, error and timeout alike, so the connection is released however the
            // method exits.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Returns -1 instead of throwing when the status cannot be read, so error reporting can
     * continue.
     */
    private static int getResponseCode(@NonNull HttpURLConnection urlConnection) {
        int responseCode = -1;
        try {
            responseCode = urlConnection.getResponseCode();
        } catch (IOException e) {
            Log.e(TAG, "Error parsing Drm response code: " + e.getMessage());
        }
        return responseCode;
    }

    /**
     * Turns the UUID key ID into 16 big-endian bytes and builds the same protobuf as the
     * byte-array overload; note the two overloads take provider and contentId in different
     * positions.
     */
    public static byte[] generateWidvineCencHeader(@NonNull UUID keyId,
                                                   @NonNull byte[] contentId,
                                                   @NonNull String provider,
                                                   @NonNull String policy) {

        return generateWidvineCencHeader(DrmUtils.getBytes(keyId), provider, contentId, policy);
    }

    public static UUID cencFromPlayreadyKID(String playReadyKid) {
        // Flag 0 is Base64.DEFAULT. The decoded key must be exactly 16 bytes before its byte order
        // is converted.
        byte[] kid = Base64.decode(playReadyKid, 0);
        if (kid.length != 16) {
            throw new IllegalArgumentException("Expected a byte array of length 16 after decoding KID!. Got " + kid.length + " bytes!");
        }
        return createUuid(playreadyToCenc(kid));
    }

    /**
     * Unlike the string overload this does not check the length; fewer than 16 bytes fail inside
     * playreadyToCenc.
     */
    public static UUID cencFromPlayreadyKID(byte[] kid) {
        return createUuid(playreadyToCenc(kid));
    }

    /**
     * Extracts the Key ID from a Playready PSSH.
     *
     * @param base64Data the Play Ready PSSH in Base64
     * @return the Key Id or null if not available
     */
    public static UUID getKIDFromPlayreadySchemeData(String base64Data) {
        return getKIDFromPlayreadySchemeData(
                Base64.decode(base64Data, 0));
    }

    /**
     * Extracts the Key ID from a Playready PSSH.
     *
     * @param data the Play Ready PSSH in binary
     * @return the Key Id or null if not available
     */
    public static UUID getKIDFromPlayreadySchemeData(byte[] data) {
        // Parses the layout written by generatePlayreadyHeader: a little-endian int total length,
        // a short record count, then per record a 16-bit type and a 16-bit byte length followed by
        // that many bytes.
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        int length = bb.getInt();
        // The leading length must equal the array size or the data is rejected, which
        // isPlayreadyHeader relies on to return false.
        if (length != data.length) {
            throw new IllegalArgumentException("Data length and expected length do not match: " + data.length + " != " + length);
        }
        short objCount = bb.getShort();

        for (int i = 0; i < objCount; i++) {
            // getChar reads unsigned 16-bit values, so record lengths up to 65535 are not
            // sign-extended.
            char type = bb.getChar();
            char objLength = bb.getChar();
            if (type == 0x01) { // PlayReady Header
                StringBuilder wrmHeader = new StringBuilder();
                // Type 1 holds the header as two-byte little-endian characters; only the low byte
                // of each is kept, so a 200-byte record yields a 100-character string.
                for (int c = 0; c < objLength; c += 2) {
                    wrmHeader.append((char) bb.get());
                    bb.get(); // 2 byte chars
                }
                String wrmHeaderStr = wrmHeader.toString();
                // Takes the Base64 text between the first KID tags and converts it from PlayReady
                // to big-endian UUID order.
                String kid = wrmHeaderStr.substring(
                        wrmHeaderStr.indexOf("<KID>") + 5,
                        wrmHeaderStr.indexOf("</KID>")
                );
                return cencFromPlayreadyKID(kid);
            }
            // Records of other types are skipped by their declared length; if no header record is
            // found the result is null.
            bb.position(bb.position() + objLength);
        }
        return null;
    }

    /**
     * Builds a Widevine CENC protobuf holding a single key ID and serialises it with the nano
     * protobuf runtime.
     */
    public static byte[] generateWidvineCencHeader(byte[] keyId,
                                                   String provider,
                                                   byte[] contentId,
                                                   String policy) {
        WidevineHeader.WidevineCencHeader header = new WidevineHeader.WidevineCencHeader();
        header.algorithm = 1;
        header.policy = policy;
        header.contentId = contentId;
        header.provider = provider;

        header.keyId = new byte[1][];
        header.keyId[0] = keyId;

        return MessageNano.toByteArray(header);

    }

    /**
     * Returns null when the data does not parse as a Widevine protobuf or, via the overload below,
     * when it has no key ID.
     */
    @Nullable
    public static byte[] generatePlayreadyHeader(@NonNull byte[] psshData, @NonNull String laUrl) {
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshData);
            return generatePlayreadyHeader(header, laUrl);
        } catch (InvalidProtocolBufferNanoException e) {
            Log.w(TAG, "Unable to read Widevine PSSH Header!");
        }
        return null;
    }


    /**
     * @param psshData a widevine pssh data
     * @param laUrl    license acquisition url
     * @return a Wiseplay pssh header in json format
     */
    @Nullable
    public static byte[] generateWiseplayHeader(@NonNull byte[] psshData, @NonNull String laUrl) {
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshData);
            // Without key IDs no Wiseplay header can be built.
            if (header.keyId == null || header.keyId.length == 0) {
                Log.e(TAG, "No KeyID found in Widevine header! Can not create Wiseplay Header");
                return null;
            }
            JSONObject wiseplayPssh = new JSONObject();
            JSONArray kidsJSONArray = new JSONArray();
            // Unlike the PlayReady conversion, every key ID is included, each Base64-encoded
            // without line breaks.
            for (byte[] kid : header.keyId) {
                kidsJSONArray.put(Base64.encodeToString(kid, Base64.NO_WRAP));
            }

            wiseplayPssh.put("version", "V1.0");
            wiseplayPssh.put("contentID", Base64.encodeToString(header.contentId, Base64.NO_WRAP));
            wiseplayPssh.put("kids", kidsJSONArray);
            wiseplayPssh.put("enschema", "cenc");
            // The JSON text is encoded with the platform default charset.
            return wiseplayPssh.toString().getBytes();


        } catch (Exception e) {
            // Any exception in the block above, such as a JSON error or a missing contentId, ends
            // here and the method returns null.
            Log.w(TAG, "Unable to read Wiseplay PSSH Header!");
        }
        return null;
    }

    @Nullable
    public static byte[] extractPsshData(@NonNull UUID drmScheme, @Nullable byte[] psshData) {
        // Extracting the scheme specific data if it's wrapped in a PSSH box
        if (psshData == null) {
            return null;
        }
        // The scheme is checked only after the null-data case, so null data returns null even with
        // a null scheme.
        if (drmScheme == null) {
            throw new NullPointerException("DRM scheme can not be null!");
        }

        byte[] result;
        // If the data is a complete PSSH box for this scheme its inner payload is returned;
        // otherwise the input is treated as raw scheme data and returned unchanged.
        if ((result = PsshAtomUtil.parseSchemeSpecificData(psshData, drmScheme)) != null) {
            return result;
        }
        return psshData;
    }

    /**
     * Converts the given UUID to a byte array
     */
    public static byte[] getBytes(@NonNull UUID uuid) {
        // Writes the UUID as 16 big-endian bytes, the inverse of createUuid(byte[]).
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] buffer = new byte[16];

        for (int i = 0; i < 8; ++i) {
            buffer[i] = (byte) (msb >>> 8 * (7 - i));
        }
        // For i from 8 to 15 the shift distance 8 * (7 - i) is negative, and Java masks long shift
        // distances to their low six bits, so i = 8 shifts by 56 and i = 15 by 0, giving lsb's
        // bytes from most to least significant.
        for (int i = 8; i < 16; ++i) {
            buffer[i] = (byte) (lsb >>> 8 * (7 - i));
        }

        return buffer;
    }

    /**
     * The string is Base64 (flag 0 is Base64.DEFAULT), not the dashed UUID text.
     */
    public static UUID createUuid(@NonNull String uuid) {
        return createUuid(Base64.decode(uuid, 0));
    }

    public static UUID createUuid(byte[] uuid) {
        // ByteBuffer reads big-endian by default; fewer than 16 bytes throw
        // BufferUnderflowException and bytes past the 16th are ignored.
        ByteBuffer bb = ByteBuffer.wrap(uuid);
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }

    /**
     * Builds the level map once per process on the first call and afterwards only looks levels up;
     * a null drm or a scheme without an entry gives null.
     */
    @Nullable
    public static SecurityLevel getDeviceSecurityLevel(@Nullable Drm drm) {
        synchronized (LOCK) {
            if (deviceSecurityLevel == null) {
                deviceSecurityLevel = new SimpleArrayMap<>(3);
                // OMA is always software security (so far)
                if (isDrmSupported(Drm.Oma)) {
                    deviceSecurityLevel.put(Drm.Oma, SecurityLevel.SOFTWARE);
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    // Levels for the platform schemes are filled in by DrmUtilsV18 on API 18 and
                    // above.
                    DrmUtilsV18.initSecurityLevelsV18(deviceSecurityLevel);
                }

                // Playready on Amazon AFT devices is treated as Secure Media Path
                if (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.startsWith("AFT"))) {
                    // Applied after the API 18 probe, so on these devices it overrides whatever
                    // Playready level was probed.
                    deviceSecurityLevel.put(Drm.Playready, SecurityLevel.SECURE_MEDIA_PATH);
                }
            }

            return drm != null ? deviceSecurityLevel.get(drm) : null;
        }
    }

    /**
     * Probes the device once under LOCK and caches the result; later calls return an unmodifiable
     * view of the same list. The probe order, Widevine, Playready, Wiseplay, Oma, Clearkey, is
     * also the list order.
     */
    public static List<Drm> getSupportedDRM() {
        synchronized (LOCK) {
            if (supportedDrmCached == null) {
                supportedDrmCached = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 18) {

                    // Only Widevine is forced, meaning a MediaDrm is actually created for it; the
                    // other two trust MediaCrypto's report.
                    maybeAddSchemeSupported(SdkConsts.WIDEVINE_UUID, Drm.Widevine, true);
                    maybeAddSchemeSupported(SdkConsts.PLAYREADY_UUID, Drm.Playready, false);
                    maybeAddSchemeSupported(SdkConsts.WISEPLAY_UUID, Drm.Wiseplay, false);
                }
                // Oma is listed only when its plugin has been registered with PlayerSDK.
                if (PlayerSDK.isPluginRegistered(Drm.Oma)) {
                    supportedDrmCached.add(Drm.Oma);
                }
                // Clearkey is added unconditionally, so the unfiltered selection never returns
                // null.
                supportedDrmCached.add(Drm.Clearkey);
            }
            return Collections.unmodifiableList(supportedDrmCached);
        }
    }

    /**
     * Without force the scheme is added when MediaCrypto reports it. With force the reported value
     * only feeds the log: the scheme is added when a MediaDrm can be created, dropped if creation
     * throws, and a created instance is released in the finally block.
     */
    private static void maybeAddSchemeSupported(@NonNull UUID drmScheme, @NonNull Drm drm, boolean force) {
        boolean supported = MediaCrypto.isCryptoSchemeSupported(drmScheme);
        Log.i(TAG, "DRM scheme " + drm + " is reported as " + (supported ? "" : "not ") + "supported");
        if (!force) {
            if (supported) {
                supportedDrmCached.add(drm);
            }
            return;
        }
        BranovexMediaDrm mediaDrm = null;
        try {
            Log.i(TAG, "Forced checking DRM scheme " + drm);
            mediaDrm = createMediaDrm(drmScheme, false);
            supportedDrmCached.add(drm);
        } catch (Exception e) {
            Log.i(TAG, "DRM scheme is not supported: " + e.getMessage());
        } finally {
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }

    // runtime method to determine if the specified DRM is supported or not
    public static boolean isDrmSupported(Drm drm) {
        // The first call triggers the one-time probe.
        return getSupportedDRM().contains(drm);
    }

    /**
     * Returns the first key ID as a UUID; null for unparseable data or a header without key IDs.
     */
    @Nullable
    public static UUID getKIDFromWidevineHeader(byte[] psshData) {
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshData);
            if (header.keyId != null && header.keyId.length > 0) {
                return DrmUtils.createUuid(header.keyId[0]);
            }
        } catch (InvalidProtocolBufferNanoException e) {
            Log.e(TAG, "Unable to parse Widevine header from given data!");
        }
        return null;
    }

    /**
     * @param psshData the pssh data to check
     * @return true if the data can be parsed as a WidevineCencHeader, otherwise false
     */
    public static boolean isWidevineHeader(byte[] psshData) {
        // True exactly when parsing does not throw.
        try {
            return WidevineHeader.WidevineCencHeader.parseFrom(psshData) != null;
        } catch (InvalidProtocolBufferNanoException e) {
            return false;
        }
    }

    /**
     * Any exception from the PlayReady parser, such as a length mismatch or buffer underflow,
     * counts as not a PlayReady header.
     */
    public static boolean isPlayreadyHeader(byte[] psshData) {
        try {
            return getKIDFromPlayreadySchemeData(psshData) != null;
        } catch (Exception e) {
            // We are ignoring this exception since we are only checking if this data is valid
            return false;
        }
    }

    /**
     * Converts the first Widevine key ID into a PlayReady object containing a single header
     * record.
     */
    @Nullable
    static byte[] generatePlayreadyHeader(@NonNull WidevineHeader.WidevineCencHeader header, @NonNull String laUrl) {

        if (header.keyId == null || header.keyId.length == 0) {
            Log.e(TAG, "No KeyID found in Widevine header! Can not create Playready Header");
            return null;
        }
        if (header.keyId.length > 1) {
            Log.w(TAG, "More than one KeyID found in Widevine Header! Using only the first one!");
        }
        // The key ID is put in PlayReady GUID byte order and Base64-encoded; the license URL is
        // HTML-escaped so characters such as & stay valid inside the XML.
        String xml = "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\">"
                + "<DATA>"
                + "<PROTECTINFO>"
                + "<KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID>"
                + "</PROTECTINFO>"
                + "<KID>" + Base64.encodeToString(playreadyToCenc(header.keyId[0]), Base64.NO_WRAP)
                + "</KID><LA_URL>" + TextUtils.htmlEncode(laUrl) + "</LA_URL>"
                + "</DATA>"
                + "</WRMHEADER>";

        byte[] xmlBytes = xml.getBytes();
        // 4 bytes of total length, three shorts for record count, record type and record length,
        // then two bytes per XML byte; a 200-byte XML gives 10 + 400 = 410 bytes.
        int totalLength = 4 + 2 + 2 + 2 + xmlBytes.length * 2;
        ByteBuffer bb = ByteBuffer.allocate(totalLength);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(totalLength);
        bb.putShort((short) 1); // count
        bb.putShort((short) 1); // type = Header
        // The record length counts bytes, 400 in that example.
        bb.putShort((short) (xmlBytes.length * 2));
        // Each XML byte is followed by a zero byte, giving the two-byte little-endian characters
        // that getKIDFromPlayreadySchemeData reads back.
        for (int i = 0; i < xmlBytes.length; i++) {
            bb.put(xmlBytes[i]);
            bb.put((byte) 0); // 2 byte chars
        }
        return bb.array();
    }

    /**
     * The caller owns the returned instance and must release it. For Widevine, L3 is forced when
     * either the global flag or the argument asks for it.
     */
    @TargetApi(18)
    public static BranovexMediaDrm createMediaDrm(UUID drmScheme, boolean forceWidevineL3) throws UnsupportedSchemeException, UnsupportedDrmException {
        BranovexMediaDrm mediaDrm = BranovexMediaDrm.newInstance(drmScheme);
        if (SdkConsts.WIDEVINE_UUID.equals(drmScheme) && (PlayerSDK.FORCE_WIDEVINE_L3 || forceWidevineL3)) {
            try {
                mediaDrm.setPropertyString("securityLevel", "L3");
            } catch (Exception e) {
                Log.e(TAG, "Unable to force Widevine L3: " + e.getMessage());
                mediaDrm.release();
                // If the level cannot be set, the half-configured instance is released and a fresh
                // one at the default level is returned instead.
                mediaDrm = BranovexMediaDrm.newInstance(drmScheme);
            }
        }
        return mediaDrm;
    }

    /**
     * Reverses bytes 0-3, swaps 4-5 and 6-7 and copies 8-15 unchanged, so 01 02 03 04 05 06 07 08
     * becomes 04 03 02 01 06 05 08 07. The swap is its own inverse and serves both directions;
     * input must hold at least 16 bytes.
     */
    private static byte[] playreadyToCenc(byte[] bytes) {
        byte[] result = new byte[16];
        System.arraycopy(bytes, 0, result, 0, 16);
        result[0] = bytes[3];
        result[1] = bytes[2];
        result[2] = bytes[1];
        result[3] = bytes[0];
        result[4] = bytes[5];
        result[5] = bytes[4];
        result[6] = bytes[7];
        result[7] = bytes[6];
        return result;
    }

    /**
     * A null flag means no acquisition timeout was scheduled.
     */
    private static void maybeThrowTimedOutException(AtomicBoolean didTimeout) throws IOException {
        if (didTimeout != null && didTimeout.get()) {
            throw new IOException("License fetch exceeded acquisition timeout");
        }
    }

    /**
     * The handler is created on first use through the holder class, with class initialisation
     * making that creation thread-safe.
     */
    private static TimeoutHandler getTimeoutHandler() {
        return TimeoutHandlerHolder.INSTANCE;
    }

    /**
     * Runs on the main looper, so the timeout fires even while the posting thread is blocked in
     * network I/O.
     */
    private static final class TimeoutHandler extends Handler {
        private static final int ACQUISITION_TIMEOUT = 1;

        TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @NonNull
        private AtomicBoolean scheduleTimeout(HttpURLConnection connection, long acquisitionTimeout) {
            // Each request gets its own flag. The message holds the connection only weakly, so a
            // pending timeout does not keep a connection reachable.
            AtomicBoolean didTimeout = new AtomicBoolean(false);
            sendMessageDelayed(obtainMessage(ACQUISITION_TIMEOUT,
                    new Pair<>(new WeakReference<>(connection), didTimeout)), acquisitionTimeout);
            return didTimeout;
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is set before disconnecting so the failing I/O in executePost sees it; if
            // the connection has already been collected nothing happens.
            if (msg.what == ACQUISITION_TIMEOUT) {
                Pair<WeakReference<HttpURLConnection>, AtomicBoolean> eventArgs = (Pair<WeakReference<HttpURLConnection>, AtomicBoolean>) msg.obj;
                HttpURLConnection connection = eventArgs.first.get();
                if (connection != null) {
                    eventArgs.second.set(true);
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * INSTANCE is created when this class is first touched by getTimeoutHandler.
     */
    private static final class TimeoutHandlerHolder {
        private static final TimeoutHandler INSTANCE = new TimeoutHandler();
    }
}
