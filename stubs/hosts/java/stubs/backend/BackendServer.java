/*
 * Serves an HTTP imitation of the app's backend on the loopback address: each request goes through
 * dispatch, which matches the path against the routes that routes() registers in order, answers
 * 405 when only the method differs and 404 when no path matches, and turns an Answer thrown by a
 * handler into that status and body. Handlers registered with route run one at a time under a
 * single lock, because they read and change the shared token, code, session and account maps.
 * Handlers registered with streamRoute (media files and the voice event stream) run without that
 * lock, so a stream held open does not block other requests. Sign-in issues random opaque tokens,
 * each stored in the tokens map with a kind and an expiry, and HS256 JWTs signed with a random key
 * made for each server instance; later routes check these through token, account and verifyJwt.
 * Content and accounts come from BackendData, and changes to accounts last only as long as the
 * server runs.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend hosts: CMS, TV guide, content feed, the sign-in service (OAuth
 * authorize page and code exchange with PKCE, RAA/OpenAM username and password sign-in, token
 * refresh), the account service (profile, preferences, PIN, wishlist, library, devices, payments,
 * vouchers), offers, the playback session service, the voice command service (server-sent events)
 * and the ad server, plus plain placeholder images and help pages. Content comes from
 * stubs/hosts/resources/backend-data.json; account changes live in memory. Billing stays unpaid:
 * only what the data file lists as bought is entitled.
 *
 * <pre>java -cp gson.jar:classes stubs.backend.BackendServer [port]   (default 8480)</pre>
 * Tests call {@link #start(int)} and point the app at it with the system property
 * "telstratv.backend.url" (http://127.0.0.1:port).
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8480;
    private static final long CODE_LIFETIME = 300;
    private static final long REFRESH_LIFETIME = 30 * 86400L;
    private static final long PLAYER_TOKEN_LIFETIME = 4 * 3600L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final BackendData data;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Object lock = new Object();
    private final byte[] signingKey = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private final long tokenLifetime;

    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, JsonObject> authCodes = new HashMap<>();
    private final Map<String, String> redeemedVouchers = new HashMap<>();
    private final Map<String, String> registrations = new HashMap<>();
    /** The one playback session each account may have; a newer one kicks the older. */
    private final Map<String, String> playSessions = new HashMap<>();
    /** Sessions of free assets, played without an account. */
    private final java.util.Set<String> freeSessions = new java.util.HashSet<>();
    private final Map<String, BlockingQueue<JsonObject>> voiceSessions = new ConcurrentHashMap<>();
    /** Taps on the ad banner that reached its click tracker. */
    private final AtomicInteger adClicks = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("telstratv.backend.port", DEFAULT_PORT);
        BackendServer backend = start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.getPort());
    }

    /**
     * Starts serving on the port (0 picks a free one) of the loopback address.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(BackendData.load(), port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Switches one of the CMS feature toggles ("on" or "off") as its operators would.
     */
    public void setFeature(String name, String state) {
        synchronized (lock) {
            for (JsonElement feature : data.obj("features").getAsJsonArray("features")) {
                if (name.equals(BackendData.str(feature.getAsJsonObject(), "name"))) {
                    feature.getAsJsonObject().addProperty("state", state);
                }
            }
        }
    }

    /** The ad banner's clicks counted so far, as its ad server reports them. */
    public int getAdClicks() {
        return adClicks.get();
    }

    private BackendServer(BackendData data, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.data = data;
        this.tokenLifetime = data.root.get("tokenLifetimeSeconds").getAsLong();
        random.nextBytes(signingKey);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        routes();
    }

    // ---- routing ----

    private interface Handler {
        void handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        /** Handlers that change or read the shared state run one at a time; a stream does not. */
        final boolean locked;

        Route(String method, String regex, Handler handler, boolean locked) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
            this.locked = locked;
        }
    }

    private void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler, true));
    }

    private void streamRoute(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler, false));
    }

    /** An answer other than the normal one, thrown from a handler. */
    private static final class Answer extends RuntimeException {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private static Answer error(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return new Answer(status, body);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean pathMatched = false;
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (!matcher.matches()) {
                    continue;
                }
                pathMatched = true;
                if (!route.method.equals(exchange.getRequestMethod())) {
                    continue;
                }
                Call call = new Call(exchange, matcher);
                try {
                    if (route.locked) {
                        synchronized (lock) {
                            route.handler.handle(call);
                        }
                    } else {
                        route.handler.handle(call);
                    }
                } catch (Answer answer) {
                    call.send(answer.status, answer.body);
                }
                return;
            }
            new Call(exchange, null).send(pathMatched ? 405 : 404, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                new Call(exchange, null).send(500, null);
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    /** One request and its answer. */
    private final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query;
        private String body;

        Call(HttpExchange exchange, Matcher path) {
            this.exchange = exchange;
            this.path = path;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
        }

        String group(int i) {
            return decode(path.group(i));
        }

        String param(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String body() throws IOException {
            if (body == null) {
                body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            return body;
        }

        JsonObject json() throws IOException {
            try {
                JsonElement element = JsonParser.parseString(body());
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // answered below
            }
            throw error(400, "invalid_request", "a JSON object is expected");
        }

        Map<String, String> form() throws IOException {
            return parseForm(body());
        }

        String bearer() {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        }

        /** The address this server was reached at, which replaces ${BASE} in the data. */
        String base() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        }

        void send(int status, Object body) throws IOException {
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            String text = body instanceof String ? (String) body
                    : gson.toJson(body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body));
            String type = !(body instanceof String) ? "application/json" : text.startsWith("<") ? "text/html" : "text/plain";
            send(status, type + "; charset=utf-8",
                    text.replace("${BASE}", base()).getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        void ok(Object body) throws IOException {
            send(200, body);
        }

        void noContent() throws IOException {
            send(204, null);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- tokens ----

    private static final class Token {
        final String uuid;
        final String kind;
        final long expiresAt;

        Token(String uuid, String kind, long expiresAt) {
            this.uuid = uuid;
            this.kind = kind;
            this.expiresAt = expiresAt;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String issue(String uuid, String kind, long lifetime) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String value = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(value, new Token(uuid, kind, now() + lifetime));
        return value;
    }

    /** The live token of one of the kinds, or null. */
    private Token token(String value, String... kinds) {
        Token token = value == null ? null : tokens.get(value);
        if (token == null || token.expiresAt <= now()) {
            return null;
        }
        for (String kind : kinds) {
            if (kind.equals(token.kind)) {
                return token;
            }
        }
        return null;
    }

    /**
     * The account of the path, for a request carrying a live access or OpenAM token of that
     * account: 401 without one, 403 with another account's.
     */
    private JsonObject account(Call call, String uuid) {
        Token token = token(call.bearer(), "access", "openam");
        if (token == null) {
            throw error(401, "invalid_token", "missing or expired token");
        }
        if (!token.uuid.equals(uuid)) {
            throw error(403, "forbidden", "token of another account");
        }
        JsonObject user = data.user(uuid);
        if (user == null) {
            throw error(404, "not_found", "no such account");
        }
        return user;
    }

    /**
     * The signed-in user when a live token is sent, null when none is sent; for answers that differ
     * per user. A token that is sent but expired or unknown is refused with 401.
     */
    private JsonObject optionalUser(Call call) {
        if (call.bearer() == null) {
            return null;
        }
        Token token = token(call.bearer(), "access", "openam");
        if (token == null) {
            throw error(401, "invalid_token", "missing or expired token");
        }
        return data.user(token.uuid);
    }

    private String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + b64.encodeToString(hmac(unsigned));
    }

    /** The claims of a token this server signed and which has not expired, else null. */
    private JsonObject verifyJwt(String jwt) {
        if (jwt == null) {
            return null;
        }
        String[] parts = jwt.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return claims.get("exp").getAsLong() > now() ? claims : null;
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject authTokens(String uuid) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", issue(uuid, "access", tokenLifetime));
        tokens.addProperty("refresh_token", issue(uuid, "refresh", REFRESH_LIFETIME));
        tokens.addProperty("token_type", "Bearer");
        tokens.addProperty("expires_in", String.valueOf(tokenLifetime));
        tokens.addProperty("uuid", uuid);
        return tokens;
    }

    // ---- the routes ----

    private void routes() {
        cmsRoutes();
        epgRoutes();
        feedRoutes();
        signInRoutes();
        accountRoutes();
        offerRoutes();
        // before playRoutes: /play/events is not an asset to play
        mediaRoutes();
        playRoutes();
        voiceRoutes();
    }

    private void cmsRoutes() {
        route("GET", "/cms/features", call -> call.ok(data.obj("features")));
        route("GET", "/cms/update", call -> call.ok(data.obj("update")));
        route("GET", "/cms/postcodes", call -> call.ok(data.obj("postcodes")));
        route("GET", "/cms/offers", call -> call.ok(data.obj("offersPage")));
        route("GET", "/cms/help", call -> call.ok(data.help(call.param("section").isEmpty() ? null : call.param("section"))));
        route("GET", "/cms/screens/([^/]+)", call -> call.ok(found(data.screen(call.group(1)))));
        route("GET", "/cms/carousels/([^/]+)", call -> call.ok(found(data.carousel(call.group(1)))));
        route("GET", "/preferences/global", call -> call.ok(data.obj("globalPreferences")));
        route("GET", "/gampad/adx", call -> call.ok(data.obj("adBanner")));
        route("GET", "/ads/click", call -> {
            adClicks.incrementAndGet();
            call.noContent();
        });
        route("GET", "/pages/([^/]+)", call -> {
            JsonElement page = data.obj("pages").get(call.group(1));
            call.ok(found(page).getAsString());
        });
        route("GET", "/img/([^/]+)\\.png", call -> {
            int width = Math.max(1, Math.min(2000, call.intParam("w", 320)));
            int height = Math.max(1, Math.min(2000, call.intParam("h", 180)));
            Color color;
            try {
                color = new Color(Integer.parseInt(call.param("c"), 16));
            } catch (NumberFormatException e) {
                color = Color.GRAY;
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            call.send(200, "image/png", png.toByteArray());
        });
    }

    private static <T> T found(T value) {
        if (value == null) {
            throw error(404, "not_found", "nothing with this id");
        }
        return value;
    }

    private void epgRoutes() {
        route("GET", "/epg/channels", call -> {
            JsonArray list = new JsonArray();
            data.channels(call.param("triplets")).forEach(c -> list.add(BackendData.channelInfo(c)));
            JsonObject response = new JsonObject();
            response.add("channels", list);
            call.ok(response);
        });
        route("GET", "/epg/programs", call -> {
            long from = Long.parseLong(call.param("from"));
            long till = Long.parseLong(call.param("till"));
            Map<JsonObject, List<JsonObject>> result = new LinkedHashMap<>();
            for (JsonObject channel : data.channels(call.param("triplets"))) {
                result.put(channel, data.programs(channel, from, till));
            }
            call.ok(BackendData.epgResponse(result));
        });
        route("GET", "/epg/programs/at", call -> {
            long time = Long.parseLong(call.param("time"));
            boolean starting = Boolean.parseBoolean(call.param("starting"));
            Map<JsonObject, List<JsonObject>> result = new LinkedHashMap<>();
            for (JsonObject channel : data.channels(call.param("triplets"))) {
                List<JsonObject> pick = new ArrayList<>();
                for (JsonObject program : data.programs(channel, time, time + 86400)) {
                    long start = program.get("startTime").getAsLong();
                    boolean match = starting ? start >= time : start <= time;
                    if (match && pick.isEmpty()) {
                        pick.add(program);
                    }
                }
                result.put(channel, pick);
            }
            call.ok(BackendData.epgResponse(result));
        });
        route("GET", "/epg/programs/([^/]+)", call -> call.ok(found(data.program(call.group(1)))));
    }

    private void feedRoutes() {
        route("GET", "/feed/gallery", call -> {
            String genre = call.query.get("genre");
            String cast = call.query.get("cast");
            List<JsonObject> all = data.gallery(genre, cast);
            int pageSize = Math.max(1, call.intParam("pageSize", 20));
            JsonArray items = new JsonArray();
            for (JsonObject asset : BackendData.page(all, pageSize, call.intParam("page", 1))) {
                items.add(data.galleryItem(asset, false));
            }
            JsonObject response = new JsonObject();
            response.add("assets", items);
            response.addProperty("numberOfPages", (all.size() + pageSize - 1) / pageSize);
            call.ok(response);
        });
        route("GET", "/feed/search", call -> call.ok(data.textSearch(call.param("text"))));
        route("GET", "/feed/search/genre", call -> call.ok(data.genreSearch(call.param("genreId"), call.param("type"),
                Math.max(1, call.intParam("pageSize", 60)), call.intParam("page", 1))));
        route("GET", "/feed/assets", call -> {
            String tmsId = call.param("tmsId");
            JsonObject asset = !tmsId.isEmpty() ? data.assetByTmsId(tmsId) : data.assetByProviderAssetId(call.param("providerAssetId"));
            found(asset);
            JsonArray assets = new JsonArray();
            assets.add(data.personalise(asset, optionalUser(call)));
            JsonObject live = data.liveEvent(asset, call.param("triplets"));
            if (live != null) {
                assets.add(live);
            }
            JsonObject response = new JsonObject();
            response.add("assets", assets);
            call.ok(response);
        });
        route("GET", "/feed/seasons/([^/]+)", call -> {
            JsonArray seasons = new JsonArray();
            seasons.add(found(data.season(call.group(1), optionalUser(call))));
            JsonObject response = new JsonObject();
            response.add("seasons", seasons);
            call.ok(response);
        });
    }

    private void signInRoutes() {
        route("GET", "/oauth2/authorize", call -> call.ok(loginPage(call.query, null)));
        route("POST", "/oauth2/authorize", call -> {
            Map<String, String> form = call.form();
            String redirectUri = form.getOrDefault("redirect_uri", "");
            if (redirectUri.isEmpty() || !"code".equals(form.get("response_type"))) {
                throw error(400, "invalid_request", "redirect_uri and response_type=code are required");
            }
            JsonObject user = data.checkPassword(form.get("username"), form.get("password"));
            if (user == null) {
                call.ok(loginPage(form, "The username or password is not right."));
                return;
            }
            JsonObject code = new JsonObject();
            code.addProperty("uuid", BackendData.str(user, "uuid"));
            code.addProperty("client_id", form.getOrDefault("client_id", ""));
            code.addProperty("redirect_uri", redirectUri);
            code.addProperty("code_challenge", form.getOrDefault("code_challenge", ""));
            code.addProperty("code_challenge_method", form.getOrDefault("code_challenge_method", "plain"));
            code.addProperty("expires", now() + CODE_LIFETIME);
            String value = UUID.randomUUID().toString().replace("-", "");
            authCodes.put(value, code);
            String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + value
                    + (form.containsKey("state") ? "&state=" + encode(form.get("state")) : "");
            call.exchange.getResponseHeaders().set("Location", location);
            call.send(302, null);
        });
        route("POST", "/oauth2/token", call -> {
            Map<String, String> form = call.form();
            if (!"authorization_code".equals(form.get("grant_type"))) {
                throw error(400, "unsupported_grant_type", "only authorization_code");
            }
            JsonObject code = authCodes.remove(form.getOrDefault("code", ""));
            if (code == null || code.get("expires").getAsLong() <= now()
                    || !BackendData.str(code, "client_id").equals(form.getOrDefault("client_id", ""))
                    || !BackendData.str(code, "redirect_uri").equals(form.getOrDefault("redirect_uri", ""))) {
                throw error(400, "invalid_grant", "unknown, used or expired code, or another client");
            }
            if (!pkceMatches(BackendData.str(code, "code_challenge"), BackendData.str(code, "code_challenge_method"),
                    form.getOrDefault("code_verifier", ""))) {
                throw error(400, "invalid_grant", "code_verifier does not match the code_challenge");
            }
            String uuid = BackendData.str(code, "uuid");
            JsonObject claims = new JsonObject();
            claims.addProperty("sub", uuid);
            claims.addProperty("aud", BackendData.str(code, "client_id"));
            claims.addProperty("exp", now() + CODE_LIFETIME);
            JsonObject response = new JsonObject();
            response.addProperty("access_token", issue(uuid, "identity", tokenLifetime));
            response.addProperty("id_token", jwt(claims));
            response.addProperty("token_type", "Bearer");
            response.addProperty("expires_in", String.valueOf(tokenLifetime));
            call.ok(response);
        });
        route("POST", "/auth/token", call -> {
            Map<String, String> form = call.form();
            String grant = form.getOrDefault("grant_type", "");
            String uuid;
            switch (grant) {
                case "id_token": {
                    JsonObject claims = verifyJwt(form.get("id_token"));
                    uuid = claims == null ? null : claims.get("sub").getAsString();
                    break;
                }
                case "raa": {
                    Token raa = token(form.get("raa_token"), "raa");
                    uuid = raa == null ? null : raa.uuid;
                    break;
                }
                case "refresh_token": {
                    Token refresh = token(form.get("refresh_token"), "refresh");
                    uuid = refresh == null ? null : refresh.uuid;
                    if (refresh != null) {
                        tokens.remove(form.get("refresh_token"));
                    }
                    break;
                }
                case "anonymous":
                    uuid = "";
                    break;
                default:
                    throw error(400, "unsupported_grant_type", grant);
            }
            if (uuid == null) {
                throw error(400, "invalid_grant", "the " + grant + " is unknown or expired");
            }
            call.ok(authTokens(uuid));
        });
        route("POST", "/auth/logout", call -> {
            String bearer = call.bearer();
            if (token(bearer, "access") == null) {
                throw error(401, "invalid_token", "missing or expired token");
            }
            tokens.remove(bearer);
            call.noContent();
        });
        route("POST", "/raa/authenticate", call -> {
            JsonObject body = call.json();
            JsonObject user = data.checkPassword(BackendData.str(body, "username"), BackendData.str(body, "password"));
            JsonObject response = new JsonObject();
            if (user == null) {
                response.addProperty("responseCode", "401");
                response.addProperty("responseMessage", "Invalid username or password");
                throw new Answer(401, response);
            }
            JsonObject raa = new JsonObject();
            raa.addProperty("artifactValue", issue(BackendData.str(user, "uuid"), "raa", 86400));
            raa.addProperty("FQUN", BackendData.str(user, "username"));
            raa.addProperty("mArtifactName", "RAA");
            raa.addProperty("mAmlbcookieValue", "01");
            response.add("data", raa);
            response.addProperty("responseCode", "200");
            response.addProperty("responseMessage", "OK");
            call.ok(response);
        });
        route("POST", "/openam/authenticate", call -> {
            Token raa = token(BackendData.str(call.json(), "raaToken"), "raa");
            if (raa == null) {
                throw error(401, "invalid_token", "unknown or expired RAA token");
            }
            JsonObject response = new JsonObject();
            response.addProperty("uuid", raa.uuid);
            response.addProperty("tokenId", issue(raa.uuid, "openam", tokenLifetime));
            call.ok(response);
        });
        route("POST", "/openam/logout", call -> {
            String bearer = call.bearer();
            if (token(bearer, "openam") == null) {
                throw error(401, "invalid_token", "missing or expired token");
            }
            tokens.remove(bearer);
            call.noContent();
        });
        route("POST", "/okapi/token", call -> {
            Token raa = token(call.form().get("channel_token"), "raa");
            if (raa == null) {
                throw error(400, "invalid_grant", "unknown or expired channel token");
            }
            JsonObject claims = new JsonObject();
            claims.addProperty("sub", raa.uuid);
            claims.addProperty("exp", now() + tokenLifetime);
            JsonObject response = new JsonObject();
            response.addProperty("access_token", issue(raa.uuid, "access", tokenLifetime));
            response.addProperty("expires_in", String.valueOf(tokenLifetime));
            response.addProperty("id_token", jwt(claims));
            call.ok(response);
        });
        route("GET", "/network/identify", call -> {
            String muid = BackendData.str(data.obj("network"), "muid");
            JsonObject response = new JsonObject();
            response.addProperty("muid", muid);
            response.addProperty("authenticated", !muid.isEmpty());
            call.ok(response);
        });
    }

    /** RFC 7636: S256 compares the hashed verifier, "plain" (the default) the verifier itself. */
    private static boolean pkceMatches(String challenge, String method, String verifier) throws Exception {
        if (challenge.isEmpty() || verifier.isEmpty()) {
            return false;
        }
        if ("S256".equals(method)) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).equals(challenge);
        }
        return challenge.equals(verifier);
    }

    private static String loginPage(Map<String, String> params, String message) {
        StringBuilder hidden = new StringBuilder();
        for (String name : new String[]{"redirect_uri", "response_type", "client_id", "scope", "code_challenge", "code_challenge_method", "state", "nonce"}) {
            if (params.containsKey(name)) {
                hidden.append("<input type='hidden' name='").append(name).append("' value='").append(html(params.get(name))).append("'>");
            }
        }
        return "<html><head><meta name='viewport' content='width=device-width'><title>Sign in</title></head>"
                + "<body style='font-family:sans-serif;background:#fff;color:#222;padding:16px'><h2>Sign in</h2>"
                + (message == null ? "" : "<p style='color:#B00020'>" + html(message) + "</p>")
                + "<form method='post' action='/oauth2/authorize'>" + hidden
                + "<p><label>Username<br><input name='username' type='email' autocomplete='username'></label></p>"
                + "<p><label>Password<br><input name='password' type='password' autocomplete='current-password'></label></p>"
                + "<p><button type='submit' style='background:#0B3D91;color:#fff;padding:8px 24px;border:0'>Sign in</button></p>"
                + "</form></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private void accountRoutes() {
        String user = "/users/([^/]+)";
        route("GET", user + "/profile", call -> call.ok(data.profile(account(call, call.group(1)))));
        route("PUT", user + "/profile", call -> {
            JsonObject account = account(call, call.group(1));
            JsonObject body = call.json();
            if (body.has("attributes")) {
                for (JsonElement a : body.getAsJsonArray("attributes")) {
                    String name = BackendData.str(a.getAsJsonObject(), "name");
                    String value = BackendData.str(a.getAsJsonObject(), "value");
                    if (name.equals("firstName") || name.equals("lastName") || name.equals("email")
                            || (name.equals("accountPin") && value.matches("\\d{4}"))) {
                        account.addProperty(name, value);
                    }
                }
            }
            call.noContent();
        });
        route("GET", user + "/preferences", call -> {
            JsonObject response = new JsonObject();
            response.add("preferences", account(call, call.group(1)).getAsJsonArray("preferences").deepCopy());
            response.addProperty("hasMore", false);
            call.ok(response);
        });
        route("POST", user + "/preferences", call -> {
            JsonArray preferences = account(call, call.group(1)).getAsJsonArray("preferences");
            for (Map.Entry<String, JsonElement> entry : call.json().entrySet()) {
                String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
                Iterator<JsonElement> it = preferences.iterator();
                while (it.hasNext()) {
                    if (BackendData.str(it.next().getAsJsonObject(), "name").equalsIgnoreCase(entry.getKey())) {
                        it.remove();
                    }
                }
                JsonObject preference = new JsonObject();
                preference.addProperty("name", entry.getKey());
                preference.addProperty("value", value);
                preference.addProperty("userReadable", true);
                preferences.add(preference);
            }
            call.noContent();
        });
        route("PUT", user + "/pin", call -> {
            JsonObject account = account(call, call.group(1));
            String pin = BackendData.str(call.json(), "pin");
            if (!pin.matches("\\d{4}")) {
                throw error(400, "invalid_pin", "the PIN has four digits");
            }
            account.addProperty("accountPin", pin);
            call.noContent();
        });
        route("POST", user + "/pin/verify", call -> {
            JsonObject account = account(call, call.group(1));
            String pin = BackendData.str(call.json(), "pin");
            if (pin.isEmpty() || !pin.equals(BackendData.str(account, "accountPin"))) {
                throw error(400, "invalid_pin", "the PIN is not right");
            }
            call.noContent();
        });
        route("GET", user + "/wishlist", call -> call.ok(data.wishlistResponse(account(call, call.group(1)))));
        route("PUT", user + "/wishlist/([^/]+)", call -> {
            JsonArray wishlist = account(call, call.group(1)).getAsJsonArray("wishlist");
            String assetId = call.group(2);
            found(data.boAsset(assetId));
            if (!data.wishlist(data.user(call.group(1))).contains(assetId)) {
                wishlist.add(assetId);
            }
            call.noContent();
        });
        route("DELETE", user + "/wishlist/([^/]+)", call -> {
            JsonArray wishlist = account(call, call.group(1)).getAsJsonArray("wishlist");
            wishlist.remove(new JsonPrimitive(call.group(2)));
            call.noContent();
        });
        route("GET", user + "/library", call -> call.ok(data.library(account(call, call.group(1)))));
        route("GET", user + "/devices", call -> {
            JsonObject account = account(call, call.group(1));
            JsonArray devices = account.getAsJsonArray("devices");
            if (devices.size() == 0) {
                throw error(404, "not_found", "no device registered");
            }
            JsonObject response = new JsonObject();
            response.add("devices", devices.deepCopy());
            response.addProperty("device_limit", data.root.get("deviceLimit").getAsInt());
            response.add("next_delete_time", account.get("nextDeleteTime"));
            call.ok(response);
        });
        route("PUT", user + "/devices/([^/]+)", call -> {
            JsonObject device = found(device(account(call, call.group(1)), call.group(2)));
            String nickname = BackendData.str(call.json(), "nickname").trim();
            if (nickname.isEmpty()) {
                throw error(400, "invalid_request", "a nickname is required");
            }
            device.addProperty("nickname", nickname);
            call.noContent();
        });
        route("DELETE", user + "/devices/([^/]+)", call -> {
            JsonObject account = account(call, call.group(1));
            account.getAsJsonArray("devices").remove(found(device(account, call.group(2))));
            call.noContent();
        });
        route("GET", user + "/devices/registrations/([^/]+)", call -> {
            account(call, call.group(1));
            call.ok(found(registrations.get(call.group(1) + "/" + call.group(2))));
        });
        route("GET", user + "/payment-methods", call -> call.ok(account(call, call.group(1)).get("paymentMethods")));
        route("PUT", user + "/payment-methods/default", call -> {
            JsonObject methods = account(call, call.group(1)).getAsJsonObject("paymentMethods");
            String id = BackendData.str(call.json(), "paymentMethodId");
            boolean known = false;
            for (JsonElement m : methods.getAsJsonArray("paymentMethods")) {
                known |= id.equals(BackendData.str(m.getAsJsonObject(), "paymentMethodId"));
            }
            if (!known) {
                throw error(400, "invalid_request", "no such payment method");
            }
            methods.addProperty("defaultPaymentMethod", id);
            call.noContent();
        });
        route("GET", user + "/transactions", call -> call.ok(account(call, call.group(1)).get("transactions")));
        route("GET", user + "/vouchers", call -> {
            JsonObject credit = account(call, call.group(1)).getAsJsonObject("credit");
            for (JsonElement v : credit.getAsJsonArray("vouchers")) {
                // a voucher's credit is there to spend until it expires
                boolean expired = v.getAsJsonObject().get("expiresTime").getAsLong() < System.currentTimeMillis();
                v.getAsJsonObject().addProperty("status", expired ? "EXPIRED" : "SUCCESS");
            }
            call.ok(credit);
        });
        route("POST", user + "/vouchers", call -> call.ok(redeem(account(call, call.group(1)), BackendData.str(call.json(), "code"))));
        route("POST", user + "/play-token", call -> {
            JsonObject account = account(call, call.group(1));
            JsonObject claims = new JsonObject();
            claims.addProperty("sub", BackendData.str(account, "uuid"));
            claims.addProperty("assetId", BackendData.str(call.json(), "assetId"));
            // setting "stubs.backend.playerTokenSeconds": how long a player token lasts
            claims.addProperty("exp", now() + Long.getLong("stubs.backend.playerTokenSeconds", PLAYER_TOKEN_LIFETIME));
            JsonObject response = new JsonObject();
            response.addProperty("token", jwt(claims));
            call.ok(response);
        });
    }

    private static JsonObject device(JsonObject account, String deviceId) {
        for (JsonElement d : account.getAsJsonArray("devices")) {
            if (deviceId.equals(BackendData.str(d.getAsJsonObject(), "public_device_id"))) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** A voucher code can be redeemed once; its amount goes to the account's credit. */
    private JsonObject redeem(JsonObject account, String code) {
        JsonObject voucher = null;
        for (JsonElement v : data.root.getAsJsonArray("voucherCodes")) {
            if (BackendData.str(v.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) {
                voucher = v.getAsJsonObject();
            }
        }
        if (voucher == null || redeemedVouchers.containsKey(BackendData.str(voucher, "code"))) {
            throw error(400, "invalid_voucher", "unknown or already redeemed code");
        }
        String uuid = BackendData.str(account, "uuid");
        redeemedVouchers.put(BackendData.str(voucher, "code"), uuid);
        long amount = voucher.get("totalAmount").getAsLong();
        long registered = System.currentTimeMillis();
        JsonObject redeemed = new JsonObject();
        redeemed.addProperty("code", BackendData.str(voucher, "code"));
        redeemed.addProperty("codeId", "V-" + UUID.randomUUID().toString().substring(0, 8));
        redeemed.addProperty("status", "SUCCESS");
        redeemed.addProperty("codeType", BackendData.str(voucher, "codeType"));
        redeemed.addProperty("promotionId", BackendData.str(voucher, "promotionId"));
        redeemed.addProperty("endUserId", uuid);
        redeemed.addProperty("uuid", uuid);
        redeemed.addProperty("amountIsCents", voucher.get("amountIsCents").getAsBoolean());
        redeemed.addProperty("totalAmount", amount);
        redeemed.addProperty("remainingAmount", amount);
        redeemed.addProperty("registeredTime", registered);
        redeemed.addProperty("expiresTime", registered + TimeUnit.DAYS.toMillis(voucher.get("validDays").getAsLong()));

        JsonObject credit = account.getAsJsonObject("credit");
        JsonObject stored = redeemed.deepCopy();
        stored.addProperty("tier", "default");
        credit.getAsJsonArray("vouchers").add(stored);
        for (JsonElement pair : credit.getAsJsonArray("remainingCents")) {
            if ("default".equals(BackendData.str(pair.getAsJsonObject(), "name"))) {
                pair.getAsJsonObject().addProperty("balance", pair.getAsJsonObject().get("balance").getAsLong() + amount);
            }
        }
        return redeemed;
    }

    private void offerRoutes() {
        route("GET", "/offers/aem", call -> call.ok(data.root.get("aemOffers")));
        route("GET", "/offers/oneplace", call -> {
            JsonObject offers = new JsonObject();
            offers.add("offers", offerHolder(call.param("userId")) != null ? data.root.get("onePlaceOffers") : new JsonArray());
            JsonObject response = new JsonObject();
            response.add("data", offers);
            call.ok(response);
        });
        route("GET", "/offers/entitlements", call -> {
            JsonArray entitlements = new JsonArray();
            JsonObject user = offerHolder(call.param("userId"));
            if (user != null && user.has("redeemedOffers")) {
                for (JsonElement offerId : user.getAsJsonArray("redeemedOffers")) {
                    JsonObject entitlement = new JsonObject();
                    entitlement.addProperty("productId", offerId.getAsString());
                    entitlements.add(entitlement);
                }
            }
            JsonObject response = new JsonObject();
            response.add("entitlements", entitlements);
            call.ok(response);
        });
    }

    /**
     * The account an offer query is for: a signed-in user by RAA token, or the mobile service the
     * network identified (an empty record); null for neither.
     */
    private JsonObject offerHolder(String userId) {
        Token raa = token(userId, "raa");
        if (raa != null) {
            return data.user(raa.uuid);
        }
        String muid = BackendData.str(data.obj("network"), "muid");
        return !muid.isEmpty() && muid.equals(userId) ? new JsonObject() : null;
    }

    private void playRoutes() {
        route("POST", "/play/([^/]+)", call -> {
            String assetId = call.group(1);
            JsonObject request = call.json();
            boolean live = request.has("live") && request.get("live").getAsBoolean();
            if (live && data.root.getAsJsonArray("freeAssetIds").contains(new JsonPrimitive(assetId))) {
                // free assets (trailers) play without a player token, as the app asks for them
                call.ok(playResponse(call, assetId, assetId, false, ""));
                return;
            }
            if (live) {
                found(data.channels(assetId).isEmpty() ? null : assetId);
                call.ok(playResponse(call, assetId, data.channels(assetId).get(0).get("providerName").getAsString(), true, ""));
                return;
            }
            JsonObject claims = verifyJwt(call.bearer());
            if (claims == null || !assetId.equals(BackendData.str(claims, "assetId"))
                    || !BackendData.str(claims, "sub").equals(BackendData.str(request, "uuid"))) {
                throw playError(401, "1000", "INVALID_AUTHENTICATION", "The player token is missing, expired or for another asset.");
            }
            String uuid = BackendData.str(claims, "sub");
            JsonObject account = found(data.user(uuid));
            String deviceId = BackendData.str(request, "deviceId");
            if (!deviceId.isEmpty() && device(account, deviceId) == null) {
                JsonArray devices = account.getAsJsonArray("devices");
                if (devices.size() >= data.root.get("deviceLimit").getAsInt()) {
                    registrations.put(uuid + "/" + deviceId, "DEVICE_LIMIT_EXCEEDED");
                    throw playError(403, "3006", "DEVICE_LIMIT_EXCEEDED", "The account has reached its device limit.");
                }
                JsonObject device = new JsonObject();
                device.addProperty("public_device_id", deviceId);
                String agent = call.exchange.getRequestHeaders().getFirst("User-Agent");
                device.addProperty("user_agent", agent == null ? "" : agent);
                device.addProperty("registration_time", DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(now())));
                device.addProperty("nickname", "Android device");
                devices.add(device);
                registrations.put(uuid + "/" + deviceId, "REGISTERED");
            }
            if (!data.entitled(account, assetId)) {
                throw playError(403, "3005", "NOT_ENTITLED", "This title has not been rented or bought.");
            }
            String title = assetId;
            JsonObject movie = data.boAsset(assetId);
            JsonObject[] episode = data.episode(assetId);
            if (movie != null) {
                title = BackendData.str(movie, "title");
            } else if (episode != null) {
                title = BackendData.str(episode[1], "title");
            }
            call.ok(playResponse(call, assetId, title, false, uuid));
        });
    }

    private static Answer playError(int status, String code, String title, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("title", title);
        error.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Answer(status, body);
    }

    /** A playback session: DASH streams with Widevine licences from the licence service. */
    private JsonObject playResponse(Call call, String assetId, String title, boolean live, String uuid) {
        String session = UUID.randomUUID().toString();
        if (!live && uuid.isEmpty()) {
            freeSessions.add(session);
        } else if (!live) {
            playSessions.put(uuid, session);
        }
        JsonObject optData = new JsonObject();
        optData.addProperty("merchant", "stand-in");
        optData.addProperty("userId", uuid);
        optData.addProperty("sessionId", session);
        JsonObject drmClaims = new JsonObject();
        drmClaims.addProperty("optData", gson.toJson(optData));
        drmClaims.addProperty("exp", now() + PLAYER_TOKEN_LIFETIME);
        String drmToken = jwt(drmClaims);

        JsonArray alternatives = new JsonArray();
        JsonObject recommended = null;
        for (String profile : new String[]{"hd", "sd"}) {
            JsonObject headers = new JsonObject();
            headers.addProperty("x-dt-auth-token", drmToken);
            JsonObject drm = new JsonObject();
            drm.addProperty("uri", "${BASE}/drm/widevine");
            drm.addProperty("method", "POST");
            drm.add("headers", headers);
            JsonObject manifest = new JsonObject();
            manifest.addProperty("uri", "${BASE}/media/" + encode(assetId) + "/" + profile + ".mpd");
            JsonObject stream = new JsonObject();
            stream.addProperty("id", assetId + "-" + profile);
            stream.addProperty("bitrate", profile.equals("hd") ? 5000000 : 1500000);
            stream.addProperty("mediaFormat", "dash");
            stream.addProperty("mimeType", "application/dash+xml");
            stream.addProperty("drmProxyType", "drmtoday.widevine");
            stream.addProperty("urlProfile", profile);
            stream.add("drm", drm);
            stream.add("manifest", manifest);
            if (recommended == null) {
                recommended = stream;
            } else {
                alternatives.add(stream);
            }
        }
        JsonObject event = new JsonObject();
        event.addProperty("eventName", "playback");
        event.addProperty("originatorId", session);
        event.add("client", new JsonObject());
        JsonObject progress = new JsonObject();
        progress.addProperty("assetId", assetId);
        progress.addProperty("playbackType", live ? "live" : "vod");
        progress.add(live ? "live" : "vod", new JsonObject());
        event.add("progress", progress);
        JsonObject eventRequest = new JsonObject();
        eventRequest.addProperty("uri", "${BASE}/play/events");
        eventRequest.add("body", event);
        eventRequest.addProperty("eventInterval", 60);

        JsonObject session0 = new JsonObject();
        session0.addProperty("assetId", assetId);
        session0.addProperty("assetTitle", title);
        session0.addProperty("isDrmProtected", true);
        session0.addProperty("isLive", live);
        session0.addProperty("duration", live ? 0 : 3600);
        session0.add("recommendedStream", recommended);
        session0.add("alternativeStreams", alternatives);
        session0.add("playerEventRequest", eventRequest);
        JsonArray subtitles = new JsonArray();
        for (String[] language : new String[][]{{"en", "English"}, {"fr", "French"}}) {
            for (String[] format : new String[][]{{"ttml", "application/ttml+xml"}, {"vtt", "text/vtt"}}) {
                JsonObject subtitle = new JsonObject();
                subtitle.addProperty("name", language[1]);
                subtitle.addProperty("locale", language[0]);
                subtitle.addProperty("audience", "normal");
                subtitle.addProperty("contentType", format[1]);
                subtitle.addProperty("url", "${BASE}/media/" + encode(assetId) + "/subtitles/" + language[0] + "." + format[0]);
                subtitles.add(subtitle);
            }
        }
        session0.add("subtitles", subtitles);
        JsonArray sessions = new JsonArray();
        sessions.add(session0);
        JsonObject response = new JsonObject();
        response.add("data", sessions);
        return response;
    }

    // ---- media, DRM licences and playback events ----

    private void mediaRoutes() {
        streamRoute("GET", "/media/([^/]+)/(hd|sd)\\.mpd", call -> {
            try (java.io.InputStream in = BackendServer.class.getResourceAsStream("/media/stream.mpd")) {
                call.send(200, "application/dash+xml", in.readAllBytes());
            }
        });
        streamRoute("GET", "/media/([^/]+)/subtitles/(en|fr)\\.(ttml|vtt)", call -> {
            String text = call.group(2).equals("en") ? "Subtitles in English" : "Sous-titres en fran\u00e7ais";
            String body = call.group(3).equals("vtt")
                    ? "WEBVTT\n\n00:00:01.000 --> 00:00:30.000\n" + text + "\n"
                    : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tt xmlns=\"http://www.w3.org/ns/ttml\" xml:lang=\"" + call.group(2)
                    + "\"><body><div><p begin=\"00:00:01.000\" end=\"00:00:30.000\">" + text + "</p></div></body></tt>\n";
            call.send(200, (call.group(3).equals("vtt") ? "text/vtt" : "application/ttml+xml") + "; charset=utf-8",
                    body.getBytes(StandardCharsets.UTF_8));
        });
        // Thumbnails, one every 5 s: tiles of 5x4 per image (the manifest's image track and the
        // VTT index), or single images in a BIF file.
        streamRoute("GET", "/media/([^/]+)/thumbs/(\\d+)\\.jpg", call -> {
            int image = Integer.parseInt(call.group(2));
            call.send(200, "image/jpeg", thumbnail(5, 4, (image - 1) * 20));
        });
        streamRoute("GET", "/media/([^/]+)/thumbs\\.vtt", call -> {
            StringBuilder vtt = new StringBuilder("WEBVTT\n");
            for (int i = 0; i < 720; i++) {
                vtt.append('\n').append(vttTime(i * 5)).append(" --> ").append(vttTime(i * 5 + 5)).append('\n')
                        .append("thumbs/").append(i / 20 + 1).append(".jpg#xywh=").append(i % 5 * 160).append(',')
                        .append(i % 20 / 5 * 90).append(",160,90\n");
            }
            call.send(200, "text/vtt; charset=utf-8", vtt.toString().getBytes(StandardCharsets.UTF_8));
        });
        streamRoute("GET", "/media/([^/]+)/thumbs\\.bif", call -> call.send(200, "application/octet-stream", bif(720)));
        // DRMtoday: a licence for a request carrying an upfront token this server issued.
        route("POST", "/drm/.*", call -> {
            if (verifyJwt(call.exchange.getRequestHeaders().getFirst("x-dt-auth-token")) == null) {
                call.send(403, "text/plain", "invalid upfront token".getBytes(StandardCharsets.UTF_8));
            } else {
                // A real DRM licence server answers with a licence message the player's decryption
                // module can load; this one always sends the same short text, so the player never
                // gets a usable licence.
                call.send(200, "application/octet-stream", "stand-in licence".getBytes(StandardCharsets.UTF_8));
            }
        });
        // Player events, sent with the player token: an expired token is refused, as is a
        // session a newer one of the same account has replaced.
        route("POST", "/play/events", call -> {
            JsonObject claims = verifyJwt(call.bearer());
            if (freeSessions.contains(BackendData.str(call.json(), "originatorId"))) {
                call.noContent();
                return;
            }
            if (claims == null) {
                throw playError(401, "1000", "INVALID_AUTHENTICATION", "The player token is missing or expired.");
            }
            JsonObject event = call.json();
            String session = BackendData.str(event, "originatorId");
            if (!session.equals(playSessions.get(BackendData.str(claims, "sub")))) {
                throw playError(403, "7002", "SESSION_KICKED", "The account is playing on another device.");
            }
            // the last position reported (seconds) is where the user's next play of the asset resumes
            JsonObject progress = event.getAsJsonObject("progress");
            JsonObject vod = progress == null ? null : progress.getAsJsonObject("vod");
            if (vod != null && vod.has("position")) {
                JsonObject account = found(data.user(BackendData.str(claims, "sub")));
                if (!account.has("watched")) {
                    account.add("watched", new JsonObject());
                }
                account.getAsJsonObject("watched").addProperty(BackendData.str(progress, "assetId"),
                        Math.round(vod.get("position").getAsDouble() * 1000));
            }
            call.noContent();
        });
    }

    private static String vttTime(int seconds) {
        return String.format("%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A JPEG of columns x rows tiles of 160x90, each one solid colour, numbered from first. */
    private static byte[] thumbnail(int columns, int rows, int first) throws IOException {
        BufferedImage image = new BufferedImage(columns * 160, rows * 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < columns * rows; i++) {
            g.setColor(Color.getHSBColor(((first + i) % 36) / 36f, 0.6f, 0.8f));
            g.fillRect(i % columns * 160, i / columns * 90, 160, 90);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A BIF file (64-byte header, index, images) with one image every 5 s. */
    private static byte[] bif(int images) throws IOException {
        List<byte[]> jpegs = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            jpegs.add(i < 36 ? thumbnail(1, 1, i) : jpegs.get(i % 36));
        }
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(64 + 8 * (images + 1)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a});
        header.putInt(0).putInt(images).putInt(5000);
        header.position(64);
        int offset = header.capacity();
        for (int i = 0; i <= images; i++) {
            header.putInt(i < images ? i : -1).putInt(offset);
            offset += i < images ? jpegs.get(i).length : 0;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        for (byte[] jpeg : jpegs) {
            out.write(jpeg);
        }
        return out.toByteArray();
    }

    // ---- voice commands ----

    private void voiceRoutes() {
        streamRoute("GET", "/nfv/events", call -> {
            String deviceId = call.param("deviceId");
            if (deviceId.isEmpty()) {
                throw error(400, "invalid_request", "deviceId is required");
            }
            String session = UUID.randomUUID().toString();
            BlockingQueue<JsonObject> answers = new LinkedBlockingQueue<>();
            voiceSessions.put(session, answers);
            try {
                call.exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
                call.exchange.getResponseHeaders().set("Cache-Control", "no-cache");
                call.exchange.sendResponseHeaders(200, 0);
                OutputStream out = call.exchange.getResponseBody();
                JsonObject init = new JsonObject();
                init.addProperty("session_id", session);
                init.addProperty("deviceId", deviceId);
                sendEvent(out, "1", init);
                JsonObject answer = answers.poll(60, TimeUnit.SECONDS);
                if (answer != null) {
                    sendEvent(out, "2", answer);
                }
                out.close();
            } finally {
                voiceSessions.remove(session);
            }
        });
        route("POST", "/nfv/input", call -> {
            JsonObject body = call.json();
            BlockingQueue<JsonObject> answers = found(voiceSessions.get(BackendData.str(body, "session_id")));
            JsonArray intents = new JsonArray();
            intents.add(data.voiceIntent(BackendData.str(body, "text")));
            JsonObject answer = new JsonObject();
            answer.addProperty("deviceId", BackendData.str(body, "deviceId"));
            answer.addProperty("channelId", BackendData.str(body, "session_id"));
            answer.add("intents", intents);
            answers.offer(answer);
            call.noContent();
        });
    }

    private void sendEvent(OutputStream out, String id, JsonObject body) throws IOException {
        out.write(("id: " + id + "\ndata: " + gson.toJson(body) + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
