package tv.accedo.telstratv.testing;

import org.junit.rules.ExternalResource;

import stubs.backend.BackendServer;
import tv.accedo.telstratv.constants.EndpointConstants;

/**
 * Starts the backend stand-in on a free port of this machine for one test and points the app's
 * services at it.
 */
public class BackendRule extends ExternalResource {
    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty(EndpointConstants.BACKEND_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(EndpointConstants.BACKEND_URL_PROPERTY);
    }

    public BackendServer server() {
        return server;
    }
}
