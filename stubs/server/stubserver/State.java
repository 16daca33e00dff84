/*
 * Stand-in server (test support, not app code): the in-memory state behind both of the app's APIs.
 * The real servers can't be had; this holds accounts, posts of every kind, favourites, contacts,
 * messages, orders, balance records, pay orders and uploaded files, seeded from data.json.
 * Tests fill it directly (users, posts, balances) through the public fields and helpers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * load() builds the state in a fixed order. It parses data.json, taken from the stubserver.data
 * system property, else the class path, else the path under stubs/server. Then loadAreas adds
 * "areas" and "districts" from the region assets. Then seed stores each listed image name with the
 * same embedded PNG bytes and adds the listed users, with their contacts and posts, through the
 * add helpers. Every id those helpers give comes from one counter, so the first is 1001 and ids
 * never repeat across users, posts, contacts, messages or records. Lookups scan the maps in
 * insertion order and give null when nothing matches or an id does not parse.
 */
public class State {

    /** Post kinds. Activity half (api/... under /wuliu/): */
    public static final String W_GOODS = "wgoods", W_CAR = "wcar", W_TRANSFER = "wtransfer", W_JOB = "wjob";
    /** pd half (under /freight/): */
    public static final String F_GOODS = "fgoods", F_CAR = "fcar", F_TRANSFER = "ftransfer", F_RESCUE = "frescue", F_JOB = "fjob";

    public static class User {
        public int id;
        public String phone = "", password = "", token = "";
        public String name = "", account = "", imgUrl = "", sex = "";
        public String inviteCode = "";
        public int invitedBy;
        public double balance;
        public long created = System.currentTimeMillis();
        /** 0 none, 1 personal, 2 company. */
        public int certificationType;
        /** 1 none, 2 in review, 3 certified. */
        public int certificationStatus = 1;
        public String certName = "", idCard = "", companyName = "";
        public List<String> certImgs = new ArrayList<>();
        public Set<Integer> favourites = new LinkedHashSet<>();
        /** Uses of free quotas: "yyyy-MM-dd|operation|kind" -> count. */
        public Map<String, Integer> used = new HashMap<>();
        /** Balance payments not yet spent, by balancePayment type (1 publish, 3 refresh, 4 set top). */
        public Map<String, Integer> credits = new HashMap<>();
    }

    public static class Post {
        public int id;
        public String kind;
        public int ownerId;
        /** The form fields as the client sent them. */
        public Map<String, String> fields = new LinkedHashMap<>();
        public long created = System.currentTimeMillis(), updated = created, topUntil;
        public int readCount;

        public String get(String k) {
            String v = fields.get(k);
            return v == null ? "" : v;
        }

        public boolean isTop() {
            return topUntil > System.currentTimeMillis();
        }
    }

    public static class Contact {
        public int id, ownerId, type;
        public String name = "", phone = "";
    }

    public static class Message {
        public int id, userId, type, joinId;
        public String content = "";
        public long created = System.currentTimeMillis();
        public boolean read;
    }

    /** An order on a pd cargo post: a driver offers cars. */
    public static class Order {
        public int id, cargoId, driverId, supplyCount;
        public String status = "等待中";
        public long created = System.currentTimeMillis();
    }

    public static class Record {
        public int id, userId;
        public double money;
        /** "1" recharge, "2" spend, "3" withdrawal. */
        public String type = "2";
        public String note = "";
        public long time = System.currentTimeMillis();
    }

    /** A payment handed to Alipay / WeChat; nothing marks it paid (billing is not rebuilt). */
    public static class PayOrder {
        public String no, purpose, payType;
        public int userId;
        public double money;
        public boolean paid;
        public Map<String, String> params = new LinkedHashMap<>();
    }

    public static class StoredFile {
        public String contentType;
        public byte[] bytes;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Contact> contacts = new LinkedHashMap<>();
    public final Map<Integer, Message> messages = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Record> records = new LinkedHashMap<>();
    public final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Verification codes sent, phone -> code. */
    public final Map<String, String> codes = new HashMap<>();
    /** data.json: config, news, slides, banners, versions, pages, carStands; areas and districts (loadAreas). */
    public JsonObject data = new JsonObject();

    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new Random();

    public int nextId() {
        return ids.incrementAndGet();
    }

    // ---- seeding helpers for tests ----

    /** Adds a user; password is the plain text (stored as the MD5 the clients send). */
    public synchronized User addUser(String phone, String plainPassword) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.account = phone;
        u.password = md5(plainPassword);
        u.inviteCode = "I" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** Adds a post of a kind (see the kind constants) with the fields its publish call sends. */
    public synchronized Post addPost(String kind, int ownerId, Map<String, String> fields) {
        Post p = new Post();
        p.id = nextId();
        p.kind = kind;
        p.ownerId = ownerId;
        p.fields.putAll(fields);
        posts.put(p.id, p);
        return p;
    }

    public synchronized Contact addContact(int ownerId, String name, String phone, int type) {
        Contact c = new Contact();
        c.id = nextId();
        c.ownerId = ownerId;
        c.name = name;
        c.phone = phone;
        c.type = type;
        if (type == 1) {
            for (Contact o : contacts.values()) if (o.ownerId == ownerId && o.type == 1) o.type = 2;
        }
        contacts.put(c.id, c);
        return c;
    }

    public synchronized Message addMessage(int userId, String content, int type, int joinId) {
        Message m = new Message();
        m.id = nextId();
        m.userId = userId;
        m.content = content;
        m.type = type;
        m.joinId = joinId;
        messages.put(m.id, m);
        return m;
    }

    public synchronized Record addRecord(int userId, double money, String type, String note) {
        Record r = new Record();
        r.id = nextId();
        r.userId = userId;
        r.money = money;
        r.type = type;
        r.note = note;
        records.put(r.id, r);
        return r;
    }

    // ---- lookups ----

    public User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    public User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Post post(String id, String... kinds) {
        Post p;
        try {
            p = posts.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
        if (p == null || kinds.length == 0) return p;
        for (String k : kinds) if (k.equals(p.kind)) return p;
        return null;
    }

    /** Makes a six-digit code for a phone and "sends" it: the SMS stand-in writes it to the log. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return code;
    }

    /** True when code is the one sent to phone; the code is then used up. */
    public synchronized boolean useCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        codes.remove(phone);
        return true;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    // ---- free quotas (per user, per day, per operation and kind) ----

    public int used(User u, String op, String kind) {
        Integer n = u.used.get(today() + "|" + op + "|" + kind);
        return n == null ? 0 : n;
    }

    public void use(User u, String op, String kind) {
        u.used.put(today() + "|" + op + "|" + kind, used(u, op, kind) + 1);
    }

    public boolean takeCredit(User u, String type) {
        Integer n = u.credits.get(type);
        if (n == null || n <= 0) return false;
        u.credits.put(type, n - 1);
        return true;
    }

    // ---- data.json ----

    public String config(String key) {
        JsonObject c = data.getAsJsonObject("config");
        return c != null && c.has(key) ? c.get(key).getAsString() : "";
    }

    public int configInt(String key) {
        try {
            return Integer.parseInt(config(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double configMoney(String key) {
        try {
            return Double.parseDouble(config(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JsonArray array(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Name of an administrative code from "areas", or the code itself. */
    public String areaName(String code) {
        JsonObject a = data.getAsJsonObject("areas");
        return a != null && a.has(code) ? a.get(code).getAsString() : code;
    }

    /** Loads data.json (class path stubserver/data.json, else the file beside these sources). */
    public static State load() {
        State s = new State();
        try {
            String prop = System.getProperty("stubserver.data");
            InputStream in = prop != null ? Files.newInputStream(Paths.get(prop))
                    : State.class.getResourceAsStream("data.json");
            if (in == null) {
                Path p = Paths.get("stubs/server/stubserver/data.json");
                if (Files.exists(p)) in = Files.newInputStream(p);
            }
            if (in != null) {
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    s.data = new JsonParser().parse(r).getAsJsonObject();
                }
            }
            s.loadAreas();
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot read data.json", e);
        }
        s.seed();
        return s;
    }

    /**
     * "areas" (code -> name of every province, city and district) and "districts" (district code
     * -> its city's code), from the app's own region files: src/main/assets, on the test class path
     * as stubserver/assets/.
     */
    private void loadAreas() throws IOException {
        JsonObject areas = new JsonObject(), districts = new JsonObject();
        for (JsonElement p : asset("province.json").getAsJsonArray()) put(areas, p);
        for (Map.Entry<String, JsonElement> e : asset("city.json").getAsJsonObject().entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) put(areas, c);
        }
        for (Map.Entry<String, JsonElement> e : asset("area.json").getAsJsonObject().entrySet()) {
            for (JsonElement d : e.getValue().getAsJsonArray()) {
                put(areas, d);
                districts.addProperty(d.getAsJsonObject().get("id").getAsString(), e.getKey());
            }
        }
        data.add("areas", areas);
        data.add("districts", districts);
    }

    private static void put(JsonObject areas, JsonElement place) {
        JsonObject o = place.getAsJsonObject();
        if (!areas.has(o.get("id").getAsString())) areas.add(o.get("id").getAsString(), o.get("name"));
    }

    private static JsonElement asset(String name) throws IOException {
        InputStream in = State.class.getResourceAsStream("assets/" + name);
        if (in == null) in = Files.newInputStream(Paths.get("src/main/assets", name));
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    private void seed() {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        for (JsonElement e : array("images")) {
            StoredFile f = new StoredFile();
            f.contentType = "image/png";
            f.bytes = png;
            files.put(e.getAsString(), f);
        }
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(o.get("phone").getAsString(), o.get("password").getAsString());
            if (o.has("name")) u.name = o.get("name").getAsString();
            if (o.has("balance")) u.balance = o.get("balance").getAsDouble();
            for (JsonElement c : o.has("contacts") ? o.getAsJsonArray("contacts") : new JsonArray()) {
                JsonObject co = c.getAsJsonObject();
                addContact(u.id, co.get("name").getAsString(), co.get("phone").getAsString(), co.get("type").getAsInt());
            }
            for (JsonElement pe : o.has("posts") ? o.getAsJsonArray("posts") : new JsonArray()) {
                JsonObject po = pe.getAsJsonObject();
                Map<String, String> fields = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : po.getAsJsonObject("fields").entrySet()) {
                    fields.put(f.getKey(), f.getValue().getAsString());
                }
                addPost(po.get("kind").getAsString(), u.id, fields);
            }
        }
    }

    // ---- small shared helpers ----

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    public static String money(double d) {
        return String.format("%.2f", d);
    }
}
