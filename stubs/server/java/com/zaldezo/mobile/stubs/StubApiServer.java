/*
 * Stand-in for the app's API server (which can't be reached here): a small HTTP server on
 * 127.0.0.1 that answers every POST path declared in
 * src/main/java/com/zaldezo/mobile/repository/Api.kt with the JSON shapes of the classes under
 * src/main/java/com/zaldezo/mobile/datamodels. It is used by the app's tests and for starting the
 * app locally against http://127.0.0.1:PORT/.
 *
 * All state (users, tokens, mail settings, devices, notifications, watchlists, fund alerts, paper
 * trades, club applications, reported login problems) lives in memory and is gone after stop().
 * Fund data is fictional and read from the resource /funds.json. Only the JDK HTTP server and Gson
 * are used, so this compiles without the app's classes.
 *
 * Auth: api/token/register and api/Token/Login answer a Token; calls that need a user want
 * "Authorization: Bearer <accessToken>". A missing or unknown token gives 401; an expired one gives
 * 401 with "Token-Expired: true" (also on the public fund/club paths when such a token is sent).
 * api/Token/Refresh trades a matching access/refresh pair (the access token may be expired) for a
 * new pair; a bad pair gives 400, not 401, so the app's authenticator does not loop on it.
 * tokenLifetimeSeconds sets the lifetime of tokens issued from then on (0 or less: already expired).
 */
package com.zaldezo.mobile.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubApiServer {

    /** Lifetime in seconds of access tokens issued from now on; 0 or less issues expired tokens. */
    public volatile long tokenLifetimeSeconds = 3600;

    /** Milliseconds each request waits before it is answered, as on a slow server; 0 answers at once. */
    public volatile long replyDelayMillis = 0;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();

    // All state below is guarded by "this".
    private final Map<String, User> usersByLogin = new LinkedHashMap<>(); // key: lower-case login
    private final Map<String, Session> sessionsByAccess = new HashMap<>();
    private final Map<String, Session> sessionsByRefresh = new HashMap<>();
    private final List<Map<String, Part>> problemReports = new ArrayList<>();
    private final Map<Integer, JsonObject> fundsById = new LinkedHashMap<>();
    private final Map<String, JsonObject> fundsByTicker = new HashMap<>(); // key: upper-case ticker
    private final Map<Integer, JsonObject> clubsById = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextId = 1000; // devices, notifications, watchlists, paper trades, reports

    // ---------------------------------------------------------------- lifecycle and test access

    private StubApiServer(int port) throws IOException {
        loadFunds();
        seedClubs();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port, or on a free port when port is 0. */
    public static StubApiServer start(int port) {
        try {
            StubApiServer server = new StubApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:8123/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registered users, in registration order. */
    public synchronized List<User> users() {
        return List.copyOf(usersByLogin.values());
    }

    /**
     * The user with this login (case-insensitive): the e-mail for "Password" users, "google:" plus
     * the id token's subject (or the raw token when it is not a JWT) for "Google" users.
     */
    public synchronized User user(String login) {
        return login == null ? null : usersByLogin.get(login.toLowerCase(Locale.ROOT));
    }

    /** Each api/CxUser/ReportLoginProblem call, as part name to part, in arrival order. */
    public synchronized List<Map<String, Part>> reportedProblems() {
        List<Map<String, Part>> copy = new ArrayList<>();
        for (Map<String, Part> report : problemReports) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(report)));
        return copy;
    }

    public static void main(String[] args) throws InterruptedException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** A registered account and its per-user state. */
    public static final class User {
        private final int id;
        private final String login;
        private final String provider;
        private final String password;
        private final String registeredSince;
        private String firstName;
        private String lastName;
        private String email;
        private String level = "beginner";
        private String lastLogin;
        private final JsonObject profileExtras = new JsonObject();
        private JsonObject mailSettings;
        private final List<Device> devices = new ArrayList<>();
        private final List<JsonObject> notifications = new ArrayList<>();
        private JsonObject watchlist;
        private final Map<Integer, JsonObject> fundAlerts = new LinkedHashMap<>();
        private final List<JsonObject> paperTrades = new ArrayList<>();
        private final Set<Integer> clubApplications = new HashSet<>();
        private final Set<String> ssoTokens = new HashSet<>();

        private User(int id, String login, String provider, String password,
                     String firstName, String lastName, String email) {
            this.id = id;
            this.login = login;
            this.provider = provider;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.registeredSince = isoNow();
            this.lastLogin = registeredSince;
        }

        public int id() { return id; }
        public String login() { return login; }
        public String provider() { return provider; }
        public String firstName() { return firstName; }
        public String lastName() { return lastName; }
        public String email() { return email; }
        public String level() { return level; }
        public List<Device> devices() { return List.copyOf(devices); }
        public Set<Integer> clubApplications() { return Set.copyOf(clubApplications); }

        private String name() { return (firstName + " " + lastName).trim(); }
    }

    /** A push device registered with api/CxUser/RegisterNotificationProvider. */
    public record Device(int id, String key, String provider, String deviceName) { }

    /** One multipart/form-data part; filename is null for plain fields. */
    public record Part(String name, String filename, String contentType, byte[] data) {
        public String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    // ---------------------------------------------------------------- routing

    private enum Auth { NONE, OPTIONAL, USER }

    private interface Handler { Reply handle(Req req); }

    private record Route(Auth auth, Handler handler) { }

    private record Session(User user, String accessToken, String refreshToken, long expiresAtMillis) {
        boolean expired() { return System.currentTimeMillis() >= expiresAtMillis; }
    }

    private record Reply(int status, JsonElement body, Map<String, String> headers) {
        static Reply json(JsonElement body) { return new Reply(200, body, Map.of()); }
        static Reply ok() { return new Reply(200, null, Map.of()); }
    }

    /** Thrown by handlers to answer an error. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Req {
        final byte[] body;
        final String contentType;
        final String bearer;
        User user;
        boolean tokenExpired;
        private JsonObject json;

        Req(byte[] body, String contentType, String bearer) {
            this.body = body;
            this.contentType = contentType;
            this.bearer = bearer;
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) return json = new JsonObject();
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (!e.isJsonObject()) throw badRequest("A JSON object is expected.");
                    json = e.getAsJsonObject();
                } catch (JsonParseException e) {
                    throw badRequest("The body is not valid JSON.");
                }
            }
            return json;
        }

        /** The object under "request", which most request classes wrap their fields in. */
        JsonObject wrapped() {
            JsonObject inner = obj(json(), "request");
            if (inner == null) throw badRequest("The body needs a \"request\" object.");
            return inner;
        }
    }

    private void registerRoutes() {
        route("api/token/register", Auth.NONE, this::register);
        route("api/Token/Login", Auth.NONE, this::login);
        route("api/Token/Refresh", Auth.NONE, this::refresh);
        route("api/CxUser/RestorePassword", Auth.NONE, this::restorePassword);
        route("api/CxUser/ReportLoginProblem", Auth.NONE, this::reportLoginProblem);
        route("api/CxUser/GetCxUser", Auth.USER, r -> Reply.json(cxUser(r.user, r.bearer)));
        route("api/CxUser/GetMyselfFullInfo", Auth.USER, r -> Reply.json(profile(r.user)));
        route("api/CxUser/SaveUserInfo", Auth.USER, this::saveUserInfo);
        route("api/token/GetAuthSSOToken", Auth.USER, this::ssoToken);
        route("api/CxUser/GetCurrentUserMailNotificationsSettings", Auth.USER,
                r -> Reply.json(r.user.mailSettings.deepCopy()));
        route("api/CxUser/UpdateCurrentUserMailNotificationsSettings", Auth.USER, this::updateMailSettings);
        route("api/CxUser/RegisterNotificationProvider", Auth.USER, this::registerDevice);
        route("api/CxUser/GetPushNotificationDevices", Auth.USER, this::devices);
        route("api/CxDashboard/GetNotifications", Auth.USER, this::notifications);
        route("api/CxDashboard/RemoveNotification", Auth.USER, this::removeNotification);
        route("api/CxFund/Details", Auth.OPTIONAL, this::fundDetails);
        route("api/CxFund/GetTickerScorecard", Auth.OPTIONAL, this::scorecard);
        route("api/CxFund/GetPrices", Auth.OPTIONAL, this::prices);
        route("api/CxFund/GetLastTradingSession", Auth.OPTIONAL, this::lastTradingSession);
        route("api/CxLookUp/GetGlobalSearch", Auth.OPTIONAL, this::globalSearch);
        route("api/CxScanner/Load", Auth.OPTIONAL, this::scannerLoad);
        route("api/CxWatchlist/GetMobile", Auth.USER, this::getWatchlist);
        route("api/CxWatchlist/Add", Auth.USER, this::addToWatchlist);
        route("api/CxUserFundAlert/Get", Auth.USER, this::getFundAlerts);
        route("api/CxUserFundAlert/Save", Auth.USER, this::saveFundAlerts);
        route("api/CxPaperTrade/MakePaperTrades", Auth.USER, this::makePaperTrades);
        route("api/CxTraderClub/Search", Auth.OPTIONAL, this::searchClubs);
        route("api/CxTraderClub/ApplyForMembership", Auth.USER, r -> setApplicant(r, true));
        route("api/CxTraderClub/CancelApplication", Auth.USER, r -> setApplicant(r, false));
    }

    private void route(String path, Auth auth, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(auth, handler));
    }

    private void handle(HttpExchange ex) {
        try {
            Reply reply;
            try {
                Thread.sleep(replyDelayMillis);
                reply = dispatch(ex);
            } catch (RuntimeException | IOException | InterruptedException e) {
                reply = error(500, "ServerError", String.valueOf(e));
            }
            byte[] bytes = reply.body == null ? null : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            if (bytes != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.status, bytes == null ? -1 : bytes.length);
            if (bytes != null) ex.getResponseBody().write(bytes);
        } catch (IOException ignored) {
            // The client went away.
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Route route = routes.get(path.toLowerCase(Locale.ROOT));
        if (route == null) return error(404, "NotFound", "No such path: /" + path);
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            Reply e = error(405, "MethodNotAllowed", "Use POST.");
            return new Reply(405, e.body, Map.of("Allow", "POST"));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Req req = new Req(body, ex.getRequestHeaders().getFirst("Content-Type"),
                bearer(ex.getRequestHeaders().getFirst("Authorization")));
        synchronized (this) {
            Session session = req.bearer == null ? null : sessionsByAccess.get(req.bearer);
            if (session != null) {
                if (session.expired()) req.tokenExpired = true;
                else req.user = session.user;
            }
            if (route.auth != Auth.NONE && req.tokenExpired) return expired();
            if (route.auth == Auth.USER && req.user == null) return unauthorized();
            try {
                return route.handler.handle(req);
            } catch (ApiError e) {
                return error(e.status, e.code, e.getMessage());
            }
        }
    }

    private static String bearer(String header) {
        if (header == null) return null;
        String h = header.trim();
        if (!h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = h.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    private static Reply error(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("message", message);
        return new Reply(status, o, Map.of());
    }

    private static Reply unauthorized() {
        Reply e = error(401, "Unauthorized", "A valid bearer access token is required.");
        return new Reply(401, e.body, Map.of("WWW-Authenticate", "Bearer"));
    }

    private static Reply expired() {
        Reply e = error(401, "TokenExpired", "The access token has expired.");
        return new Reply(401, e.body, Map.of("Token-Expired", "true",
                "WWW-Authenticate", "Bearer error=\"invalid_token\""));
    }

    private static ApiError badRequest(String message) {
        return new ApiError(400, "BadRequest", message);
    }

    private static ApiError notFound(String message) {
        return new ApiError(404, "NotFound", message);
    }

    // ---------------------------------------------------------------- accounts and tokens

    private record GoogleId(String subject, String email, String firstName, String lastName) { }

    /** The identity in a Google id token: the JWT payload when it decodes, else the raw string. */
    private static GoogleId googleId(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                // Only the payload segment is Base64url-decoded. The signature, issuer, audience
                // and expiry, which Google id tokens are normally verified against, are not
                // checked in this stub. So any three-part string whose middle decodes to a JSON
                // object with a non-empty sub or email is accepted. A token that fails to decode
                // becomes its own subject, and it counts as the e-mail too when it contains "@".
                JsonObject p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String email = orEmpty(str(p, "email"));
                String subject = str(p, "sub") != null ? str(p, "sub") : email;
                if (!subject.isEmpty()) {
                    return new GoogleId(subject, email, orEmpty(str(p, "given_name")), orEmpty(str(p, "family_name")));
                }
            } catch (RuntimeException notAJwt) {
                // Fall through and use the token as it is.
            }
        }
        return new GoogleId(idToken, idToken.contains("@") ? idToken : "", "", "");
    }

    private static Reply tokenError(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.add("accessToken", JsonNull.INSTANCE);
        o.addProperty("refreshToken", "");
        o.addProperty("error", code);
        o.addProperty("message", message);
        return new Reply(status, o, Map.of());
    }

    private Reply issueToken(User user) {
        long lifetime = tokenLifetimeSeconds;
        long now = System.currentTimeMillis();
        Session s = new Session(user, randomToken(), randomToken(), now + lifetime * 1000L);
        sessionsByAccess.put(s.accessToken, s);
        sessionsByRefresh.put(s.refreshToken, s);
        user.lastLogin = isoNow();
        JsonObject access = new JsonObject();
        access.addProperty("token", s.accessToken);
        access.addProperty("expiresIn", (int) Math.max(0, Math.min(Integer.MAX_VALUE, lifetime)));
        access.addProperty("expiresOn", s.expiresAtMillis);
        JsonObject token = new JsonObject();
        token.add("accessToken", access);
        token.addProperty("refreshToken", s.refreshToken);
        token.addProperty("error", "");
        token.addProperty("message", "");
        return Reply.json(token);
    }

    private Reply register(Req r) {
        JsonObject p = r.wrapped();
        String provider = orEmpty(str(p, "Provider"));
        User user;
        if (provider.equalsIgnoreCase("Password")) {
            String login = orEmpty(str(p, "Login")).trim();
            String password = orEmpty(str(p, "Password"));
            if (login.isEmpty() || password.isEmpty()) {
                return tokenError(400, "InvalidRequest", "Login and Password are required.");
            }
            if (usersByLogin.containsKey(login.toLowerCase(Locale.ROOT))) {
                return tokenError(400, "DuplicateUserName", "User '" + login + "' is already registered.");
            }
            user = new User(nextUserId++, login, "Password", password,
                    orEmpty(str(p, "FirstName")).trim(), orEmpty(str(p, "LastName")).trim(), login);
        } else if (provider.equalsIgnoreCase("Google")) {
            String idToken = orEmpty(str(p, "Token")).trim();
            if (idToken.isEmpty()) return tokenError(400, "InvalidRequest", "A Google id Token is required.");
            GoogleId g = googleId(idToken);
            String login = "google:" + g.subject;
            if (usersByLogin.containsKey(login.toLowerCase(Locale.ROOT))) {
                return tokenError(400, "DuplicateUserName", "This Google account is already registered.");
            }
            String first = str(p, "FirstName") != null ? str(p, "FirstName").trim() : g.firstName;
            String last = str(p, "LastName") != null ? str(p, "LastName").trim() : g.lastName;
            user = new User(nextUserId++, login, "Google", null, first, last, g.email);
        } else {
            return tokenError(400, "UnsupportedProvider", "Provider '" + provider + "' is not supported.");
        }
        usersByLogin.put(user.login.toLowerCase(Locale.ROOT), user);
        user.mailSettings = defaultMailSettings();
        seedNotifications(user);
        return issueToken(user);
    }

    private Reply login(Req r) {
        JsonObject p = r.wrapped();
        String provider = orEmpty(str(p, "Provider"));
        if (provider.equalsIgnoreCase("Password")) {
            User user = usersByLogin.get(orEmpty(str(p, "Login")).trim().toLowerCase(Locale.ROOT));
            if (user == null || !"Password".equals(user.provider) || !user.password.equals(str(p, "Password"))) {
                return tokenError(401, "InvalidCredentials", "Invalid user name or password.");
            }
            return issueToken(user);
        } else if (provider.equalsIgnoreCase("Google")) {
            String idToken = orEmpty(str(p, "Token")).trim();
            User user = idToken.isEmpty() ? null
                    : usersByLogin.get(("google:" + googleId(idToken).subject).toLowerCase(Locale.ROOT));
            if (user == null) return tokenError(401, "InvalidCredentials", "This Google account is not registered.");
            return issueToken(user);
        }
        return tokenError(400, "UnsupportedProvider", "Provider '" + provider + "' is not supported.");
    }

    private Reply refresh(Req r) {
        JsonObject p = r.wrapped();
        String refresh = str(p, "RefreshToken");
        Session s = refresh == null ? null : sessionsByRefresh.get(refresh);
        if (s == null || !s.accessToken.equals(str(p, "AccessToken"))) {
            return tokenError(400, "InvalidRefreshToken", "The access/refresh token pair is not valid.");
        }
        sessionsByAccess.remove(s.accessToken);
        sessionsByRefresh.remove(s.refreshToken);
        return issueToken(s.user);
    }

    private Reply restorePassword(Req r) {
        JsonObject p = r.json();
        String captcha = orEmpty(str(p, "captchaValue")).trim();
        String email = orEmpty(str(p, "email")).trim();
        String status;
        // In this stub any non-empty captchaValue passes without being checked against a captcha
        // service, and no e-mail is sent. A signed-in caller may leave the captcha out, and an
        // expired bearer is refused only when no captcha is given.
        if (!captcha.isEmpty()) {
            status = email.isEmpty() ? "An e-mail address is required." : "success";
        } else if (r.user != null) {
            status = "success";
        } else if (r.tokenExpired) {
            return expired();
        } else {
            status = "Captcha verification failed.";
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return Reply.json(o);
    }

    private Reply ssoToken(Req r) {
        String token = randomToken();
        // The token is only recorded on the user; no route in this stub accepts or redeems it. Any
        // value a client passes on to the SSO redirect is therefore never checked here.
        r.user.ssoTokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- user and profile

    private static int proficiency(String level) {
        switch (level.toLowerCase(Locale.ROOT)) {
            case "beginner": return 0;
            case "intermediate": return 1;
            case "expert": return 2;
            default: return 3;
        }
    }

    private static JsonObject cxUser(User u, String accessToken) {
        JsonObject o = new JsonObject();
        o.add("AdvisorAvatarUrl", JsonNull.INSTANCE);
        o.add("AdvisorId", JsonNull.INSTANCE);
        o.add("AdvisorName", JsonNull.INSTANCE);
        o.add("AvatarUrl", u.profileExtras.has("AvatarUrl") ? u.profileExtras.get("AvatarUrl").deepCopy() : JsonNull.INSTANCE);
        o.addProperty("CanBuy", false);
        o.addProperty("CanSell", false);
        o.addProperty("CurrentProficiencyLevel", proficiency(u.level));
        o.addProperty("Email", u.email);
        o.addProperty("FirstName", u.firstName);
        o.add("HomePageMode", JsonNull.INSTANCE);
        o.addProperty("Id", String.valueOf(u.id));
        for (String flag : List.of("IsAdvisor", "IsContentAdmin", "IsContentAuthor", "IsDelinquent",
                "IsFeatureTester", "IsLocked")) {
            o.addProperty(flag, false);
        }
        o.addProperty("LastLoginDate", u.lastLogin);
        o.addProperty("LastName", u.lastName);
        o.addProperty("Level", u.level);
        o.add("LevelPending", JsonNull.INSTANCE);
        o.addProperty("Name", u.name());
        o.addProperty("RegisteredSince", u.registeredSince);
        JsonObject subs = new JsonObject();
        for (String s : List.of("IntradayCrypto", "IntradayForex", "IntradayStockETF", "PatternSearchEngine",
                "TrendPredictionEngine", "BuySellRecommendations")) {
            subs.addProperty(s, false);
        }
        o.add("Subscriptions", subs);
        o.addProperty("Token", accessToken);
        return o;
    }

    /**
     * The Profile fields a user may change with SaveUserInfo, with their defaults. The others (Id,
     * Level, trial dates, ...) are set by the server in profile(); names and e-mail are kept on User.
     */
    private static JsonObject profileTemplate() {
        JsonObject o = strings("AvatarUrl,Certifications,City,Languages,Phone,ShortInfo,State,StateZip,Street");
        o.addProperty("AutoCloseDisputes", false);
        o.add("Certificates", new JsonArray());
        JsonObject display = new JsonObject();
        for (String s : List.of("CanBeInvitedToClub", "CanBeInvitedToSharePortfolio", "CanBeInvitedToWebcast",
                "DisplayBroadcastChargeWarning", "NotifyWhenFollowsMe", "ProfileVisible", "WillAnswerQuestions")) {
            display.addProperty(s, true);
        }
        JsonObject community = new JsonObject();
        community.add("DisplaySettings", display);
        o.add("CommunitySettings", community);
        JsonObject company = strings("Address,BusinessType,Name,Phone,Ria,Sec,State,Zip");
        company.add("Website", JsonNull.INSTANCE);
        o.add("Company", company);
        o.add("Educations", new JsonArray());
        o.add("Licences", new JsonArray());
        o.add("LinkedInProfileUrl", JsonNull.INSTANCE);
        o.add("SocialProfiles", new JsonArray());
        o.add("Website", JsonNull.INSTANCE);
        JsonObject workArea = strings("BuySide,SellSide");
        workArea.add("InvestmentTypes", new JsonArray());
        JsonObject jobFunction = new JsonObject();
        jobFunction.addProperty("Id", 0);
        jobFunction.addProperty("Name", "");
        workArea.add("JobFunction", jobFunction);
        o.add("WorkArea", workArea);
        o.add("WorkHistory", new JsonArray());
        return o;
    }

    private static JsonObject profile(User u) {
        JsonObject o = profileTemplate();
        u.profileExtras.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        Instant registered = Instant.parse(u.registeredSince);
        Instant trialEnd = registered.plus(14, ChronoUnit.DAYS);
        o.addProperty("CurrentProficiencyLevel", proficiency(u.level));
        o.add("DeactivatedAt", JsonNull.INSTANCE);
        o.add("DeactivatedBy", JsonNull.INSTANCE);
        o.addProperty("Email", u.email);
        o.addProperty("FirstName", u.firstName);
        o.addProperty("Id", u.id);
        o.addProperty("IsDeactivated", false);
        o.addProperty("LastLogin", u.lastLogin);
        o.addProperty("LastName", u.lastName);
        o.addProperty("Level", u.level);
        o.addProperty("Name", u.name());
        Integer schedule = integer(u.mailSettings, "NonUrgentEmailSchedule");
        o.addProperty("NonUrgentEmailSchedule", schedule == null ? 0 : schedule);
        for (String s : List.of("PendingAdvisorApplicationId", "PendingAdvisorApplicationStatus",
                "PendingExpertApplicationId", "PendingExpertApplicationStatus")) {
            o.add(s, JsonNull.INSTANCE);
        }
        o.addProperty("PortfoliosCount", 0);
        o.addProperty("TrialStart", u.registeredSince);
        o.addProperty("TrialEnd", trialEnd.toString());
        o.addProperty("TrialRemaining", Math.max(0, ChronoUnit.DAYS.between(Instant.now(), trialEnd)));
        return o;
    }

    private Reply saveUserInfo(Req r) {
        JsonObject params = obj(r.wrapped(), "Parameters");
        if (params == null) throw badRequest("request.Parameters (a Profile) is required.");
        for (String key : profileTemplate().keySet()) {
            JsonElement value = field(params, key);
            if (value != null) r.user.profileExtras.add(key, value.deepCopy());
        }
        if (str(params, "FirstName") != null) r.user.firstName = str(params, "FirstName").trim();
        if (str(params, "LastName") != null) r.user.lastName = str(params, "LastName").trim();
        if (!orEmpty(str(params, "Email")).isBlank()) r.user.email = str(params, "Email").trim();
        return Reply.json(profile(r.user));
    }

    // ---------------------------------------------------------------- mail settings, devices, notifications

    private static JsonObject defaultMailSettings() {
        Object[][] seed = {
                // Name, MailGroupId, Description, IsEnabled, IsKindaLikeUrgent, IsPushConfigurable, IsPushEnabled
                {"FundPriceAlerts", "Alerts", "A fund you follow reached one of your price targets", true, true, true, true},
                {"BuySellSignals", "Signals", "New buy or sell signals for funds in your watchlist", true, true, true, true},
                {"DailyMarketSummary", "Market", "Summary of the trading day after the US close", true, false, true, false},
                {"WatchlistDigest", "Watchlist", "Weekly digest of your watchlist performance", false, false, false, false},
                {"ClubActivity", "Community", "New posts and events in your trader clubs", true, false, true, false},
                {"ProductNews", "News", "Product news and webinar invitations", false, false, false, false},
        };
        JsonArray subs = new JsonArray();
        for (int i = 0; i < seed.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("Description", (String) seed[i][2]);
            s.addProperty("IsEnabled", (Boolean) seed[i][3]);
            s.addProperty("IsKindaLikeUrgent", (Boolean) seed[i][4]);
            s.addProperty("IsPushConfigurable", (Boolean) seed[i][5]);
            s.addProperty("IsPushEnabled", (Boolean) seed[i][6]);
            s.addProperty("MailGroupId", (String) seed[i][1]);
            s.addProperty("Name", (String) seed[i][0]);
            s.addProperty("SortOrder", (i + 1) * 10);
            subs.add(s);
        }
        JsonObject settings = new JsonObject();
        settings.add("MailSubscriptions", subs);
        settings.addProperty("NonUrgentEmailSchedule", 0);
        return settings;
    }

    private Reply updateMailSettings(Req r) {
        JsonObject settings = r.wrapped();
        if (arr(settings, "MailSubscriptions") == null) throw badRequest("request.MailSubscriptions is required.");
        r.user.mailSettings = settings.deepCopy();
        return Reply.ok();
    }

    private Reply registerDevice(Req r) {
        String key = orEmpty(str(r.json(), "key")).trim();
        String provider = orEmpty(str(r.json(), "provider")).trim();
        if (key.isEmpty()) throw badRequest("key is required.");
        List<Device> devices = r.user.devices;
        devices.removeIf(d -> d.key.equals(key));
        int id = nextId++;
        devices.add(new Device(id, key, provider, (provider.isEmpty() ? "Unknown" : provider) + " device " + id));
        return Reply.ok();
    }

    private Reply devices(Req r) {
        String current = str(r.json(), "deviceToken");
        JsonArray out = new JsonArray();
        for (Device d : r.user.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("DeviceName", d.deviceName);
            o.addProperty("Id", d.id);
            o.addProperty("IsCurrentDevice", d.key.equals(current));
            out.add(o);
        }
        return Reply.json(out);
    }

    private void seedNotifications(User u) {
        List<JsonObject> funds = new ArrayList<>(fundsById.values());
        Instant start = Instant.parse(u.registeredSince);
        for (int i = 0; i < 30; i++) {
            JsonObject f = funds.get(i % funds.size());
            String ticker = str(f, "Ticker");
            int type = i == 29 ? 4 : 1 + i % 3;
            String subject;
            String text;
            switch (type) {
                case 1:
                    subject = "Price alert: " + ticker;
                    text = str(f, "FundName") + " (" + ticker + ") closed at " + lastClose(f) + ".";
                    break;
                case 2:
                    subject = "Trend change: " + ticker;
                    text = "The trend for " + ticker + " is now " + str(obj(f, "Scorecard"), "FundTrend") + ".";
                    break;
                case 3:
                    subject = "Club activity";
                    text = "There are new posts in clubs that follow " + ticker + ".";
                    break;
                default:
                    subject = "Welcome to Zaldezo";
                    text = "Your account is ready. Add funds to your watchlist to get alerts.";
            }
            JsonObject n = new JsonObject();
            n.addProperty("FullText", text);
            n.addProperty("Id", nextId++);
            n.addProperty("IsRead", i >= 10);
            n.addProperty("OccuredOn", start.minus(i, ChronoUnit.HOURS).toString());
            n.addProperty("Subject", subject);
            n.addProperty("Type", type);
            u.notifications.add(n);
        }
    }

    private Reply notifications(Req r) {
        int offset = Math.max(0, orZero(integer(r.json(), "offset")));
        int pageSize = orZero(integer(r.json(), "pageSize"));
        List<JsonObject> all = r.user.notifications;
        JsonArray out = new JsonArray();
        for (int i = offset; pageSize > 0 && i < all.size() && i < offset + pageSize; i++) out.add(all.get(i).deepCopy());
        return Reply.json(out);
    }

    private Reply removeNotification(Req r) {
        Integer id = integer(r.json(), "id");
        if (id == null) throw badRequest("id is required.");
        if (!r.user.notifications.removeIf(n -> integer(n, "Id").equals(id))) throw notFound("No notification " + id + ".");
        return Reply.ok();
    }

    // ---------------------------------------------------------------- funds

    private void loadFunds() {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/funds.json")) {
            if (in == null) throw new IllegalStateException("Resource /funds.json is not on the classpath.");
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                fundsById.put(f.get("FundId").getAsInt(), f);
                fundsByTicker.put(f.get("Ticker").getAsString().toUpperCase(Locale.ROOT), f);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject fundById(Integer id) {
        JsonObject f = id == null ? null : fundsById.get(id);
        if (f == null) throw notFound("No fund with id " + id + ".");
        return f;
    }

    private JsonObject fundByTicker(String ticker) {
        JsonObject f = ticker == null ? null : fundsByTicker.get(ticker.trim().toUpperCase(Locale.ROOT));
        if (f == null) throw notFound("No fund with ticker " + ticker + ".");
        return f;
    }

    private static List<JsonObject> dailyPrices(JsonObject f) {
        List<JsonObject> out = new ArrayList<>();
        f.getAsJsonArray("Prices").forEach(p -> out.add(p.getAsJsonObject()));
        return out;
    }

    private static double lastClose(JsonObject f) {
        List<JsonObject> p = dailyPrices(f);
        return p.get(p.size() - 1).get("Close").getAsDouble();
    }

    private static String lastDate(JsonObject f) {
        List<JsonObject> p = dailyPrices(f);
        return str(p.get(p.size() - 1), "Date");
    }

    private static double round(double v, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(v * scale) / scale;
    }

    /** Seconds until the US close when the market is open now, else 0. */
    private static long usMarketClosesIn() {
        // Only the weekday and the 9:30 to 16:00 window in New York time are checked. The real US
        // exchanges also close on market holidays and close early on some days; this stub treats
        // those as ordinary trading days. Example: 15:59:00 on a Monday gives 60, and 16:00:00
        // gives 0.
        ZonedDateTime now = ZonedDateTime.now(NEW_YORK);
        if (now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY) return 0;
        LocalTime t = now.toLocalTime();
        if (t.isBefore(LocalTime.of(9, 30)) || !t.isBefore(LocalTime.of(16, 0))) return 0;
        return ChronoUnit.SECONDS.between(t, LocalTime.of(16, 0));
    }

    /** A copy of the fund's detail object over a template holding every field, so none is missing. */
    private static JsonObject details(JsonObject f, String name, JsonObject template) {
        JsonObject given = obj(f, name);
        if (given != null) given.entrySet().forEach(e -> template.add(e.getKey(), e.getValue().deepCopy()));
        return template;
    }

    private Reply fundDetails(Req r) {
        JsonObject f = fundByTicker(str(r.json(), "ticker"));
        List<JsonObject> prices = dailyPrices(f);
        JsonObject last = prices.get(prices.size() - 1);
        double close = last.get("Close").getAsDouble();
        double previous = prices.size() > 1 ? prices.get(prices.size() - 2).get("Close").getAsDouble() : close;
        boolean crypto = "C".equals(str(f, "FundType"));
        JsonObject d = new JsonObject();
        d.add("CategoryName", f.get("CategoryName"));
        d.add("CompanyInfo", f.get("CompanyInfo"));
        d.add("CryptoFundDetails", details(f, "CryptoFundDetails", zeros("MarketCap,Volume")));
        d.add("Currency", f.get("Currency"));
        d.add("DaysTillEarningsCall", f.get("DaysTillEarningsCall"));
        JsonObject etf = zeros("NetAssets,RiskBeta,TotalExpenceRatio,TurnOver,YieldPCT");
        etf.addProperty("Capitalization", "");
        etf.addProperty("FundInceptionDate", "");
        etf.addProperty("InvestmentStyle", "");
        d.add("ETFFundDetails", details(f, "ETFFundDetails", etf));
        d.add("Exchange", f.has("Exchange") ? f.get("Exchange") : JsonNull.INSTANCE);
        d.add("FundId", f.get("FundId"));
        d.add("FundName", f.get("FundName"));
        d.add("FundType", f.get("FundType"));
        d.add("GroupName", f.get("GroupName"));
        d.addProperty("IntradaySymbol", str(f, "Ticker"));
        d.addProperty("IsMarketOpen", crypto || usMarketClosesIn() > 0);
        JsonObject mutual = zeros("AnnualHldTurnOver,AnnualReportExpenceRatio,MinInitialInvestment,NetAssets");
        mutual.addProperty("FundInceptionDate", "");
        mutual.addProperty("ManagerSince", "");
        mutual.add("MaxFrontSalesLoad", JsonNull.INSTANCE);
        d.add("MutualFundDetails", details(f, "MutualFundDetails", mutual));
        d.add("MutualFundEtfCompanyProfile", JsonNull.INSTANCE);
        d.addProperty("Price", close);
        d.addProperty("PriceChange", round(close - previous, 4));
        d.addProperty("PriceChangePercent", previous == 0 ? 0 : round((close - previous) / previous * 100, 2));
        // The fixed 20:00 UTC stamp matches the 16:00 New York close only while daylight-saving
        // time is in force; in winter the real close falls at 21:00 UTC. Crypto funds get the same
        // stamp even though they trade around the clock.
        d.addProperty("PriceDate", str(last, "Date") + "T20:00:00Z");
        d.add("PriceVolume", last.get("Volume"));
        d.addProperty("Refreshable", true);
        d.add("ShortName", f.get("ShortName"));
        JsonObject profile = strings("Address,AddressState,City,Industry,Phone,Sector,WebAddress,ZipCode");
        profile.addProperty("NumberOfEmployees", 0.0);
        d.add("StockFundCompanyProfile", details(f, "StockFundCompanyProfile", profile));
        JsonObject stock = zeros("DividendYield,MarketCap,PEGRatio,PERatio,Revenue,RevenuePerShare,RiskBeta,"
                + "TotalCash,TotalCashPerShare,TotalDebt,TotalDebtToEquity");
        stock.add("ShortInterest", JsonNull.INSTANCE);
        d.add("StockFundDetails", details(f, "StockFundDetails", stock));
        d.add("Ticker", f.get("Ticker"));
        return Reply.json(d);
    }

    private Reply scorecard(Req r) {
        JsonObject f = fundById(integer(r.json(), "fundId"));
        JsonObject s = obj(f, "Scorecard").deepCopy();
        s.add("FundId", f.get("FundId"));
        s.add("Ticker", f.get("Ticker"));
        return Reply.json(s);
    }

    private static JsonObject price(JsonObject f, String date, String time, double open, double high, double low,
                                    double close, Number volume) {
        JsonObject p = new JsonObject();
        p.add("AskPrice", JsonNull.INSTANCE);
        p.add("BidPrice", JsonNull.INSTANCE);
        p.addProperty("Date", date + "T00:00:00Z");
        p.add("FundId", f.get("FundId"));
        p.addProperty("HighPrice", high);
        p.addProperty("LowPrice", low);
        p.addProperty("OpenPrice", open);
        p.addProperty("Price", close);
        p.addProperty("PriceDate", date + "T" + time + "Z");
        p.addProperty("PriceVersion", 1);
        p.add("Ticker", f.get("Ticker"));
        p.addProperty("Volume", volume);
        return p;
    }

    private static final Pattern PERIOD = Pattern.compile("(\\d+)\\s*([DWMY])");

    private Reply prices(Req r) {
        JsonObject f = fundByTicker(str(r.json(), "ticker"));
        String period = orEmpty(str(r.json(), "period")).trim().toUpperCase(Locale.ROOT);
        LocalDate last = LocalDate.parse(lastDate(f));
        LocalDate from; // inclusive
        Matcher m = PERIOD.matcher(period);
        if (period.isEmpty() || period.equals("ALL") || period.equals("MAX")) {
            from = LocalDate.MIN;
        } else if (period.equals("YTD")) {
            from = last.withDayOfYear(1);
        } else if (m.matches()) {
            long n = Long.parseLong(m.group(1));
            ChronoUnit unit = Map.of("D", ChronoUnit.DAYS, "W", ChronoUnit.WEEKS, "M", ChronoUnit.MONTHS,
                    "Y", ChronoUnit.YEARS).get(m.group(2));
            from = last.minus(n, unit).plusDays(1);
        } else {
            throw badRequest("Unknown period '" + period + "'; use e.g. 1D, 5D, 1M, 3M, 1Y, YTD or ALL.");
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : dailyPrices(f)) {
            String date = str(p, "Date");
            if (LocalDate.parse(date).isBefore(from)) continue;
            out.add(price(f, date, "20:00:00", p.get("Open").getAsDouble(), p.get("High").getAsDouble(),
                    p.get("Low").getAsDouble(), p.get("Close").getAsDouble(), p.get("Volume").getAsNumber()));
        }
        return Reply.json(out);
    }

    private Reply lastTradingSession(Req r) {
        JsonObject f = fundById(integer(r.json(), "fundId"));
        List<JsonObject> prices = dailyPrices(f);
        JsonObject last = prices.get(prices.size() - 1);
        JsonObject prev = prices.size() > 1 ? prices.get(prices.size() - 2) : last;
        String date = str(last, "Date");
        double open = last.get("Open").getAsDouble();
        double high = last.get("High").getAsDouble();
        double low = last.get("Low").getAsDouble();
        double close = last.get("Close").getAsDouble();
        long quarter = Math.round(last.get("Volume").getAsDouble() / 4);
        boolean up = close >= open;
        // Four intraday points that stay within the day's open, high, low and close.
        double[] path = {open, up ? low : high, up ? high : low, close};
        String[] times = {"13:30:00", "15:30:00", "17:45:00", "20:00:00"};
        JsonArray points = new JsonArray();
        // Each bar opens at the previous point's price, so the four bars chain without gaps.
        // Example: open 10, high 12, low 9, close 11 is an up day, so the path is 10, 9, 12, 11.
        // That gives the bars 10/10/10/10, then 10/10/9/9, then 9/12/9/12, then 12/12/11/11
        // (open/high/low/close). Each bar carries a quarter of the day's volume.
        for (int i = 0; i < 4; i++) {
            double a = i == 0 ? open : path[i - 1];
            points.add(price(f, date, times[i], a, Math.max(a, path[i]), Math.min(a, path[i]), path[i], quarter));
        }
        JsonObject o = new JsonObject();
        o.addProperty("ClosePricePrevious", prev.get("Close").getAsDouble());
        o.addProperty("ClosePriceToday", close);
        o.addProperty("From", date + "T13:30:00Z");
        o.add("Prices", points);
        o.addProperty("To", date + "T20:00:00Z");
        return Reply.json(o);
    }

    private JsonObject searchRow(JsonObject f, int order, String viewIn) {
        String ticker = str(f, "Ticker");
        JsonObject urls = new JsonObject();
        urls.addProperty("News", baseUrl() + "funds/" + ticker + "/news");
        urls.addProperty("Screener", baseUrl() + "funds/" + ticker + "/screener");
        urls.addProperty("Summaries", baseUrl() + "funds/" + ticker + "/summary");
        JsonObject t = new JsonObject();
        JsonArray categories = new JsonArray();
        categories.add(str(f, "CategoryName"));
        t.add("Categories", categories);
        t.add("CategoriesAsText", f.get("CategoryName"));
        t.add("Description", f.get("CompanyInfo"));
        t.add("FundsCount", JsonNull.INSTANCE);
        t.add("Id", f.get("FundId"));
        t.add("PreselectiveViewInUrls", urls);
        t.addProperty("RowOrder", order);
        t.addProperty("RowType", "Fund");
        t.add("SubTitle", f.get("FundName"));
        t.addProperty("Title", ticker);
        JsonElement url = field(urls, viewIn == null ? "" : viewIn);
        t.add("Url", url != null ? url : urls.get("Summaries"));
        return t;
    }

    /** True when the list is empty or names the fund's group ("stocks", "ETFs", "cryptos") or type code. */
    private static boolean typeWanted(JsonObject f, JsonArray fundTypes) {
        if (fundTypes == null || fundTypes.size() == 0) return true;
        for (JsonElement e : fundTypes) {
            String t = e.isJsonPrimitive() ? e.getAsString().trim() : "";
            if (t.equalsIgnoreCase("all") || t.equalsIgnoreCase(str(f, "GroupName"))
                    || t.equalsIgnoreCase(str(f, "FundType"))) return true;
        }
        return false;
    }

    private Reply globalSearch(Req r) {
        String text = orEmpty(str(r.json(), "search")).trim().toLowerCase(Locale.ROOT);
        JsonArray fundTypes = arr(r.json(), "fundTypes");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : fundsById.values()) {
            String ticker = str(f, "Ticker").toLowerCase(Locale.ROOT);
            boolean match = ticker.contains(text) || str(f, "FundName").toLowerCase(Locale.ROOT).contains(text);
            if (!text.isEmpty() && match && typeWanted(f, fundTypes)) hits.add(f);
        }
        hits.sort(Comparator.comparingInt((JsonObject f) -> {
            String ticker = str(f, "Ticker").toLowerCase(Locale.ROOT);
            return ticker.equals(text) ? 0 : ticker.startsWith(text) ? 1 : 2;
        }).thenComparing(f -> str(f, "Ticker")));
        JsonArray items = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (int i = 0; i < hits.size(); i++) {
            JsonObject row = searchRow(hits.get(i), i, str(r.json(), "viewIn"));
            items.add(row);
            groups.computeIfAbsent(str(hits.get(i), "GroupName"), g -> new JsonArray()).add(row.deepCopy());
        }
        JsonArray groupArray = new JsonArray();
        groups.forEach((title, rows) -> {
            JsonObject g = new JsonObject();
            g.addProperty("GroupTitle", title);
            g.add("Items", rows);
            groupArray.add(g);
        });
        JsonObject o = new JsonObject();
        o.add("Groups", groupArray);
        o.add("Items", items);
        JsonArray keywords = new JsonArray();
        if (!text.isEmpty()) keywords.add(text);
        o.add("Keywords", keywords);
        return Reply.json(o);
    }

    private Reply scannerLoad(Req r) {
        JsonArray ids = arr(r.json(), "fundIds");
        List<JsonObject> funds = new ArrayList<>();
        if (ids != null) {
            for (JsonElement e : ids) {
                JsonObject f = e.isJsonPrimitive() ? fundsById.get(asInt(e)) : null;
                if (f != null && !funds.contains(f)) funds.add(f);
            }
        }
        funds.sort(Comparator.comparing(f -> str(f, "Ticker")));
        JsonArray rows = new JsonArray();
        String lastUpdate = "";
        for (JsonObject f : funds) {
            List<JsonObject> prices = dailyPrices(f);
            double close = lastClose(f);
            double prev = prices.size() > 1 ? prices.get(prices.size() - 2).get("Close").getAsDouble() : close;
            JsonObject row = new JsonObject();
            row.add("FundId", f.get("FundId"));
            row.add("Ticker", f.get("Ticker"));
            row.add("FundName", f.get("FundName"));
            row.add("FundType", f.get("FundType"));
            row.addProperty("Price", close);
            row.addProperty("PriceChange", round(close - prev, 4));
            row.addProperty("PriceChangePercent", prev == 0 ? 0 : round((close - prev) / prev * 100, 2));
            JsonObject score = obj(f, "Scorecard");
            row.add("FundTrend", score.get("FundTrend"));
            row.add("IndicatorZone", score.get("IndicatorZone"));
            row.add("Score", score.get("Score"));
            rows.add(row);
            String updated = lastDate(f) + "T20:00:00Z";
            if (updated.compareTo(lastUpdate) > 0) lastUpdate = updated;
        }
        JsonObject sorting = new JsonObject();
        sorting.addProperty("Field", "Ticker");
        sorting.addProperty("Asc", true);
        JsonObject o = new JsonObject();
        o.addProperty("LastUpdateAt", lastUpdate);
        o.add("Logs", new JsonArray());
        o.add("Rows", rows);
        o.add("Sorting", sorting);
        o.addProperty("USMarketWillCloseIn", usMarketClosesIn());
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- watchlist, fund alerts, paper trades

    private Reply getWatchlist(Req r) {
        User u = r.user;
        if (u.watchlist == null) {
            JsonObject w = new JsonObject();
            w.addProperty("AlertsEnabled", false);
            w.addProperty("CreatedAt", isoNow());
            w.add("FundIds", new JsonArray());
            w.add("Funds", new JsonArray());
            w.addProperty("Id", nextId++);
            w.addProperty("IsMobile", true);
            w.addProperty("Name", "Mobile");
            w.addProperty("UpdatedAt", isoNow());
            JsonArray types = arr(r.json(), "fundTypes");
            w.add("FundTypes", types == null ? new JsonArray() : types.deepCopy());
            u.watchlist = w;
        }
        return Reply.json(u.watchlist.deepCopy());
    }

    private Reply addToWatchlist(Req r) {
        JsonObject w = r.user.watchlist;
        Integer listId = integer(r.json(), "listId");
        if (w == null || listId == null || listId != w.get("Id").getAsInt()) {
            throw notFound("No watchlist " + listId + " for this user; get it with api/CxWatchlist/GetMobile first.");
        }
        JsonArray ids = arr(r.json(), "fundIds");
        if (ids == null) throw badRequest("fundIds is required.");
        List<JsonObject> funds = new ArrayList<>();
        for (JsonElement e : ids) funds.add(fundById(e.isJsonPrimitive() ? asInt(e) : null));
        boolean alerts = orZero(integer(r.json(), "fundAlertAction")) != 0;
        for (JsonObject f : funds) {
            JsonElement id = f.get("FundId");
            if (w.getAsJsonArray("FundIds").contains(id)) continue;
            w.getAsJsonArray("FundIds").add(id);
            JsonObject entry = new JsonObject();
            entry.addProperty("AddedAt", isoNow());
            entry.addProperty("AddedWithPrice", lastClose(f));
            entry.addProperty("AlertsEnabled", alerts);
            entry.add("FundId", id);
            entry.addProperty("IsRemovable", true);
            entry.add("WatchlistId", w.get("Id"));
            w.getAsJsonArray("Funds").add(entry);
        }
        w.addProperty("UpdatedAt", isoNow());
        return Reply.json(w.deepCopy());
    }

    private static JsonObject emptyAlerts(int fundId) {
        JsonObject o = new JsonObject();
        o.add("BuySellErrors", new JsonArray());
        o.add("BuySellValues", new JsonArray());
        o.addProperty("FundCount", 0);
        o.addProperty("FundId", fundId);
        o.add("PriceErrors", new JsonArray());
        JsonObject targets = new JsonObject();
        targets.add("0", JsonNull.INSTANCE);
        targets.add("1", JsonNull.INSTANCE);
        o.add("PriceTargets", targets);
        o.add("SelectedTags", new JsonArray());
        return o;
    }

    private Reply getFundAlerts(Req r) {
        int fundId = fundById(integer(r.json(), "fundId")).get("FundId").getAsInt();
        JsonObject stored = r.user.fundAlerts.get(fundId);
        JsonObject o = stored == null ? emptyAlerts(fundId) : stored.deepCopy();
        o.addProperty("FundCount", r.user.fundAlerts.size());
        return Reply.json(o);
    }

    private Reply saveFundAlerts(Req r) {
        JsonObject form = obj(r.json(), "form");
        if (form == null) throw badRequest("form is required.");
        int fundId = fundById(integer(form, "FundId")).get("FundId").getAsInt();
        JsonObject o = emptyAlerts(fundId);
        JsonArray buySell = arr(form, "BuySellValues");
        JsonArray tags = arr(form, "SelectedTags");
        JsonObject targets = obj(form, "PriceTargets");
        if (buySell != null) o.add("BuySellValues", buySell.deepCopy());
        if (tags != null) o.add("SelectedTags", tags.deepCopy());
        boolean anyTarget = false;
        if (targets != null) {
            for (Map.Entry<String, JsonElement> e : targets.entrySet()) {
                if (e.getValue().isJsonNull()) continue;
                boolean positive = e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()
                        && e.getValue().getAsDouble() > 0;
                if (!positive) o.getAsJsonArray("PriceErrors").add("Price target " + e.getKey() + " must be a positive number.");
                anyTarget = true;
            }
            o.add("PriceTargets", targets.deepCopy());
        }
        if (o.getAsJsonArray("PriceErrors").size() > 0) {
            o.addProperty("FundCount", r.user.fundAlerts.size());
            return new Reply(400, o, Map.of());
        }
        if (anyTarget || o.getAsJsonArray("BuySellValues").size() > 0 || o.getAsJsonArray("SelectedTags").size() > 0) {
            r.user.fundAlerts.put(fundId, o);
        } else {
            r.user.fundAlerts.remove(fundId);
        }
        JsonObject reply = o.deepCopy();
        reply.addProperty("FundCount", r.user.fundAlerts.size());
        return Reply.json(reply);
    }

    private Reply makePaperTrades(Req r) {
        JsonArray ids = arr(r.json(), "fundIds");
        String type = orEmpty(str(r.json(), "type")).trim();
        if (ids == null) throw badRequest("fundIds is required.");
        if (type.isEmpty()) throw badRequest("type is required.");
        List<JsonObject> funds = new ArrayList<>();
        for (JsonElement e : ids) funds.add(fundById(e.isJsonPrimitive() ? asInt(e) : null));
        JsonArray out = new JsonArray();
        for (JsonObject f : funds) {
            JsonObject t = new JsonObject();
            t.add("FundId", f.get("FundId"));
            t.addProperty("Id", nextId++);
            t.addProperty("OpeningOriginator", "User");
            t.addProperty("PendingStatus", "Pending");
            t.addProperty("PendingTime", isoNow());
            t.addProperty("Source", orEmpty(str(r.json(), "source")));
            t.add("Ticker", f.get("Ticker"));
            t.addProperty("Type", type);
            t.addProperty("UniqueId", UUID.randomUUID().toString());
            r.user.paperTrades.add(t);
            out.add(t.deepCopy());
        }
        return Reply.json(out);
    }

    // ---------------------------------------------------------------- clubs

    private void seedClubs() {
        Object[][] seed = {
                // Title, Description, tickers, IsPaid, Price, MembersCount, OwnerName, OwnerLevel, CreatedAt
                {"Turbine Watchers", "Industrial stocks with steady order books.", "KTRN,SLVQ", false, 0.0, 42, "Mara Linde", 2, "2023-05-14T10:00:00.000Z"},
                {"Biotech Catalysts", "Trading around trial readouts and approvals.", "BLVA", true, 19.99, 118, "Dev Okafor", 3, "2023-08-02T15:30:00.000Z"},
                {"Software Growth Club", "Long-term growth picks in software.", "ORMX", false, 0.0, 76, "Ines Varga", 1, "2023-11-20T09:00:00.000Z"},
                {"Clean Grid Investors", "ETFs and stocks in renewables and storage.", "GRDX,KTRN", true, 9.99, 31, "Tomas Reyes", 2, "2024-01-08T12:00:00.000Z"},
                {"Dividend Keepers", "Income investing with dividend growers.", "SLVQ", false, 0.0, 203, "Aiko Brandt", 3, "2022-12-01T08:00:00.000Z"},
                {"Crypto Night Shift", "Short-term crypto trades, mostly after hours.", "LMC-USD,QRT-USD", true, 29.0, 57, "Sol Petrov", 1, "2024-02-19T22:00:00.000Z"},
        };
        for (int i = 0; i < seed.length; i++) {
            JsonObject c = new JsonObject();
            c.add("AvatarUrl", JsonNull.INSTANCE);
            c.addProperty("CreatedAt", (String) seed[i][8]);
            c.addProperty("Description", (String) seed[i][1]);
            JsonArray funds = new JsonArray();
            for (String t : ((String) seed[i][2]).split(",")) funds.add(t);
            c.add("Funds", funds);
            c.addProperty("Id", i + 1);
            c.addProperty("IsPaid", (Boolean) seed[i][3]);
            c.addProperty("MembersCount", (Integer) seed[i][5]);
            c.add("OwnerAvatarUrl", JsonNull.INSTANCE);
            c.addProperty("OwnerId", 9001 + i);
            c.addProperty("OwnerLevel", (Integer) seed[i][7]);
            c.addProperty("OwnerName", (String) seed[i][6]);
            c.addProperty("Price", (Double) seed[i][4]);
            c.addProperty("Title", (String) seed[i][0]);
            c.add("ZoomStartedAt", JsonNull.INSTANCE);
            clubsById.put(i + 1, c);
        }
    }

    private static JsonObject clubItem(JsonObject club, User user) {
        JsonObject item = new JsonObject();
        item.add("Club", club.deepCopy());
        item.addProperty("IsApplicant", user != null && user.clubApplications.contains(club.get("Id").getAsInt()));
        item.addProperty("IsInvited", false);
        item.addProperty("IsMember", false);
        item.addProperty("IsOwner", false);
        return item;
    }

    private Reply searchClubs(Req r) {
        JsonObject q = r.wrapped();
        boolean mine = Boolean.TRUE.equals(bool(q, "MyClubsOnly"));
        if (mine && r.user == null) return unauthorized();
        int offset = Math.max(0, orZero(integer(q, "Offset")));
        Integer pageSizeGiven = integer(q, "PageSize");
        int pageSize = pageSizeGiven == null ? 20 : pageSizeGiven;
        String text = orEmpty(str(q, "SearchText")).trim().toLowerCase(Locale.ROOT);
        boolean asc = !Boolean.FALSE.equals(bool(q, "SortAsc"));
        String sortField = orEmpty(str(q, "SortField")).trim();
        Set<String> tickers = new HashSet<>();
        JsonElement t = field(q, "Tickers");
        if (t != null && t.isJsonArray()) {
            for (JsonElement e : t.getAsJsonArray()) if (e.isJsonPrimitive()) tickers.add(e.getAsString());
        } else if (t != null && t.isJsonPrimitive()) {
            tickers.addAll(Arrays.asList(t.getAsString().split(","))); // "KTRN,BLVA"
        }
        tickers = tickers.stream().map(s -> s.trim().toUpperCase(Locale.ROOT)).filter(s -> !s.isEmpty())
                .collect(java.util.stream.Collectors.toSet());
        Comparator<JsonObject> order;
        switch (sortField.toLowerCase(Locale.ROOT)) {
            case "": case "createdat": order = Comparator.comparing(c -> str(c, "CreatedAt")); break;
            case "title": order = Comparator.comparing(c -> str(c, "Title").toLowerCase(Locale.ROOT)); break;
            case "memberscount": order = Comparator.comparingInt(c -> c.get("MembersCount").getAsInt()); break;
            case "price": order = Comparator.comparingDouble(c -> c.get("Price").getAsDouble()); break;
            case "id": order = Comparator.comparingInt(c -> c.get("Id").getAsInt()); break;
            default: throw badRequest("Unknown SortField '" + sortField + "'.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : clubsById.values()) {
            if (!text.isEmpty() && !(str(c, "Title") + "\n" + str(c, "Description")).toLowerCase(Locale.ROOT).contains(text)) continue;
            if (mine && !r.user.clubApplications.contains(c.get("Id").getAsInt())) continue;
            if (!tickers.isEmpty()) {
                boolean any = false;
                for (JsonElement f : c.getAsJsonArray("Funds")) any |= tickers.contains(f.getAsString().toUpperCase(Locale.ROOT));
                if (!any) continue;
            }
            found.add(c);
        }
        found.sort(asc ? order : order.reversed());
        JsonArray items = new JsonArray();
        for (int i = offset; pageSize > 0 && i < found.size() && i < offset + pageSize; i++) {
            items.add(clubItem(found.get(i), r.user));
        }
        JsonObject o = new JsonObject();
        o.add("Items", items);
        o.addProperty("Total", found.size());
        return Reply.json(o);
    }

    private Reply setApplicant(Req r, boolean applicant) {
        Integer id = integer(r.wrapped(), "Id");
        JsonObject club = id == null ? null : clubsById.get(id);
        if (club == null) throw notFound("No club with id " + id + ".");
        if (applicant) r.user.clubApplications.add(id);
        else r.user.clubApplications.remove(id);
        return Reply.json(clubItem(club, r.user));
    }

    // ---------------------------------------------------------------- login problem reports (multipart)

    private static final Pattern DISPOSITION_PARAM =
            Pattern.compile("(?i)(?:^|;)\\s*(name|filename)\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");

    private Reply reportLoginProblem(Req r) {
        String type = orEmpty(r.contentType);
        Matcher b = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find()) {
            throw badRequest("A multipart/form-data body is required.");
        }
        Map<String, Part> parts = parseMultipart(r.body, b.group(1) != null ? b.group(1) : b.group(2));
        if (parts.isEmpty()) throw badRequest("The multipart body has no parts.");
        problemReports.add(parts);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("id", nextId++);
        return Reply.json(o);
    }

    private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) throw badRequest("The multipart boundary was not found.");
        pos += delimiter.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            // Exactly two bytes, taken to be the CRLF, are skipped after each delimiter. The
            // transport padding that the multipart standard allows before that CRLF is not looked
            // for. A part whose name repeats an earlier one replaces it in the map, so only the
            // last such part is kept.
            int headersStart = pos + 2; // skip CRLF after the delimiter
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStop < 0) throw badRequest("A multipart part has no header end.");
            int dataStart = headersStop + headerEnd.length;
            int dataStop = indexOf(body, nextDelimiter, dataStart);
            if (dataStop < 0) throw badRequest("A multipart part is not terminated.");
            String name = null;
            String filename = null;
            String contentType = null;
            for (String line : new String(body, headersStart, headersStop - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String header = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Type")) contentType = value;
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    Matcher m = DISPOSITION_PARAM.matcher(value);
                    while (m.find()) {
                        String v = m.group(2) != null ? m.group(2) : m.group(3);
                        if (m.group(1).equalsIgnoreCase("name")) name = v;
                        else filename = v;
                    }
                }
            }
            if (name == null) throw badRequest("A multipart part has no name.");
            parts.put(name, new Part(name, filename, contentType, Arrays.copyOfRange(body, dataStart, dataStop)));
            pos = dataStop + nextDelimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- small helpers

    private static String isoNow() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String randomToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }

    private static int orZero(Integer i) { return i == null ? 0 : i; }

    private static JsonObject strings(String names) {
        JsonObject o = new JsonObject();
        for (String n : names.split(",")) o.addProperty(n, "");
        return o;
    }

    private static JsonObject zeros(String names) {
        JsonObject o = new JsonObject();
        for (String n : names.split(",")) o.addProperty(n, 0.0);
        return o;
    }

    /** A member by exact name, else by name ignoring case; null when absent or JSON null. */
    private static JsonElement field(JsonObject o, String name) {
        if (o == null) return null;
        JsonElement e = o.get(name);
        if (e == null) {
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    e = entry.getValue();
                    break;
                }
            }
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Integer asInt(JsonElement e) {
        try {
            return e.getAsJsonPrimitive().isBoolean() ? null : (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException notANumber) {
            return null;
        }
    }

    private static Integer integer(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e != null && e.isJsonPrimitive() ? asInt(e) : null;
    }

    private static Boolean bool(JsonObject o, String name) {
        JsonElement e = field(o, name);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : Boolean.valueOf(p.getAsString().trim());
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arr(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
