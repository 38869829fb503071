// Stand-in replacement of the app's web service, run on 127.0.0.1 by the tests (in the same JVM)
// or alone through main(). It serves <base>webservice.php?control=<word>&... from the data in
// ChefStore (seeded from stubs/service/seed.json, or the file named by the system property
// chefservice.seed), merging the query with a form-encoded POST body; unknown words answer 404.
// It also serves the images it names, /chefservice/img/<name>.png (one solid colour each, built
// here), and a few bytes for the media URLs, /chefservice/media/<name>.
package chefservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ChefService {

    private static final String PREFIX = "/chefservice/";
    private static final ChefStore STORE = new ChefStore();
    private static HttpServer server;
    private static ExecutorService workers;
    private static String base;
    private static boolean loaded;
    private static volatile boolean down;

    private ChefService() {
    }

    /** Starts the service on an ephemeral port (or returns the running one); answers its base address. */
    public static String start() {
        return start(0);
    }

    /** Starts the service on the given port (0: ephemeral) and answers http://127.0.0.1:<port>/chefservice/. */
    public static synchronized String start(int port) {
        if (server != null) return base;
        if (!loaded) reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the chef service on port " + port, e);
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chefservice");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.createContext(PREFIX, ChefService::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        return base;
    }

    /** Stops the service; start() may be called again afterwards. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        workers.shutdownNow();
        server = null;
        base = null;
    }

    /** Reloads the seed data, dropping every change made since. */
    public static synchronized void reset() {
        STORE.load(System.getProperty("chefservice.seed", "stubs/service/seed.json"));
        loaded = true;
        down = false;
    }

    /** While down, every request fails with 503, as an unreachable service would fail; reset() ends it. */
    public static void setDown(boolean value) {
        down = value;
    }

    /** The service's clock in Unix seconds; "time" fields and new dates use it. */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Runs the service alone: java chefservice.ChefService [port], port 8080 by default. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "service down".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("webservice.php")) {
                Map<String, List<String>> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
                List<String> control = params.get("control");
                String body = STORE.answer(control == null ? null : control.get(0), params, baseFor(ex));
                if (body == null) send(ex, 404, "text/plain; charset=utf-8", "unknown control word".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("img/[A-Za-z0-9_.-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(4, path.length() - 4)));
            } else if (path.matches("media/[A-Za-z0-9_.-]+")) {
                boolean audio = path.endsWith(".mp3");
                byte[] bytes = audio
                        ? new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0}
                        : new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
                send(ex, 200, audio ? "audio/mpeg" : "video/mp4", bytes);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The base address as the caller reached it (127.0.0.1 and this server's port). */
    private static String baseFor(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort() + PREFIX;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of an application/x-www-form-urlencoded string (UTF-8) to the map. */
    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding to UTF-8, '+' as space; characters below 256 pass through as raw bytes. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    // ---------------------------------------------------------------- placeholder PNG

    /** A 32x32 PNG in one colour taken from the name, so different names look different. */
    static byte[] png(String name) {
        int size = 32, h = name.hashCode();
        byte r = (byte) (64 + (h & 0x7f)), g = (byte) (64 + ((h >> 8) & 0x7f)), b = (byte) (64 + ((h >> 16) & 0x7f));
        byte[] pixels = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            pixels[p++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                pixels[p++] = r;
                pixels[p++] = g;
                pixels[p++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels);
        deflater.finish();
        byte[] buffer = new byte[pixels.length + 64];
        int n = deflater.deflate(buffer);
        deflater.end();
        byte[] idat = new byte[n];
        System.arraycopy(buffer, 0, idat, 0, n);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
