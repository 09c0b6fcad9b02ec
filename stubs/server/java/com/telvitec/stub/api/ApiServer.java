/*
 * Stand-in for the app's REST API server, which can't be had here. An HTTPS server on
 * 127.0.0.1:443 for the host of BuildConfig.api_url, with the key and self-signed certificate kept in
 * stubs/server/tls/. It answers every API path the app calls from the state in Store (seeded from
 * stubs/server/data/seed.json) and from the request, and serves the photos under /media/.
 * The test JVM maps the host here with -Djdk.net.hosts.file=stubs/server/tls/hosts and trusts the
 * certificate with -Djavax.net.ssl.trustStore=stubs/server/tls/truststore.jks.
 */
package com.telvitec.stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    public static final String HOST = "api.v2.datingapp.example";
    public static final String BASE_URL = "https://" + HOST;
    public static final int PORT = 443;

    private static final String KEY = ApiServer.class.getName();
    private static final String PHOTO_LIMIT_ERROR = "Você já alterou uma foto essa semana.";
    private static final String REQUIRED = "Esse campo é obrigatório";
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.of("America/Sao_Paulo"));
    private static ApiServer instance;

    private final Path dir = Paths.get(System.getProperty("user.dir"), "stubs", "server");
    private final Gson gson = new Gson();
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;
    private final ExecutorService executor;

    /** Starts the server once per JVM (a copy left by another class loader is stopped first). */
    public static synchronized ApiServer start() {
        if (instance != null) return instance;
        Object other = System.getProperties().get(KEY);
        if (other != null) {
            try {
                other.getClass().getMethod("stop").invoke(other);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            instance = new ApiServer();
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in failed to start", e);
        }
        System.getProperties().put(KEY, instance);
        return instance;
    }

    private ApiServer() throws Exception {
        reset();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(dir.resolve("tls/server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        routes();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Puts every user, photo, favourite, block, message and notification back as the seed has them. */
    public void reset() {
        synchronized (store) {
            try {
                store.load(dir.resolve("data/seed.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (ApiServer.class) {
            if (instance == this) instance = null;
            // The two-argument remove deletes the entry only while it still maps to this server,
            // so it cannot drop a newer instance.
            System.getProperties().remove(KEY, this);
        }
    }

    // ---- routing ----

    private interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Req {
        String method;
        Headers headers;
        Map<String, String> query = new HashMap<>();
        Matcher match;
        byte[] body;
        Store.User user;
        JsonObject json;

        String header(String name) {
            return headers.getFirst(name);
        }

        int pathId() {
            return Integer.parseInt(match.group(1));
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An error answer, thrown from a handler. */
    private static final class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private void routes() {
        route("POST", "/auth/login/", false, this::login);
        route("GET", "/auth/user/", true, r -> ok(authJson(r.user)));
        route("POST", "/auth/signup/", false, this::signup);
        route("POST", "/auth/user/billing/purchase/", true, this::purchase);
        route("GET", "/profiles/check-username/([^/]+)/", false, this::checkUsername);
        route("GET", "/profiles/", true, this::search);
        route("GET", "/profiles/update/", true, this::editData);
        route("POST", "/profiles/update/", true, this::update);
        route("GET", "/profiles/cities/", true, r -> ok(cities(r.user.state_id)));
        route("GET", "/profiles/about-me/", true, this::aboutMe);
        route("POST", "/profiles/about-me/", true, this::updateAboutMe);
        route("POST", "/profiles/update-search-prefs/", true, this::updateSearchPrefs);
        route("GET", "/profiles/favorites/", true, r -> ok(favoriteCards(r.user, true)));
        route("GET", "/profiles/favored/", true, r -> ok(favoriteCards(r.user, false)));
        route("GET", "/profiles/(\\d+)/", true, this::profile);
        route("POST", "/profiles/(\\d+)/add-favorite/", true, r -> favorite(r, true));
        route("POST", "/profiles/(\\d+)/remove-favorite/", true, r -> favorite(r, false));
        route("POST", "/profiles/(\\d+)/block/", true, r -> block(r, true));
        route("POST", "/profiles/(\\d+)/unblock/", true, r -> block(r, false));
        route("POST", "/profiles/(\\d+)/report/", true, this::report);
        route("GET", "/photos/", true, this::photos);
        route("POST", "/photos/", true, this::uploadPhotos);
        route("GET", "/photos/status/", true, this::photosStatus);
        route("GET", "/chats/", true, this::chats);
        route("GET", "/chats/(\\d+)/", true, this::messages);
        route("POST", "/chats/(\\d+)/", true, this::send);
        route("POST", "/chats/(\\d+)/read-all/", true, this::readAll);
        route("GET", "/notifications/", true, this::notifications);
        route("GET", "/media/(.+)", false, this::media);
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            r.body = ex.getRequestBody().readAllBytes();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                // Keys and values are URL-decoded only after splitting, so an encoded & or =
                // inside a value does not split it. A repeated key keeps its last value.
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    r.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            // Every handler runs under the Store lock, so requests are handled one at a time even
            // though the executor has eight threads.
            synchronized (store) {
                reply = dispatch(ex.getRequestURI().getPath(), r);
            }
        } catch (Fail f) {
            reply = json(f.status, f.body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, Map.of("non_field_error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // A length of -1 tells the HttpServer that there is no response body.
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        if (reply.bytes.length > 0) ex.getResponseBody().write(reply.bytes);
        ex.close();
    }

    private Reply dispatch(String path, Req r) throws Exception {
        // Routes are tried in registration order and must match the whole path. The first route
        // whose path and method both match wins, so the literal /profiles/update/ is listed before
        // /profiles/(\d+)/. A path that matches only under another method falls through to the
        // 404.
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches() || !route.method.equals(r.method)) continue;
            r.match = m;
            if (route.auth) r.user = authenticate(r);
            String type = r.headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                r.json = gson.fromJson(new String(r.body, StandardCharsets.UTF_8), JsonObject.class);
            }
            return route.handler.handle(r);
        }
        throw error(404, "Não encontrado");
    }

    /** 401 for a missing or unknown token, 403 for an inactive user. */
    private Store.User authenticate(Req r) {
        String header = r.header("Authorization");
        // The 6 skipped characters are the "Token " prefix.
        Store.User user = header != null && header.startsWith("Token ")
                ? store.byToken(header.substring(6).trim()) : null;
        if (user == null) throw error(401, "Sua sessão expirou");
        if (user.inactive()) throw error(403, "Seu perfil está inativo");
        String deviceToken = r.header("Device-Token");
        // Any authenticated request that carries a Device-Token header replaces the stored device
        // token.
        if (deviceToken != null && !deviceToken.isEmpty()) user.device_token = deviceToken;
        return user;
    }

    // ---- auth ----

    private Reply login(Req r) {
        String email = str(r.json, "email");
        String password = str(r.json, "password");
        Store.User user = email == null ? null : store.byEmail(email);
        if (user == null || password == null || !password.equals(user.password)) {
            throw error(400, "Email ou senha incorretos");
        }
        if (user.inactive()) throw error(403, "Seu perfil está inativo");
        if (str(r.json, "device_token") != null) user.device_token = str(r.json, "device_token");
        if (str(r.json, "device_provider") != null) user.device_provider = str(r.json, "device_provider");
        return ok(authJson(user));
    }

    private Reply signup(Req r) {
        List<Map<String, String>> errors = new ArrayList<>();
        String email = str(r.json, "email");
        String username = str(r.json, "username");
        String password = str(r.json, "password");
        String birthdate = str(r.json, "birthdate");
        Integer gender = integer(r.json, "gender");
        String state = str(r.json, "state");

        // The form itself checks the email, the birthdate (a date, age 18 to 90) and the gender.
        if (store.byEmail(email) != null) formError(errors, "email", "Este email já está cadastrado");
        if (username == null) formError(errors, "username", REQUIRED);
        else if (store.usernameTaken(username)) formError(errors, "username", "Este apelido já está em uso");
        if (password == null) formError(errors, "password", REQUIRED);
        if (state == null) formError(errors, "state", REQUIRED);
        if (!errors.isEmpty()) throw new Fail(400, Map.of("form_errors", errors));

        Store.User u = new Store.User();
        u.id = store.newId();
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.email = email;
        u.username = username;
        u.password = password;
        u.birthdate = LocalDate.parse(birthdate);
        u.gender = gender;
        u.gender_search = gender == 1 ? 0 : 1;
        u.state_id = store.stateId(state);
        u.level = 1;
        u.flag_registering = 1;
        u.joined = Instant.now();
        u.device_token = str(r.json, "device_token");
        u.device_provider = str(r.json, "device_provider");
        store.users.put(u.id, u);
        return ok(authJson(u));
    }

    private Reply purchase(Req r) {
        String transaction = str(r.json, "id_trans_op");
        if (transaction == null) throw error(400, "Compra sem identificação");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("price", str(r.json, "price"));
        record.put("months", integer(r.json, "months"));
        record.put("id_trans_op", transaction);
        store.purchases.add(new Store.Record(r.user.id, record));
        r.user.level = 6;
        return ok(Map.of("status", "ok", "level", r.user.level));
    }

    private Reply checkUsername(Req r) {
        String name = r.match.group(1).trim();
        String suggestion = null;
        if (store.usernameTaken(name)) {
            // If "ana" and "ana1" are taken, n counts up until "ana2" is free, and that becomes
            // the suggestion. A free name leaves the suggestion null.
            int n = 1;
            while (store.usernameTaken(name + n)) n++;
            suggestion = name + n;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("suggestion", suggestion);
        return ok(body);
    }

    // ---- own profile ----

    private Reply editData(Req r) {
        Store.User u = r.user;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", u.name);
        m.put("last_name", u.last_name);
        m.put("city", u.city);
        m.put("civil_stat", u.civil_stat);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("children", u.children);
        m.put("want_children", u.want_children);
        m.put("smoke", u.smoke);
        m.put("drink", u.drink);
        m.put("skin", u.skin);
        m.put("education", u.education);
        m.put("profession", u.profession);
        m.put("religion", u.religion);
        m.put("religious_style", u.religious_style);
        m.put("religious_frequency", u.religious_frequency);
        m.put("religious_importance", u.religious_importance);
        m.put("search_gender", u.search_gender);
        m.put("search_min_age", u.min_age_search);
        m.put("search_max_age", u.max_age_search);
        m.put("cities", cities(parseInt(r.query.get("state"))));
        return ok(m);
    }

    private Reply update(Req r) {
        Store.User u = r.user;
        JsonObject b = r.json;
        List<Map<String, String>> errors = new ArrayList<>();
        for (String field : new String[]{"name", "last_name", "city", "civil_stat", "religion", "religious_style",
                "religious_frequency", "religious_importance"}) {
            if (str(b, field) == null) formError(errors, field, REQUIRED);
        }
        if (str(b, "city") != null && !cities(u.state_id).contains(str(b, "city"))) {
            formError(errors, "city", "Escolha uma cidade da lista");
        }
        // The form always sends height, weight and both ages as numbers.
        int height = integer(b, "height");
        int weight = integer(b, "weight");
        if (height < 100 || height > 250) formError(errors, "height", "Altura inválida");
        if (weight < 30 || weight > 300) formError(errors, "weight", "Peso inválido");
        int minAge = integer(b, "search_min_age");
        int maxAge = integer(b, "search_max_age");
        if (minAge > maxAge) formError(errors, "search_target_min_age", "A idade mínima deve ser menor que a máxima");
        if (!errors.isEmpty()) throw new Fail(400, Map.of("form_errors", errors));

        u.name = str(b, "name");
        u.last_name = str(b, "last_name");
        u.city = str(b, "city");
        u.civil_stat = str(b, "civil_stat");
        u.height = height;
        u.weight = weight;
        u.children = bool(b, "children");
        u.want_children = bool(b, "want_children");
        u.smoke = bool(b, "smoke");
        u.drink = bool(b, "drink");
        u.skin = str(b, "skin");
        u.education = str(b, "education");
        u.profession = str(b, "profession");
        u.religion = str(b, "religion");
        u.religious_style = str(b, "religious_style");
        u.religious_frequency = str(b, "religious_frequency");
        u.religious_importance = str(b, "religious_importance");
        u.search_gender = integer(b, "search_gender");
        u.min_age_search = minAge;
        u.max_age_search = maxAge;
        u.flag_registering = 0;
        // Saving the profile clears flag_registering, and visibleTo requires that flag to be 0.
        // Only after this does the user appear in other users' searches.
        if (u.level < 4) u.level = 4;
        return ok(authJson(u));
    }

    private Reply aboutMe(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("about_me", r.user.about_me);
        m.put("about_search", r.user.about_search);
        m.put("hobbies", r.user.hobbies);
        return ok(m);
    }

    private Reply updateAboutMe(Req r) {
        List<Map<String, String>> errors = new ArrayList<>();
        if (str(r.json, "about_me") == null) formError(errors, "about", REQUIRED);
        if (str(r.json, "about_search") == null) formError(errors, "search", REQUIRED);
        if (str(r.json, "hobbies") == null) formError(errors, "hobbies", REQUIRED);
        if (!errors.isEmpty()) throw new Fail(400, Map.of("form_errors", errors));
        r.user.about_me = str(r.json, "about_me");
        r.user.about_search = str(r.json, "about_search");
        r.user.hobbies = str(r.json, "hobbies");
        return ok(authJson(r.user));
    }

    private Reply updateSearchPrefs(Req r) {
        r.user.gender_search = integer(r.json, "gender_search");
        r.user.min_age_search = integer(r.json, "min_age_search");
        r.user.max_age_search = integer(r.json, "max_age_search");
        return ok(authJson(r.user));
    }

    // ---- other profiles ----

    /** Active, registered users other than the viewer and not blocked either way. */
    private List<Store.User> visibleTo(Store.User viewer) {
        return store.users.values().stream()
                .filter(u -> u.id != viewer.id && !u.inactive() && u.flag_registering == 0)
                .filter(u -> !store.eitherBlocked(viewer, u))
                .collect(Collectors.toList());
    }

    private Reply search(Req r) {
        Store.User me = r.user;
        // The app always sends gender (0 or 1) and both ages, and both location headers or neither.
        int gender = parseInt(r.query.get("gender"));
        int from = parseInt(r.query.get("from_age"));
        int to = parseInt(r.query.get("to_age"));
        boolean newUsers = "true".equalsIgnoreCase(r.query.get("new_users"));
        Double lat = parseDouble(r.header("Latitude"));
        Double lng = parseDouble(r.header("Longitude"));
        if (lat != null) {
            me.latitude = lat;
            me.longitude = lng;
        }
        Instant newSince = Instant.now().minus(Duration.ofDays(30));
        List<Store.User> found = visibleTo(me).stream()
                .filter(u -> u.gender == gender)
                .filter(u -> u.age() >= from && u.age() <= to)
                .filter(u -> !newUsers || u.joined.isAfter(newSince))
                .collect(Collectors.toList());
        // With a location, nearest users come first and users with no known location sort last as
        // Double.MAX_VALUE. Without one, the newest members come first.
        if (lat != null) {
            found.sort(Comparator.comparingDouble(u -> {
                Double d = Store.distance(lat, lng, u.latitude, u.longitude);
                return d == null ? Double.MAX_VALUE : d;
            }));
        } else {
            found.sort(Comparator.comparing((Store.User u) -> u.joined).reversed());
        }
        return ok(found.stream().map(u -> card(me, u)).collect(Collectors.toList()));
    }

    private List<Map<String, Object>> favoriteCards(Store.User me, boolean mine) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (List<Integer> pair : store.favorites) {
            // Each favourites pair is [who favourited, who was favourited]. Index 0 gives the
            // viewer's own favourites, and index 1 gives the users who favourited the viewer.
            if (pair.get(mine ? 0 : 1) != me.id) continue;
            Store.User other = store.users.get(pair.get(mine ? 1 : 0));
            if (!store.eitherBlocked(me, other)) cards.add(card(me, other));
        }
        return cards;
    }

    /** The profile of the path id; 404 for one that has blocked the viewer. */
    private Store.User other(Req r) {
        Store.User u = store.users.get(r.pathId());
        if (store.isBlocked(u, r.user)) throw error(404, "Perfil não encontrado");
        return u;
    }

    private Reply profile(Req r) {
        Store.User u = other(r);
        if (u.id != r.user.id) store.notify("visit", r.user, u, null);
        return ok(profileJson(r.user, u));
    }

    private Reply favorite(Req r, boolean add) {
        Store.User u = other(r);
        List<Integer> pair = List.of(r.user.id, u.id);
        // The favourite notification is sent only when add reports that the collection changed.
        if (add && store.favorites.add(pair)) store.notify("favorite", r.user, u, null);
        if (!add) store.favorites.remove(pair);
        return ok(profileJson(r.user, u));
    }

    private Reply block(Req r, boolean block) {
        List<Integer> pair = List.of(r.user.id, r.pathId());
        if (block) store.blocks.add(pair);
        else store.blocks.remove(pair);
        return ok(Map.of("message", block ? "Usuário bloqueado" : "Usuário desbloqueado"));
    }

    private Reply report(Req r) {
        String message = str(r.json, "message");
        if (message == null) throw error(400, "Conte o motivo da denúncia");
        store.reports.add(new Store.Record(r.user.id, Map.of("reported", r.pathId(), "message", message)));
        return ok(Map.of("message", "Denúncia enviada"));
    }

    // ---- photos ----

    private Reply photos(Req r) {
        List<String> names = r.user.pending.isEmpty() ? r.user.photos : r.user.pending;
        return ok(names.stream().map(ApiServer::mediaUrl).collect(Collectors.toList()));
    }

    private Reply photosStatus(Req r) {
        String status = r.user.pending.isEmpty() ? "approved" : "require_approval";
        return ok(Map.of("status", status));
    }

    private Reply uploadPhotos(Req r) {
        Store.User u = r.user;
        // Level 6, which a purchase grants, lifts the limit of one photo change per seven days.
        if (u.level < 6 && u.photosChanged != null
                && u.photosChanged.isAfter(Instant.now().minus(Duration.ofDays(7)))) {
            throw new Fail(400, Map.of("errors", PHOTO_LIMIT_ERROR));
        }
        Map<String, byte[]> parts = multipart(r.header("Content-Type"), r.body);
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            byte[] data = parts.get("photo_" + i);
            if (data == null) continue;
            String name = "u" + u.id + "_" + store.newId() + ".jpg";
            store.uploads.put(name, data);
            names.add(name);
        }
        // A new upload replaces any earlier pending list. photos then returns these pending names
        // instead of the approved ones. Empty photo_1 to photo_5 slots are skipped.
        u.pending = names;
        u.photosChanged = Instant.now();
        return ok(Map.of("status", "require_approval", "photos_count", u.photosCount()));
    }

    private Reply media(Req r) throws IOException {
        String name = r.match.group(1);
        byte[] data = store.uploads.get(name);
        if (data == null) data = generatedImage(name);
        if (data == null) throw error(404, "Imagem não encontrada");
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        return new Reply(200, type, data);
    }

    /** A solid picture in the owner's colour for the seed's photo names, and a grey placeholder. */
    private byte[] generatedImage(String name) throws IOException {
        Color color = name.equals("placeholder.png") ? Color.LIGHT_GRAY : null;
        for (Store.User u : store.users.values()) {
            if (u.photos.contains(name) || u.pending.contains(name)) color = Color.decode(u.color);
        }
        if (color == null) return null;
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String mediaUrl(String name) {
        return BASE_URL + "/media/" + name;
    }

    private static String thumb(Store.User u) {
        return mediaUrl(u.photos.isEmpty() ? "placeholder.png" : u.photos.get(0));
    }

    // ---- chats ----

    private List<Store.Message> conversation(Store.User me, Store.User other) {
        return store.messages.stream()
                .filter(m -> (m.from == me.id && m.to == other.id) || (m.from == other.id && m.to == me.id))
                .sorted(Comparator.comparing((Store.Message m) -> m.date).thenComparingInt(m -> m.id))
                .collect(Collectors.toList());
    }

    private Reply chats(Req r) {
        Store.User me = r.user;
        boolean inactive = "1".equals(r.query.get("inactive"));
        Map<Integer, Store.Message> last = new LinkedHashMap<>();
        store.messages.stream()
                .filter(m -> m.from == me.id || m.to == me.id)
                .sorted(Comparator.comparing((Store.Message m) -> m.date).thenComparingInt(m -> m.id))
                .forEach(m -> last.put(m.from == me.id ? m.to : m.from, m));
        List<Map<String, Object>> rows = new ArrayList<>();
        last.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<Integer, Store.Message> e) -> e.getValue().date).reversed())
                .forEach(e -> {
                    Store.User p = store.users.get(e.getKey());
                    if ((p.inactive() && !inactive) || store.isBlocked(me, p)) return;
                    Store.Message m = e.getValue();
                    boolean unread = store.messages.stream().anyMatch(x -> x.from == p.id && x.to == me.id && !x.read);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("last_interaction_date", DATE_FORMAT.format(m.date));
                    row.put("has_new_messages", unread);
                    row.put("last_message_content", (m.from == me.id ? "Você" : p.username) + ": " + m.content);
                    row.put("level", p.level);
                    row.put("picture", thumb(p));
                    row.put("title", p.username);
                    row.put("user_id", p.id);
                    row.put("user_gender", p.gender);
                    row.put("user_photos_count", p.photos.size());
                    rows.add(row);
                });
        return ok(rows);
    }

    private Store.User partner(Req r) {
        Store.User p = store.users.get(r.pathId());
        // Chatting is refused with 402 unless at least one of the two users is level 6 or higher.
        if (r.user.level < 6 && p.level < 6) throw error(402, "Seja premium para conversar");
        return p;
    }

    private Reply messages(Req r) {
        Store.User p = partner(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Message m : conversation(r.user, p)) {
            if (m.to == r.user.id) m.read = true;
            list.add(messageJson(m, r.user, p, null));
        }
        return ok(list);
    }

    private Reply send(Req r) {
        Store.User p = partner(r);
        String content = str(r.json, "content");
        if (content == null) throw error(400, "A mensagem está vazia");
        if (store.eitherBlocked(r.user, p)) throw error(400, "Não é possível enviar mensagens para este perfil");
        Store.Message m = new Store.Message();
        m.id = store.newId();
        m.from = r.user.id;
        m.to = p.id;
        m.content = content;
        m.date = Instant.now();
        store.messages.add(m);
        store.notify("chat", r.user, p, m.id);
        return ok(messageJson(m, r.user, p, str(r.json, "position")));
    }

    private Reply readAll(Req r) {
        int partner = r.pathId();
        int count = 0;
        for (Store.Message m : store.messages) {
            if (m.from == partner && m.to == r.user.id && !m.read) {
                m.read = true;
                count++;
            }
        }
        return ok(Map.of("status", "ok", "read", String.valueOf(count)));
    }

    private Map<String, Object> messageJson(Store.Message m, Store.User me, Store.User partner, String position) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", String.valueOf(m.id));
        j.put("content", m.content);
        j.put("date", DATE_FORMAT.format(m.date));
        j.put("was_sent", m.from == me.id);
        j.put("was_read", m.read);
        j.put("user_id", String.valueOf(partner.id));
        if (position != null) j.put("position", position);
        return j;
    }

    // ---- notifications ----

    /** Newest first, with is_read as it was; listing them marks them read. */
    private Reply notifications(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        store.notifications.stream()
                .filter(n -> n.to == r.user.id)
                .sorted(Comparator.comparing((Store.Notification n) -> n.date).thenComparingInt(n -> n.id).reversed())
                .forEach(n -> {
                    list.add(notificationJson(n, store.users.get(n.from)));
                    n.read = true;
                });
        return ok(list);
    }

    private Map<String, Object> notificationJson(Store.Notification n, Store.User from) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", String.valueOf(n.id));
        j.put("push_id", n.id);
        switch (n.type) {
            case "visit":
                j.put("title", from.username + " visitou seu perfil");
                j.put("body", "Veja o perfil de " + from.username);
                break;
            case "favorite":
                j.put("title", from.username + " adicionou você aos favoritos");
                j.put("body", "Veja o perfil de " + from.username);
                break;
            default:
                j.put("title", "Nova mensagem de " + from.username);
        }
        j.put("type", n.type);
        j.put("date", DATE_FORMAT.format(n.date));
        j.put("is_read", n.read);
        j.put("from_user_id", from.id);
        j.put("to_user_id", n.to);
        j.put("gender", from.gender);
        j.put("photos_count", from.photos.size());
        j.put("pic_url", thumb(from));
        j.put("username", from.username);
        j.put("level", from.level);
        Store.Message m = n.message == null ? null : store.message(n.message);
        if (m != null) {
            j.put("body", m.content);
            j.put("message_id", m.id);
            j.put("message_sender_id", m.from);
            j.put("message_content", m.content);
            j.put("message_date", DATE_FORMAT.format(m.date));
            j.put("message_was_sent", m.from == n.to);
            j.put("message_was_read", m.read);
        }
        return j;
    }

    // ---- JSON shapes ----

    private Map<String, Object> authJson(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        Store.State state = store.state(u.state_id);
        m.put("id", u.id);
        m.put("token", u.token);
        m.put("email", u.email);
        m.put("device_token", u.device_token);
        m.put("device_provider", u.device_provider);
        m.put("level", u.level);
        m.put("photos_count", u.photosCount());
        m.put("first_favorite", store.favorites.stream().noneMatch(f -> f.get(0) == u.id));
        m.put("flag_registering", u.flag_registering);
        m.put("gender", u.gender);
        m.put("state", state == null ? null : state.name);
        m.put("city", u.city);
        m.put("state_id", state == null ? null : u.state_id);
        m.put("city_id", store.cityId(u));
        m.put("unread_notifications_count", store.unreadNotifications(u));
        m.put("gender_search", u.gender_search);
        m.put("min_age_search", u.min_age_search);
        m.put("max_age_search", u.max_age_search);
        m.put("show_inactive_chats", u.show_inactive_chats);
        m.put("album_pics", u.photos.stream().map(ApiServer::mediaUrl).collect(Collectors.toList()));
        m.put("latitude", u.latitude);
        m.put("longitude", u.longitude);
        return m;
    }

    private Map<String, Object> card(Store.User viewer, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("username", u.username);
        m.put("age", u.age());
        m.put("gender", u.gender);
        m.put("photos_count", u.photos.size());
        m.put("level", u.level);
        m.put("is_favorite", store.isFavorite(viewer, u));
        m.put("profession", u.profession);
        m.put("religion", u.religion);
        m.put("affinity_count", store.affinities(viewer, u).size());
        m.put("profile_pics", Map.of("thumb", thumb(u)));
        return m;
    }

    private Map<String, Object> profileJson(Store.User viewer, Store.User u) {
        Map<String, Object> m = card(viewer, u);
        List<String> album = u.photos.isEmpty() ? List.of("placeholder.png") : u.photos;
        m.put("blocked", store.isBlocked(viewer, u));
        m.put("display_location", u.display_location);
        m.put("album_pics", album.stream().map(ApiServer::mediaUrl).collect(Collectors.toList()));
        m.put("affinity_list", store.affinities(viewer, u));
        m.put("city", u.city);
        m.put("distance", distance(viewer, u));
        m.put("religious_style", u.religious_style);
        m.put("civil_stat", u.civil_stat);
        m.put("education", u.education);
        m.put("about_me", u.about_me);
        m.put("about_search", u.about_search);
        // A height of 175 is written as "1.75".
        m.put("height", u.height == null ? null : String.format(Locale.US, "%.2f", u.height / 100.0));
        m.put("parent", yesNo(u.children, "Tem filhos", "Não tem filhos"));
        m.put("want_children", yesNo(u.want_children, "Quer filhos", "Não quer filhos"));
        m.put("smoke", yesNo(u.smoke, "Fuma", "Não fuma"));
        m.put("drink", yesNo(u.drink, "Bebe", "Não bebe"));
        return m;
    }

    /** Whole kilometres between the viewer's last known location and the user, or null. */
    private String distance(Store.User viewer, Store.User u) {
        Double km = Store.distance(viewer.latitude, viewer.longitude, u.latitude, u.longitude);
        return km == null ? null : String.valueOf(Math.round(km));
    }

    private static String yesNo(Boolean value, String yes, String no) {
        return value == null ? "Não informado" : value ? yes : no;
    }

    private List<String> cities(Integer stateId) {
        Store.State state = store.state(stateId);
        return state == null ? new ArrayList<>() : state.cities;
    }

    // ---- helpers ----

    private Reply ok(Object body) {
        return json(200, body);
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Fail error(int status, String message) {
        return new Fail(status, Map.of("non_field_error", message));
    }

    private static void formError(List<Map<String, String>> errors, String field, String message) {
        errors.add(Map.of(field, message));
    }

    /** A non-blank string member, trimmed, or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static Integer integer(JsonObject o, String key) {
        return parseInt(str(o, key));
    }

    private static Boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? null : Boolean.valueOf(s);
    }

    private static Integer parseInt(String s) {
        return s == null ? null : Integer.valueOf(s);
    }

    private static Double parseDouble(String s) {
        return s == null ? null : Double.valueOf(s);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher boundary = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (boundary == null || !boundary.find()) return parts;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            // The plus 2 skips the CRLF after the delimiter. The part's bytes run from after the
            // blank line up to the CRLF before the next delimiter. The closing "--boundary--" has
            // no header end after it, so the loop stops there.
            int start = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, headerEnd, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) break;
            Matcher m = name.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
