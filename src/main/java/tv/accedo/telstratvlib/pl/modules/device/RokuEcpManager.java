/*
 * Runs a client for an ECP-2 WebSocket session with a device and reports the negotiated audio
 * settings through one ECPconnectionCallback. start opens the socket, and each incoming text
 * message is parsed as a flat JSON map and answered according to its kind. The steps follow a
 * fixed chain: a param-challenge is answered with authenticate, a successful authenticate reply
 * triggers set-audio-output with the mobile IP and RTP port, and a successful set-audio-output
 * reply triggers query-audio-device, whose base64 XML yields the RTCP port and buffer delay for
 * EcpInfoUpdated. destroy closes or cancels the socket, and the destroyCalled flag shapes what is
 * reported afterwards.
 */
package tv.accedo.telstratvlib.pl.modules.device;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import tv.accedo.telstratvlib.pl.common.model.AudioDeviceModel;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.util.XmlUtils;

class RokuEcpManager {

    /**
     * Cleared in onClosed right after EcpClosed; every report path checks it for null, so nothing
     * is reported after that.
     */
    private ECPconnectionCallback callback;
    private OkHttpClient mClient;
    private WebSocket mWebSocket;


    /**
     * Host the socket connects to; mobileIP is what the device is told to send audio to, and
     * secretKey feeds the authenticate reply.
     */
    private final String deviceIP;
    private final String secretKey;
    private final String mobileIP;
    /**
     * Stored by start and read only when a successful authenticate reply arrives, to build the
     * set-audio-output request.
     */
    private int rtpPort;
    private final Gson gson;

    /**
     * Request id for outgoing commands, incremented on each send, so a first session sends ids 1,
     * 2 and 3 for authenticate, set-audio-output and query-audio-device; it is never reset, so a
     * restarted session continues the numbering.
     */
    private int msgCount = 1;
    /**
     * Set in onOpen and cleared in onClosed and onFailure; destroy uses it to choose between a
     * normal close and a cancel.
     */
    private boolean isSocketConnected;
    /**
     * Set by destroy and cleared by start; passed to EcpClosed, and while true a non-EOF failure
     * is not reported.
     */
    private boolean destroyCalled;

    public RokuEcpManager(String deviceIp, String mobileIP, String mSecretKey, ECPconnectionCallback callback) {
        this.deviceIP = deviceIp;
        this.secretKey = mSecretKey;
        this.mobileIP = mobileIP;
        gson = new GsonBuilder().disableHtmlEscaping().create();
        this.callback = callback;
    }

    /**
     * Builds a client and socket only when neither exists; otherwise reports 10005 and returns
     * NOT_EXPECTED. OK only means the connect was queued, since success or failure arrives later
     * through mWebSocketListener; an exception while building returns FAILED with no callback.
     */
    private PLresult createClient(String host, final int port) {
        if (mClient == null && mWebSocket == null) {
            try {
                mClient = new OkHttpClient().newBuilder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .proxy(Proxy.NO_PROXY)
                        .build();

                final Request request = new Request.Builder()
                        .addHeader("Sec-WebSocket-Protocol", "ecp-2")
                        .url("ws://" + host + ":" + port + "/ecp-session")
                        .build();
                mWebSocket = mClient.newWebSocket(request, mWebSocketListener);
            } catch (Exception e) {
                return PLresult.FAILED;
            }
            return PLresult.OK;
        } else {
            reportError(10005,"Web client and socket is created when ECP manager initialise");
        }
        return PLresult.NOT_EXPECTED;
    }

    /**
     * Shuts down the dispatcher's executor so the client's threads can end, then clears both
     * references so a later start passes createClient's null check.
     */
    private void onDestroyed() {
        if (mClient != null) {
            mClient.dispatcher().executorService().shutdown();
        }
        mClient = null;
        mWebSocket = null;
    }

    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            String requestHeaderString = "mClient request header:" + response.request().headers();
            String responseHeaderString = "mClient response header:" + response.headers();
            String responseString = "mClient response:" + response;
            // Only marks the socket as open; the exchange itself begins when the device sends its
            // param-challenge message.
            isSocketConnected = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            String textString = "onMessage:" + text;
            // Every text frame goes to ecp2MessageHandler; binary frames below are ignored.
            ecp2MessageHandler(webSocket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            String codeReasonString = "code:" + code + " reason:" + reason;
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            String codeReasonString = "code:" + code + " reason:" + reason;
            // Tears down client state first, then reports whether destroy asked for the close,
            // then drops the callback so no later event is reported.
            isSocketConnected = false;
            onDestroyed();
            if (callback != null) {
                callback.EcpClosed(destroyCalled);
                callback = null;
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            super.onFailure(webSocket, t, response);
            String throwableString = "throwable:" + t;
            String responseString = "response:" + response;
            isSocketConnected = false;
            if (callback != null) {
                // An EOFException is reported as a close rather than as a failure, and a failure
                // after destroy (such as the cancelled connect) is not reported.
                if (t instanceof EOFException) {
                    callback.EcpClosed(destroyCalled);
                    onDestroyed();
                } else if (!destroyCalled) {
                    // Any other failure maps to code 10000 with the throwable's message.
                    callback.EcpFailure(10000, t.getMessage());
                }
            }
        }
    };

    /**
     * With an open socket a normal close (code 1000) is sent and OK returned; teardown and
     * EcpClosed then come from onClosed. Otherwise a pending connect is cancelled, resources are
     * freed at once and NOT_EXPECTED is returned.
     */
    public PLresult destroy() {
        destroyCalled = true;
        if (isSocketConnected && mWebSocket != null) {
            mWebSocket.close(1000, "Bye");
            return PLresult.OK;
        } else {
            if (mWebSocket != null) {
                mWebSocket.cancel();
            }
            onDestroyed();
            return PLresult.NOT_EXPECTED;
        }
    }

    /**
     * Port 0 is rejected. The RTP port is kept for the later set-audio-output request. The
     * connection goes to port 8060 on the device, or to the system property telstratv.ecp2.port.
     */
    public PLresult start(int rtpPort) {
        if (rtpPort == 0) {
            return PLresult.BAD_ARGUMENT;
        }
        // Cleared so that failures of this new session are reported again.
        destroyCalled = false;
        this.rtpPort = rtpPort;
        return createClient(deviceIP, Integer.getInteger("telstratv.ecp2.port", 8060));
    }


    /**
     * A param-challenge key is checked before any response value, so it wins if both are present.
     * A message that fails to parse, giving null, or matches no branch is ignored.
     */
    private void ecp2MessageHandler(WebSocket webSocket, String response) {
        // Keeps the socket the listener passed in, so the follow-up sends use the same connection.
        mWebSocket = webSocket;

        Map<String, String> deserialisedResponse = getParsedJson(response);
        if (isParamChallengeRequest(deserialisedResponse)) {
            //ECP2.0 authentication is required when param-challenge is present in the message
            sendAuthenticateCommand(secretKey, deserialisedResponse.get("param-challenge"), webSocket);
        } else if (isAuthenticateResponse(deserialisedResponse)) {
            if (validateSuccessResponse(deserialisedResponse, "response", "authenticate")) {
                // 97 and 480 are sent as the RTP payload type and MTU fields of param-devname.
                sendSetAudioOutputCommand(mobileIP, mWebSocket, rtpPort, 97, 480);
            } else if (callback != null) {
                callback.EcpFailure(10003, "ECP authenticate command returned fail response");
            }
        } else if (isSetAudioOutputResponse(deserialisedResponse)) {
            if (validateSuccessResponse(deserialisedResponse, "response", "set-audio-output")) {
                //Audio output setup successfully
                if (callback != null) {
                    // The query is sent only when a callback exists, since its result is only ever
                    // passed to the callback.
                    sendQueryAudioDeviceCommand(mWebSocket);
                }
            } else if (callback != null) {
                callback.EcpFailure(10001, "ECP set-audio-output command returned fail response");
            }
        } else if (isQueryDeviceResponse(deserialisedResponse)) {
            // Needs both a success status and content-data; a failed status, missing content or an
            // XML parse returning null all fall through to error 10004.
            if (validateSuccessResponse(deserialisedResponse, "response", "query-audio-device") && deserialisedResponse.containsKey("content-data")) {
                String fromEcpResponse = base64Decode(deserialisedResponse.get("content-data"));
                String logXml = "query-audio-device XML: " + fromEcpResponse;

                AudioDeviceModel deviceModel = XmlUtils.parseAudioDeviceXml(fromEcpResponse);
                if (deviceModel != null && callback != null) {
                    callback.EcpInfoUpdated(deviceModel.getRtcpPort(), deviceModel.getBufferDelay());
                    return;
                }
            }
            reportError(10004,"ECP query-audio-device command returned fail response");
        }
    }


    private void reportError(int code, String msg) {
        if (callback != null) {
            callback.EcpFailure(code, msg);
        }
    }


    /**
     * Passes each character through obfusGuidChar, so the output has the same length as the input.
     */
    private String obfusGuid(String serialNumber, int obfuscateNumber) {
        char[] oldGuid = serialNumber.toCharArray();
        StringBuilder guidString = new StringBuilder();

        for (char cGuid : oldGuid) {
            guidString.append(obfusGuidChar(cGuid, obfuscateNumber));
        }
        return guidString.toString();
    }

    /**
     * Only '0'-'9' and uppercase 'A'-'F' change; lowercase and other characters pass through
     * unchanged. A value v becomes (15 - v + n) & 0xF, e.g. with n = 9 the digit '3' gives 15 - 3
     * + 9 = 21, 21 & 0xF = 5, so '5', and 'F' gives 9, so '9'.
     */
    private char obfusGuidChar(char input, int obfuscateNumber) {
        int iTmp = -1;

        //Handle 0 to 9
        if (input >= '0' && input <= '9') {
            iTmp = input - '0';
        }
        // Handle A to F
        else if (input >= 'A' && input <= 'F') {
            iTmp = input - 'A' + 10;
        } else {
            //No obfuscation require
            return input;
        }

        //calculate obfuscate char
        iTmp = 15 - iTmp + obfuscateNumber;
        // The 4-bit mask wraps results above 15 back into 0..15, so the output is always one
        // uppercase hex character.
        int obfuscationResult = (iTmp & 0xF);

        //convert obfuscation into char
        if (obfuscationResult < 10) {
            return (char) ('0' + obfuscationResult);
        } else {
            return (char) ('A' + (obfuscationResult - 10));
        }
    }



    /**
     * Returns null on malformed JSON or on JSON that does not fit a flat string map; every caller
     * treats null as "no match".
     */
    private Map<String, String> getParsedJson(String messagesString) {
        try {
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> map = gson.fromJson(messagesString, type);
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes the platform-default bytes of text and returns the 20-byte digest as unwrapped
     * base64, 28 characters; any exception yields "", which sendAuthenticateCommand reports as
     * 10002.
     */
    private String SHA1(String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");

            md.update(text.getBytes());

            // SHA-1 hash value
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.getMessage();
        }

        return "";
    }


    /**
     * Matches the value case-insensitively, so "Authenticate" and "authenticate" both count.
     */
    private boolean validateResponseType(Map<String, String> deserialisedResponse, @NonNull String name, @NonNull String type) {
        if (deserialisedResponse != null && deserialisedResponse.containsKey(name) && deserialisedResponse.get(name).equalsIgnoreCase(type))
            return true;

        return false;
    }

    /**
     * Same check as validateResponseType plus a status-msg of OK, also compared
     * case-insensitively.
     */
    private boolean validateSuccessResponse(Map<String, String> deserialisedResponse, @NonNull String name, @NonNull String type) {


        if (deserialisedResponse != null && deserialisedResponse.containsKey(name) && deserialisedResponse.get(name).equalsIgnoreCase(type)) {
            if (deserialisedResponse.containsKey("status-msg") && deserialisedResponse.get("status-msg").equalsIgnoreCase("OK")) {
                return true;
            }
        }

        return false;
    }

    private boolean isParamChallengeRequest(Map<String, String> deserialisedResponse) {
        if (deserialisedResponse != null && deserialisedResponse.containsKey("param-challenge")) {
            return true;
        }

        return false;
    }

    private boolean isAuthenticateResponse(Map<String, String> deserialisedResponse) {
        return validateResponseType(deserialisedResponse, "response", "authenticate");
    }

    private boolean isSetAudioOutputResponse(Map<String, String> deserialisedResponse) {
        return validateResponseType(deserialisedResponse, "response", "set-audio-output");
    }

    private boolean isQueryDeviceResponse(Map<String, String> deserialisedResponse) {
        return validateResponseType(deserialisedResponse, "response", "query-audio-device");
    }

    private void sendAuthenticateCommand(final String mSecretKey, final String challengeString, final WebSocket mWebSocket) {
        // The reply hashes the challenge followed by secretKey as transformed by obfusGuid with 9,
        // so the key itself is not sent.
        String mTmpString = challengeString + obfusGuid(mSecretKey, 9);
        String response = SHA1(mTmpString);

        //Send authenticate command to ecp2
        if (response == null || response.isEmpty()) {
            if (callback != null) {
                callback.EcpFailure(10002, "Error occurs when preparing SHA");
                return;
            }
        }

        // Serialises to a flat object such as
        // {"request-id":"1","request":"authenticate","param-response":"..."}; HashMap gives no
        // fixed key order in the JSON.
        Map<String, String> params = new HashMap<>();
        params.put("request-id", String.valueOf(msgCount++));
        params.put("request", "authenticate");
        params.put("param-response", response);

        String json = gson.toJson(params);
        mWebSocket.send(json);

    }

    private void sendSetAudioOutputCommand(String ecpClientIp, final WebSocket mWebSocket, int port, int payLoadType, int mtu) {
        Map<String, String> params = new HashMap<>();
        params.put("request-id", String.valueOf(msgCount++));
        params.put("request", "set-audio-output");
        params.put("param-audio-output", "datagram");


        // Joins address, RTP port, payload type and MTU with colons, e.g. rtpPort 5004 gives
        // "<mobileIP>:5004:97:480".
        String clientportPayLoadType = ecpClientIp + ":"
                + port + ":"
                + payLoadType + ":" //Payloadtype of rtp
                + mtu; //Mtu

        params.put("param-devname", clientportPayLoadType);
        String messageString = "Requesting PL mode with params: " + params.toString();

        String json = gson.toJson(params);
        mWebSocket.send(json);
    }


    private void sendQueryAudioDeviceCommand(final WebSocket mWebSocket) {
        Map<String, String> params = new HashMap<>();
        params.put("request-id", String.valueOf(msgCount++));
        params.put("request", "query-audio-device");
        String message = gson.toJson(params);
        mWebSocket.send(message);
    }

    /**
     * The DEFAULT flag accepts line breaks in the input; the decoded bytes are read as UTF-8, and
     * "" is returned only if that charset is unsupported.
     */
    @NonNull
    private String base64Decode(@NonNull String base64String) {

        byte[] decodeBytes = Base64.decode(base64String, Base64.DEFAULT);
        try {
            return new String(decodeBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
        return "";
    }


    /**
     * EcpInfoUpdated ends a successful exchange, EcpFailure carries codes 10000 to 10005, and
     * EcpClosed's flag is true when destroy started the shutdown.
     */
    public interface ECPconnectionCallback {

        void EcpInfoUpdated(int rtcpPort, int bufferLatency);

        void EcpFailure(int code, String message);

        void EcpClosed(boolean destroyed);
    }


}
