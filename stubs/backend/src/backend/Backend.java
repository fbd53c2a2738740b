// Stands in for the app's backend (a replacement under stubs/, not the real service): HTTP server and routing.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Serves every call of the app's Api/APIClient on one base URL (root paths and api/Reg, api/other,
 * api/shop). Paths are matched with or without a trailing slash; query strings may start with an
 * empty item ("?&idf=..."); values are UTF-8 percent-decoded. A request whose Authorization header
 * names an unknown or expired access token gets 401 (the token endpoint itself excepted).
 */
public final class Backend {

    /** A parsed request: query and form parameters together, and the JSON body (empty when none). */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        JsonObject json = new JsonObject();
    }

    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Function<Req, Store.Reply>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Backend(String host, int port) throws IOException {
        store = new Store(Store.path("backend.seed", "stubs/backend/seed.json"),
                Store.path("backend.outbox", "target/outbox.txt"));
        routes();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a fresh instance (state from the seed) on 127.0.0.1:port. */
    public static Backend start(int port) {
        return start("127.0.0.1", port);
    }

    public static Backend start(String host, int port) {
        try {
            return new Backend(host, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Closes the port at once; a new instance may then start on it. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** args[0]: the base URL the app uses (default http://127.0.0.1:8931/). Mails go to stdout. */
    public static void main(String[] args) {
        URI base = URI.create(args.length > 0 ? args[0] : "http://127.0.0.1:8931/");
        Backend b = start(base.getHost(), base.getPort() < 0 ? 80 : base.getPort());
        System.out.println("backend replacement listening on http://" + base.getHost() + ":" + b.port()
                + "/ (outbox: " + Store.path("backend.outbox", "target/outbox.txt").toAbsolutePath() + ")");
        System.out.flush();
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            b.stop();
        }
    }

    private void get(String path, Function<Req, Store.Reply> f) {
        routes.put("GET " + path.toLowerCase(Locale.ROOT), f);
    }

    private void post(String path, Function<Req, Store.Reply> f) {
        routes.put("POST " + path.toLowerCase(Locale.ROOT), f);
    }

    private void routes() {
        Store s = store;
        post("reqtokenx", r -> s.token(r.params));
        post("api/Reg/Regx", r -> s.register(r.json));
        post("api/Reg/Verifyx", r -> s.verify(r.json));
        post("api/Reg/Resend", r -> s.resend(r.params));
        post("api/Reg/ForgetPassx", r -> s.forgetPass(r.params));
        get("GetUpdateAppx", r -> s.updateApp());
        get("GetPartx", r -> s.parts(r.params));
        get("GetSliderFilmx", r -> s.filmSlides());
        get("GetFilmxFilter", r -> s.filterFilms(r.params));
        get("GetSerialxFilter", r -> s.filterSerials(r.params));
        get("GetFilmx", r -> s.films(r.params));
        get("GetSerialx", r -> s.serials(r.params));
        get("GetUpdateSerialx", r -> s.updateSerials(r.params));
        get("GetFaslx", r -> s.seasons(r.params));
        get("GetDaysx", r -> s.days(r.params));
        get("GetBuyx", r -> s.buys(r.params));
        get("GetUserx", r -> s.user(r.params));
        get("GetNewsx", r -> s.news());
        post("api/other/Alertx", r -> s.save(s.alerts, r.json, true));
        post("api/other/Likex", r -> s.save(s.likes, r.json, false));
        post("api/other/DeleteAlertx", r -> s.delete(s.alerts, r.json, 302));
        post("api/other/DeleteLikex", r -> s.delete(s.likes, r.json, 200));
        get("GetLikeOnex", r -> s.one(s.likes, r.params));
        get("GetAlertOnex", r -> s.one(s.alerts, r.params));
        get("GetFavoritex", r -> s.favorites(s.likes, r.params));
        get("GetAlertx", r -> s.favorites(s.alerts, r.params));
        get("GetLinkFilmx", r -> s.linkFilm(r.params));
        get("GetLinkPartx", r -> s.linkPart(r.params));
        post("api/other/Commentx", r -> s.comment(r.json));
        post("api/other/Supportx", r -> s.support(r.json));
        get("GetCommentx", r -> s.getComments(r.params));
        get("GetMusicx", r -> s.musics(r.params));
        get("GetSliderMusicx", r -> s.musicSlides());
        get("GetAlbumx", r -> s.albums(r.params));
        get("GetClipx", r -> s.clips(r.params));
        get("GetLivex", r -> s.lives(r.params));
        post("api/shop/Buyx", r -> s.buy(r.json));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Function<Req, Store.Reply> route = routes.get(ex.getRequestMethod() + " " + path.toLowerCase(Locale.ROOT));
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (route == null) {
                send(ex, Store.status(404));
                return;
            }
            if (!path.equalsIgnoreCase("reqtokenx") && !authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, Store.status(401));
                return;
            }
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r.params);
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (type.contains("x-www-form-urlencoded")) {
                parse(body, r.params);
            } else if (body.startsWith("{")) {
                try {
                    r.json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException bad) {
                    r.json = new JsonObject();
                }
            }
            Store.Reply reply;
            synchronized (store) {
                reply = route.apply(r);
            }
            send(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, Store.status(500));
        } finally {
            ex.close();
        }
    }

    /** No header is fine; a header must name a live access token ("<type> <token>"). */
    private boolean authorized(String header) {
        if (header == null) return true;
        String[] parts = header.trim().split("\\s+");
        Session s = store.sessions.get(parts[parts.length - 1]);
        return s != null && !s.expired();
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String item : raw.split("&")) {
            if (item.isEmpty()) continue;
            int eq = item.indexOf('=');
            String k = eq < 0 ? item : item.substring(0, eq), v = eq < 0 ? "" : item.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** No Location header is ever set, so a 302 reaches the app as 302. */
    private void send(HttpExchange ex, Store.Reply reply) throws IOException {
        JsonElement body = reply.body;
        if (body == null) {
            ex.sendResponseHeaders(reply.status, -1);
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
