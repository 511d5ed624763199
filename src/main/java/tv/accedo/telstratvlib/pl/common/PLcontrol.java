package tv.accedo.telstratvlib.pl.common;

import tv.accedo.telstratvlib.pl.common.state.PLresult;

/**
 * Interface for all external users of the player to control
 */

public interface PLcontrol {

    /**
     * Server address and port are passed as strings, together with the user id.
     */
    PLresult init(String serverIP, String serverPort, String userID);

    PLresult startListening();

    PLresult stopListening();

    PLresult destroy();

    PLresult setStatusCallback(PLstatusCallback callback);

}
