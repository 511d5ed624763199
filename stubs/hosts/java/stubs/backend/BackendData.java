/*
 * Holds the data file's channels (sorted by channel number), assets and users in memory and
 * answers queries from them, mostly by linear scans. Answers that carry a user's paid offers,
 * rental ends or watched positions are built on deep copies, so those marks stay out of the loaded
 * records. Guide programmes exist only as built: each schedule slot becomes a programme whose
 * event id joins channel id, day and start time with underscores, and program(String) splits such
 * an id to rebuild the same programme.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's content and account stores: reads the data file
 * (stubs/hosts/resources/backend-data.json) and answers queries on it. Guide programmes are made
 * from each channel's daily schedule for the dates asked, in this machine's time zone. The users'
 * records are the live, in-memory account state.
 */
class BackendData {

    private static final DateTimeFormatter EVENT_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("HHmm");
    private static final DateTimeFormatter UTC_NO_Z = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    final JsonObject root;
    private final ZoneId zone = ZoneId.systemDefault();
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> assets = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();

    BackendData(JsonObject root) {
        this.root = root;
        for (JsonElement e : root.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
        channels.sort(Comparator.comparingInt(c -> Integer.parseInt(c.get("lcn").getAsString())));
        for (JsonElement e : root.getAsJsonArray("assets")) {
            assets.add(e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("uuid").getAsString(), e.getAsJsonObject());
        }
    }

    /**
     * The file named by the property "telstratv.backend.data", else backend-data.json on the class
     * path, else stubs/hosts/resources/backend-data.json below the working directory.
     */
    static BackendData load() throws IOException {
        String file = System.getProperty("telstratv.backend.data");
        if (file == null) {
            InputStream in = BackendData.class.getResourceAsStream("/backend-data.json");
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new BackendData(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            file = "stubs/hosts/resources/backend-data.json";
        }
        Path path = Paths.get(file);
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new BackendData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    JsonObject obj(String name) {
        return root.getAsJsonObject(name);
    }

    // ---- users ----

    JsonObject user(String uuid) {
        return uuid == null ? null : users.get(uuid);
    }

    JsonObject userByName(String username) {
        for (JsonObject user : users.values()) {
            if (user.get("username").getAsString().equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    JsonObject checkPassword(String username, String password) {
        JsonObject user = username == null ? null : userByName(username);
        return user != null && user.get("password").getAsString().equals(password) ? user : null;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject profile(JsonObject user) {
        JsonArray attributes = new JsonArray();
        for (String name : new String[]{"username", "firstName", "lastName", "email", "euid", "accountPin"}) {
            String value = str(user, name);
            if (!value.isEmpty()) {
                JsonObject attribute = new JsonObject();
                attribute.addProperty("name", name);
                attribute.addProperty("value", value);
                attributes.add(attribute);
            }
        }
        JsonObject profile = new JsonObject();
        profile.add("attributes", attributes);
        return profile;
    }

    /** Offer ids the user has paid for, as the data file lists them. */
    Set<String> ownedOffers(JsonObject user) {
        Set<String> offers = new HashSet<>();
        if (user != null) {
            for (JsonElement e : user.getAsJsonArray("library")) {
                offers.add(e.getAsJsonObject().get("offerId").getAsString());
            }
        }
        return offers;
    }

    Set<String> wishlist(JsonObject user) {
        Set<String> ids = new HashSet<>();
        if (user != null) {
            for (JsonElement e : user.getAsJsonArray("wishlist")) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    // ---- box office catalogue ----

    JsonObject boAsset(String id) {
        JsonElement e = obj("boAssets").get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    /** A season with each availability marked for the user. */
    JsonObject season(String id, JsonObject user) {
        JsonElement e = obj("boSeasons").get(id);
        if (e == null) {
            return null;
        }
        JsonObject season = e.getAsJsonObject().deepCopy();
        Set<String> owned = ownedOffers(user);
        boolean seasonOwned = markEntitled(season.getAsJsonArray("availability"), owned);
        for (JsonElement episode : season.getAsJsonArray("episodes")) {
            JsonArray availability = episode.getAsJsonObject().getAsJsonArray("availability");
            markEntitled(availability, owned);
            markWatched(availability, user, str(episode.getAsJsonObject(), "id"), "watched");
            if (seasonOwned) {
                for (JsonElement a : availability) {
                    a.getAsJsonObject().addProperty("isEntitled", true);
                }
            }
        }
        return season;
    }

    /** The season and the episode with this id, or null. */
    JsonObject[] episode(String id) {
        for (Map.Entry<String, JsonElement> season : obj("boSeasons").entrySet()) {
            for (JsonElement episode : season.getValue().getAsJsonObject().getAsJsonArray("episodes")) {
                if (id.equals(str(episode.getAsJsonObject(), "id"))) {
                    return new JsonObject[]{season.getValue().getAsJsonObject(), episode.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static boolean anyOwned(JsonArray availability, Set<String> owned) {
        if (availability != null) {
            for (JsonElement a : availability) {
                if (owned.contains(str(a.getAsJsonObject(), "offerId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean markEntitled(JsonArray availability, Set<String> owned) {
        boolean any = false;
        if (availability != null) {
            for (JsonElement a : availability) {
                JsonObject o = a.getAsJsonObject();
                boolean entitled = owned.contains(str(o, "offerId"));
                o.addProperty("isEntitled", entitled);
                any |= entitled;
            }
        }
        return any;
    }

    /**
     * Whether the user may play the asset: free assets, a movie with a paid offer, an episode
     * with its own or its season's offer paid.
     */
    boolean entitled(JsonObject user, String assetId) {
        for (JsonElement e : root.getAsJsonArray("freeAssetIds")) {
            if (e.getAsString().equals(assetId)) {
                return true;
            }
        }
        Set<String> owned = ownedOffers(user);
        JsonObject movie = boAsset(assetId);
        if (movie != null) {
            return anyOwned(movie.getAsJsonArray("availability"), owned);
        }
        JsonObject[] episode = episode(assetId);
        return episode != null && (anyOwned(episode[1].getAsJsonArray("availability"), owned)
                || anyOwned(episode[0].getAsJsonArray("availability"), owned));
    }

    JsonObject wishlistResponse(JsonObject user) {
        JsonArray movies = new JsonArray();
        JsonArray series = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("wishlist")) {
            JsonObject asset = boAsset(e.getAsString());
            if (asset == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String name : new String[]{"id", "tmsId", "title", "images"}) {
                item.add(name, asset.get(name).deepCopy());
            }
            ("movie".equals(str(asset, "type")) ? movies : series).add(item);
        }
        JsonObject response = new JsonObject();
        response.add("movies", movies);
        response.add("series", series);
        return response;
    }

    /**
     * The user's purchases, split into movies and series, rentals and purchases. A paid season
     * shows as its series.
     */
    JsonObject library(JsonObject user) {
        JsonObject movies = emptyShelf();
        JsonObject series = emptyShelf();
        Set<String> owned = ownedOffers(user);
        for (JsonElement e : user.getAsJsonArray("library")) {
            JsonObject entry = e.getAsJsonObject();
            String assetId = str(entry, "assetId");
            JsonObject asset = boAsset(assetId);
            JsonObject offer = null;
            if (asset == null && obj("boSeasons").has(assetId)) {
                offer = find(obj("boSeasons").getAsJsonObject(assetId).getAsJsonArray("availability"), str(entry, "offerId"));
                asset = seriesOfSeason(assetId);
            }
            if (asset == null) {
                continue;
            }
            JsonObject info = asset.deepCopy();
            JsonArray availability = info.getAsJsonArray("availability");
            if (offer != null) {
                availability.add(offer.deepCopy());
            }
            markEntitled(availability, owned);
            markWatched(availability, user, assetId, "watched");
            JsonObject paid = find(availability, str(entry, "offerId"));
            boolean rental = paid != null && "rent".equals(str(paid, "type"));
            if (rental && rentedAt(entry) > 0) {
                paid.addProperty("rentalEndDateTime", rentedAt(entry) + paid.get("rentalPeriod").getAsLong() * 1000);
            }
            JsonObject shelf = "movie".equals(str(info, "type")) ? movies : series;
            shelf.getAsJsonArray(rental ? "rentals" : "purchases").add(info);
        }
        JsonObject library = new JsonObject();
        library.add("movies", movies);
        library.add("series", series);
        return library;
    }

    /**
     * When a library entry was rented: "rentedAt" (epoch milliseconds) or "rentedHoursAgo" (hours
     * before now); 0 when the data does not say.
     */
    private static long rentedAt(JsonObject entry) {
        if (entry.has("rentedAt")) {
            return entry.get("rentedAt").getAsLong();
        }
        return entry.has("rentedHoursAgo") ? System.currentTimeMillis() - entry.get("rentedHoursAgo").getAsLong() * 3600000L : 0;
    }

    /** Marks the end of the rental period on the availabilities the user rented. */
    private static void markRentalEnds(JsonArray availability, JsonObject user) {
        if (availability == null || user == null) {
            return;
        }
        for (JsonElement e : user.getAsJsonArray("library")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject paid = find(availability, str(entry, "offerId"));
            if (paid != null && "rent".equals(str(paid, "type")) && rentedAt(entry) > 0) {
                paid.addProperty("rentalEndDateTime", rentedAt(entry) + paid.get("rentalPeriod").getAsLong() * 1000);
            }
        }
    }

    /** Marks, under the field given, the position (ms) the user's player last reported in the asset. */
    private static void markWatched(JsonArray availability, JsonObject user, String assetId, String field) {
        JsonObject watched = user == null ? null : user.getAsJsonObject("watched");
        if (availability == null || watched == null || !watched.has(assetId)) {
            return;
        }
        for (JsonElement a : availability) {
            a.getAsJsonObject().add(field, watched.get(assetId));
        }
    }

    private JsonObject seriesOfSeason(String seasonId) {
        for (Map.Entry<String, JsonElement> entry : obj("boAssets").entrySet()) {
            JsonArray seasons = entry.getValue().getAsJsonObject().getAsJsonArray("seasons");
            if (seasons != null) {
                for (JsonElement season : seasons) {
                    if (seasonId.equals(str(season.getAsJsonObject(), "id"))) {
                        return entry.getValue().getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject emptyShelf() {
        JsonObject shelf = new JsonObject();
        shelf.add("rentals", new JsonArray());
        shelf.add("purchases", new JsonArray());
        return shelf;
    }

    private static JsonObject find(JsonArray availability, String offerId) {
        if (availability != null) {
            for (JsonElement a : availability) {
                if (offerId.equals(str(a.getAsJsonObject(), "offerId"))) {
                    return a.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- universal assets, search ----

    JsonObject assetByTmsId(String tmsId) {
        for (JsonObject asset : assets) {
            if (tmsId.equals(str(asset, "tmsId"))) {
                return asset;
            }
        }
        return null;
    }

    JsonObject assetByProviderAssetId(String providerAssetId) {
        for (JsonObject asset : assets) {
            for (JsonElement p : asset.getAsJsonArray("providers")) {
                if (providerAssetId.equals(str(p.getAsJsonObject(), "providerIssuedAssetId"))) {
                    return asset;
                }
            }
        }
        return null;
    }

    /** A copy with the user's wishlist and paid offers marked on its providers. */
    JsonObject personalise(JsonObject asset, JsonObject user) {
        JsonObject copy = asset.deepCopy();
        Set<String> owned = ownedOffers(user);
        Set<String> wishlist = wishlist(user);
        for (JsonElement p : copy.getAsJsonArray("providers")) {
            JsonObject provider = p.getAsJsonObject();
            provider.addProperty("inWishlist", wishlist.contains(str(provider, "providerIssuedAssetId")));
            markEntitled(provider.getAsJsonArray("videoAvailability"), owned);
            markRentalEnds(provider.getAsJsonArray("videoAvailability"), user);
            markWatched(provider.getAsJsonArray("videoAvailability"), user, str(provider, "providerIssuedAssetId"), "watchedDuration");
            if (provider.has("seriesAvailability")) {
                for (JsonElement s : provider.getAsJsonArray("seriesAvailability")) {
                    markEntitled(s.getAsJsonObject().getAsJsonArray("videoAvailability"), owned);
                }
            }
        }
        return copy;
    }

    /**
     * The next airing (or the one on now) of the title on the channels given, as a live event
     * asset, or null.
     */
    JsonObject liveEvent(JsonObject asset, String triplets) {
        String tmsId = str(asset, "tmsId");
        long now = Instant.now().getEpochSecond();
        JsonObject best = null;
        JsonObject bestChannel = null;
        for (JsonObject channel : channels(triplets)) {
            for (JsonObject program : programs(channel, now, now + 7 * 86400L)) {
                if (tmsId.equals(str(program, "tmsId"))
                        && (best == null || program.get("startTime").getAsLong() < best.get("startTime").getAsLong())) {
                    best = program;
                    bestChannel = channel;
                }
            }
        }
        if (best == null) {
            return null;
        }
        long start = best.get("startTime").getAsLong();
        JsonObject availability = new JsonObject();
        availability.addProperty("type", "free");
        availability.addProperty("availabilityType", "free");
        availability.addProperty("availableFrom", UTC_NO_Z.format(Instant.ofEpochSecond(start)));
        availability.addProperty("expiresAt", UTC_NO_Z.format(Instant.ofEpochSecond(start + best.get("duration").getAsLong())));
        availability.addProperty("triplet", str(bestChannel, "id"));
        availability.addProperty("lcn", Integer.parseInt(str(bestChannel, "lcn")));
        JsonArray availabilities = new JsonArray();
        availabilities.add(availability);
        JsonObject provider = new JsonObject();
        provider.addProperty("name", str(bestChannel, "providerName"));
        provider.addProperty("logo", str(bestChannel, "channelLogo"));
        provider.add("videoAvailability", availabilities);
        JsonArray providers = new JsonArray();
        providers.add(provider);
        JsonObject event = new JsonObject();
        event.addProperty("id", str(best, "eventId"));
        event.addProperty("tmsId", tmsId);
        event.addProperty("title", str(best, "title"));
        event.addProperty("descriptionLong", str(best, "description"));
        event.addProperty("assetType", "EVENTS");
        event.addProperty("classification", str(best, "classification"));
        event.add("genres", asset.get("genres").deepCopy());
        event.add("images", asset.get("images").deepCopy());
        event.add("providers", providers);
        return event;
    }

    String genreId(String name) {
        for (JsonElement g : root.getAsJsonArray("genres")) {
            if (name.equalsIgnoreCase(str(g.getAsJsonObject(), "genreName"))) {
                return str(g.getAsJsonObject(), "genreId");
            }
        }
        return null;
    }

    private JsonArray genresOf(JsonObject asset) {
        JsonArray genres = new JsonArray();
        for (JsonElement g : asset.getAsJsonArray("genres")) {
            String id = genreId(g.getAsString());
            if (id != null) {
                JsonObject genre = new JsonObject();
                genre.addProperty("genreId", id);
                genre.addProperty("genreName", g.getAsString());
                genres.add(genre);
            }
        }
        return genres;
    }

    /** The gallery form of an asset; with genres for search results. */
    JsonObject galleryItem(JsonObject asset, boolean withGenres) {
        JsonObject item = new JsonObject();
        item.addProperty("title", str(asset, "title"));
        item.addProperty("tmsId", str(asset, "tmsId"));
        item.addProperty("assetType", str(asset, "assetType").toLowerCase(Locale.ROOT));
        item.add("images", asset.get("images").deepCopy());
        if (withGenres) {
            item.add("genres", genresOf(asset));
        }
        return item;
    }

    private static boolean contains(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** Assets whose genre or cast member is named so (ignoring case). */
    List<JsonObject> gallery(String genre, String cast) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject asset : assets) {
            boolean match = false;
            if (genre != null) {
                for (JsonElement g : asset.getAsJsonArray("genres")) {
                    match |= g.getAsString().equalsIgnoreCase(genre);
                }
            }
            if (cast != null && asset.has("people")) {
                for (JsonElement p : asset.getAsJsonArray("people")) {
                    match |= str(p.getAsJsonObject(), "name").equalsIgnoreCase(cast);
                }
            }
            if (match) {
                result.add(asset);
            }
        }
        return result;
    }

    /** Titles, cast and genres matching the text. */
    JsonObject textSearch(String text) {
        JsonArray found = new JsonArray();
        JsonArray people = new JsonArray();
        JsonArray genres = new JsonArray();
        Set<String> peopleSeen = new HashSet<>();
        Set<String> genresSeen = new HashSet<>();
        String query = text.trim();
        for (JsonObject asset : assets) {
            boolean match = !query.isEmpty() && contains(str(asset, "title"), query);
            for (JsonElement g : asset.getAsJsonArray("genres")) {
                match |= !query.isEmpty() && contains(g.getAsString(), query);
            }
            if (asset.has("people")) {
                for (JsonElement p : asset.getAsJsonArray("people")) {
                    String name = str(p.getAsJsonObject(), "name");
                    if (!query.isEmpty() && contains(name, query)) {
                        match = true;
                        if (peopleSeen.add(name)) {
                            people.add(p.deepCopy());
                        }
                    }
                }
            }
            if (match) {
                found.add(galleryItem(asset, true));
                for (JsonElement g : genresOf(asset)) {
                    if (genresSeen.add(str(g.getAsJsonObject(), "genreId"))) {
                        genres.add(g);
                    }
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("numberOfAssets", found.size());
        response.add("assets", found);
        response.addProperty("numberOfPeople", people.size());
        response.add("people", people);
        response.addProperty("numberOfRelatedGenres", genres.size());
        response.add("relatedGenres", genres);
        return response;
    }

    /**
     * Assets of the genre in groups by type, movies first.
     *
     * @param type "MOVIES", "SERIES" or empty for both
     */
    JsonObject genreSearch(String genreId, String type, int pageSize, int page) {
        JsonArray results = new JsonArray();
        for (String assetType : new String[]{"MOVIE", "SERIES"}) {
            if (!type.isEmpty() && !type.equalsIgnoreCase(assetType + "S") && !type.equalsIgnoreCase(assetType)) {
                continue;
            }
            List<JsonObject> matches = new ArrayList<>();
            for (JsonObject asset : assets) {
                if (assetType.equals(str(asset, "assetType"))) {
                    for (JsonElement g : asset.getAsJsonArray("genres")) {
                        if (genreId.equals(genreId(g.getAsString()))) {
                            matches.add(asset);
                            break;
                        }
                    }
                }
            }
            JsonArray items = new JsonArray();
            for (JsonObject asset : page(matches, pageSize, page)) {
                items.add(galleryItem(asset, true));
            }
            JsonObject group = new JsonObject();
            group.addProperty("assetType", assetType.toLowerCase(Locale.ROOT));
            group.addProperty("numOfAssets", matches.size());
            group.add("assets", items);
            results.add(group);
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        return response;
    }

    static <T> List<T> page(List<T> all, int pageSize, int page) {
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    // ---- CMS ----

    /** A screen with its groups' carousel aliases replaced by the carousels. */
    JsonObject screen(String alias) {
        JsonElement e = obj("cms").getAsJsonObject("screens").get(alias);
        if (e == null) {
            return null;
        }
        JsonObject screen = e.getAsJsonObject().deepCopy();
        for (JsonElement group : screen.getAsJsonArray("groups")) {
            JsonArray carousels = new JsonArray();
            for (JsonElement name : group.getAsJsonObject().getAsJsonArray("carousels")) {
                JsonObject carousel = carousel(name.getAsString());
                if (carousel != null) {
                    carousels.add(carousel);
                }
            }
            group.getAsJsonObject().add("carousels", carousels);
        }
        return screen;
    }

    JsonObject carousel(String alias) {
        JsonElement e = obj("cms").getAsJsonObject("carousels").get(alias);
        return e == null ? null : e.getAsJsonObject().deepCopy();
    }

    JsonArray help(String section) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : obj("help").entrySet()) {
            if (section == null || section.equals(entry.getKey())) {
                items.addAll(entry.getValue().getAsJsonArray().deepCopy());
            }
        }
        return items;
    }

    // ---- TV guide ----

    /** The channels of the triplets (all when none are given), by channel number. */
    List<JsonObject> channels(String triplets) {
        if (triplets == null || triplets.trim().isEmpty()) {
            return channels;
        }
        Set<String> wanted = new HashSet<>(Arrays.asList(triplets.split(",")));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject channel : channels) {
            if (wanted.contains(str(channel, "id"))) {
                result.add(channel);
            }
        }
        return result;
    }

    static JsonObject channelInfo(JsonObject channel) {
        JsonObject info = new JsonObject();
        for (String name : new String[]{"id", "channelLogo", "providerName", "lcn"}) {
            info.addProperty(name, str(channel, name));
        }
        return info;
    }

    /** The channel's programmes overlapping [from, till), times in epoch seconds. */
    List<JsonObject> programs(JsonObject channel, long from, long till) {
        List<JsonObject> result = new ArrayList<>();
        LocalDate first = Instant.ofEpochSecond(from).atZone(zone).toLocalDate().minusDays(1);
        LocalDate last = Instant.ofEpochSecond(till).atZone(zone).toLocalDate();
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            for (JsonElement s : channel.getAsJsonArray("schedule")) {
                JsonObject program = program(channel, day, s.getAsJsonObject());
                long start = program.get("startTime").getAsLong();
                if (start < till && start + program.get("duration").getAsLong() > from) {
                    result.add(program);
                }
            }
        }
        return result;
    }

    private JsonObject program(JsonObject channel, LocalDate day, JsonObject slot) {
        LocalTime time = LocalTime.parse(str(slot, "start"));
        long start = day.atTime(time).atZone(zone).toEpochSecond();
        JsonObject program = new JsonObject();
        String eventId = str(channel, "id") + "_" + EVENT_DAY.format(day) + "_" + EVENT_TIME.format(time);
        String tmsId = str(slot, "tmsId");
        program.addProperty("eventId", eventId);
        program.addProperty("programId", tmsId.isEmpty() ? eventId : tmsId);
        program.addProperty("tripletId", str(channel, "id"));
        for (String name : new String[]{"title", "description", "classification", "category", "programmeType", "year", "season", "episode"}) {
            if (slot.has(name)) {
                program.addProperty(name, str(slot, name));
            }
        }
        program.addProperty("startTime", start);
        program.addProperty("duration", slot.get("duration").getAsLong() * 60);
        program.addProperty("channelLogo", str(channel, "channelLogo"));
        program.addProperty("channelName", str(channel, "providerName"));
        program.addProperty("lcn", str(channel, "lcn"));
        if (!tmsId.isEmpty()) {
            program.addProperty("tmsId", tmsId);
            JsonObject asset = assetByTmsId(tmsId);
            if (asset != null) {
                program.add("imageList", asset.get("images").deepCopy());
            }
        }
        return program;
    }

    /** The programme with the event id, or null. */
    JsonObject program(String eventId) {
        String[] parts = eventId.split("_");
        if (parts.length != 3) {
            return null;
        }
        for (JsonObject channel : channels) {
            if (!str(channel, "id").equals(parts[0])) {
                continue;
            }
            for (JsonElement s : channel.getAsJsonArray("schedule")) {
                String start = str(s.getAsJsonObject(), "start").replace(":", "");
                if (start.equals(parts[2])) {
                    return program(channel, LocalDate.parse(parts[1], EVENT_DAY), s.getAsJsonObject());
                }
            }
        }
        return null;
    }

    /** The guide's answer shape: channels, each with its programmes. */
    static JsonObject epgResponse(Map<JsonObject, List<JsonObject>> programsByChannel) {
        JsonArray list = new JsonArray();
        for (Map.Entry<JsonObject, List<JsonObject>> entry : programsByChannel.entrySet()) {
            JsonObject channel = channelInfo(entry.getKey());
            JsonArray programs = new JsonArray();
            entry.getValue().forEach(programs::add);
            channel.add("programs", programs);
            list.add(channel);
        }
        JsonObject response = new JsonObject();
        response.add("channels", list);
        return response;
    }

    // ---- voice commands ----

    /**
     * What a spoken command means for the box: tune to a named channel, open a title, go home, or
     * search for the words.
     */
    JsonObject voiceIntent(String text) {
        String said = text.toLowerCase(Locale.ROOT).trim();
        String intent;
        String display;
        String ecp;
        JsonObject channel = null;
        for (JsonObject c : channels) {
            if (said.contains(str(c, "providerName").toLowerCase(Locale.ROOT)) || said.equals("channel " + str(c, "lcn"))) {
                channel = c;
            }
        }
        JsonObject title = null;
        for (JsonObject asset : assets) {
            if (said.contains(str(asset, "title").toLowerCase(Locale.ROOT))) {
                title = asset;
            }
        }
        if (channel != null) {
            intent = "tune";
            display = "Tuning to " + str(channel, "providerName");
            ecp = "launch/tvinput.dtv?ch=" + str(channel, "lcn");
        } else if (title != null) {
            intent = "launch";
            display = "Opening " + str(title, "title");
            ecp = "launch/62034?contentId=" + str(title.getAsJsonArray("providers").get(0).getAsJsonObject(), "providerIssuedAssetId");
        } else if (said.equals("home") || said.equals("go home")) {
            intent = "keypress";
            display = "Going home";
            ecp = "keypress/Home";
        } else {
            String words = said.replaceFirst("^(search for|search|find|show me)\\s+", "");
            intent = "search";
            display = "Searching for \"" + words + "\"";
            ecp = "search/browse?keyword=" + words.replace(' ', '+');
        }
        JsonObject voiceResponse = new JsonObject();
        voiceResponse.addProperty("displayText", display);
        voiceResponse.addProperty("vuiFileName", intent + ".wav");
        JsonObject action = new JsonObject();
        action.addProperty("ecp", ecp);
        JsonObject params = new JsonObject();
        params.add("voiceResponse", voiceResponse);
        params.add("action", action);
        JsonObject result = new JsonObject();
        result.addProperty("version", 1);
        result.addProperty("intent", intent);
        result.add("params", params);
        return result;
    }
}
