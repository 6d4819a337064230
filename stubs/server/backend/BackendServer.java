// Stand-in for the club's backend, for local runs and tests: serves the routes of the app's ServerApi from a data file.
// Its charges of stored cards are a billing stand-in: declined unless a test's own call approves cards.
package backend;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1 that answers every request of the app the way the club's
 * backend would: login with a session cookie, the club's venue data and its change poll, votes,
 * sign-ups, coupons, points, the leader board, the social web feeds and ordering. The clubs come
 * from a data file (system property "backend.data", default stubs/server/clubs.json, relative to
 * the working directory); everything else is kept in memory. The test hooks (addEventItem,
 * updateItem, updateGame, ...) change a club's data and make the next poll report the change.
 */
public class BackendServer {

    static final String COOKIE = "bsession";
    static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)? (\\d\\d:\\d\\d:\\d\\d)");
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");
    static final Pattern NICKNAME = Pattern.compile("^[A-Za-z0-9_. -]{3,16}$");
    static final List<String> EVENT_LISTS = Arrays.asList("Vote", "Trivia", "Signup", "Information", "Video",
            "Camera", "Banner", "TeamMessage", "FacebookLike", "Map");
    static final List<String> VENUE_LISTS = Arrays.asList("Event", "Coupon", "NewsUpdate", "FanTypeOption", "Usher",
            "PhotoOverlayImage", "SocialMediaFlag", "CheckpointUnit", "Map");
    static final List<String> VENUE_OBJECTS = Arrays.asList("SocialMediaProfile", "OrderSetting", "Delivery");
    static final List<String> ALERT_FIELDS = Arrays.asList("alert_message", "alert_coupon", "alert_vote",
            "alert_signup", "alert_weather", "alert_upcoming");
    static final String[] NETWORKS = {"facebook", "twitter", "instagram"};

    static class User {
        int _id;
        String _username, _password, _nickname, _deviceId;
        int _points;
        Account _account;
        JsonObject _settings = new JsonObject();
    }

    static class Account {
        int _id;
        String _email = "", _phone = "", _password = "", _firstName = "", _lastName = "", _externalId = "";
        JsonArray _cards = new JsonArray();
    }

    static class Change {
        long _stamp;
        String _club, _list;
        int _eventId, _itemId;
    }

    static class Found {
        String _club;
        JsonObject _event, _item;
    }

    static class OrderRecord {
        Account _account;
        JsonObject _order;
    }

    static class Request {
        String _method, _path;
        Map<String, String> _params = new HashMap<String, String>();
        JsonElement _json;
        String _session;
        User _user;
        String _newSession;
    }

    static class Reply {
        int _status = 200;
        String _type;
        byte[] _body;

        static Reply json(JsonObject obj) {
            Reply r = new Reply();
            r._type = "application/json; charset=utf-8";
            r._body = GSON.toJson(obj).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply html(String title, String body) {
            Reply r = new Reply();
            r._type = "text/html; charset=utf-8";
            r._body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    HttpServer _server;
    ExecutorService _executor;
    final SecureRandom _random = new SecureRandom();
    final JsonObject _data;
    final LinkedHashMap<String, JsonObject> _clubs = new LinkedHashMap<String, JsonObject>();
    final Map<String, User> _usersByName = new HashMap<String, User>();
    final Map<String, User> _sessions = new HashMap<String, User>();
    final List<Account> _accounts = new ArrayList<Account>();
    final Map<String, Account> _tokens = new HashMap<String, Account>();
    final Map<Integer, Map<Integer, Integer>> _votes = new HashMap<Integer, Map<Integer, Integer>>();
    final Set<String> _signedUp = new HashSet<String>();
    final List<JsonObject> _signupEntries = new ArrayList<JsonObject>();
    final List<JsonObject> _couponSignups = new ArrayList<JsonObject>();
    final Set<String> _redeemed = new HashSet<String>();
    final Set<String> _unlocked = new HashSet<String>();
    final Map<Integer, Set<Integer>> _likes = new HashMap<Integer, Set<Integer>>();
    final List<OrderRecord> _orders = new ArrayList<OrderRecord>();
    final List<String> _passwordResets = new ArrayList<String>();
    final List<Change> _changes = new ArrayList<Change>();
    final Map<String, byte[]> _images = new HashMap<String, byte[]>();
    Clock _clock = Clock.systemDefaultZone();
    long _lastIssued;
    boolean _approveCards;
    int _nextUserId = 1, _nextAccountId = 1, _nextCardId = 100, _nextOrderId = 1, _nextItemId = 100000;

    BackendServer(String dataPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8);
        _data = JsonParser.parseString(text).getAsJsonObject();
        JsonObject clubs = _data.getAsJsonObject("clubs");
        for (Map.Entry<String, JsonElement> e : clubs.entrySet()) {
            _clubs.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : array(_data, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = newAccount(str(a, "email"), digits(str(a, "phone_number")), str(a, "password"),
                    str(a, "first_name"), str(a, "last_name"), "");
            for (JsonElement card : array(a, "UserPaymentOption")) {
                acc._cards.add(card);
                _nextCardId = Math.max(_nextCardId, num(card.getAsJsonObject(), "id_2") + 1);
            }
        }
    }

    // ==============================================================================================
    // Start / stop
    // ==============================================================================================

    /**
     * Starts the server on 127.0.0.1 at the given port; 0 takes a free port.
     */
    public static BackendServer start(int port) {
        try {
            final BackendServer backend = new BackendServer(System.getProperty("backend.data", "stubs/server/clubs.json"));
            backend._server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            backend._executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            backend._server.setExecutor(backend._executor);
            backend._server.createContext("/", exchange -> backend.handle(exchange));
            backend._server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
        _executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.url());
    }

    // ==============================================================================================
    // Test hooks: each change is reported by the next poll of that club
    // ==============================================================================================

    /**
     * Adds an item (JSON of the model, e.g. a TeamMessage) to a list of the club's current event.
     * A missing id_2 is assigned, status defaults to 0. Returns the item's id_2.
     */
    public synchronized int addEventItem(String club, String list, String json) {
        JsonObject event = currentEvent(venue(club));
        JsonObject item = newItem(json);
        listOf(event, list).add(item);
        changed(club, num(event, "id_2"), list, num(item, "id_2"));
        return num(item, "id_2");
    }

    /**
     * Adds an item to a list of the venue itself (Coupon, NewsUpdate, Map, Event, ...).
     */
    public synchronized int addVenueItem(String club, String list, String json) {
        JsonObject item = newItem(json);
        listOf(venue(club), list).add(item);
        changed(club, 0, list, num(item, "id_2"));
        return num(item, "id_2");
    }

    /**
     * Sets the given fields (JSON object) on the item with this id in a list of the club's events
     * or of the venue; list "Event" changes an event itself. E.g. updateItem(c, "Vote", 1101, "{\"active\":false}").
     */
    public synchronized void updateItem(String club, String list, int id, String json) {
        Found found = findIn(club, list, id);
        if (found == null) {
            throw new IllegalArgumentException("No " + list + " " + id + " in " + club);
        }
        merge(found._item, JsonParser.parseString(json).getAsJsonObject());
        changed(club, found._event == null ? 0 : num(found._event, "id_2"), list, id);
    }

    /**
     * Deletes an item (status 2): the next poll tells the app to drop it.
     */
    public synchronized void removeItem(String club, String list, int id) {
        updateItem(club, list, id, "{\"status\":2}");
    }

    /**
     * Sets fields of the current event's Game (scores, CheckpointUnitInstance, ...).
     */
    public synchronized void updateGame(String club, String json) {
        JsonObject event = currentEvent(venue(club));
        merge(event.getAsJsonObject("Game"), JsonParser.parseString(json).getAsJsonObject());
        changed(club, num(event, "id_2"), "Game", 0);
    }

    /**
     * Sets venue fields; an object value for SocialMediaProfile, OrderSetting or Delivery is merged
     * into that object.
     */
    public synchronized void updateVenue(String club, String json) {
        JsonObject venue = venue(club);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            if (VENUE_OBJECTS.contains(e.getKey()) && e.getValue().isJsonObject() && venue.has(e.getKey())) {
                merge(venue.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
                changed(club, 0, e.getKey(), 0);
            } else {
                venue.add(e.getKey(), e.getValue());
                changed(club, 0, "Venue", 0);
            }
        }
    }

    /**
     * Adds a post to the club's social web feed of that network (twitter, facebook, instagram).
     */
    public synchronized void addPost(String club, String network, String author, String text) {
        JsonObject post = new JsonObject();
        post.addProperty("network", network);
        post.addProperty("author", author);
        post.addProperty("text", text);
        post.addProperty("time", LocalDateTime.now(_clock.withZone(ZoneOffset.UTC)).format(DATE_FORMAT));
        array(_clubs.get(club), "posts").add(post);
    }

    /**
     * The club's venue as GET /venues/{club}.json serves it to a client without a session.
     */
    public synchronized String venueJson(String club) {
        return GSON.toJson(fullVenue(club, null));
    }

    /**
     * The clock (and zone) that "today" in the data file, server_time and all stamps come from.
     * Defaults to the system clock in the default zone; a test can align it with the app's clock.
     */
    public synchronized void setClock(Clock clock) {
        _clock = clock;
    }

    /**
     * Drops every session: the next poll answers success:false and the app logs in again.
     */
    public synchronized void expireSessions() {
        _sessions.clear();
    }

    /**
     * The e-mail addresses password resets were asked for, in order.
     */
    public synchronized List<String> passwordResets() {
        return new ArrayList<String>(_passwordResets);
    }

    /**
     * Billing: a stored card's charge is declined unless a test's own call approves cards.
     */
    public synchronized void setApproveCardsForTests(boolean approve) {
        _approveCards = approve;
    }

    // ==============================================================================================
    // HTTP
    // ==============================================================================================

    void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request req = new Request();
        try {
            req._method = exchange.getRequestMethod();
            req._path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            parseForm(exchange.getRequestURI().getRawQuery(), req._params);
            if (body.startsWith("{") || body.startsWith("[")) {
                req._json = JsonParser.parseString(body);
                if (req._json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : req._json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            req._params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else {
                parseForm(body, req._params);
            }
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        req._session = kv[1];
                    }
                }
            }
            synchronized (this) {
                req._user = req._session == null ? null : _sessions.get(req._session);
                reply = route(req);
            }
        } catch (Exception e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "Server error: " + e);
            reply = Reply.json(err);
            reply._status = 500;
        }
        if (req._newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + req._newSession + "; Path=/; HttpOnly");
        }
        exchange.getResponseHeaders().set("Content-Type", reply._type);
        exchange.sendResponseHeaders(reply._status, reply._body.length == 0 ? -1 : reply._body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply._body);
        out.close();
    }

    Reply route(Request req) throws IOException {
        String path = req._path;
        boolean post = req._method.equals("POST");
        switch (post ? path : "") {
            case "/User/user_login_or_create_api_v2.json": return login(req);
            case "/Venue/venue_modified_all_api_v2.json": return poll(req);
            case "/User/update_api.json": return updateUser(req);
            case "/User/leader_board_get_api.json": return leaderBoard(req);
            case "/UserSetting/update_api.json": return userSetting(req);
            case "/VoteUser/update_api.json": return vote(req);
            case "/Vote/get_api.json": return voteResults(req);
            case "/CouponUser/update_api.json": return redeemCoupon(req);
            case "/CouponUnlockUser/update_api.json": return unlockCoupon(req);
            case "/SignupUsers/update_list_api.json": return signup(req);
            case "/social_media_data/perform_action.json": return postPoints(req);
            case "/venues/account_login.json": return accountLogin(req);
            case "/venues/register_account.json": return registerAccount(req);
            case "/users/initiate_password_reset_mobile.json": return passwordReset(req);
            case "/venues/get_order_data.json": return orderData(req);
            case "/venues/create_invoice_item.json": return createInvoice(req);
            case "/venues/get_order_receipts_v2.json": return receipts(req);
            case "/order_issues/create_order_issue.json": return orderIssue(req);
            default: break;
        }
        String[] parts = path.split("/");
        if (parts.length == 3 && req._method.equals("GET")) {
            String name = parts[2];
            if (parts[1].equals("venues") && name.endsWith(".json")) {
                String club = name.substring(0, name.length() - 5);
                if (_clubs.containsKey(club)) {
                    JsonObject root = new JsonObject();
                    root.add("Venue", fullVenue(club, req._user));
                    return Reply.json(root);
                }
            } else if (parts[1].equals("images") && name.endsWith(".png")) {
                return image(name.substring(0, name.length() - 4));
            } else if (parts[1].equals("tickets")) {
                return ticketPage(parseInt(name));
            } else if (parts[1].equals("sponsors")) {
                return sponsorPage(parseInt(name));
            } else if (parts[1].equals("videos")) {
                return videoPage(parseInt(name));
            }
        }
        if (parts.length == 3 && parts[1].equals("social_media_data") && parts[2].endsWith("_feed")) {
            return socialFeed(req, parts[2]);
        }
        Reply r = Reply.json(error("error", "Not found: " + req._method + " " + path));
        r._status = 404;
        return r;
    }

    // ==============================================================================================
    // User, venue and poll
    // ==============================================================================================

    Reply login(Request req) {
        String username = req._params.get("username");
        String password = req._params.get("password");
        if (isEmpty(username) || isEmpty(password)) {
            return Reply.json(error("error", "username and password are required"));
        }
        User user = _usersByName.get(username);
        if (user == null) {
            user = new User();
            user._id = _nextUserId++;
            user._username = username;
            user._password = password;
            _usersByName.put(username, user);
        } else if (!user._password.equals(password)) {
            JsonObject r = error("error", "Wrong password for this user");
            r.addProperty("success", false);
            return Reply.json(r);
        }
        if (req._user != user) {
            req._newSession = token("s");
            _sessions.put(req._newSession, user);
        }
        JsonObject root = new JsonObject();
        root.add("User", userJson(user));
        return Reply.json(root);
    }

    Reply poll(Request req) {
        JsonObject root = new JsonObject();
        if (req._user == null) {
            root.addProperty("success", false);
            return Reply.json(root);
        }
        String club = req._params.get("identifier");
        JsonObject venue = club == null ? null : _clubs.containsKey(club) ? venue(club) : null;
        if (venue == null) {
            return Reply.json(error("error", "Unknown club: " + club));
        }
        long since = parseLong(req._params.get("modified"));
        List<Change> changes = new ArrayList<Change>();
        long stamp = 0;
        for (Change c : _changes) {
            if (c._club.equals(club) && c._stamp > since) {
                changes.add(c);
                stamp = Math.max(stamp, c._stamp);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", 2);
        out.addProperty("thread_wait_time", venue.get("thread_wait_time").getAsLong());
        root.addProperty("success", true);
        root.add("Venue", out);
        if (changes.isEmpty()) {
            out.addProperty("was_modified", false);
            out.addProperty("server_time", _clock.millis());
            return Reply.json(root);
        }
        // The full scalar set goes with every change: the app copies all of them.
        for (Map.Entry<String, JsonElement> e : venue.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                out.add(e.getKey(), render(e.getKey(), e.getValue(), req._user, false));
            }
        }
        out.addProperty("version", 2);
        out.addProperty("was_modified", true);
        out.addProperty("server_time", stamp * 1000L);
        out.addProperty("rewards", req._user._points);
        _lastIssued = Math.max(_lastIssued, stamp);
        Map<Integer, JsonObject> events = new LinkedHashMap<Integer, JsonObject>();
        for (Change c : changes) {
            if (c._list.equals("Venue")) {
                continue;
            }
            if (c._eventId == 0 && VENUE_OBJECTS.contains(c._list)) {
                out.add(c._list, render(c._list, venue.get(c._list), req._user, false));
            } else if (c._eventId == 0 && c._list.equals("Event")) {
                JsonObject event = byId(array(venue, "Event"), c._itemId);
                events.put(c._itemId, render("Event", event, req._user, false).getAsJsonObject());
            } else if (c._eventId == 0) {
                addOnce(listOf(out, c._list), render(c._list, byId(array(venue, c._list), c._itemId), req._user, false));
            } else {
                JsonObject event = byId(array(venue, "Event"), c._eventId);
                JsonObject evtOut = events.get(c._eventId);
                if (evtOut == null) {
                    evtOut = new JsonObject();
                    for (Map.Entry<String, JsonElement> e : event.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            evtOut.add(e.getKey(), render(e.getKey(), e.getValue(), req._user, false));
                        }
                    }
                    events.put(c._eventId, evtOut);
                }
                if (c._list.equals("Game")) {
                    evtOut.add("Game", render("Game", event.get("Game"), req._user, false));
                } else if (!evtOut.has(c._list) || evtOut.get(c._list).isJsonArray()) {
                    addOnce(listOf(evtOut, c._list), render(c._list, byId(array(event, c._list), c._itemId), req._user, false));
                }
            }
        }
        JsonArray eventArr = new JsonArray();
        for (JsonObject e : events.values()) {
            eventArr.add(e);
        }
        out.add("Event", eventArr);
        return Reply.json(root);
    }

    JsonObject fullVenue(String club, User user) {
        long now = _clock.millis() / 1000L;
        for (Change c : _changes) {
            now = Math.max(now, c._stamp);
        }
        now = Math.max(now, _lastIssued);
        _lastIssued = now;
        JsonObject out = render("Venue", venue(club), user, true).getAsJsonObject();
        out.addProperty("server_time", now * 1000L);
        out.addProperty("rewards", user == null ? 0 : user._points);
        out.addProperty("was_modified", false);
        return out;
    }

    Reply updateUser(Request req) {
        User user = req._user;
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject r = new JsonObject();
        if (req._params.containsKey("nickname")) {
            String nickname = req._params.get("nickname").trim();
            String taken = null;
            for (User other : _usersByName.values()) {
                if (other != user && nickname.equalsIgnoreCase(other._nickname)) {
                    taken = nickname;
                }
            }
            for (JsonElement e : array(_data, "leaders")) {
                if (nickname.equalsIgnoreCase(str(e.getAsJsonObject(), "nickname"))) {
                    taken = nickname;
                }
            }
            if (!NICKNAME.matcher(nickname).matches()) {
                r.addProperty("success", false);
                r.addProperty("message", "A nickname has 3 to 16 letters, digits, spaces, dots, dashes or underscores.");
            } else if (taken != null) {
                r.addProperty("success", false);
                r.addProperty("message", "The nickname \"" + nickname + "\" is already taken.");
            } else {
                user._nickname = nickname;
                r.addProperty("success", true);
                r.add("User", userJson(user));
            }
        } else if (req._params.containsKey("device_id")) {
            user._deviceId = req._params.get("device_id");
            r.addProperty("success", true);
        } else {
            r.addProperty("success", false);
            r.addProperty("message", "Nothing to update");
        }
        return Reply.json(r);
    }

    Reply leaderBoard(Request req) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JsonElement e : array(_data, "leaders")) {
            rows.add(new Object[] {str(e.getAsJsonObject(), "nickname"), num(e.getAsJsonObject(), "points")});
        }
        for (User u : _usersByName.values()) {
            if (u._nickname != null) {
                rows.add(new Object[] {u._nickname, u._points});
            }
        }
        rows.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
        JsonArray users = new JsonArray();
        for (int i = 0; i < rows.size() && i < 25; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id_2", i + 1);
            u.addProperty("status", 0);
            u.addProperty("nickname", (String) rows.get(i)[0]);
            u.addProperty("points", (Integer) rows.get(i)[1]);
            u.addProperty("rank", i + 1);
            users.add(u);
        }
        JsonObject board = new JsonObject();
        board.addProperty("id_2", 1);
        board.addProperty("status", 0);
        board.add("LeaderBoardUser", users);
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add("LeaderBoard", board);
        return Reply.json(r);
    }

    Reply userSetting(Request req) {
        if (req._user == null) {
            return notLoggedIn();
        }
        // The app counts any reply containing the word "success" as stored, so a refusal has none.
        JsonObject setting = new JsonObject();
        for (String field : ALERT_FIELDS) {
            String value = req._params.get(field);
            if (value != null) {
                if (!value.equals("1") && !value.equals("0")) {
                    return Reply.json(error("error", field + " must be 1 or 0"));
                }
                req._user._settings.addProperty(field, value.equals("1"));
                setting.addProperty(field, value.equals("1"));
            }
        }
        if (setting.size() == 0) {
            return Reply.json(error("error", "No alert setting given"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add("UserSetting", req._user._settings.deepCopy());
        return Reply.json(r);
    }

    // ==============================================================================================
    // Votes, sign-ups, coupons, points
    // ==============================================================================================

    Reply vote(Request req) {
        if (req._user == null) {
            return notLoggedIn();
        }
        Found found = find("Vote", parseInt(req._params.get("vote_id")));
        if (found == null) {
            return Reply.json(error("error", "Unknown vote"));
        }
        int optionId = parseInt(req._params.get("vote_option_id"));
        if (byId(array(found._item, "VoteOption"), optionId) == null) {
            return Reply.json(error("error", "Unknown vote option"));
        }
        if (num(found._item, "status") != 0 || !bool(found._item, "active", true)) {
            JsonObject r = error("error", "Voting has closed for this question.");
            r.addProperty("success", false);
            return Reply.json(r);
        }
        int voteId = num(found._item, "id_2");
        Map<Integer, Integer> ballots = _votes.get(voteId);
        if (ballots == null) {
            ballots = new HashMap<Integer, Integer>();
            _votes.put(voteId, ballots);
        }
        JsonObject r = new JsonObject();
        if (!ballots.containsKey(req._user._id)) {
            ballots.put(req._user._id, optionId);
            int reward = num(_data.getAsJsonObject("points"), "vote");
            req._user._points += reward;
            r.addProperty("reward", reward);
            r.addProperty("total_reward", req._user._points);
        }
        r.add("Vote", render("Vote", found._item, req._user, true));
        return Reply.json(r);
    }

    Reply voteResults(Request req) {
        Found found = find("Vote", parseInt(req._params.get("id_2")));
        if (found == null) {
            return Reply.json(error("error", "Unknown vote"));
        }
        JsonObject r = new JsonObject();
        r.add("Vote", render("Vote", found._item, req._user, true));
        return Reply.json(r);
    }

    Reply signup(Request req) {
        // A refusal has no "success" key: the app moves on as soon as the key is there.
        if (req._user == null) {
            return notLoggedIn();
        }
        List<List<JsonObject>> participants = new ArrayList<List<JsonObject>>();
        if (req._json != null && req._json.isJsonArray()) {
            List<JsonObject> current = null;
            for (JsonElement e : req._json.getAsJsonArray()) {
                if (e.isJsonArray()) {
                    List<JsonObject> p = new ArrayList<JsonObject>();
                    for (JsonElement entry : e.getAsJsonArray()) {
                        p.add(entry.getAsJsonObject());
                    }
                    participants.add(p);
                    current = null;
                } else {
                    // A flat list: a repeated option starts the next participant.
                    JsonObject entry = e.getAsJsonObject();
                    boolean repeat = false;
                    if (current != null) {
                        for (JsonObject o : current) {
                            repeat |= num(o, "signup_option_id") == num(entry, "signup_option_id");
                        }
                    }
                    if (current == null || repeat) {
                        current = new ArrayList<JsonObject>();
                        participants.add(current);
                    }
                    current.add(entry);
                }
            }
        }
        participants.removeIf(List::isEmpty);
        if (participants.isEmpty()) {
            return Reply.json(error("error", "No sign-up entries were sent"));
        }
        int signupId = num(participants.get(0).get(0), "signup_id");
        Found found = find("Signup", signupId);
        if (found == null) {
            return Reply.json(error("error", "Unknown sign-up"));
        }
        if (num(found._item, "status") != 0 || !bool(found._item, "active", true)) {
            return Reply.json(error("error", "This sign-up is closed"));
        }
        JsonArray options = array(found._item, "SignupOption");
        for (int i = 0; i < participants.size(); i++) {
            Map<Integer, String> values = new HashMap<Integer, String>();
            for (JsonObject entry : participants.get(i)) {
                if (num(entry, "signup_id") != signupId || byId(options, num(entry, "signup_option_id")) == null) {
                    return Reply.json(error("error", "Entry " + entry + " does not belong to this sign-up"));
                }
                values.put(num(entry, "signup_option_id"), str(entry, "value").trim());
            }
            for (JsonElement o : options) {
                JsonObject option = o.getAsJsonObject();
                String value = values.get(num(option, "id_2"));
                String label = str(option, "name") + " (participant " + (i + 1) + ")";
                if (isEmpty(value)) {
                    if (bool(option, "required", false)) {
                        return Reply.json(error("error", label + " is required"));
                    }
                    continue;
                }
                JsonObject type = option.getAsJsonObject("InputType");
                String constraint = type == null ? "" : str(type, "constraint");
                if (!constraint.isEmpty() && !Pattern.compile(constraint).matcher(value).matches()) {
                    return Reply.json(error("error", label + " is not a valid " + str(type, "name")));
                }
            }
        }
        for (int i = 0; i < participants.size(); i++) {
            for (JsonObject entry : participants.get(i)) {
                JsonObject stored = entry.deepCopy();
                stored.addProperty("user_id", req._user._id);
                stored.addProperty("participant", i);
                _signupEntries.add(stored);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("signup_id", signupId);
        r.addProperty("participants", participants.size());
        if (_signedUp.add(signupId + ":" + req._user._id)) {
            int reward = num(_data.getAsJsonObject("points"), "signup");
            req._user._points += reward;
            r.addProperty("reward", reward);
        }
        r.addProperty("total_reward", req._user._points);
        return Reply.json(r);
    }

    Reply redeemCoupon(Request req) {
        // The app builds a model from every root key, so an error reply yields none (null).
        if (req._user == null) {
            return notLoggedIn();
        }
        Found found = find("Coupon", parseInt(req._params.get("coupon_id")));
        if (found == null || num(found._item, "status") != 0) {
            return Reply.json(error("error", "Unknown coupon"));
        }
        JsonObject coupon = found._item;
        int couponId = num(coupon, "id_2");
        String key = couponId + ":" + req._user._id;
        if (_redeemed.contains(key)) {
            return Reply.json(error("error", "You have already redeemed this coupon."));
        }
        if (coupon.has("expiration") && parseDate(resolve(str(coupon, "expiration"))).isBefore(LocalDateTime.now(_clock.withZone(ZoneOffset.UTC)))) {
            return Reply.json(error("error", "This coupon has expired."));
        }
        if (!unlockedFor(coupon, req._user)) {
            return Reply.json(error("error", "This coupon is still locked."));
        }
        _redeemed.add(key);
        JsonObject couponUser = new JsonObject();
        couponUser.addProperty("id_2", _redeemed.size());
        couponUser.addProperty("status", 0);
        couponUser.addProperty("coupon_id", couponId);
        couponUser.addProperty("user_id", req._user._id);
        JsonObject r = new JsonObject();
        r.add("CouponUser", couponUser);
        return Reply.json(r);
    }

    Reply unlockCoupon(Request req) {
        if (req._user == null) {
            return notLoggedIn();
        }
        Found found = find("Coupon", parseInt(req._params.get("coupon_id")));
        JsonObject r = new JsonObject();
        if (found == null || num(found._item, "status") != 0) {
            r.addProperty("success", false);
            r.addProperty("error", "Unknown coupon");
            return Reply.json(r);
        }
        JsonObject coupon = found._item;
        int couponId = num(coupon, "id_2");
        int type = num(coupon, "coupon_unlock_type_id");
        if (type == 4) {
            String first = req._params.get("first_name");
            String email = req._params.get("email");
            if (isEmpty(first) || email == null || !EMAIL.matcher(email.trim()).matches()) {
                r.addProperty("success", false);
                r.addProperty("error", "A first name and a valid e-mail address are required.");
                return Reply.json(r);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("coupon_id", couponId);
            entry.addProperty("user_id", req._user._id);
            entry.addProperty("first_name", first.trim());
            entry.addProperty("last_name", req._params.getOrDefault("last_name", ""));
            entry.addProperty("email", email.trim());
            _couponSignups.add(entry);
            _unlocked.add(couponId + ":" + req._user._id);
        } else if (type == 2 || type == 3) {
            Set<Integer> likes = _likes.get(couponId);
            if (likes == null) {
                likes = new HashSet<Integer>();
                _likes.put(couponId, likes);
            }
            likes.add(req._user._id);
            if (type == 2) {
                _unlocked.add(couponId + ":" + req._user._id);
            }
        }
        r.addProperty("success", true);
        r.addProperty("like_count_received", likeCount(coupon));
        return Reply.json(r);
    }

    Reply postPoints(Request req) {
        if (req._user == null) {
            return notLoggedIn();
        }
        int network = parseInt(req._params.get("id"));
        if (network < 0 || network >= NETWORKS.length || !req._params.containsKey("id")) {
            return Reply.json(error("error", "Unknown action"));
        }
        int reward = num(_data.getAsJsonObject("points"), "post");
        req._user._points += reward;
        JsonObject r = new JsonObject();
        r.addProperty("reward", reward);
        r.addProperty("total_reward", req._user._points);
        r.addProperty("network", NETWORKS[network]);
        return Reply.json(r);
    }

    boolean unlockedFor(JsonObject coupon, User user) {
        int id = num(coupon, "id_2");
        int type = num(coupon, "coupon_unlock_type_id");
        if (type == 1 || !bool(coupon, "locked", false)) {
            return true;
        }
        if (type == 3) {
            Set<Integer> likes = _likes.get(id);
            return likes != null && likes.contains(user._id) && likeCount(coupon) >= num(coupon, "like_count");
        }
        return _unlocked.contains(id + ":" + user._id);
    }

    int likeCount(JsonObject coupon) {
        Set<Integer> likes = _likes.get(num(coupon, "id_2"));
        return num(coupon, "like_count_received") + (likes == null ? 0 : likes.size());
    }

    // ==============================================================================================
    // Ordering
    // ==============================================================================================

    Reply accountLogin(Request req) {
        String email = req._params.getOrDefault("email", "").trim();
        String phone = digits(req._params.getOrDefault("phone_number", ""));
        String password = req._params.getOrDefault("password", "");
        if (!_data.get("signup_key").getAsString().equals(req._params.get("signup_key"))) {
            return Reply.json(failure("Error", "This app may not sign in here."));
        }
        for (Account a : _accounts) {
            boolean match = (!email.isEmpty() && email.equalsIgnoreCase(a._email)) || (!phone.isEmpty() && phone.equals(a._phone));
            if (match && !password.isEmpty() && password.equals(a._password)) {
                return signedIn(req, a);
            }
        }
        return Reply.json(failure("Error", "Invalid email, phone number or password."));
    }

    Reply registerAccount(Request req) {
        Map<String, String> p = req._params;
        if (!_data.get("signup_key").getAsString().equals(p.get("signup_key"))) {
            return Reply.json(failure("Error", "This app may not register here."));
        }
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        String first = p.getOrDefault("first_name", "");
        String last = p.getOrDefault("last_name", "");
        if ("1".equals(p.get("auth_type"))) {
            String external = p.getOrDefault("external_user_id", "");
            if (external.isEmpty() || isEmpty(p.get("fb_token"))) {
                return Reply.json(failure("Error", "Facebook sign-in did not complete."));
            }
            for (Account a : _accounts) {
                if (external.equals(a._externalId)) {
                    a._password = password;
                    return signedIn(req, a);
                }
            }
            return signedIn(req, newAccount(email, digits(p.getOrDefault("phone_number", "")), password, first, last, external));
        }
        String phone = digits(p.getOrDefault("phone_number", ""));
        if (!EMAIL.matcher(email).matches()) {
            return Reply.json(failure("Error", "A valid email address is required."));
        }
        if (phone.length() != 10) {
            return Reply.json(failure("Error", "A 10-digit phone number is required."));
        }
        if (password.length() < 4) {
            return Reply.json(failure("Error", "The password needs at least 4 characters."));
        }
        for (Account a : _accounts) {
            if (email.equalsIgnoreCase(a._email)) {
                return Reply.json(failure("Error", "An account with this email already exists. Please log in."));
            }
            if (phone.equals(a._phone)) {
                return Reply.json(failure("Error", "An account with this phone number already exists. Please log in."));
            }
        }
        return signedIn(req, newAccount(email, phone, password, first, last, ""));
    }

    Reply passwordReset(Request req) {
        String email = req._params.getOrDefault("email", "").trim();
        for (Account a : _accounts) {
            if (!email.isEmpty() && email.equalsIgnoreCase(a._email)) {
                _passwordResets.add(a._email);
                JsonObject r = new JsonObject();
                r.addProperty("Success", true);
                r.addProperty("Message", "Instructions to reset your password were sent to " + a._email + ".");
                return Reply.json(r);
            }
        }
        return Reply.json(failure("Error", "No account was found for \"" + email + "\"."));
    }

    Reply orderData(Request req) {
        Account account = account(req);
        if (account == null) {
            return Reply.json(failure("error", "Invalid Credentials"));
        }
        String club = clubByVenueId(parseInt(req._params.get("venue_id")));
        String closed = club == null ? "Unknown ballpark" : orderingClosed(venue(club));
        if (closed != null) {
            return Reply.json(failure("error", closed));
        }
        JsonArray products = new JsonArray();
        for (JsonElement e : array(venue(club).getAsJsonObject("Delivery"), "Product")) {
            if (num(e.getAsJsonObject(), "status") == 0) {
                products.add(render("Product", e, null, true));
            }
        }
        JsonArray options = new JsonArray();
        for (JsonElement card : account._cards) {
            JsonObject wrap = new JsonObject();
            wrap.add("UserPaymentOption", card.deepCopy());
            options.add(wrap);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Success", true);
        r.add("Product", products);
        r.add("UserPaymentOption", options);
        return Reply.json(r);
    }

    Reply createInvoice(Request req) {
        Account account = account(req);
        if (account == null) {
            return Reply.json(failure("error", "Invalid Credentials"));
        }
        JsonObject in = req._json != null && req._json.isJsonObject() ? req._json.getAsJsonObject().getAsJsonObject("Order") : null;
        if (in == null) {
            return Reply.json(failure("error", "No order was sent."));
        }
        String externalId = str(in, "external_id");
        for (OrderRecord o : _orders) {
            if (o._account == account && !externalId.isEmpty() && externalId.equals(str(o._order, "external_id"))) {
                return invoiceReply(o._order);
            }
        }
        String club = clubByVenueId(num(in, "venue_id"));
        String closed = club == null ? "Unknown ballpark" : orderingClosed(venue(club));
        if (closed != null) {
            return Reply.json(failure("error", closed));
        }
        JsonObject venue = venue(club);
        JsonObject setting = venue.getAsJsonObject("OrderSetting");
        JsonObject event = currentEvent(venue);
        if (event != null && event.has("Game") && setting.has("last_call")
                && num(event.getAsJsonObject("Game").getAsJsonObject("CheckpointUnitInstance"), "index") >= num(setting, "last_call")) {
            return Reply.json(failure("error", "Last call has passed for this game."));
        }
        List<JsonObject> lines = new ArrayList<JsonObject>();
        int limited = 0;
        for (JsonElement e : array(in, "OrderItem")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = byId(array(venue.getAsJsonObject("Delivery"), "Product"), num(line, "product_id"));
            if (product == null || num(product, "status") != 0) {
                return Reply.json(failure("error", "Product " + num(line, "product_id") + " is not available."));
            }
            if (num(line, "quantity") < 1) {
                return Reply.json(failure("error", "Invalid quantity for " + str(product, "name") + "."));
            }
            if (bool(product, "limit_count", false)) {
                limited += num(line, "quantity");
            }
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return Reply.json(failure("error", "Please choose at least one item."));
        }
        if (setting.has("max_per_order") && limited > num(setting, "max_per_order")) {
            return Reply.json(failure("error", "Maximum " + num(setting, "max_per_order") + " alcoholic beverages per order."));
        }
        String section = str(in, "section");
        JsonArray sections = array(setting, "LocationSection");
        if (sections.size() > 0) {
            JsonObject chosen = null;
            for (JsonElement e : sections) {
                if (str(e.getAsJsonObject(), "name").equals(section)) {
                    chosen = e.getAsJsonObject();
                }
            }
            if (chosen == null) {
                return Reply.json(failure("error", "Please choose your section."));
            }
            if (bool(chosen, "row_required", false) && (str(in, "row").trim().isEmpty() || str(in, "row").equals("--"))) {
                return Reply.json(failure("error", "Please enter your row in " + section + "."));
            }
            if (bool(chosen, "seat_required", false) && (str(in, "seat").trim().isEmpty() || str(in, "seat").equals("--"))) {
                return Reply.json(failure("error", "Please enter your seat in " + section + "."));
            }
        }
        JsonObject card = null;
        int paymentId = parseInt(req._params.getOrDefault("paymentId", "0"));
        if (paymentId != 0) {
            card = byId(account._cards, paymentId);
            if (card == null) {
                return Reply.json(failure("error", "Payment option not found."));
            }
            if (!_approveCards) {
                return Reply.json(failure("error", "Your card was declined."));
            }
        } else {
            String stripeToken = req._params.getOrDefault("stripeToken", "none");
            if (stripeToken.isEmpty() || stripeToken.equals("none")) {
                return Reply.json(failure("error", "The card payment did not complete. Please try again."));
            }
            Matcher m = Pattern.compile("(\\d{4})$").matcher(stripeToken);
            card = new JsonObject();
            card.addProperty("id_2", _nextCardId++);
            card.addProperty("status", 0);
            card.addProperty("customer_id", "cus_" + account._id);
            card.addProperty("card_id", stripeToken);
            card.addProperty("last_four", m.find() ? m.group(1) : "0000");
            card.addProperty("brand", "Card");
            card.addProperty("fingerprint", "fp_" + Integer.toHexString(stripeToken.hashCode()));
            account._cards.add(card);
        }
        int orderId = _nextOrderId++;
        JsonArray items = new JsonArray();
        BigDecimal subTotal = BigDecimal.ZERO;
        for (JsonObject line : lines) {
            JsonObject product = byId(array(venue.getAsJsonObject("Delivery"), "Product"), num(line, "product_id"));
            BigDecimal price = new BigDecimal(str(product, "price"));
            BigDecimal total = price.multiply(BigDecimal.valueOf(num(line, "quantity")));
            subTotal = subTotal.add(total);
            JsonObject item = new JsonObject();
            item.addProperty("id_2", _nextItemId++);
            item.addProperty("status", 0);
            item.addProperty("order_id", orderId);
            item.addProperty("product_id", num(product, "id_2"));
            item.addProperty("quantity", num(line, "quantity"));
            item.addProperty("product_name", str(product, "name"));
            item.addProperty("productName", str(product, "name"));
            item.addProperty("product_price", price.doubleValue());
            item.addProperty("total", total.doubleValue());
            items.add(item);
        }
        BigDecimal rate = new BigDecimal(setting.has("state_sales_tax") ? str(setting, "state_sales_tax") : "0");
        BigDecimal taxes = subTotal.multiply(rate).setScale(2, RoundingMode.HALF_UP);
        BigDecimal fee = setting.has("order_fee") ? setting.get("order_fee").getAsBigDecimal() : BigDecimal.ZERO;
        subTotal = subTotal.setScale(2, RoundingMode.HALF_UP);
        JsonObject order = new JsonObject();
        order.addProperty("id_2", orderId);
        order.addProperty("status", 9);
        order.addProperty("venue_id", num(venue, "id_2"));
        order.addProperty("user_id", req._user != null ? req._user._id : num(in, "user_id"));
        order.addProperty("purchase_time", LocalDateTime.now(_clock.withZone(ZoneOffset.UTC)).format(DATE_FORMAT));
        order.addProperty("first_name", str(in, "first_name").isEmpty() ? account._firstName : str(in, "first_name"));
        order.addProperty("last_name", str(in, "last_name").isEmpty() ? account._lastName : str(in, "last_name"));
        for (String key : new String[] {"section", "row", "seat", "additional_location_info"}) {
            order.addProperty(key, str(in, key));
        }
        order.addProperty("phone_number", str(in, "phone_number").isEmpty() ? account._phone : str(in, "phone_number"));
        order.addProperty("email", str(in, "email").isEmpty() ? account._email : str(in, "email"));
        order.addProperty("last_four", str(card, "last_four"));
        order.addProperty("card_brand", str(card, "brand"));
        order.addProperty("transaction_id", "ch_" + Integer.toHexString(_random.nextInt()));
        order.addProperty("had_issue", false);
        order.addProperty("has_issue", false);
        order.addProperty("invoice_item", String.format("INV-%06d", orderId));
        order.addProperty("external_id", externalId);
        order.addProperty("error_message", "");
        order.addProperty("sub_total", subTotal.doubleValue());
        order.addProperty("taxes", taxes.doubleValue());
        order.addProperty("order_fee", fee.doubleValue());
        order.addProperty("refund_amount", 0.0);
        order.addProperty("grand_total", subTotal.add(taxes).add(fee).setScale(2, RoundingMode.HALF_UP).doubleValue());
        order.add("OrderItem", items);
        OrderRecord record = new OrderRecord();
        record._account = account;
        record._order = order;
        _orders.add(record);
        return invoiceReply(order);
    }

    Reply invoiceReply(JsonObject order) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", true);
        r.add("Order", order.deepCopy());
        return Reply.json(r);
    }

    Reply receipts(Request req) {
        Account account = account(req);
        if (account == null) {
            return Reply.json(failure("error", "Invalid Credentials"));
        }
        JsonArray data = new JsonArray();
        for (int i = _orders.size() - 1; i >= 0; i--) {
            if (_orders.get(i)._account == account) {
                JsonObject order = _orders.get(i)._order.deepCopy();
                JsonObject entry = new JsonObject();
                entry.add("OrderItem", order.remove("OrderItem"));
                entry.add("Order", order);
                data.add(entry);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("Success", true);
        r.add("data", data);
        return Reply.json(r);
    }

    Reply orderIssue(Request req) {
        Account account = account(req);
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        if (account == null) {
            r.addProperty("error", "Invalid Credentials");
            return Reply.json(r);
        }
        OrderRecord record = null;
        for (OrderRecord o : _orders) {
            if (o._account == account && num(o._order, "id_2") == parseInt(req._params.get("order_id"))) {
                record = o;
            }
        }
        String description = req._params.getOrDefault("description", "").trim();
        if (record == null) {
            r.addProperty("error", "Order not found.");
        } else if (description.isEmpty()) {
            r.addProperty("error", "Please describe the issue.");
        } else if (bool(record._order, "has_issue", false)) {
            r.addProperty("error", "An issue was already submitted for this order.");
        } else {
            record._order.addProperty("has_issue", true);
            record._order.addProperty("had_issue", true);
            record._order.addProperty("issue_description", description);
            r.addProperty("success", true);
        }
        return Reply.json(r);
    }

    Reply signedIn(Request req, Account account) {
        String t = token("t");
        _tokens.put(t, account);
        if (req._user != null) {
            req._user._account = account;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id_2", account._id);
        user.addProperty("status", 0);
        user.addProperty("email", account._email);
        user.addProperty("phone_number", account._phone);
        user.addProperty("first_name", account._firstName);
        user.addProperty("last_name", account._lastName);
        JsonObject r = new JsonObject();
        r.addProperty("Success", true);
        r.addProperty("Token", t);
        r.add("ExistingUser", user);
        return Reply.json(r);
    }

    /**
     * The ordering account of a request: its "token", or without one the account the session's
     * user last signed in to.
     */
    Account account(Request req) {
        String t = req._params.get("token");
        if (!isEmpty(t)) {
            return _tokens.get(t);
        }
        return req._user == null ? null : req._user._account;
    }

    Account newAccount(String email, String phone, String password, String first, String last, String external) {
        Account a = new Account();
        a._id = _nextAccountId++;
        a._email = email;
        a._phone = phone;
        a._password = password;
        a._firstName = first;
        a._lastName = last;
        a._externalId = external;
        _accounts.add(a);
        return a;
    }

    String orderingClosed(JsonObject venue) {
        if (!bool(venue, "delivery_status", false) || !venue.has("Delivery") || !venue.has("OrderSetting")) {
            return "Ordering is not available at this ballpark right now.";
        }
        return null;
    }

    // ==============================================================================================
    // Web pages and images (social_web_base is this server)
    // ==============================================================================================

    Reply socialFeed(Request req, String feed) {
        String club = clubByVenueId(parseInt(req._params.get("venue_id")));
        if (club == null) {
            Reply r = Reply.html("Feed", "<p>Unknown ballpark.</p>");
            r._status = 404;
            return r;
        }
        String network = feed.substring(0, feed.indexOf('_'));
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonElement e : array(_clubs.get(club), "posts")) {
            if (str(e.getAsJsonObject(), "network").equals(network)) {
                posts.add(e.getAsJsonObject());
            }
        }
        posts.sort((a, b) -> postTime(b).compareTo(postTime(a)));
        StringBuilder html = new StringBuilder("<h3>" + esc(str(venue(club), "name")) + " on " + esc(network) + "</h3><ul class=\"posts\">");
        for (JsonObject p : posts) {
            html.append("<li class=\"post\"><b>").append(esc(str(p, "author"))).append("</b> <small>")
                    .append(postTime(p).format(DateTimeFormatter.ofPattern("MMM d, h:mm a"))).append("</small><p>")
                    .append(esc(str(p, "text"))).append("</p></li>");
        }
        if (posts.isEmpty()) {
            html.append("<li>No posts yet.</li>");
        }
        return Reply.html(network, html.append("</ul>").toString());
    }

    LocalDateTime postTime(JsonObject post) {
        LocalDateTime utc = parseDate(resolve(str(post, "time")));
        return utc.atOffset(ZoneOffset.UTC).atZoneSameInstant(_clock.getZone()).toLocalDateTime();
    }

    Reply ticketPage(int eventId) {
        for (String club : _clubs.keySet()) {
            JsonObject event = byId(array(venue(club), "Event"), eventId);
            if (event != null) {
                JsonObject e = render("Event", event, null, true).getAsJsonObject();
                LocalDateTime start = parseDate(str(e, "start")).atOffset(ZoneOffset.UTC)
                        .atZoneSameInstant(_clock.getZone()).toLocalDateTime();
                return Reply.html("Tickets", "<h2>" + esc(str(e, "name")) + "</h2><p>"
                        + start.format(DateTimeFormatter.ofPattern("EEEE, MMMM d 'at' h:mm a")) + "</p><p>" + esc(str(e, "description"))
                        + "</p><p>" + (bool(e, "is_free", false) ? "Free admission." : "Tickets at the " + esc(str(venue(club), "name")) + " box office.") + "</p>");
            }
        }
        return notFoundPage();
    }

    Reply sponsorPage(int sponsorId) {
        for (String club : _clubs.keySet()) {
            JsonObject sponsor = findSponsor(venue(club), sponsorId);
            if (sponsor != null) {
                return Reply.html(str(sponsor, "name"), "<h2>" + esc(str(sponsor, "name")) + "</h2><p>Proud partner of the "
                        + esc(str(venue(club), "name")) + ".</p>");
            }
        }
        return notFoundPage();
    }

    Reply videoPage(int videoId) {
        Found found = find("Video", videoId);
        if (found == null) {
            return notFoundPage();
        }
        return Reply.html(str(found._item, "name"), "<h3>" + esc(str(found._item, "name")) + "</h3><p>" + esc(str(found._item, "description")) + "</p>");
    }

    Reply notFoundPage() {
        Reply r = Reply.html("Not found", "<p>Not found.</p>");
        r._status = 404;
        return r;
    }

    JsonObject findSponsor(JsonElement e, int id) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                JsonObject s = findSponsor(child, id);
                if (s != null) {
                    return s;
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                if (child.getKey().equals("Sponsor") && child.getValue().isJsonObject() && num(child.getValue().getAsJsonObject(), "id_2") == id) {
                    return child.getValue().getAsJsonObject();
                }
                JsonObject s = findSponsor(child.getValue(), id);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    Reply image(String name) throws IOException {
        byte[] png = _images.get(name);
        if (png == null) {
            Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 120, 120);
            g.setColor(color.brighter());
            g.fillOval(20, 20, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            _images.put(name, png);
        }
        Reply r = new Reply();
        r._type = "image/png";
        r._body = png;
        return r;
    }

    // ==============================================================================================
    // Rendering: {BASE}, relative dates and the per-user fields
    // ==============================================================================================

    /**
     * A copy of a data value as served: strings resolved, deleted items left out of full answers,
     * and the computed fields of votes, sign-ups and coupons filled in for the user.
     */
    JsonElement render(String key, JsonElement value, User user, boolean full) {
        if (value.isJsonPrimitive()) {
            return value.getAsJsonPrimitive().isString() ? new JsonPrimitive(resolve(value.getAsString())) : value.deepCopy();
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                if (full && e.isJsonObject() && e.getAsJsonObject().has("status") && num(e.getAsJsonObject(), "status") == 2) {
                    continue;
                }
                out.add(render(key, e, user, full));
            }
            return out;
        }
        if (!value.isJsonObject()) {
            return value.deepCopy();
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
            out.add(e.getKey(), render(e.getKey(), e.getValue(), user, full));
        }
        if (key.equals("Vote")) {
            Map<Integer, Integer> ballots = _votes.get(num(out, "id_2"));
            int total = ballots == null ? 0 : ballots.size();
            for (JsonElement o : array(out, "VoteOption")) {
                int count = 0;
                if (ballots != null) {
                    for (Integer choice : ballots.values()) {
                        count += choice == num(o.getAsJsonObject(), "id_2") ? 1 : 0;
                    }
                }
                o.getAsJsonObject().addProperty("result", total == 0 ? 0 : Math.round(100f * count / total));
            }
            out.addProperty("used", user != null && ballots != null && ballots.containsKey(user._id));
        } else if (key.equals("Signup")) {
            out.addProperty("completed", user != null && _signedUp.contains(num(out, "id_2") + ":" + user._id));
        } else if (key.equals("Coupon")) {
            out.addProperty("like_count_received", likeCount(value.getAsJsonObject()));
            out.addProperty("redeemed", user != null && _redeemed.contains(num(out, "id_2") + ":" + user._id));
            Set<Integer> likes = _likes.get(num(out, "id_2"));
            out.addProperty("did_unlock", user != null && (_unlocked.contains(num(out, "id_2") + ":" + user._id)
                    || (likes != null && likes.contains(user._id))));
        }
        return out;
    }

    String resolve(String s) {
        s = s.replace("{BASE}", url());
        Matcher m = RELATIVE_DATE.matcher(s);
        if (m.matches()) {
            LocalDate day = LocalDate.now(_clock).plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
            return day.atTime(LocalTime.parse(m.group(2))).atZone(_clock.getZone())
                    .withZoneSameInstant(ZoneOffset.UTC).format(DATE_FORMAT);
        }
        return s;
    }

    // ==============================================================================================
    // Data helpers
    // ==============================================================================================

    JsonObject venue(String club) {
        JsonObject entry = _clubs.get(club);
        if (entry == null) {
            throw new IllegalArgumentException("Unknown club " + club);
        }
        return entry.getAsJsonObject("Venue");
    }

    String clubByVenueId(int venueId) {
        for (String club : _clubs.keySet()) {
            if (num(venue(club), "id_2") == venueId) {
                return club;
            }
        }
        return null;
    }

    /**
     * The event the app shows: an active game starting today (local time), else a non-game event.
     */
    JsonObject currentEvent(JsonObject venue) {
        JsonObject nonGame = null;
        LocalDate today = LocalDate.now(_clock);
        for (JsonElement e : array(venue, "Event")) {
            JsonObject event = e.getAsJsonObject();
            if (num(event, "status") != 0) {
                continue;
            }
            if (bool(event, "non_game", false)) {
                nonGame = event;
            } else if (parseDate(resolve(str(event, "start"))).atOffset(ZoneOffset.UTC)
                    .atZoneSameInstant(_clock.getZone()).toLocalDate().equals(today)) {
                return event;
            }
        }
        return nonGame;
    }

    Found find(String list, int id) {
        for (String club : _clubs.keySet()) {
            Found f = findIn(club, list, id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    Found findIn(String club, String list, int id) {
        JsonObject venue = venue(club);
        Found f = new Found();
        f._club = club;
        f._item = byId(array(venue, list), id);
        if (f._item != null) {
            return f;
        }
        for (JsonElement e : array(venue, "Event")) {
            f._item = byId(array(e.getAsJsonObject(), list), id);
            if (f._item != null) {
                f._event = e.getAsJsonObject();
                return f;
            }
        }
        return null;
    }

    void changed(String club, int eventId, String list, int itemId) {
        Change c = new Change();
        c._stamp = Math.max(_clock.millis() / 1000L, _lastIssued + 1);
        c._club = club;
        c._eventId = eventId;
        c._list = list;
        c._itemId = itemId;
        _changes.add(c);
    }

    JsonObject newItem(String json) {
        JsonObject item = JsonParser.parseString(json).getAsJsonObject();
        if (!item.has("id_2")) {
            item.addProperty("id_2", _nextItemId++);
        }
        if (!item.has("status")) {
            item.addProperty("status", 0);
        }
        if (!item.has("index")) {
            item.addProperty("index", 0);
        }
        return item;
    }

    static void merge(JsonObject target, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            target.add(e.getKey(), e.getValue());
        }
    }

    static void addOnce(JsonArray arr, JsonElement item) {
        for (JsonElement e : arr) {
            if (num(e.getAsJsonObject(), "id_2") == num(item.getAsJsonObject(), "id_2")) {
                arr.remove(e);
                break;
            }
        }
        arr.add(item);
    }

    static JsonArray listOf(JsonObject obj, String key) {
        if (!obj.has(key) || !obj.get(key).isJsonArray()) {
            obj.add(key, new JsonArray());
        }
        return obj.getAsJsonArray(key);
    }

    static JsonArray array(JsonObject obj, String key) {
        return obj != null && obj.has(key) && obj.get(key).isJsonArray() ? obj.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject byId(JsonArray arr, int id) {
        for (JsonElement e : arr) {
            if (e.isJsonObject() && num(e.getAsJsonObject(), "id_2") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int num(JsonObject obj, String key) {
        if (obj == null || !obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            return 0;
        }
        try {
            return obj.get(key).getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject obj, String key) {
        return obj != null && obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsString() : "";
    }

    static boolean bool(JsonObject obj, String key, boolean dflt) {
        if (obj == null || !obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            return dflt;
        }
        String v = obj.get(key).getAsString();
        return v.equals("true") || v.equals("1");
    }

    JsonObject userJson(User user) {
        JsonObject u = new JsonObject();
        u.addProperty("id_2", user._id);
        u.addProperty("status", 0);
        u.addProperty("username", user._username);
        if (user._nickname != null) {
            u.addProperty("nickname", user._nickname);
        }
        u.addProperty("device_type", 1);
        return u;
    }

    static JsonObject error(String key, String message) {
        JsonObject r = new JsonObject();
        r.addProperty(key, message);
        return r;
    }

    static JsonObject failure(String key, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", false);
        r.addProperty(key, message);
        return r;
    }

    static Reply notLoggedIn() {
        return Reply.json(error("error", "Not logged in"));
    }

    String token(String prefix) {
        byte[] b = new byte[16];
        _random.nextBytes(b);
        StringBuilder s = new StringBuilder(prefix + "_");
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static LocalDateTime parseDate(String s) {
        return LocalDateTime.parse(s, DATE_FORMAT);
    }

    static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }
}
