/* Stand-in for the two remote servers this project calls (the SDK platform server at
 * https://api.sdk-platform.example and the fusion server at http://api.korea.example can't be
 * reached here): a small in-memory HTTP(S) server on 127.0.0.1 answering only the requests the
 * project's code sends. Host names are mapped by stubs/net/hosts, TLS uses stubs/net/standin.p12. */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class ServerStandIn {

    /** errorCode values of refused requests (0 means success). */
    public static final int ERR_BAD_SIGN = 10001, ERR_MISSING_PARAM = 10002, ERR_UNKNOWN_METHOD = 10003,
            ERR_NAME_TAKEN = 10004, ERR_UNKNOWN_USER = 10005, ERR_WRONG_PASSWORD = 10006,
            ERR_BAD_PURCHASE = 10007, ERR_EMPTY_BILL = 10008, ERR_NO_UID = 10009;

    private static final Set<String> PLATFORM_PATHS = Set.of("/", "/Notify/YouluGoogle",
            "/Notify/YouluOnestore", "/Notify/YouluConsume", "/Notify/YouluConsume2");
    private static final Set<String> FUSION_PATHS = Set.of("/api/login/check", "/api/pay/notify");
    private static final Map<String, String> CHANNEL_NAMES = Map.of("1", "facebook", "2", "google", "3", "guest");

    private static ServerStandIn instance;

    private final String apiKey;
    private final ExecutorService executor;
    private final Map<String, String> passwords = new HashMap<>();      // user name -> password MD5
    private final Map<String, Integer> platformIds = new HashMap<>();   // user name -> platform user id
    private final Map<String, Integer> fusionIds = new HashMap<>();     // loginType:uid -> fusion user id
    private final Map<String, String> orders = new HashMap<>();         // bill number -> purchase JSON
    private final Map<String, Map<String, String>> payments = new HashMap<>(); // bill number -> params
    private final List<String> requests = new ArrayList<>();
    private int nextPlatformId = 100001;
    private int nextFusionId = 1;

    /** Starts both servers once per JVM; later calls return the same instance (and keep the first key). */
    public static synchronized ServerStandIn start(String apiKey) {
        if (instance == null) {
            instance = new ServerStandIn(apiKey);
        }
        return instance;
    }

    private ServerStandIn(String apiKey) {
        this.apiKey = apiKey;
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "server-standin");
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> servers = new ArrayList<>();
        try {
            HttpsServer platform = HttpsServer.create();
            platform.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            servers.add(platform);
            servers.add(HttpServer.create());
            for (HttpServer server : servers) {
                boolean isPlatform = server == platform;
                try {
                    server.bind(new InetSocketAddress("127.0.0.1", isPlatform ? 443 : 80), 0);
                } catch (BindException e) {
                    throw new IllegalStateException("ServerStandIn: port " + (isPlatform ? 443 : 80)
                            + " on 127.0.0.1 is already in use (another server or stand-in running?)", e);
                }
                server.createContext("/", ex -> handle(ex, isPlatform));
                server.setExecutor(executor);
            }
            servers.forEach(HttpServer::start);
        } catch (Exception e) {
            servers.forEach(server -> server.stop(0));
            executor.shutdownNow();
            throw e instanceof IllegalStateException ? (IllegalStateException) e
                    : new IllegalStateException("ServerStandIn could not start: " + e, e);
        }
    }

    /**
     * The TLS key comes from the key store the test JVM also trusts (javax.net.ssl.trustStore).
     * Default providers on purpose: under Robolectric, Conscrypt comes first and SunJSSE's engine fails.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String pass = System.getProperty("javax.net.ssl.trustStorePassword");
        if (path == null || pass == null) {
            throw new IllegalStateException("ServerStandIn needs -Djavax.net.ssl.trustStore=<basedir>/stubs/net/standin.p12"
                    + " and -Djavax.net.ssl.trustStorePassword");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /* Read-only snapshots for tests. */
    public synchronized Map<String, String> orders() {
        return Collections.unmodifiableMap(new HashMap<>(orders));
    }

    public synchronized Map<String, Map<String, String>> payments() {
        return Collections.unmodifiableMap(new HashMap<>(payments));
    }

    public synchronized boolean hasAccount(String name) {
        return passwords.containsKey(name);
    }

    /** Each request as its path, followed by " " + method param when there is one, e.g. "/ SDKlogin". */
    public synchronized List<String> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    private void handle(HttpExchange ex, boolean isPlatform) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = parse(new String(body, StandardCharsets.UTF_8));
            synchronized (this) {
                requests.add(p.containsKey("method") ? path + " " + p.get("method") : path);
            }
            if (!(isPlatform ? PLATFORM_PATHS : FUSION_PATHS).contains(path)) {
                send(ex, 404, "not found: " + path);
            } else {
                String err = checkSign(p);
                send(ex, 200, err != null ? err : isPlatform ? platform(path, p) : fusion(path, p));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "stand-in error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Splits "k=v&k=v" on '&' and then on the first '='; nothing is url-decoded. */
    private static Map<String, String> parse(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** Returns an error answer when a common parameter is missing or the sign is wrong, else null. */
    private String checkSign(Map<String, String> p) {
        for (String key : new String[] {"gameId", "channelId", "subGameId", "sign"}) {
            if (!p.containsKey(key)) {
                return answer(ERR_MISSING_PARAM, "missing parameter: " + key);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb + apiKey).equals(p.get("sign")) ? null : answer(ERR_BAD_SIGN, "sign is not valid");
    }

    private synchronized String platform(String path, Map<String, String> p) {
        if (path.startsWith("/Notify/YouluConsume")) {
            String bill = p.getOrDefault("orderID", "");
            if (bill.isEmpty()) {
                return answer(ERR_EMPTY_BILL, "orderID is empty");
            }
            orders.put(bill, p.getOrDefault("jsonData", ""));
            return answer(0, "success", "orderID", bill);
        }
        if (path.startsWith("/Notify/")) {
            String productId;
            try {
                productId = new JSONObject(p.getOrDefault("signedData", "")).optString("productId", "");
            } catch (Exception e) {
                productId = "";
            }
            if (productId.isEmpty() || p.getOrDefault("signature", "").isEmpty()) {
                return answer(ERR_BAD_PURCHASE, "purchase data or signature is not valid");
            }
            return answer(0, "success", "productId", productId);
        }
        String method = p.getOrDefault("method", "");
        String name = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (!method.equals("SDKregister") && !method.equals("SDKlogin")) {
            return answer(ERR_UNKNOWN_METHOD, "unknown method: " + method);
        }
        if (name.isEmpty() || password.isEmpty()) {
            return answer(ERR_MISSING_PARAM, "username and password are required");
        }
        if (method.equals("SDKregister")) {
            if (passwords.containsKey(name)) {
                return answer(ERR_NAME_TAKEN, "user name is already taken");
            }
            passwords.put(name, password);
            platformIds.put(name, nextPlatformId++);
        } else if (!passwords.containsKey(name)) {
            return answer(ERR_UNKNOWN_USER, "user does not exist");
        } else if (!passwords.get(name).equals(password)) {
            return answer(ERR_WRONG_PASSWORD, "wrong password");
        }
        return answer(0, "success", "userId", platformIds.get(name), "userName", name);
    }

    private synchronized String fusion(String path, Map<String, String> p) {
        if (path.equals("/api/pay/notify")) {
            String bill = p.getOrDefault("usBillNo", "");
            if (bill.isEmpty()) {
                return answer(ERR_EMPTY_BILL, "usBillNo is empty");
            }
            payments.put(bill, Collections.unmodifiableMap(new HashMap<>(p)));
            return answer(0, "success", "usBillNo", bill);
        }
        String loginType = p.getOrDefault("loginType", "");
        String uid = firstNonEmpty(p.get("accountID"), p.get("userId"));
        if (uid.isEmpty()) {
            return answer(ERR_NO_UID, "channel uid is missing");
        }
        String key = loginType + ":" + uid;
        boolean isNew = !fusionIds.containsKey(key);
        if (isNew) {
            fusionIds.put(key, nextFusionId++);
        }
        int userId = fusionIds.get(key);
        String name = firstNonEmpty(p.get("accountName"), p.get("userName"));
        String channelName = CHANNEL_NAMES.getOrDefault(loginType, "unknown");
        return answer(0, "success", "userId", userId, "username", name.isEmpty() ? "fs" + userId : name,
                "token", UUID.randomUUID().toString().replace("-", ""),
                "accessToken", md5(key + ":" + UUID.randomUUID()),
                "channelUid", uid, "channelName", channelName,
                "ext", "{\"isNewUser\":" + isNew + "}");
    }

    private static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : b != null ? b : "";
    }

    /** {"errorCode":code,"errorMsg":msg,"data":{k:v,...}}; Number values stay numbers, others are strings. */
    private static String answer(int code, String msg, Object... kv) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":").append(code)
                .append(",\"errorMsg\":").append(JSONObject.quote(msg)).append(",\"data\":{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(JSONObject.quote((String) kv[i])).append(':');
            sb.append(kv[i + 1] instanceof Number ? kv[i + 1].toString() : JSONObject.quote(String.valueOf(kv[i + 1])));
        }
        return sb.append("}}").toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
