// Stand-in replacement of the app's web service, run on 127.0.0.1 by the tests (in the same JVM)
// or alone through main(). It serves <base>webservice.php?control=<word>&... from the data in
// ChefStore (seeded from stubs/service/seed.json, or the file named by the system property
// chefservice.seed), merging the query with a form-encoded POST body; unknown words answer 404.
// It also serves the images it names, /chefservice/img/<name>.png (one solid colour each, built
// here), and a few bytes for the media URLs, /chefservice/media/<name>.
// Its HTTP layer is a plain ServerSocket loop, one request per connection, so that a request target
// holding raw UTF-8 bytes (unencoded text in the app's URLs) is taken as a real web server takes it.
package chefservice;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ChefService {

    private static final String PREFIX = "/chefservice/";
    private static final ChefStore STORE = new ChefStore();
    private static ServerSocket server;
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
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the chef service on port " + port, e);
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chefservice");
            t.setDaemon(true);
            return t;
        });
        ServerSocket listening = server;
        ExecutorService pool = workers;
        new Thread(() -> accept(listening, pool), "chefservice-accept").start();
        base = "http://127.0.0.1:" + server.getLocalPort() + PREFIX;
        return base;
    }

    /** Stops the service; start() may be called again afterwards. */
    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing ends the accept loop either way
        }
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

    /** Hands each connection to a worker until the socket is closed by stop(). */
    private static void accept(ServerSocket listening, ExecutorService pool) {
        while (true) {
            try {
                Socket socket = listening.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    /**
     * Reads one request (request line, headers, a Content-Length body) and answers it, then closes the
     * connection. The request line is read byte for byte (ISO-8859-1), so raw UTF-8 in the target
     * reaches decode() as bytes and is decoded as UTF-8 there, as percent-encoded text is.
     */
    private static void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String request = line(in); // METHOD target HTTP/1.1
            int first = request.indexOf(' '), last = request.lastIndexOf(' ');
            if (last <= first) return;
            String target = request.substring(first + 1, last);
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            int q = target.indexOf('?');
            handle(q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), body,
                    socket.getLocalPort(), socket.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP; nothing to answer
        }
    }

    /** One line of the request head without its CR LF, one char per byte; "" at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') out.write(b);
        }
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    private static void handle(String rawPath, String rawQuery, byte[] requestBody, int port, OutputStream out)
            throws IOException {
        if (!rawPath.startsWith(PREFIX)) {
            send(out, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            String path = rawPath.substring(PREFIX.length());
            if (down) {
                send(out, 503, "text/plain; charset=utf-8", "service down".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("webservice.php")) {
                Map<String, List<String>> params = new LinkedHashMap<>();
                parseForm(rawQuery, params);
                parseForm(new String(requestBody, StandardCharsets.ISO_8859_1), params);
                List<String> control = params.get("control");
                String body = STORE.answer(control == null ? null : control.get(0), params, baseFor(port));
                if (body == null) send(out, 404, "text/plain; charset=utf-8", "unknown control word".getBytes(StandardCharsets.UTF_8));
                else send(out, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("img/[A-Za-z0-9_.-]+\\.png")) {
                send(out, 200, "image/png", png(path.substring(4, path.length() - 4)));
            } else if (path.matches("media/[A-Za-z0-9_.-]+")) {
                boolean audio = path.endsWith(".mp3");
                byte[] bytes = audio
                        ? new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0}
                        : new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
                send(out, 200, audio ? "audio/mpeg" : "video/mp4", bytes);
            } else {
                send(out, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(out, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The base address as the caller reached it (127.0.0.1 and this server's port). */
    private static String baseFor(int port) {
        return "http://127.0.0.1:" + port + PREFIX;
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 503 ? "Service Unavailable"
                : "Internal Server Error";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nCache-Control: no-cache"
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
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
