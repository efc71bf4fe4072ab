// Stand-in for the game's score server (stubs/): one small HTTP server on localhost serving the remote config
// (/config.json, read from stubs/stubserver/config.json at every request) and the score API of WebServiceClientVolley
// (/scoreapi/<endpoint>, JSON POSTs). It keeps what it is sent in memory and answers from it. Port: system property
// stubserver.port (default 18080); config file: stubserver.config. Start with StubServer.start() or by main().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class StubServer implements HttpHandler {

    private static HttpServer server;
    private static final Gson gson = new Gson();
    private static final long[] NONE = new long[3];
    private static final List<String> REVIEW_TYPES = Arrays.asList("CORRECT_ANSWER", "WRONG_ANSWER", "LIKE", "DISLIKE");

    // All requests run on the server's one dispatcher thread, so the data needs no locking.
    private final Map<Integer, User> users = new LinkedHashMap<>();
    // Key "userId|appId:categoryId|bucket" -> {points, record, record counter}; duels: {points, wins, duels played}.
    private final Map<String, long[]> scores = new HashMap<>(), duels = new HashMap<>();
    private final List<Req> duelResults = new ArrayList<>();
    private final Map<BigInteger, Set<BigInteger>> friends = new HashMap<>();
    private final Map<String, long[]> reviews = new HashMap<>();

    static class User {
        int id;
        BigInteger fbId;
        String googleId, deviceId, name = "", email, photo, city = "", locationName;
        Double lat, lon;
    }

    // The union of the request classes' fields (Gson names = field names).
    static class Req {
        Integer userId, appId, points, categoryId, opponentId, duelGameId, topLimit;
        Boolean isWinner;
        BigDecimal fbId;
        BigInteger localPoints, googleRecord;
        Double distanceRange;
        String googleId, deviceId, userEmail, userName, userPhotoUrl, type, userCity, cityName, locationLat, locationLon,
                locationName, quizNo, reviewType;
        List<BigDecimal> friendsIdList;
    }

    static class Row {
        User u;
        long[] v;
        long rating;
    }

    public static synchronized int start() {
        int port = Integer.getInteger("stubserver.port", 18080);
        if (server != null) return server.getAddress().getPort();
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", new StubServer());
            // The dispatcher thread inherits daemon status from the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            return s.getAddress().getPort();
        } catch (BindException e) {
            return port; // already served, e.g. by this class in another class loader
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("stubserver on http://localhost:" + start() + "/");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = read(ex.getRequestBody());
        int code = 200;
        Object answer;
        try {
            if (path.equals("/config.json")) answer = config(ex.getLocalAddress().getPort());
            else if (path.startsWith("/scoreapi/")) answer = api(path.substring(10), gson.fromJson(body, Req.class));
            else answer = null;
            if (answer == null) {
                code = 404;
                answer = status(404, "not found");
            }
        } catch (Exception e) {
            // Carries the status both as itself (PwmStatus answers) and nested (PwmResp* answers).
            Map<String, Object> err = status(100, e.toString());
            err.put("status", status(100, e.toString()));
            answer = err;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private JsonElement config(int port) throws IOException {
        String file = System.getProperty("stubserver.config", "stubs/stubserver/config.json");
        JsonObject doc = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement entry : doc.getAsJsonArray("config"))
            if (!entry.getAsJsonObject().has("urlService"))
                entry.getAsJsonObject().addProperty("urlService", "http://localhost:" + port + "/scoreapi/");
        return doc;
    }

    private Object api(String endpoint, Req r) {
        String scope = r.appId + ":" + r.categoryId;
        Map<String, Object> ok = obj("status", status(0, "OK"));
        switch (endpoint) {
            case "userLogin": {
                User u = login(r);
                // Points the app gathered while offline come along with the login.
                addGame(u.id, scope, r.localPoints == null ? 0 : r.localPoints.longValue(), r.googleRecord == null ? 0 : r.googleRecord.longValue());
                ok.putAll(obj("userId", u.id, "userName", u.name, "userCity", u.city));
                return totals(ok, scores, u.id, scope, "DAY");
            }
            case "addScore": {
                User u = user(r.userId);
                if (r.points != null && r.points > 0) addGame(u.id, scope, r.points, r.points);
                return totals(ok, scores, u.id, scope, "DAY");
            }
            case "addDuelScore": {
                User u = user(r.userId);
                int points = r.points == null ? 0 : r.points;
                boolean won = Boolean.TRUE.equals(r.isWinner);
                // A call with no game (0 points, no win, no duel id) only reads the totals.
                if (points > 0 || won || (r.duelGameId != null && r.duelGameId != 0)) {
                    duelResults.add(r);
                    for (String b : buckets()) {
                        long[] v = duels.computeIfAbsent(u.id + "|" + scope + "|" + b, k -> new long[3]);
                        v[0] += points;
                        v[1] += won ? 1 : 0;
                        v[2]++;
                    }
                }
                for (String t : new String[]{"total", "month", "week"}) {
                    long[] v = tally(duels, u.id, scope, t.toUpperCase());
                    ok.put(t + "Score", v[0]);
                    ok.put(t + "WinCounter", v[1]);
                }
                return ok;
            }
            case "getTopScore": return list(ok, scores, r, false);
            case "getTopRecord": return list(ok, scores, r, true);
            case "getTopDuelScore": return list(ok, duels, r, false);
            case "getTopDuelStat": return list(ok, duels, r, true);
            case "getFriendsData": return friendsData(ok, scores, r);
            case "getFriendsDuelData": return friendsData(ok, duels, r);
            case "insertFriends": {
                Set<BigInteger> ids = new HashSet<>();
                for (BigDecimal id : r.friendsIdList) ids.add(id.toBigInteger());
                friends.put(r.fbId.toBigInteger(), ids);
                return status(0, "OK");
            }
            case "updateCity":
                user(r.userId).city = r.cityName;
                return status(0, "OK");
            case "updateLocation": {
                User u = user(r.userId);
                u.lat = Double.valueOf(r.locationLat);
                u.lon = Double.valueOf(r.locationLon);
                u.locationName = r.locationName;
                return status(0, "OK");
            }
            case "getLocTopScore": {
                List<Map<String, Object>> rows = new ArrayList<>();
                int place = 0;
                for (Row x : ranked(scores, r, false, x -> x.u.lat != null)) {
                    Map<String, Object> row = row(x, ++place, false);
                    row.putAll(obj("locationName", x.u.locationName, "locationLat", x.u.lat, "locationLon", x.u.lon));
                    rows.add(row);
                }
                ok.put("ratingDatas", rows);
                return ok;
            }
            case "getScorePosition": {
                User u = user(r.userId);
                List<Row> rows = ranked(scores, r, false, x -> x.rating > 0);
                int place = 0;
                for (int i = 0; i < rows.size(); i++) if (rows.get(i).u == u) place = i + 1;
                ok.putAll(obj("userId", u.id, "fbId", u.fbId, "googleId", u.googleId, "userName", u.name, "userCity", u.city,
                        "userPhotoUrl", u.photo, "userPlace", place));
                return ok;
            }
            case "addQuizReview": {
                long[] counts = reviews.computeIfAbsent(r.appId + ":" + r.quizNo, k -> new long[4]);
                counts[REVIEW_TYPES.indexOf(r.reviewType)]++;
                ok.putAll(obj("correctCount", counts[0], "wrongCount", counts[1], "likeCount", counts[2], "dislikeCount", counts[3]));
                return ok;
            }
            default: return null;
        }
    }

    // Finds the user by userId, else fbId, else googleId, else deviceId, else makes a new one; stores what is given.
    private User login(Req r) {
        BigInteger fb = r.fbId == null || r.fbId.signum() == 0 ? null : r.fbId.toBigInteger();
        User u = r.userId == null ? null : users.get(r.userId);
        for (User x : users.values()) if (u == null && fb != null && fb.equals(x.fbId)) u = x;
        for (User x : users.values()) if (u == null && r.googleId != null && r.googleId.equals(x.googleId)) u = x;
        for (User x : users.values()) if (u == null && r.deviceId != null && r.deviceId.equals(x.deviceId)) u = x;
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            users.put(u.id, u);
        }
        if (fb != null) u.fbId = fb;
        if (r.googleId != null) u.googleId = r.googleId;
        if (r.deviceId != null) u.deviceId = r.deviceId;
        if (r.userName != null) u.name = r.userName;
        if (r.userEmail != null) u.email = r.userEmail;
        if (r.userPhotoUrl != null) u.photo = r.userPhotoUrl;
        return u;
    }

    private User user(Integer id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("unknown userId " + id);
        return u;
    }

    // Adds points to every period's total; best is one game's prize: a new record, or one more time at the record.
    private void addGame(int userId, String scope, long points, long best) {
        for (String b : buckets()) {
            long[] v = scores.computeIfAbsent(userId + "|" + scope + "|" + b, k -> new long[3]);
            v[0] += points;
            if (best > v[1]) {
                v[1] = best;
                v[2] = 1;
            } else if (best > 0 && best == v[1]) v[2]++;
        }
    }

    // The buckets a post counts in now: this day, week, month, the total, and this calendar year.
    private static List<String> buckets() {
        return Arrays.asList(bucket("DAY"), bucket("WEEK"), bucket("MONTH"), bucket("TOTAL"), "Y" + LocalDate.now().getYear());
    }

    // The bucket a list of the given interval reads; the Y2016 tab is the old (last calendar) year.
    private static String bucket(String type) {
        LocalDate d = LocalDate.now();
        switch (type == null ? "TOTAL" : type) {
            case "DAY": return "D" + d;
            case "WEEK": return "W" + d.get(IsoFields.WEEK_BASED_YEAR) + "-" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            case "MONTH": return "M" + d.getYear() + "-" + d.getMonthValue();
            case "Y2016": return "Y" + (d.getYear() - 1);
            default: return "T";
        }
    }

    private static long[] tally(Map<String, long[]> tallies, int userId, String scope, String type) {
        return tallies.getOrDefault(userId + "|" + scope + "|" + bucket(type), NONE);
    }

    private static Map<String, Object> totals(Map<String, Object> m, Map<String, long[]> tallies, int userId, String scope, String dayType) {
        for (String t : new String[]{"total", "month", "week", "day"}) {
            long[] v = tally(tallies, userId, scope, t.equals("day") ? dayType : t.toUpperCase());
            m.put(t + "Score", v[0]);
            m.put(t + "Record", v[1]);
            m.put(t + "RecordCounter", v[2]);
        }
        return m;
    }

    // Users of the request's interval ranked by points (or by record, then how often a score record was reached),
    // ties by userId.
    private List<Row> ranked(Map<String, long[]> tallies, Req r, boolean best, Predicate<Row> keep) {
        String scope = r.appId + ":" + r.categoryId;
        List<Row> rows = new ArrayList<>();
        for (User u : users.values()) {
            Row x = new Row();
            x.u = u;
            x.v = tally(tallies, u.id, scope, r.type);
            x.rating = best ? x.v[1] : x.v[0];
            if (keep.test(x)) rows.add(x);
        }
        rows.sort(Comparator.comparingLong((Row x) -> -x.rating).thenComparingLong(x -> best && tallies == scores ? -x.v[2] : 0).thenComparingInt(x -> x.u.id));
        return rows;
    }

    // The top list (topLimit rows, 100 by default) and the asking user's own row after it, for all, a city, or
    // "999": the players within distanceRange miles of the asking user's location.
    private Map<String, Object> list(Map<String, Object> ok, Map<String, long[]> tallies, Req r, boolean best) {
        User me = users.get(r.userId);
        boolean near = "999".equals(r.userCity);
        List<Row> rows = ranked(tallies, r, best, x -> x.rating > 0 && (r.userCity == null
                || (near ? me != null && me.lat != null && x.u.lat != null && miles(me, x.u) <= r.distanceRange : r.userCity.equals(x.u.city))));
        int limit = r.topLimit == null ? 100 : r.topLimit;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++)
            if (i < limit || rows.get(i).u == me) out.add(row(rows.get(i), i + 1, best));
        ok.put("ratingDatas", out);
        return ok;
    }

    private static Map<String, Object> row(Row x, int place, boolean best) {
        return obj("userId", x.u.id, "fbId", x.u.fbId, "googleId", x.u.googleId, "userName", x.u.name, "userCity", x.u.city,
                "userPlace", place, "userRating", x.rating, "userRecordCounter", best ? x.v[2] : 0, "userPhotoUrl", x.u.photo);
    }

    private static double miles(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    // The user with this fbId and the users he inserted as friends or who inserted him, each with all intervals.
    // With userCity "Y2016" the day fields carry the old-year tab, as FacebookScoresActivity reads them.
    private Map<String, Object> friendsData(Map<String, Object> ok, Map<String, long[]> tallies, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        BigInteger fb = r.fbId == null ? BigInteger.ZERO : r.fbId.toBigInteger();
        Set<BigInteger> ids = new HashSet<>(friends.getOrDefault(fb, new HashSet<BigInteger>()));
        for (Map.Entry<BigInteger, Set<BigInteger>> e : friends.entrySet()) if (e.getValue().contains(fb)) ids.add(e.getKey());
        ids.add(fb);
        for (User u : users.values())
            if (u.fbId != null && ids.contains(u.fbId))
                out.add(totals(obj("userId", u.id, "fbId", u.fbId, "googleId", u.googleId, "userName", u.name, "userCity", u.city,
                        "userPhotoUrl", u.photo), tallies, u.id, r.appId + ":" + r.categoryId, "Y2016".equals(r.userCity) ? "Y2016" : "DAY"));
        ok.put("friendDatas", out);
        return ok;
    }

    private static Map<String, Object> status(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
