/*
 * Reports player events to a remote endpoint as JSON POST requests. init reads a request template
 * (URL, interval, body) and a bearer token from the analytics extras and starts two handler
 * threads. Events are queued on the API thread, where getVimondRequest fills the shared template
 * body from the player's current state. The resulting Request goes to the network thread, which
 * performs the HTTP call and passes the outcome to the request's callback. The senders are no-ops
 * until init starts the threads, and again after release stops them.
 */
package com.branovex.sdk.vimond;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.SdkConsts;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API for sending events to the vimond endpoint.
 */
class VimondApi {

    /**
     * Only used through getVimondRequest, which is synchronized because SimpleDateFormat is not
     * thread-safe.
     */
    private final DateFormat VIMOND_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private final PlayerController playerController;
    /**
     * Forwards every response to componentCallback, read at response time, so setComponentCallback
     * takes effect for requests already queued.
     */
    private final Request.Callback callback;

    // Threading
    private NetworkHandler networkHandler;
    /**
     * All four are null before init and after release; the public methods treat a null apiHandler
     * as "not running".
     */
    private ApiHandler apiHandler;
    private HandlerThread networkThread;
    private HandlerThread apiThread;

    // Vimond specific things
    private String token;
    private String uri;
    /**
     * Template taken from playerEventRequest and changed in place by every request built, so
     * fields that a later request does not set keep the values from an earlier one.
     */
    private @NonNull
    JSONObject body;
    /**
     * eventInterval is in seconds and the cast truncates, so 30.5 becomes 30500 ms.
     */
    private int intervalDelayMs;
    private int eventNumber;

    private @Nullable
    VimondCallback componentCallback;

    public VimondApi(@NonNull PlayerController playerController) {
        this.playerController = playerController;
        this.token = null;
        this.callback = new Request.Callback() {
            @Override
            public void onResponse(Request request, int statusCode, Map<String, List<String>> headers, String body) {
                if (componentCallback != null) {
                    componentCallback.onVimondResponse(statusCode, headers, body);
                }
            }
        };
    }

    /**
     * Only missing threads are created, so calling init again does not start duplicates; each
     * handler runs handleMessage on its own thread's looper.
     */
    private void maybeStartThreads() {
        if (networkThread == null) {
            networkThread = new HandlerThread("VimondNetworkThread");
            networkThread.start();
            networkHandler = new NetworkHandler(networkThread.getLooper());
        }
        if (apiThread == null) {
            apiThread = new HandlerThread("VimondApiThread");
            apiThread.start();
            apiHandler = new ApiHandler(apiThread.getLooper());
        }
    }

    /**
     * Returns false when the request or token extra is missing, or when the JSON lacks
     * playerEventRequest, eventInterval, uri or body.
     */
    public boolean init(@NonNull AnalyticsMetaData metadata) {
        Log.d("VimondApi", "init");
        String rawVimondResponse = metadata.extra.getString("EXTRA_VIMOND_REQUEST");
        if (rawVimondResponse == null) {
            Log.i("VimondApi", "Can't initialize VimondApi with null player event request");
            return false;
        }

        token = metadata.extra.getString("EXTRA_VIMOND_TOKEN");
        if (token == null) {
            Log.i("VimondApi", "Can't initialize VimondApi with null token");
            return false;
        }

        maybeStartThreads();

        try {
            JSONObject vimondResponse = new JSONObject(rawVimondResponse);
            JSONObject playerEventRequest = vimondResponse.getJSONObject("playerEventRequest");

            intervalDelayMs = (int) (playerEventRequest.getDouble("eventInterval") * 1000);
            uri = playerEventRequest.getString("uri");
            body = playerEventRequest.getJSONObject("body");
        } catch (JSONException e) {
            Log.e("VimondApi", "Could not initialize VimondApi", e);
            return false;
        }
        // Numbering restarts at 1 with every successful init.
        eventNumber = 1;
        return true;
    }

    /**
     * The request is built on the calling thread, while the player still holds its position (the
     * controller releases it right after). release runs on the network thread once the response,
     * or a failure report, has been delivered to the callback.
     */
    public void sendEventAndRelease(String eventType) {
        // The wrapper forwards the response and then releases; when no request can be built,
        // release runs at once instead.
        if (apiHandler != null) {
            Request request = getVimondRequest(new Request.Callback() {
                @Override
                public void onResponse(Request request, int statusCode, Map<String, List<String>> headers, String body) {
                    callback.onResponse(request, statusCode, headers, body);
                    release();
                }
            }, eventType);
            if (request != null) {
                networkHandler.submitRequest(request);
            } else {
                release();
            }
        }
    }

    /**
     * Pending events and queued requests are removed before the loopers quit. On API 18 and later,
     * quitSafely still lets messages that are already due finish. Nulling the fields afterwards
     * makes the public methods stop sending until the next init.
     */
    public void release() {
        Log.d("VimondApi", "release");
        this.apiHandler.removeAllMessages();
        this.networkHandler.removeAllMessages();
        if (Build.VERSION.SDK_INT >= 18) {
            networkThread.quitSafely();
            apiThread.quitSafely();
        } else {
            networkThread.quit();
            apiThread.quit();
        }
        this.networkThread = null;
        this.networkHandler = null;

        this.apiThread = null;
        this.apiHandler = null;
    }

    public void setComponentCallback(@Nullable VimondCallback componentCallback) {
        this.componentCallback = componentCallback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The request is built and sent asynchronously on the API thread, not on the caller's thread.
     */
    public void sendEvent(String eventType) {
        if (apiHandler != null) {
            apiHandler.sendEvent(callback, eventType);
        }
    }

    /**
     * Existing recurring events are cancelled first so repeated calls do not stack. With an
     * interval of 30000 ms, immediately=true sends at 10 s, then at 40 s, 70 s and so on;
     * immediately=false sends at 30 s, 60 s and so on. The one-off 10 s event is a WHAT_EVENT
     * message, so stopPeriodicEvents does not remove it; only release does.
     */
    public void startPeriodicEvents(boolean immediately) {
        if (apiHandler != null) {
            stopPeriodicEvents();
            long immediateDelay = 10 * 1000;
            if (immediately) {
                apiHandler.scheduleEvent(immediateDelay, callback, "period");
            }
            apiHandler.scheduleRecurringEvent(immediately ? immediateDelay : 0, intervalDelayMs, callback, "period");
        }
    }

    public void stopPeriodicEvents() {
        if (apiHandler != null) {
            apiHandler.removePeriodicMessages();
        }
    }

    @Nullable
    private synchronized Request getVimondRequest(Request.Callback callback, @NonNull String eventType) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", "Bearer " + token);
            headers.put("content-type", "application/json");
            body.put("timestamp", VIMOND_TIME_FORMAT.format(new Date()));
            JSONObject client = body.getJSONObject("client");
            client.put("buildName", "BranovexPlayer");
            client.put("buildVersion", "4.2.50");
            VideoTrackQuality videoQuality = playerController.getVideoQuality();
            // The field is empty when there is no quality or DRM, otherwise the lowercased text of
            // the DRM value.
            String drm = "";
            if (videoQuality != null && videoQuality.getDrm() != null) {
                drm = videoQuality.getDrm().toString().toLowerCase();
            }
            client.put("drm", drm);
            client.put("pageUrl", "");
            client.put("platform", "android");
            client.put("playerEvent", eventType);
            // The end event sends an empty state; the Pausing state gives "pause" and every other
            // state "playing".
            client.put("playerState", "end".equals(eventType) ? "" : (playerController.getPlayerState() == PlayerController.State.Pausing ? "pause" : "playing"));
            String path = playerController.getPath();
            // When the path is null, streamUrl and videoProtocol keep whatever an earlier request
            // left in the shared body.
            if (path != null) {
                Uri parsedUri = Uri.parse(path);
                client.put("streamUrl", path);
                client.put("videoProtocol", parsedUri.getScheme());
            }
            client.put("videoFormat", getMimeType());

            JSONObject progress = body.getJSONObject("progress");
            // The current number is posted before the increment, so the first request after init
            // carries 1.
            progress.put("eventNumber", eventNumber++);
            String playbackType = progress.getString("playbackType");
            long position = playerController.getPosition();
            long duration = playerController.getDuration();
            if (playbackType.equals("vod")) {
                JSONObject vod = progress.getJSONObject("vod");
                // Player times are divided as microseconds into seconds with three decimals: a
                // position of 12345678 becomes "12.346".
                vod.put("position", String.format(Locale.US, "%.3f", position / 1000000.0));
                vod.put("duration", String.format(Locale.US, "%.3f", duration / 1000000.0));
            } else if (playbackType.equals("live")) {
                JSONObject live = progress.getJSONObject("live");
                // The absolute time is the live edge minus the distance behind it (duration minus
                // position); being 10 s behind gives edge minus 10 s, divided by 1000 into
                // milliseconds for Date, and onLiveEdge "true" because 10 s is within the 30 s
                // limit.
                long liveEdgeUs = playerController.getLiveEdgeUs(false);
                long relativePositionUs = duration - position;
                long absolutePositionUs = liveEdgeUs - relativePositionUs;
                live.put("position", VIMOND_TIME_FORMAT.format(new Date(absolutePositionUs / 1000)));
                Object liveResumePossible = live.opt("liveResumePossible");
                // A missing value or the unfilled template placeholder becomes true; any other
                // value in the template is kept.
                if (liveResumePossible == null || "${live_resume_possible}".equals(liveResumePossible)) {
                    live.put("liveResumePossible", true);
                }
                String onLive = relativePositionUs <= 30 * 1000 * 1000 ? "true" : "false";
                live.put("onLiveEdge", onLive);
            }
            byte[] bodyData = body.toString().getBytes();

            URL requestUri = new URL(uri);
            return new Request(requestUri, headers, bodyData, callback);
        } catch (JSONException e) {
            Log.e("VimondApi", "Could not build Vimond request", e);
        } catch (MalformedURLException e) {
            Log.e("VimondApi", "Could not build URL", e);
        }
        // A null return makes each caller skip sending; the number taken by eventNumber++ is still
        // used up if the failure came after it.
        return null;
    }

    /**
     * Uses the config's content type, falling back to a guess from the path; -1 means unknown and
     * yields null.
     */
    @Nullable
    public String getMimeType() {
        int contentType = -1;
        if (playerController != null) {
            PlayerConfig playerConfig = playerController.getPlayerConfig();
            if (playerConfig != null) {
                contentType = playerConfig.contentType;
            }
            if (contentType == -1) {
                String path = playerController.getPath();
                if (path != null) {
                    contentType = com.branovex.android.player.PlayerConfig.guessFormat(path);
                }
            }
        }
        if (contentType == -1) {
            return null;
        } else {
            return SdkConsts.contentTypeToMimeType(contentType);
        }
    }

    /**
     * Handler that executes requests on a background thread.
     */
    private static final class NetworkHandler extends Handler {

        static final int WHAT_REQUEST = 1;

        NetworkHandler(Looper looper) {
            super(looper);
        }

        void submitRequest(Request request) {
            RequestTask requestTask = new RequestTask(request);
            sendMessage(obtainMessage(WHAT_REQUEST, requestTask));
        }

        /**
         * A delayed submission of an existing task, which keeps its attempt count.
         */
        private void submitRequest(RequestTask requestTask, long delayMs) {
            sendMessageDelayed(obtainMessage(WHAT_REQUEST, requestTask), delayMs);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REQUEST) {
                executeHttp((RequestTask) msg.obj);
            }
        }

        /**
         * Timeouts are 30 s to connect and 20 s per read. A POST body is written only when it is
         * non-empty. Any status code, 4xx and 5xx included, counts as success; for error statuses
         * the body is read from the error stream instead.
         */
        private void executeHttp(RequestTask task) {
            final Request request = task.request;
            Log.d("VimondApi", task.request.method + " request to: " + task.request.url.toString());
            HttpURLConnection connection = null;
            boolean success = false;
            int responseCode = -1;
            String body = null;
            Map<String, List<String>> headers = null;
            try {
                connection = (HttpURLConnection) request.url.openConnection();
                connection.setReadTimeout(20000);
                connection.setConnectTimeout(30000);
                connection.setRequestMethod(request.method);
                for (String headerKey : request.headers.keySet()) {
                    connection.setRequestProperty(headerKey, request.headers.get(headerKey));
                }
                if (request.method.equals("POST")) {
                    byte[] payload = request.payload;
                    if (payload.length > 0) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("content-Type", "application/json");
                        OutputStream payloadStream = connection.getOutputStream();
                        payloadStream.write(payload);
                        payloadStream.close();
                    }
                }
                responseCode = connection.getResponseCode();
                headers = connection.getHeaderFields();
                Log.d("VimondApi", "Response: " + responseCode);
                try {
                    InputStream inputStream = connection.getInputStream();
                    body = toString(inputStream);
                } catch (IOException e) {
                    // Fall back to the error stream for unsuccessful responses
                    InputStream errorStream = connection.getErrorStream();
                    try {
                        body = toString(errorStream);
                    } catch (IOException ie) {
                        Log.e("VimondApi", "Could not parse body: " + ie);
                    }
                }
                success = true;
            } catch (Exception e) {
                Log.e("VimondApi", e.getMessage(), e);
                success = false;
                task.attempts++;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // A first failed attempt raises attempts from 0 to 1, which sends the outcome to the
            // callback with whatever status, headers and body were read before the failure (-1 and
            // nulls if none).
            if (!success && task.attempts != 1) {
                this.submitRequest(task, 500);
            } else {
                task.request.callback.onResponse(task.request, responseCode, headers, body);
            }
        }

        /**
         * Lines are joined without separators, so "a\nb" becomes "ab".
         */
        private static String toString(InputStream inputStream) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                StringBuilder sb = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                return sb.toString();
            } finally {
                reader.close();
            }
        }

        /**
         * Removes only queued requests; a request that is already executing still completes and
         * calls back.
         */
        void removeAllMessages() {
            this.removeMessages(WHAT_REQUEST);
        }

        private static final class RequestTask {
            final Request request;
            int attempts;

            RequestTask(Request request) {
                this.request = request;
                this.attempts = 0;
            }
        }

    }

    /**
     * Handler that takes care of scheduling network events.
     */
    private final class ApiHandler extends Handler {

        static final int WHAT_EVENT = 1;
        static final int WHAT_REPEAT_EVENT = 2;

        ApiHandler(Looper looper) {
            super(looper);
        }

        void sendEvent(Request.Callback callback, String event) {
            Task task = new Task(callback, event);
            this.sendMessage(this.obtainMessage(WHAT_EVENT, task));
        }

        void scheduleEvent(long delayMs, Request.Callback callback, String event) {
            Task task = new Task(callback, event);
            this.sendMessageDelayed(this.obtainMessage(WHAT_EVENT, task), delayMs);
        }

        /**
         * The first run comes after initialDelayMs plus one interval; arg1 carries the interval so
         * each run can queue the next.
         */
        void scheduleRecurringEvent(long initialDelayMs, int intervalMs, Request.Callback callback, String event) {
            Task task = new Task(callback, event);
            Message message = this.obtainMessage(WHAT_REPEAT_EVENT, task);
            message.arg1 = intervalMs;
            this.sendMessageDelayed(message, initialDelayMs + intervalMs);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The cast happens before the switch, so any message on this handler must carry a
            // Task.
            Task task = (Task) msg.obj;
            switch (msg.what) {
                case WHAT_EVENT:
                    break;
                case WHAT_REPEAT_EVENT:
                    // Schedule the next occurrence of the recurring event
                    this.sendMessageDelayed(this.obtainMessage(WHAT_REPEAT_EVENT, msg.arg1, msg.arg2, msg.obj), msg.arg1);
                    break;
                default:
                    return;
            }
            // networkHandler is copied to a local because release on another thread can null the
            // field between the check and the call.
            Request request = getVimondRequest(task.callback, task.event);
            NetworkHandler handler = networkHandler;
            if (request != null && handler != null) {
                handler.submitRequest(request);
            }
        }

        void removePeriodicMessages() {
            this.removeMessages(WHAT_REPEAT_EVENT);
        }

        /**
         * Removes both one-off and recurring events; an event already being handled still runs.
         */
        void removeAllMessages() {
            this.removeMessages(WHAT_EVENT);
            this.removePeriodicMessages();
        }

        private final class Task {
            private final Request.Callback callback;
            private final String event;

            Task(Request.Callback callback, String event) {
                this.callback = callback;
                this.event = event;
            }
        }


    }


    private static final class Request {
        interface Callback {
            void onResponse(Request request, int statusCode, Map<String, List<String>> headers, String body);
        }

        /**
         * Every request is a POST, so executeHttp always writes a non-empty payload.
         */
        final String method = "POST";
        final URL url;
        final Map<String, String> headers;
        final byte[] payload;
        final Callback callback;

        Request(@NonNull URL url, @Nullable Map<String, String> headers, byte[] body, Callback callback) {
            this.url = url;
            this.payload = body;
            this.headers = headers;
            this.callback = callback;
        }
    }
}
