/*
 * Stands in for the app's servers, which can't be had here: its API hosts (api.app.example and its test,
 * pre and beta twins, api.data.example, *.beautyapp.example, api.example), file and material downloads (cdn.example,
 * cdn.service.example, downloads.example), the push service (*.service.example), A/B testing (abtesting.example),
 * statistics (stat.example, mdc.stats.example), the upload services, the ad server (api.adhost.example) and the fixed
 * address 203.0.113.10:8083. One small server on loopback, made of:
 *   - an HTTP and an HTTPS backend (com.sun.net.httpserver; the certificate in data/tls/server.p12 names every host,
 *     and data/tls/trust.p12 is the trust store the test JVM is given; data/tls/make.sh makes both anew);
 *   - a proxy front on an ephemeral loopback port: plain requests go to the HTTP backend, CONNECT tunnels to the HTTPS
 *     one. start() sets the JVM's http(s).proxyHost/proxyPort to it, so okhttp (the HTTP stand-in and the app's own
 *     okhttp clients) and HttpURLConnection (image loading) all reach this machine, the fixed IP address included,
 *     with no URL of the app's code changed.
 * The pom's surefire argLine points the proxy properties at 127.0.0.1:1 (nothing listens there) and gives the trust
 * store; so without a started server every request fails at once (the app's error paths) and nothing leaves this
 * machine. stop() puts the properties back.
 *
 * Each answer is computed from the request and from the data set in stubs/server/data (see Data), and what is
 * posted is kept in memory (Data.posted) and uploaded files on disk (Data.uploads) while the server runs.
 *
 * Starting it:
 *   - tests:   server.LocalServer.start();   (once per JVM; later calls return the running server)
 *   - by hand: java -cp <classes> server.LocalServer   (runs until killed; prints the proxy port)
 *
 * Adding an endpoint:
 *   1. Put it in the handler file of its area (ApiHandlers, MaterialHandlers, PushHandlers, AbTestHandlers,
 *      StatsHandlers, UploadHandlers, AdsHandlers), or in a new file of yours, XxxHandlers.java in this folder with
 *      a static register(LocalServer s) method, called from registerAreas() below.
 *   2. In register: s.route(HOSTS, "GET", "/path", XxxHandlers::method);  HOSTS is a String[] of host names
 *      ("*.suffix" matches any subdomain; see LocalServer.hosts), the method may be null (any), and a path ending in
 *      "/*" matches every path below it.
 *   3. The handler takes a Req: req.param("name"), req.intParam("page", 1), req.files(), req.header(...), and answers
 *      with req.json(...), req.error(...), req.file(...), req.bytes(...). Compute the answer from the request and
 *      from Data (Data.array("api/products.json"), Data.page(...), Data.posted("key"), Data.uploads()); put new data
 *      files under stubs/server/data/<area>/.
 * Requests to hosts or paths that no route takes get a 404.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class LocalServer {

    /** The handler files, one per area; each has a static register(LocalServer). */
    private void registerAreas() {
        // first: its routes are more specific than the catch-all ones of the areas below (stat.example /apm/stat)
        LibHandlers.register(this);
        // before PushHandlers, whose catch-all also takes api.service.example (the account service)
        ShareHandlers.register(this);
        SignInHandlers.register(this);
        ApiHandlers.register(this);
        MaterialHandlers.register(this);
        PushHandlers.register(this);
        AbTestHandlers.register(this);
        StatsHandlers.register(this);
        UploadHandlers.register(this);
        AdsHandlers.register(this);
        AdnetHandlers.register(this);
        CoreHandlers.register(this);
        CameraHandlers.register(this);
        BeautyHandlers.register(this);
    }

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort"};
    private static final String PASSWORD = "changeit";

    /** Answers one request. */
    public interface Handler {
        void handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String m, String p) {
            if (method != null && !method.equalsIgnoreCase(m) && !("HEAD".equals(m) && "GET".equalsIgnoreCase(method))) {
                return false;
            }
            if (path.endsWith("/*")) {
                String prefix = path.substring(0, path.length() - 1);
                return p.startsWith(prefix) || p.equals(path.substring(0, path.length() - 2));
            }
            return path.equals(p);
        }
    }

    private static LocalServer running;

    private final Map<String, List<Route>> routes = new LinkedHashMap<>();
    private final Map<String, String> savedProperties = new LinkedHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "LocalServer");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;

    private LocalServer() {
    }

    /** Starts the server (once per JVM) and points the JVM's HTTP traffic at it. */
    public static synchronized LocalServer start() {
        if (running != null) {
            return running;
        }
        LocalServer s = new LocalServer();
        try {
            s.open();
        } catch (Exception e) {
            s.close();
            throw new IllegalStateException("local server did not start", e);
        }
        running = s;
        return s;
    }

    /** Stops the server; requests then fail as with no server. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static synchronized LocalServer get() {
        return running;
    }

    /** The proxy port the JVM's traffic goes to. */
    public int port() {
        return front.getLocalPort();
    }

    /** A list of host names for route(); "*.suffix" matches every host ending in ".suffix". */
    public static String[] hosts(String... names) {
        return names;
    }

    public synchronized void route(String[] hosts, String method, String path, Handler handler) {
        for (String host : hosts) {
            routes.computeIfAbsent(host.toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                    .add(new Route(method, path, handler));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        LocalServer s = start();
        System.out.println("local server: proxy 127.0.0.1:" + s.port() + " (http " + s.http.getAddress().getPort()
                + ", https " + s.https.getAddress().getPort() + "), data " + Data.dir());
        Thread.currentThread().join();
    }

    private void open() throws Exception {
        Data.reset();
        registerAreas();
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
        https.createContext("/", this::dispatch);
        https.setExecutor(pool);
        https.start();
        front = new ServerSocket(0, 50, lo);
        pool.execute(this::acceptLoop);
        for (String p : PROXY_PROPERTIES) {
            savedProperties.put(p, System.getProperty(p));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File(Data.dir(), "tls/trust.p12").getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    private void close() {
        for (Map.Entry<String, String> e : savedProperties.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        try {
            if (front != null) {
                front.close();
            }
        } catch (IOException ignored) {
        }
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    private static SSLContext serverTls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(Data.dir(), "tls/server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- routing

    private void dispatch(HttpExchange ex) {
        Req req = null;
        try {
            req = new Req(ex);
            Handler h = find(req.host(), req.method(), req.path());
            if (h == null) {
                req.error(404, 404, "no endpoint " + req.method() + " " + req.host() + req.path());
            } else {
                h.handle(req);
            }
        } catch (Throwable t) {
            try {
                if (req != null && !req.answered()) {
                    req.error(500, 500, String.valueOf(t));
                }
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Some route answers this host. */
    private synchronized boolean serves(String host) {
        host = host.toLowerCase(Locale.ROOT);
        for (String k : routes.keySet()) {
            if (k.equals(host) || k.startsWith("*.") && host.endsWith(k.substring(1))) {
                return true;
            }
        }
        return false;
    }

    private synchronized Handler find(String host, String method, String path) {
        List<String> keys = new ArrayList<>();
        keys.add(host);
        for (String k : routes.keySet()) {
            if (k.startsWith("*.") && host.endsWith(k.substring(1))) {
                keys.add(k);
            }
        }
        for (String k : keys) {
            List<Route> list = routes.get(k);
            if (list != null) {
                for (Route r : list) {
                    if (r.matches(method, path)) {
                        return r.handler;
                    }
                }
            }
        }
        return null;
    }

    // ---- the proxy front

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> serveProxy(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveProxy(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int matched = 0;
            while (matched < 4 && (b = in.read()) != -1) {
                head.write(b);
                matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
                if (head.size() > 65536) {
                    return;
                }
            }
            String text = head.toString(StandardCharsets.ISO_8859_1.name());
            boolean connect = text.regionMatches(true, 0, "CONNECT ", 0, 8);
            if (connect && !serves(text.substring(8, text.indexOf(' ', 8)).replaceFirst(":\\d+$", ""))) {
                // Outside hosts (SDKs' own servers) can't be had here: refused at once, as with no server.
                c.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            int port = connect ? https.getAddress().getPort() : http.getAddress().getPort();
            try (Socket up = new Socket(InetAddress.getLoopbackAddress(), port)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    up.getOutputStream().write(head.toByteArray());
                }
                pool.execute(() -> pipe(in, up));
                pipe(up.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
