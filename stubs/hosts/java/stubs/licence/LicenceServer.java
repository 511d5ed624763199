package stubs.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the licence server of the player SDK. The player registers each playback at
 * {@code /r/register/} with its licence key (header CL-KEY); this stand-in refuses every
 * registration with 403, so a player without a licence the licensor issued stops, as it would
 * against the real server.
 *
 * <pre>java -cp classes stubs.licence.LicenceServer [port]   (default 8093)</pre>
 * Tests call {@link #start(int)} and point the player at it with the system property
 * "branovex.licence.url" (http://127.0.0.1:port/r/register/), whose default is this port.
 */
public class LicenceServer {

    public static final int DEFAULT_PORT = 8093;

    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LicenceServer licenceServer = start(port);
        System.out.println("licence server stand-in on http://127.0.0.1:" + licenceServer.getPort() + "/r/register/");
    }

    /**
     * Starts serving on the port (0 picks a free one) of the loopback address.
     */
    public static LicenceServer start(int port) throws IOException {
        LicenceServer licenceServer = new LicenceServer(port);
        licenceServer.server.start();
        return licenceServer;
    }

    private LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::refuse);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request is refused: the licence is not valid.
     */
    private void refuse(HttpExchange exchange) throws IOException {
        byte[] body = "Licence not valid".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
