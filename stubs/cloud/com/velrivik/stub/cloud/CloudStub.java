/*
 * The stub serves every path from one in-memory JSON state and logs each request. Every answer
 * goes out with HTTP 200: unknown paths, a token mismatch on non-public paths and handler failures
 * show up only in the envelope's status and msg.
 */
package com.velrivik.stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the product's cloud, for runs and tests on this machine: an HTTP server on 127.0.0.1:18765
 * answering the device, family and user calls in the cloud's envelope {"status":0,"msg":"ok","data":...}.
 * State lives in memory, loaded from /cloud-seed.json; writes change it until the next reset().
 */
public final class CloudStub {
    public static final int PORT = 18765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** The seed's user (see cloud-seed.json). */
    public static final String ACCOUNT = "13800138000";
    public static final String SMS_CODE = "123456";
    public static final String TOKEN = "tk-10001-velrivik";
    public static final String USER_ID = "10001";
    /** Family the user created: leaving it answers 200144. */
    public static final String HOME_FAMILY_ID = "20001";
    /** Pending invitation family (flag 2) and its invite id. */
    public static final String INVITE_FAMILY_ID = "20002";
    public static final String INVITE_ID = "50001";
    public static final int STATUS_UNABLE_LEAVE = 200144;

    private static final String D = "/device", U = "/user", W = "/device-web";
    private static final Set<String> PUBLIC = Set.of(U + "/user/third/bindAndLogin", U + "/user/third/bindCheck",
            U + "/app/protocol/list", U + "/app/ad/list", U + "/region/list");
    private static final Gson GSON = new Gson();
    private static CloudStub instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private JsonObject db;

    private interface Handler {
        JsonElement handle(JsonObject req);
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private CloudStub() throws IOException {
        load();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so its dispatcher is a daemon too and never holds the JVM open.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once per process and returns it; later calls return the running instance. */
    public static synchronized CloudStub start() {
        if (instance == null) {
            try {
                instance = new CloudStub();
            } catch (IOException e) {
                throw new IllegalStateException("cloud stub cannot bind port " + PORT, e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** Reloads the seed and clears the request log, so each test starts from the same state. */
    public static synchronized void reset() {
        start().load();
    }

    /** The live state (seed layout); read it to check what writes did. */
    public static synchronized JsonObject state() {
        return start().db;
    }

    /** Requests received since the last reset: {path, authorization, projectId, language, body}. */
    public static List<JsonObject> requests() {
        CloudStub s = start();
        synchronized (s) {
            return new ArrayList<>(s.requests);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("cloud stub listening on " + BASE_URL);
        Thread.currentThread().join();
    }

    private synchronized void load() {
        InputStream in = CloudStub.class.getResourceAsStream("/cloud-seed.json");
        if (in == null) {
            throw new IllegalStateException("/cloud-seed.json not on the classpath");
        }
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        requests.clear();
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject res = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject req = body(ex);
            synchronized (this) {
                JsonObject log = new JsonObject();
                log.addProperty("path", path);
                log.addProperty("authorization", ex.getRequestHeaders().getFirst("Authorization"));
                log.addProperty("projectId", ex.getRequestHeaders().getFirst("App-Project-Id"));
                log.addProperty("language", ex.getRequestHeaders().getFirst("Accept-Language"));
                log.add("body", req);
                requests.add(log);
                Handler h = routes.get(path);
                if (h == null) {
                    throw new Fail(404, "no such endpoint: " + path);
                }
                if (!PUBLIC.contains(path) && !user().get("token").getAsString()
                        .equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    throw new Fail(401, "token invalid");
                }
                JsonElement data = h.handle(req);
                res.addProperty("status", 0);
                res.addProperty("msg", "ok");
                res.add("data", data == null ? new JsonObject() : data);
            }
        } catch (Fail f) {
            res.addProperty("status", f.status);
            res.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            res.addProperty("status", 500);
            res.addProperty("msg", String.valueOf(e));
        }
        byte[] out;
        synchronized (this) {
            out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** POST: the JSON body; GET: the query parameters as strings. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonObject req = new JsonObject();
        if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    req.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            return req;
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                req = e.getAsJsonObject();
            }
        }
        return req;
    }

    private void routes() {
        // device calls
        routes.put(D + "/device/v2/findMyDevices", r -> {
            String productId = str(r, "productId");
            return filter(arr("devices"), d -> isMember(str(d, "familyId"))
                    && (empty(productId) || productId.equals(str(d, "productId"))));
        });
        Handler categories = r -> page(arr("categories"));
        routes.put(D + "/device/app_product_category/list", categories);
        routes.put(D + "/device/companyProduct/list", categories);
        routes.put(D + "/device/v2/detail", r -> device(str(r, "deviceId")));
        routes.put(D + "/device/name/modify", r -> {
            String name = str(r, "deviceName");
            if (empty(name)) {
                throw new Fail(400, "device name empty");
            }
            device(str(r, "deviceId")).addProperty("deviceName", name);
            return null;
        });
        routes.put(D + "/family/device/unbind", r -> {
            String id = str(r, "deviceId"), uid = str(r, "deviceUid");
            JsonObject d = find(arr("devices"), o -> (!empty(id) && id.equals(str(o, "id")))
                    || (!empty(uid) && uid.equals(str(o, "gatewayUid"))));
            if (d == null) {
                throw new Fail(404, "device not found");
            }
            arr("devices").remove(d);
            return null;
        });
        routes.put(D + "/firmware/upgradePackage/get", r -> {
            device(str(r, "deviceId"));
            JsonElement list = db.getAsJsonObject("firmware").get(str(r, "deviceId"));
            return list == null ? new JsonArray() : list;
        });
        routes.put(D + "/firmware/upgrade", r -> {
            device(str(r, "deviceId"));
            return null;
        });
        routes.put(D + "/family/v2/device/list", r -> {
            String familyId = str(r, "familyId"), roomId = str(r, "roomId");
            return page(filter(arr("devices"), d -> str(d, "familyId").equals(familyId)
                    && (empty(roomId) || roomId.equals(str(d, "roomId")))));
        });
        routes.put(D + "/invite/v2/msgStatus", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", filter(arr("families"), f -> f.get("flag").getAsInt() == 2).size() > 0 ? 1 : 0);
            return o;
        });
        routes.put(D + "/scene_linkage/scene/homeList", r -> page(filter(arr("scenes"),
                s -> str(r, "familyId") == null || str(r, "familyId").equals(str(s, "familyId")))));
        routes.put(W + "/api/app/device/location", r -> {
            String id = str(r, "deviceId");
            device(id);
            JsonElement loc = db.getAsJsonObject("locations").get(id);
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", id);
            return loc == null ? o : loc;
        });

        // family calls
        routes.put(D + "/family/list", r -> arr("families"));
        routes.put(D + "/family/room/list", r -> filter(arr("rooms"), o -> str(o, "familyId").equals(family(r).get("id").getAsString())));
        routes.put(D + "/family/member/list", r -> filter(arr("members"), o -> str(o, "familyId").equals(family(r).get("id").getAsString())));
        routes.put(D + "/family/invite/accept", r -> {
            String inviteId = str(r, "inviteId");
            JsonObject f = find(arr("families"), o -> o.get("flag").getAsInt() == 2 && inviteId != null && inviteId.equals(str(o, "inviteId")));
            if (f == null) {
                throw new Fail(404, "invitation not found");
            }
            int status = num(r, "status");
            if (status == 1) {
                f.addProperty("flag", 1);
                JsonObject u = user(), m = new JsonObject();
                m.addProperty("familyId", f.get("id").getAsString());
                for (String k : new String[]{"userId", "headImgUrl", "userName", "phone", "email"}) {
                    m.add(k, u.get(k));
                }
                m.add("nickNameInFamily", u.get("nickName"));
                m.add("userType", f.get("userType"));
                arr("members").add(m);
            } else if (status == 2) {
                arr("families").remove(f);
            } else {
                throw new Fail(400, "status must be 1 or 2");
            }
            return null;
        });
        routes.put(D + "/family/name/modify", r -> {
            String name = str(r, "familyName");
            if (empty(name)) {
                throw new Fail(400, "family name empty");
            }
            family(r).addProperty("familyName", name);
            return null;
        });
        routes.put(D + "/family/leave", r -> {
            JsonObject f = family(r);
            if (f.get("userType").getAsInt() == 3) {
                throw new Fail(STATUS_UNABLE_LEAVE, "unable to leave");
            }
            String id = f.get("id").getAsString();
            arr("families").remove(f);
            JsonObject self = find(arr("members"), m -> id.equals(str(m, "familyId")) && str(user(), "userId").equals(str(m, "userId")));
            if (self != null) {
                arr("members").remove(self);
            }
            return null;
        });

        // user calls
        routes.put(U + "/user/info", r -> user());
        routes.put(U + "/app/ad/list", r -> arr("ads"));
        routes.put(U + "/app/protocol/list", r -> arr("protocols"));
        routes.put(U + "/region/list", r -> {
            int parentId = num(r, "parentId");
            return filter(arr("regions"), o -> o.get("parentId").getAsInt() == parentId);
        });
        routes.put(U + "/region/names", r -> {
            JsonArray out = new JsonArray();
            for (String k : new String[]{"provinceId", "cityId", "prefectureId"}) {
                int id = num(r, k);
                JsonObject region = find(arr("regions"), o -> o.get("id").getAsInt() == id);
                if (region != null) {
                    out.add(region);
                }
            }
            return out;
        });
        routes.put(U + "/user/address/modify", r -> {
            JsonObject info = user().getAsJsonObject("appUserInfo");
            info.addProperty("address", str(r, "address") == null ? "" : str(r, "address"));
            for (String k : new String[]{"province", "city", "prefecture"}) {
                info.addProperty(k, num(r, k));
            }
            return null;
        });
        routes.put(U + "/user/third/list", r -> arr("thirdAccounts"));
        routes.put(U + "/user/third/bind", r -> {
            bindThird(r);
            return null;
        });
        routes.put(U + "/user/third/unbind", r -> {
            int type = num(r, "type");
            JsonObject t = find(arr("thirdAccounts"), o -> o.get("type").getAsInt() == type);
            if (t == null) {
                throw new Fail(404, "third account not bound");
            }
            arr("thirdAccounts").remove(t);
            return null;
        });
        routes.put(U + "/user/third/bindCheck", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("registered", isAccount(str(r, "account")));
            int type = num(r, "type");
            o.addProperty("bound", isAccount(str(r, "account"))
                    && find(arr("thirdAccounts"), t -> t.get("type").getAsInt() == type) != null);
            return o;
        });
        routes.put(U + "/user/third/bindAndLogin", r -> {
            if (!isAccount(str(r, "account"))) {
                throw new Fail(200101, "account not registered");
            }
            if (!db.get("smsCode").getAsString().equals(str(r, "code"))) {
                throw new Fail(200102, "sms code incorrect");
            }
            bindThird(r);
            return user();
        });
        routes.put(U + "/user/applyDelete", r -> null);
        routes.put(U + "/user/delete", r -> null);
    }

    private void bindThird(JsonObject r) {
        int type = num(r, "type");
        if (type != 1 && type != 2 || empty(str(r, "openId"))) {
            throw new Fail(400, "third account invalid");
        }
        JsonObject t = find(arr("thirdAccounts"), o -> o.get("type").getAsInt() == type);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("type", type);
            arr("thirdAccounts").add(t);
        }
        for (String k : new String[]{"openId", "nickname", "headImage"}) {
            t.addProperty(k, str(r, k) == null ? "" : str(r, k));
        }
    }

    private JsonObject user() {
        return db.getAsJsonObject("user");
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private boolean isAccount(String account) {
        JsonObject u = user();
        return !empty(account) && (account.equals(str(u, "phone")) || account.equals(str(u, "email"))
                || account.equals(str(u, "userName")));
    }

    /** A family the user belongs to (flag 0 or 1). */
    private boolean isMember(String familyId) {
        return find(arr("families"), f -> str(f, "id").equals(familyId) && f.get("flag").getAsInt() != 2) != null;
    }

    private JsonObject family(JsonObject r) {
        String id = str(r, "familyId");
        JsonObject f = find(arr("families"), o -> str(o, "id").equals(id));
        if (f == null) {
            throw new Fail(404, "family not found");
        }
        return f;
    }

    private JsonObject device(String id) {
        JsonObject d = find(arr("devices"), o -> str(o, "id").equals(id));
        if (d == null) {
            throw new Fail(404, "device not found");
        }
        return d;
    }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> p) {
        for (JsonElement e : a) {
            if (p.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject page(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", list.size());
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** An int value sent as number or string; missing or empty is 0. */
    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return empty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " is not a number");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
