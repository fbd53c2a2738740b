// Stands in for the app's backend (a replacement under stubs/, not the real service): state and answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state of the backend replacement, in memory, plus one method per call of the app's APIClient.
 * The catalogue comes from the seed file; accounts, tokens, likes, waiting entries, comments,
 * purchases and support messages come from requests. Every answer is computed from the request
 * and this state. Page wrappers carry totalPages = ceil(items / PageSize) (0 when empty).
 */
public final class Store {

    /** Status plus an optional JSON body (null = no body). */
    public static final class Reply {
        public final int status;
        public final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A like (Likex) or a waiting-list entry (Alertx): type "F"/"S", user e-mail, post id. */
    public static final class Entry {
        public final String type;
        public final String user_id;
        public final String post_id;

        public Entry(String type, String userId, String postId) {
            this.type = type;
            this.user_id = userId;
            this.post_id = postId;
        }
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private static final String[] FILM_SLIDE_KEYS = {"sub_Group", "onvanFilm", "imageFilm", "salEnteshar",
            "kargardan", "aboutFilm", "datex", "keyfiat", "bazigar", "keshvar", "nameLatin", "zabanFilm"};
    private static final String[] MUSIC_KEYS = {"groups", "janer", "albumName", "musicName", "khanandeh",
            "tarikhEnteshar", "imgMusic", "linkMusic", "datex"};
    private static final String[] MUSIC_WORDS = {"groups", "janer", "albumName", "musicName", "khanandeh"};

    // ---- state tests may touch -------------------------------------------------------------
    /** Accounts by lower-cased e-mail. A test makes one paid by setting paidUntil. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Access tokens -> sessions. A test expires one by setting expiresAt to the past (or removing it). */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Every mail sent, oldest first. */
    public final List<Mail> outbox = new CopyOnWriteArrayList<>();
    public final List<Entry> likes = new CopyOnWriteArrayList<>();
    public final List<Entry> alerts = new CopyOnWriteArrayList<>();
    /** Stored as the app's JSON (Comment, Eshterak and Support keys). */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    public final List<JsonObject> purchases = new CopyOnWriteArrayList<>();
    public final List<JsonObject> supports = new CopyOnWriteArrayList<>();
    /** Lifetime of new access tokens, in seconds. */
    public volatile int tokenLifetimeSeconds = 3600;

    // ---- catalogue (seed) --------------------------------------------------------------------
    public final List<JsonObject> films, serials, seasons, parts, musics, albums, clips;
    public final List<JsonObject> filmSlides, musicSlides, news;
    /** Live channels by group ("ایران", "افغانستان", "سایر"); the group is not a field of the item. */
    public final Map<String, List<JsonObject>> lives = new LinkedHashMap<>();
    /** The update record; a test may change its versionApp. */
    public final JsonObject update;

    private final Path outboxFile;
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001, nextComment, nextBuy = 1, nextSupport = 1;

    public Store(Path seedFile, Path outboxFile) throws IOException {
        this.outboxFile = outboxFile;
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        films = list(seed, "films");
        // The home screen's suggested row asks for a random page (0-199) of a catalogue as large as the real one:
        // "archiveFilms" adds that many older films (ids -1, -2, ...) whose words match none of the app's filters.
        int archive = seed.has("archiveFilms") ? seed.get("archiveFilms").getAsInt() : 0;
        for (int n = 1; n <= archive; n++) films.add(archiveFilm(n));
        serials = list(seed, "serials");
        seasons = list(seed, "seasons");
        parts = list(seed, "parts");
        musics = list(seed, "musics");
        albums = list(seed, "albums");
        clips = list(seed, "clips");
        filmSlides = list(seed, "filmSlides");
        musicSlides = list(seed, "musicSlides");
        news = list(seed, "news");
        comments.addAll(list(seed, "comments"));
        JsonObject l = seed.has("lives") ? seed.getAsJsonObject("lives") : new JsonObject();
        for (String group : l.keySet()) lives.put(group, list(l, group));
        update = seed.has("update") ? seed.getAsJsonObject("update") : null;
        for (JsonObject c : comments) nextComment = Math.max(nextComment, c.get("idNazar").getAsInt());
        nextComment++;
    }

    private static JsonObject archiveFilm(int n) {
        String[] fields = {"group_Name", "آرشیو", "sub_Group", "آرشیو", "onvanFilm", "فیلم آرشیو " + n,
                "nameLatin", "Archive Film " + n, "imageFilm", "../Images/film/archive-" + n + ".jpg",
                "salEnteshar", "2000", "kargardan", "Archive", "zabanFilm", "سایر", "aboutFilm", "فیلم آرشیو.",
                "quality720", "dl.media.example/film/archive-" + n + "-720.mp4", "datex", "2023/01/01",
                "keyfiat", "720p", "bazigar", "Archive", "keshvar", "سایر"};
        JsonObject film = new JsonObject();
        film.addProperty("filmID", -n);
        for (int i = 0; i < fields.length; i += 2) film.addProperty(fields[i], fields[i + 1]);
        return film;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new CopyOnWriteArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- accounts and tokens -----------------------------------------------------------------

    Reply token(Map<String, String> p) {
        String grant = p.get("grant_type");
        Account a = account(p.get("username"));
        if ("password".equals(grant)) {
            if (a == null || !a.password.equals(p.get("password")))
                return tokenError("invalid_grant", "نام کاربری یا کلمه عبور اشتباه است");
            if (!a.confirmed) return tokenError("invalid_grant", "حساب کاربری شما هنوز تایید نشده است");
            a.refreshToken = newToken();
            return issue(a);
        }
        if ("refresh_token".equals(grant)) {
            if (a == null || a.refreshToken == null || !a.refreshToken.equals(p.get("refresh_token")))
                return tokenError("invalid_grant", "توکن بازیابی نامعتبر است");
            return issue(a);
        }
        return tokenError("unsupported_grant_type", "grant_type نامعتبر است");
    }

    private Reply issue(Account a) {
        String access = newToken();
        sessions.put(access, new Session(a.email, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", tokenLifetimeSeconds);
        o.addProperty("userName", a.email);
        o.addProperty("refresh_token", a.refreshToken);
        o.addProperty("typeAccount", type(a));
        return new Reply(200, o);
    }

    private static Reply tokenError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Reply(400, o);
    }

    Reply register(JsonObject b) {
        String name = s(b, "Name"), email = s(b, "Email"), password = s(b, "Password");
        if (blank(name) || blank(email) || blank(password) || account(email) != null) return status(404);
        Account a = new Account();
        a.id = nextUserId++;
        a.userID = String.valueOf(a.id);
        a.name = name.trim();
        a.email = email.trim();
        a.password = password;
        a.codeMaref = s(b, "CodeMaref");
        a.imei = s(b, "IMEI");
        a.datex = LocalDate.now().format(DAY);
        accounts.put(key(email), a);
        sendCode(a);
        return status(200);
    }

    Reply verify(JsonObject b) {
        Account a = account(s(b, "Email"));
        String code = s(b, "ConfrimCode");
        if (a == null || code == null || !code.trim().equals(a.confirmCode)) return status(404);
        a.confirmed = true;
        return status(200);
    }

    Reply resend(Map<String, String> p) {
        Account a = account(p.get("Email"));
        if (a == null) return status(404);
        sendCode(a);
        return status(200);
    }

    Reply forgetPass(Map<String, String> p) {
        Account a = account(p.get("Email"));
        if (a == null) return status(404);
        mail(a.email, "بازیابی کلمه عبور", "کلمه عبور حساب شما: " + a.password, null);
        return status(200);
    }

    private void sendCode(Account a) {
        a.confirmCode = String.valueOf(10000 + random.nextInt(90000));
        mail(a.email, "کد تایید حساب کاربری", "کد تایید شما: " + a.confirmCode, a.confirmCode);
    }

    private void mail(String to, String subject, String text, String code) {
        Mail m = new Mail(to, subject, text, code);
        outbox.add(m);
        System.out.print(m);
        System.out.flush();
        try {
            Path dir = outboxFile.toAbsolutePath().getParent();
            if (dir != null) Files.createDirectories(dir);
            Files.write(outboxFile, m.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("outbox file: " + e);
        }
    }

    Reply user(Map<String, String> p) {
        JsonArray out = new JsonArray();
        Account a = account(p.get("Email"));
        if (a != null) {
            boolean paid = a.daysLeft() > 0;
            JsonObject o = new JsonObject();
            o.addProperty("userID", a.userID);
            o.addProperty("Name", a.name);
            o.addProperty("Email", a.email);
            o.addProperty("CodeMaref", a.codeMaref);
            o.addProperty("Datex", a.datex);
            o.addProperty("IMEI", a.imei);
            o.addProperty("TypeAccunt", type(a));
            o.addProperty("Status", a.confirmed ? "تایید شده" : "تایید نشده");
            o.addProperty("ID", a.id);
            o.addProperty("dateStart", paid && a.paidFrom != null ? a.paidFrom.format(DAY) : "");
            o.addProperty("dateEnd", paid ? a.paidUntil.format(DAY) : "");
            out.add(o);
        }
        return new Reply(200, out);
    }

    Reply days(Map<String, String> p) {
        Account a = account(p.get("Email"));
        return new Reply(200, new JsonPrimitive(a == null ? 0 : a.daysLeft()));
    }

    private static String type(Account a) {
        return a.daysLeft() > 0 ? "VIP" : "Normal";
    }

    // ---- billing stand-in: records purchases, grants nothing ----------------------------------

    Reply buy(JsonObject b) {
        if (blank(s(b, "tel_id")) || blank(s(b, "giftCard"))) return status(404);
        JsonObject o = new JsonObject();
        o.addProperty("buyId", nextBuy++);
        for (String k : new String[]{"tel_id", "user_id", "price", "giftCard"}) o.addProperty(k, s(b, k));
        o.addProperty("state", "در انتظار بررسی");
        o.addProperty("sharh", s(b, "sharh"));
        o.addProperty("datex", LocalDateTime.now().format(MINUTE));
        purchases.add(o);
        return status(200);
    }

    Reply buys(Map<String, String> p) {
        String id = p.get("id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : purchases) if (id != null && id.trim().equals(s(o, "user_id"))) mine.add(o);
        Collections.reverse(mine);
        return new Reply(200, array(mine));
    }

    Reply linkFilm(Map<String, String> p) {
        Account a = account(p.get("iduser"));
        JsonObject film = byId(films, "filmID", p.get("idfilm"));
        if (a == null || film == null) return status(404);
        if (a.daysLeft() == 0) return status(204);
        return new Reply(200, array(Collections.singletonList(film)));
    }

    Reply linkPart(Map<String, String> p) {
        Account a = account(p.get("iduser"));
        JsonObject part = byId(parts, "partID", p.get("idpart"));
        if (a == null || part == null) return status(404);
        if (a.daysLeft() == 0) return status(204);
        return new Reply(200, array(Collections.singletonList(partOut(part, true))));
    }

    // ---- catalogue ----------------------------------------------------------------------------

    Reply films(Map<String, String> p) {
        JsonObject one = byId(films, "filmID", p.get("idf"));
        return page("resultsFilm", noLinks(one != null ? Collections.singletonList(one) : newest(films, "filmID")), p);
    }

    Reply filterFilms(Map<String, String> p) {
        return page("resultsFilm", noLinks(match(newest(films, "filmID"), p.get("filters"),
                "sub_Group", "group_Name", "keshvar", "zabanFilm", "onvanFilm", "nameLatin")), p);
    }

    Reply serials(Map<String, String> p) {
        JsonObject one = byId(serials, "serialID", p.get("idS"));
        return page("resultsSerial", one != null ? Collections.singletonList(one) : newest(serials, "serialID"), p);
    }

    Reply filterSerials(Map<String, String> p) {
        return page("resultsSerial", matchSerials(newest(serials, "serialID"), p.get("filters")), p);
    }

    Reply updateSerials(Map<String, String> p) {
        List<JsonObject> updated = new ArrayList<>();
        for (JsonObject o : newest(serials, "serialID")) if (!blank(s(o, "lastUpdate"))) updated.add(o);
        updated.sort(Comparator.comparing((JsonObject o) -> s(o, "lastUpdate")).reversed());
        return page("resultsSerial", matchSerials(updated, p.get("idS")), p);
    }

    private static List<JsonObject> matchSerials(List<JsonObject> in, String word) {
        return match(in, word, "janer", "nameGroup", "mahsolKeshvar", "langSerial", "onvanFarsiSerial", "onvanLatinSerial");
    }

    Reply seasons(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        String idFS = p.get("idFS"), idS = p.get("idS");
        for (JsonObject f : seasons) {
            if (!noFilter(idFS) && !idFS.trim().equals(s(f, "idFasl"))) continue;
            if (!noFilter(idS) && !idS.trim().equals(s(f, "serial_ID"))) continue;
            JsonObject o = f.deepCopy();
            JsonObject serial = byId(serials, "serialID", s(f, "serial_ID"));
            if (serial != null) {
                o.addProperty("onvanFarsiSerial", s(serial, "onvanFarsiSerial"));
                o.addProperty("onvanLatinSerial", s(serial, "onvanLatinSerial"));
            }
            out.add(o);
        }
        return new Reply(200, array(slice(out, p)));
    }

    Reply parts(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        String idPS = p.get("idPS"), idF = p.get("idF");
        for (JsonObject o : parts) {
            if (!noFilter(idPS) && !idPS.trim().equals(s(o, "partID"))) continue;
            if (!noFilter(idF) && !idF.trim().equals(s(o, "fasl_ID"))) continue;
            out.add(partOut(o, false));
        }
        return new Reply(200, array(slice(out, p)));
    }

    private JsonObject partOut(JsonObject part, boolean withLink) {
        JsonObject o = part.deepCopy();
        if (!withLink) o.remove("linkPart720");
        JsonObject f = byId(seasons, "idFasl", s(part, "fasl_ID"));
        if (f != null) o.addProperty("faslName", s(f, "faslName"));
        return o;
    }

    Reply filmSlides() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject slide : filmSlides) {
            JsonObject film = byId(films, "filmID", s(slide, "idPost"));
            if (film != null) out.add(merge(slide, film, FILM_SLIDE_KEYS));
        }
        return new Reply(200, array(out));
    }

    Reply musicSlides() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject slide : musicSlides) {
            JsonObject music = byId(musics, "idMusic", s(slide, "idPost"));
            if (music != null) out.add(merge(slide, music, MUSIC_KEYS));
        }
        return new Reply(200, array(out));
    }

    Reply musics(Map<String, String> p) {
        return page("resultsMusic", match(newest(musics, "idMusic"), p.get("filter"), MUSIC_WORDS), p);
    }

    Reply albums(Map<String, String> p) {
        return page("resultsMusic", match(newest(albums, "idMusic"), p.get("filter"), MUSIC_WORDS), p);
    }

    Reply clips(Map<String, String> p) {
        return page("resultsClip", match(newest(clips, "clip_Id"), p.get("type"), "typeClip"), p);
    }

    Reply lives(Map<String, String> p) {
        String group = p.get("filter");
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : lives.entrySet())
            if (noFilter(group) || e.getKey().equals(group.trim())) out.addAll(e.getValue());
        return page("resultsLive", out, p);
    }

    Reply news() {
        return new Reply(200, array(news));
    }

    Reply updateApp() {
        JsonArray out = new JsonArray();
        if (update != null) out.add(update);
        return new Reply(200, out);
    }

    // ---- likes and waiting list ---------------------------------------------------------------

    Reply save(List<Entry> list, JsonObject b, boolean withBody) {
        Entry e = entry(b);
        if (e == null || account(e.user_id) == null || post(e.type, e.post_id) == null) return status(404);
        if (find(list, e.user_id, e.type, e.post_id) != null) return status(302);
        list.add(e);
        return new Reply(201, withBody ? favorite(e) : null);
    }

    Reply delete(List<Entry> list, JsonObject b, int okStatus) {
        Entry e = entry(b);
        Entry found = e == null ? null : find(list, e.user_id, e.type, e.post_id);
        if (found == null) return status(404);
        list.remove(found);
        return status(okStatus);
    }

    Reply one(List<Entry> list, Map<String, String> p) {
        return status(find(list, p.get("userId"), p.get("type"), p.get("post_id")) != null ? 302 : 404);
    }

    Reply favorites(List<Entry> list, Map<String, String> p) {
        String user = key(p.get("userId")), type = p.get("type");
        List<JsonObject> out = new ArrayList<>();
        for (Entry e : list)
            if (key(e.user_id).equals(user) && (blank(type) || e.type.equals(type.trim()))) out.add(favorite(e));
        Collections.reverse(out);
        return page("resultsFavorite", out, p);
    }

    private static Entry entry(JsonObject b) {
        String type = s(b, "type"), user = s(b, "user_id"), post = s(b, "post_id");
        if (blank(type) || blank(user) || blank(post)) return null;
        return new Entry(type.trim(), user.trim(), post.trim());
    }

    private static Entry find(List<Entry> list, String user, String type, String post) {
        if (blank(user) || blank(type) || blank(post)) return null;
        for (Entry e : list)
            if (key(e.user_id).equals(key(user)) && e.type.equals(type.trim()) && e.post_id.equals(post.trim())) return e;
        return null;
    }

    private JsonObject post(String type, String id) {
        if ("F".equals(type)) return byId(films, "filmID", id);
        if ("S".equals(type)) return byId(serials, "serialID", id);
        return null;
    }

    private JsonObject favorite(Entry e) {
        JsonObject post = post(e.type, e.post_id);
        boolean film = "F".equals(e.type);
        JsonObject o = new JsonObject();
        o.addProperty("type", e.type);
        o.addProperty("user_id", e.user_id);
        o.addProperty("post_id", e.post_id);
        o.addProperty("nameFilm", post == null ? "" : s(post, film ? "onvanFilm" : "onvanFarsiSerial"));
        o.addProperty("imgFilm", post == null ? "" : s(post, film ? "imageFilm" : "imageSerial"));
        return o;
    }

    // ---- comments and support -----------------------------------------------------------------

    Reply comment(JsonObject b) {
        Account a = account(s(b, "user_id"));
        String text = s(b, "matn");
        if (a == null || blank(text)) return status(404);
        JsonObject o = new JsonObject();
        o.addProperty("idNazar", nextComment++);
        o.addProperty("type", s(b, "type"));
        o.addProperty("user_id", a.email);
        o.addProperty("nazarDahande", a.name);
        o.addProperty("matn", text.trim());
        o.addProperty("post_id", s(b, "post_id"));
        o.addProperty("state", "1");
        o.addProperty("datex", LocalDateTime.now().format(MINUTE));
        comments.add(o);
        return status(200);
    }

    Reply getComments(Map<String, String> p) {
        String post = p.get("idPost"), type = p.get("typePost");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments)
            if (post != null && post.trim().equals(s(c, "post_id")) && (blank(type) || type.trim().equals(s(c, "type"))))
                out.add(c);
        out.sort(Comparator.comparingInt((JsonObject c) -> c.get("idNazar").getAsInt()).reversed());
        return new Reply(200, array(slice(out, p)));
    }

    Reply support(JsonObject b) {
        if (blank(s(b, "tel_id")) || blank(s(b, "matn"))) return status(404);
        JsonObject o = b.deepCopy();
        o.addProperty("id", nextSupport++);
        supports.add(o);
        return status(200);
    }

    // ---- helpers ------------------------------------------------------------------------------

    static Reply status(int code) {
        return new Reply(code, null);
    }

    /** The account for an e-mail, case-insensitively; null for null/unknown. */
    public Account account(String email) {
        return email == null ? null : accounts.get(key(email));
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** Null, empty and the app's unfilled resource values ("{idf}", "{idPS}", ...) mean "no filter". */
    static boolean noFilter(String v) {
        if (blank(v)) return true;
        String t = v.trim();
        return t.startsWith("{") && t.endsWith("}");
    }

    private static JsonObject byId(List<JsonObject> list, String idKey, String id) {
        if (blank(id)) return null;
        for (JsonObject o : list) if (id.trim().equals(s(o, idKey))) return o;
        return null;
    }

    private static List<JsonObject> newest(List<JsonObject> list, String idKey) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingInt((JsonObject o) -> o.get(idKey).getAsInt()).reversed());
        return out;
    }

    /** Items where any of the keys contains the word (case-insensitive); everything for no filter. */
    private static List<JsonObject> match(List<JsonObject> in, String word, String... keys) {
        if (noFilter(word)) return in;
        String w = word.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            for (String k : keys) {
                String v = s(o, k);
                if (v != null && v.toLowerCase(Locale.ROOT).contains(w)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    private static List<JsonObject> noLinks(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            JsonObject c = o.deepCopy();
            c.remove("quality720");
            out.add(c);
        }
        return out;
    }

    private static JsonObject merge(JsonObject slide, JsonObject post, String[] keys) {
        JsonObject o = slide.deepCopy();
        for (String k : keys) if (post.has(k)) o.add(k, post.get(k).deepCopy());
        return o;
    }

    static int intParam(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(p.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Page `page` (0-based) of PageSize items (20 when missing). */
    private static List<JsonObject> slice(List<JsonObject> all, Map<String, String> p) {
        int size = Math.max(1, intParam(p, "PageSize", 20)), page = Math.max(0, intParam(p, "page", 0));
        long from = (long) page * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /**
     * A page wrapper. totalPages is the page count ceil(n / PageSize): the screens stop when the
     * requested page equals it, i.e. after one empty page past the end, and 0 (no items) is what
     * the live, favourite, waiting-list and clip screens test for "nothing at all".
     */
    private static Reply page(String listKey, List<JsonObject> all, Map<String, String> p) {
        int size = Math.max(1, intParam(p, "PageSize", 20));
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", (all.size() + size - 1) / size);
        o.add(listKey, array(slice(all, p)));
        return new Reply(200, o);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    static Path path(String property, String def) {
        return Paths.get(System.getProperty(property, def));
    }
}
