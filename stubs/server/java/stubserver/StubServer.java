package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in backend (stub server) for the app's placeholder hosts (*.example): a JDK HttpServer on
 * 127.0.0.1:80 that answers every API the app calls from a small data set and what the app sent
 * before (kept in memory), and the same over HTTPS on 127.0.0.1:443 with the self-signed
 * certificate in stubs/server/tls.p12 (the test JVM trusts it through javax.net.ssl.trustStore).
 * The app reaches it through a hosts file given to the JVM as -Djdk.net.hosts.file=stubs/hosts.
 * Start both listeners in-process with {@link #start()}, or alone with {@code main}. Routing is by
 * the last path segment (host, path prefix and scheme do not matter); images and sounds are
 * generated placeholders; any other path gets a plain HTML page naming what was asked.
 */
public final class StubServer {
    public static final int PORT = 80, TLS_PORT = 443;
    /** The key store, read from the project's folder (the working directory of tests and exec:java). */
    static final String TLS_KEYS = "stubs/server/tls.p12", TLS_PASSWORD = "stubserver";
    private static HttpServer server;
    private static HttpsServer tlsServer;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, args.length > 1 ? Integer.parseInt(args[1]) : TLS_PORT);
        System.out.println("stub server listening on 127.0.0.1:" + server.getAddress().getPort()
                + " (http) and :" + tlsServer.getAddress().getPort() + " (https)");
    }

    public static synchronized void start() throws Exception {
        start(PORT, TLS_PORT);
    }

    /** Both listeners or neither: a port already taken throws (BindException) with none left open. */
    public static synchronized void start(int port, int tlsPort) throws Exception {
        if (server != null) return;
        Wx.load();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(TLS_KEYS)) {
            keys.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, TLS_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(lo, port), 64);
        try {
            tlsServer = HttpsServer.create(new InetSocketAddress(lo, tlsPort), 64);
        } catch (IOException e) {
            stop();
            throw e;
        }
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        Executor pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer s : new HttpServer[]{server, tlsServer}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (tlsServer != null) tlsServer.stop(0);
        server = tlsServer = null;
    }

    /** One request: the query and form parameters, and the JSON the app sent as `data`. */
    static final class Req {
        final String path, key, ext;
        final Map<String, String> p = new HashMap<>();
        JSONObject d = new JSONObject();
        /** "https" where the request came to the TLS listener. */
        String scheme = "http";

        Req(String path, String query, byte[] body) {
            this.path = path;
            String last = path.substring(path.lastIndexOf('/') + 1).trim();
            int dot = last.lastIndexOf('.');
            key = (dot > 0 ? last.substring(0, dot) : last).toLowerCase();
            ext = dot > 0 ? last.substring(dot + 1).toLowerCase() : "";
            form(query);
            String b = new String(body, StandardCharsets.UTF_8).trim();
            String raw = b.startsWith("{") ? b : b.startsWith("data={") ? b.substring(5) : null;
            if (raw == null) form(b);
            String data = raw != null ? raw : p.get("data");
            try {
                if (data != null && data.startsWith("{")) d = JSON.parseObject(data);
            } catch (RuntimeException e) {
                d = new JSONObject();
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                try {
                    if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    p.put(kv.substring(0, i), kv.substring(i + 1));
                }
            }
        }

        JSONObject param() {
            JSONObject o = d.getJSONObject("Param");
            return o == null ? new JSONObject() : o;
        }

        /** A value from Param, else from the root of `data`, else from the query or form. */
        String s(String k) {
            String v = param().getString(k);
            if (v == null) v = d.getString(k);
            if (v == null) v = p.get(k);
            return v == null ? "" : v;
        }

        /** The device (uid of the headers, or the form's uid/deviceid). */
        String uid() {
            String u = d.getString("uid");
            return u != null ? u : p.containsKey("uid") ? p.get("uid") : p.getOrDefault("deviceid", "");
        }

        /** The signed-in user if any, else the device. */
        String user() {
            String l = d.getString("luid");
            return l == null || l.isEmpty() ? uid() : l;
        }

        /** {lon, lat} sent in Param or at the root, or null. */
        double[] pos() {
            for (JSONObject o : new JSONObject[]{param(), d}) {
                try {
                    double lon = Double.parseDouble(o.getString("lon")), lat = Double.parseDouble(o.getString("lat"));
                    if (lon != 0 && lat != 0) return new double[]{lon, lat};
                } catch (RuntimeException e) {
                    // not sent here
                }
            }
            return null;
        }
    }

    private static void handle(HttpExchange x) {
        try {
            String q = x.getRequestURI().getRawQuery();
            Req r = new Req(x.getRequestURI().getPath(), q, Wx.readAll(x.getRequestBody()));
            if (x instanceof HttpsExchange) r.scheme = "https";
            Object res = Api.answer(r);
            String type = "application/json; charset=utf-8";
            byte[] out;
            if (res instanceof byte[]) {
                out = (byte[]) res;
                // images go out untyped: the JVM's URL.getContent() (the app's image loaders call
                // it) turns image/* into an ImageProducer where Android gives the InputStream
                type = r.ext.equals("wav") ? "audio/wav" : "application/octet-stream";
            } else if (res instanceof String) {
                out = ((String) res).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        } catch (Throwable e) {
            try {
                byte[] out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(500, out.length);
                x.getResponseBody().write(out);
            } catch (Exception ignored) {
                // connection gone
            }
        } finally {
            x.close();
        }
    }

    /** A one-colour square; warning colours in the name pick the colour, else the name's hash. */
    static byte[] image(String name, String ext) throws Exception {
        String[] words = {"red", "orange", "yellow", "blue", "white"};
        Color[] colors = {Color.RED, Color.ORANGE, Color.YELLOW, Color.BLUE, Color.WHITE};
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int i = 0; i < words.length; i++) if (name.contains(words[i])) c = colors[i];
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 24, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("jpg") || ext.equals("jpeg") ? "jpg" : ext.equals("gif") ? "gif" : "png", out);
        return out.toByteArray();
    }

    /** A 0.2 s 8 kHz mono tone whose pitch follows the name. */
    static byte[] sound(String name) {
        int n = 1600;
        byte[] w = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(w).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        double f = 300 + (name.hashCode() & 0x1ff);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * f * i / 8000)));
        return w;
    }
}
