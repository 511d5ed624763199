/*
 * Serves the box's ECP HTTP endpoints from one handler that dispatches on method and path, answers
 * SSDP searches on its own datagram thread, and keeps the installed apps, the foreground app and
 * the recorded key presses and launches as shared state. A real box serves ECP HTTP and the ECP-2
 * WebSocket on one port, 8060; here they listen on separate ports.
 */
package stubs.box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in of the streaming box the app pairs with, on this machine (127.0.0.1 only):
 * <ul>
 * <li>SSDP: answers an M-SEARCH for {@code roku:ecp} sent to its UDP port, unicast to the sender,
 * with {@code LOCATION: http://127.0.0.1:<http port>/};</li>
 * <li>ECP over HTTP at that location: device info, app list, active app, app icons, key presses,
 * launch (with query / deep link), install, live-TV channel;</li>
 * <li>ECP-2 WebSocket session {@code /ecp-session} ({@link EcpSession}) and RTP/RTCP audio for
 * private listening ({@link AudioStream}).</li>
 * </ul>
 * State is real: launching changes the active app, installing adds an app, key presses and launches
 * are recorded in arrival order.
 * <p>
 * Start: {@code java stubs.box.BoxStandIn [box.ssdp.port=1901] [box.http.port=8061]
 * [box.ecp2.port=8060] [box.model=4701TL] [box.serial=..] [box.secret=..]} (the same keys work as
 * system properties), or in-process {@link #start()} / {@link #start(Properties)}. Port 0 picks a
 * free port. The app finds it with {@code -Dtelstratv.ssdp.address=127.0.0.1:<ssdp port>} and,
 * when the ECP-2 port is not 8060, {@code -Dtelstratv.ecp2.port=<ecp2 port>}.
 */
public final class BoxStandIn {

    public static final String HOST = "127.0.0.1";
    /** The ECP-2 secret the app answers the challenge with. */
    public static final String DEFAULT_SECRET = "00000000-0000-0000-0000-000000000000";
    /** Home screen: no app in the foreground. */
    private static final String HOME = "Home";

    private final String serial;
    private final String model;
    private final String secret;
    private final int audioDelayUs;

    private final Map<String, String[]> installed = new LinkedHashMap<>(); // id -> {type, version, name}
    private volatile String activeAppId;
    private final List<String> keyPresses = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> launches = Collections.synchronizedList(new ArrayList<String>());
    private final List<BoxStandIn> neighbours = new CopyOnWriteArrayList<>();

    private HttpServer http;
    private ExecutorService httpThreads;
    private DatagramSocket ssdp;
    private EcpSession ecp2;
    private AudioStream audio;
    private volatile boolean running;

    private BoxStandIn(Properties p) {
        model = p.getProperty("box.model", "4701TL");
        serial = p.getProperty("box.serial", "YL00A0000001");
        secret = p.getProperty("box.secret", DEFAULT_SECRET);
        audioDelayUs = Integer.parseInt(p.getProperty("box.audio.delay.us", "150000"));
        installed.put("62034", new String[]{"appl", "1.0.0", "Box Office"});
        installed.put("sf", new String[]{"appl", "2.3.1", "Streamflix"});
        installed.put("tvinput.dtv", new String[]{"tvin", "1.0.0", "Live TV"});
    }

    /** Starts with the system properties (box.*) and defaults. */
    public static BoxStandIn start() throws IOException {
        return start(System.getProperties());
    }

    public static BoxStandIn start(Properties p) throws IOException {
        BoxStandIn box = new BoxStandIn(p);
        box.open(Integer.parseInt(p.getProperty("box.ssdp.port", "1901")),
                Integer.parseInt(p.getProperty("box.http.port", "8061")),
                Integer.parseInt(p.getProperty("box.ecp2.port", "8060")));
        return box;
    }

    public static void main(String[] args) throws Exception {
        Properties p = new Properties(System.getProperties());
        for (String arg : args) {
            int eq = arg.indexOf('=');
            p.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        final BoxStandIn box = start(p);
        Runtime.getRuntime().addShutdownHook(new Thread(box::stop));
        System.out.println("Box stand-in " + box.model + " serial " + box.serial + " at " + box.location()
                + " (ECP-2 port " + box.ecp2Port() + ", RTCP port " + box.rtcpPort() + ")");
        System.out.println("App settings: -Dtelstratv.ssdp.address=" + box.ssdpAddress()
                + (box.ecp2Port() == 8060 ? "" : " -Dtelstratv.ecp2.port=" + box.ecp2Port()));
        Thread.currentThread().join();
    }

    private void open(int ssdpPort, int httpPort, int ecp2Port) throws IOException {
        InetAddress lo = InetAddress.getByName(HOST);
        running = true;
        audio = new AudioStream(lo);
        ecp2 = new EcpSession(this, new InetSocketAddress(lo, ecp2Port));
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::handleEcp);
        httpThreads = Executors.newCachedThreadPool();
        http.setExecutor(httpThreads);
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(lo, ssdpPort));
        Thread t = new Thread(this::answerSearches, "box-ssdp");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        if (ssdp != null) ssdp.close();
        if (http != null) http.stop(0);
        if (httpThreads != null) httpThreads.shutdown();
        if (ecp2 != null) ecp2.close();
        if (audio != null) audio.close();
    }

    // ---- what tests read ----

    /** "http://127.0.0.1:<http port>/", as the SSDP answer gives it. */
    public String location() {
        return "http://" + HOST + ":" + http.getAddress().getPort() + "/";
    }

    /** Value for the app's system property telstratv.ssdp.address. */
    public String ssdpAddress() {
        return HOST + ":" + ssdp.getLocalPort();
    }

    public int ecp2Port() {
        return ecp2.port();
    }

    public int rtcpPort() {
        return audio.rtcpPort();
    }

    public String serialNumber() {
        return serial;
    }

    /** Keys in arrival order as the ECP path names them, decoded (e.g. "Home", "Lit_a"). */
    public List<String> keyPresses() {
        synchronized (keyPresses) {
            return new ArrayList<>(keyPresses);
        }
    }

    /** Launches in arrival order: app id and query, e.g. "sf?contentId=MV000101". */
    public List<String> launches() {
        synchronized (launches) {
            return new ArrayList<>(launches);
        }
    }

    /** Id of the app in the foreground, null on the home screen. */
    public String activeAppId() {
        return activeAppId;
    }

    /**
     * Another box on the same network: a search this box gets is answered for that box too, as
     * every box answers a search sent to the multicast group.
     */
    public void addNeighbour(BoxStandIn other) {
        neighbours.add(other);
    }

    public AudioStream audio() {
        return audio;
    }

    String secret() {
        return secret;
    }

    int audioDelayUs() {
        return audioDelayUs;
    }

    // ---- SSDP ----

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                ssdp.receive(in);
                String msg = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                String lower = msg.toLowerCase(Locale.ROOT);
                if (lower.startsWith("m-search") && (lower.contains("\nst: roku:ecp") || lower.contains("\nst: ssdp:all"))) {
                    List<BoxStandIn> boxes = new ArrayList<>(neighbours);
                    boxes.add(0, this);
                    for (BoxStandIn box : boxes) {
                        byte[] answer = box.ssdpAnswer();
                        ssdp.send(new DatagramPacket(answer, answer.length, in.getSocketAddress()));
                    }
                }
            } catch (SocketException e) {
                return; // closed
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] ssdpAnswer() {
        return ("HTTP/1.1 200 OK\r\n"
                + "Cache-Control: max-age=3600\r\n"
                + "ST: roku:ecp\r\n"
                + "USN: uuid:roku:ecp:" + serial + "\r\n"
                + "Ext: \r\n"
                + "Server: Box-Stand-in/1.0 UPnP/1.0\r\n"
                + "LOCATION: " + location() + "\r\n"
                + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    // ---- ECP over HTTP ----

    private void handleEcp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            String query = ex.getRequestURI().getRawQuery();
            boolean get = "GET".equals(ex.getRequestMethod());
            ex.getRequestBody().readAllBytes();
            if (get && path.isEmpty()) {
                // A real box answers this path with a full UPnP device description, while this one
                // returns only friendlyName, modelNumber and serialNumber.
                xml(ex, "<root><device><friendlyName>" + modelName() + "</friendlyName><modelNumber>" + model
                        + "</modelNumber><serialNumber>" + serial + "</serialNumber></device></root>");
            } else if (get && path.equals("query/device-info")) {
                xml(ex, deviceInfo());
            } else if (get && path.equals("query/apps")) {
                xml(ex, apps());
            } else if (get && path.equals("query/active-app")) {
                xml(ex, "<active-app>" + appXml(activeAppId) + "</active-app>");
            } else if (get && path.startsWith("query/icon/")) {
                icon(ex, decode(path.substring("query/icon/".length())));
            } else if (!get && path.startsWith("keypress/")) {
                keyPress(decode(path.substring("keypress/".length())));
                reply(ex, 200, null, new byte[0]);
            } else if (!get && path.startsWith("launch/")) {
                String id = decode(path.substring("launch/".length()));
                reply(ex, launch(id, query) ? 200 : 404, null, new byte[0]);
            } else if (!get && path.startsWith("install/")) {
                install(decode(path.substring("install/".length())));
                reply(ex, 200, null, new byte[0]);
            } else {
                reply(ex, 404, null, new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void keyPress(String key) {
        keyPresses.add(key);
        // Only Home changes state here, whereas on a real box keys such as Back or Select also
        // move between screens and apps.
        if (HOME.equals(key)) {
            activeAppId = null;
        }
    }

    private synchronized boolean launch(String id, String query) {
        if (!installed.containsKey(id)) {
            return false;
        }
        activeAppId = id;
        launches.add(query == null ? id : id + "?" + decode(query));
        return true;
    }

    /**
     * On a real box, install opens the app's store page and waits for the user to confirm. Here
     * the id is added at once, with the fixed type appl and version 1.0.0, and an id that is
     * already installed is left unchanged.
     */
    private synchronized void install(String id) {
        if (!installed.containsKey(id)) {
            installed.put(id, new String[]{"appl", "1.0.0", "Channel " + id});
        }
    }

    private String modelName() {
        return "Streaming Box " + model;
    }

    private String deviceInfo() {
        String idPrefix = "4700TL".equals(model) ? "AK" : "HL";
        String mac = "02:00:00:00:00:" + serial.substring(serial.length() - 2);
        // A real box reports these values from its own state, but here they are fixed. For
        // example, power-mode is always PowerOn, headphones-connected is always false and
        // software-version is always 9.2.0, and both MAC addresses come from the last two
        // characters of the serial.
        String[][] fields = {
                {"udn", "00000000-0000-1000-8000-" + String.format("%012x", serial.hashCode() & 0xffffffffL)},
                {"serial-number", serial},
                {"device-id", idPrefix + serial.substring(2)},
                {"vendor-id", "STAND-IN"},
                {"model-number", model},
                {"model-name", modelName()},
                {"wifi-mac", mac},
                {"ethernet-mac", mac},
                {"network-type", "wifi"},
                {"user-device-id", ""},
                {"software-version", "9.2.0"},
                {"software-build", "4100"},
                {"secure-device", "true"},
                {"language", "en"},
                {"country", "AU"},
                {"locale", "en_AU"},
                {"time-zone", "Australia/Sydney"},
                {"time-zone-offset", "600"},
                {"power-mode", "PowerOn"},
                {"developer-enabled", "false"},
                {"keyed-developer-id", ""},
                {"search-enabled", "true"},
                {"voice-search-enabled", "true"},
                {"notifications-enabled", "true"},
                {"notifications-first-use", "false"},
                {"headphones-connected", "false"},
                {"tuner-type", "DVB-T"},
        };
        StringBuilder sb = new StringBuilder("<device-info>");
        for (String[] f : fields) {
            sb.append('<').append(f[0]).append('>').append(f[1]).append("</").append(f[0]).append('>');
        }
        return sb.append("</device-info>").toString();
    }

    private synchronized String apps() {
        StringBuilder sb = new StringBuilder("<apps>");
        for (String id : installed.keySet()) {
            sb.append(appXml(id));
        }
        return sb.append("</apps>").toString();
    }

    private synchronized String appXml(String id) {
        String[] app = id == null ? null : installed.get(id);
        if (app == null) {
            return "<app>" + HOME + "</app>";
        }
        return "<app id=\"" + esc(id) + "\" type=\"" + app[0] + "\" version=\"" + app[1] + "\">" + esc(app[2]) + "</app>";
    }

    /** A solid square per app, its colour taken from the app id. */
    private void icon(HttpExchange ex, String id) throws IOException {
        synchronized (this) {
            if (!installed.containsKey(id)) {
                reply(ex, 404, null, new byte[0]);
                return;
            }
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        reply(ex, 200, "image/png", png.toByteArray());
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** As the app encodes (URLEncoder): "+" is a space, e.g. keypress/Lit_+. */
    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
