package tv.accedo.telstratv.service.contract;

import android.content.Context;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.service.NearFieldVoiceServiceImpl;

/**
 * Provide services for Netra Voice command
 */
public interface NearFieldVoiceService {


    /**
     * Method send the voice input to netra
     *
     * @param netraURL  URL for Voice SSE connection.
     * @param sessionID session id from SSE connection.
     * @throws ServiceException
     */

    void sendNearFieldVoiceInput(String netraURL, String sessionID, String voiceText) throws ServiceException;


    /**
     * Method to open the Near Field Voice SSE connection.
     *
     * @throws ServiceException
     */
    void initiateNearFieldSSE(String url, final NearFieldVoiceServiceImpl.NearFieldVoiceSSEListener sseListener, Context applicationContext) throws ServiceException;

    /**
     * Method to close Call SSE
     */
    void closeNearFieldVoicSSEConnection();
}
