package tv.accedo.telstratv.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.NFVInitModel;
import tv.accedo.telstratv.model.NFVResponseModel;
import tv.accedo.telstratv.service.contract.NearFieldVoiceService;
import tv.accedo.telstratv.service.sse.ServerSentEvent;
import tv.accedo.telstratv.service.sse.ServerSentEventClient;

/**
 * Voice commands for the paired box. An event stream is opened for the box; its first event gives
 * the session, the spoken text is then posted to that session, and the voice server's answer
 * (what it shows and does) arrives on the stream, which the server ends afterwards.
 */
public class NearFieldVoiceServiceImpl extends BaseService implements NearFieldVoiceService {

    public interface NearFieldVoiceSSEListener {
        void onNearFieldVoiceInitialized(NFVInitModel model);

        void onNearFieldVoiceResponseReceived(NFVResponseModel model);

        void onNearFieldVoiceCompleted();

        void onNearFieldConnectionFailed(String errorMessage);
    }

    private ServerSentEvent serverSentEvent;
    private NearFieldVoiceSSEListener listener;

    /**
     * Called from the speech recogniser's callback on the main thread, so the post runs in the
     * background; a failure is reported to the listener of the open stream.
     *
     * @param sessionId the session of the open stream
     * @param voiceText what the user said
     * @param deviceId  the box the command is for
     */
    @Override
    public void sendNearFieldVoiceInput(final String sessionId, final String voiceText, final String deviceId) {
        final NearFieldVoiceSSEListener sseListener = listener;
        new ServiceTask<Void>(new ServiceCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(ServiceException exception) {
                if (sseListener != null) {
                    sseListener.onNearFieldConnectionFailed("Voice input failed: " + exception.getMessage());
                }
            }
        }) {
            @Override
            public Void call() throws ServiceException {
                Map<String, String> body = new HashMap<>();
                body.put("session_id", sessionId);
                body.put("deviceId", deviceId);
                body.put("text", voiceText);
                body(apiClient().post(EndpointConstants.url(EndpointConstants.NFV_INPUT), body));
                return null;
            }
        }.executeAndReturn();
    }

    /**
     * @param deviceId the id of the box the voice commands are for
     */
    @Override
    public synchronized void initiateNearFieldSSE(String deviceId, final NearFieldVoiceSSEListener sseListener, Context applicationContext)
            throws ServiceException {
        HttpUrl url = HttpUrl.get(EndpointConstants.url(EndpointConstants.NFV_EVENTS)).newBuilder()
                .addQueryParameter("deviceId", deviceId)
                .build();
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient okHttpClient = (OkHttpClient) apiClient().getNative();
        listener = sseListener;
        serverSentEvent = new ServerSentEventClient().newServerSentEvent(request, new ServerSentEvent.Listener() {
            @Override
            public void onOpen(ServerSentEvent sse, Response response) {
            }

            @Override
            public void onMessage(ServerSentEvent sse, String id, String data) {
                try {
                    JsonObject message = JsonParser.parseString(data).getAsJsonObject();
                    if (message.has("intents")) {
                        sseListener.onNearFieldVoiceResponseReceived(parser().fromJson(data, NFVResponseModel.class));
                    } else if (message.has("session_id")) {
                        sseListener.onNearFieldVoiceInitialized(parser().fromJson(data, NFVInitModel.class));
                    }
                } catch (JsonParseException | IllegalStateException | ServiceException e) {
                    sseListener.onNearFieldConnectionFailed("Unreadable voice event: " + data);
                }
            }

            @Override
            public void onComment(ServerSentEvent sse, String comment) {
            }

            @Override
            public void onConnectonFailed() {
                sseListener.onNearFieldConnectionFailed("Voice connection failed");
            }

            @Override
            public void onClosed() {
                sseListener.onNearFieldVoiceCompleted();
            }
        }, okHttpClient);
    }

    @Override
    public synchronized void closeNearFieldVoicSSEConnection() {
        if (serverSentEvent != null) {
            serverSentEvent.close();
            serverSentEvent = null;
        }
    }
}
