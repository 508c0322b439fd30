/*
 * Stand-in for the magazine backend the app talks to. The real server is not available, so this
 * small HTTP server answers the same kinds of requests from its own data files in
 * stubs/backend/data (relative to the working directory; the system property "backend.data"
 * names another directory). Nothing is canned: every answer is computed from the request and
 * the data files.
 *
 *   GET /advantages                               advantages.json (JSON object)
 *   GET /magazines                                online magazine list (XML <magazin><item>...)
 *   GET /archive/{archiv}                         archive list of one magazine, unknown -> 404
 *   GET /cover/{titelbildbig}                     cover PNG from covers/, unknown -> 404
 *   POST /login, body user=..&password=..&device=..  checks users.properties, <user> XML answer;
 *                                                 by GET -> 405, so no password is ever in a URL
 *   GET /pdf/{id}?session=..&device=..            issue PDF; unissued session -> 403, unknown id -> 404
 *   GET /register/{months}                        HTML subscription page from abo.properties
 *
 * issues.txt lists the issues; dateigroesseMag is the size of the issue's PDF file, read when a
 * list is rendered. Plain Java 17, com.sun.net.httpserver only.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MagazineServer {

    /** List name of the current (online) issues in issues.txt. */
    private static final String ONLINE = "online";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path data;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** One line of issues.txt. */
    private record Issue(String list, int id, String name, String ausgabe, String jahr, String evt,
                         String cover, String pdf, String archiv, List<String> topics) {
    }

    private MagazineServer(HttpServer http, ExecutorService executor, Path data) {
        this.http = http;
        this.executor = executor;
        this.data = data;
    }

    /** Binds 127.0.0.1:port (0 picks a free port, see {@link #port()}) and starts serving. */
    public static MagazineServer start(int port) {
        Path data = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "magazine-backend");
                t.setDaemon(true);
                return t;
            });
            MagazineServer server = new MagazineServer(http, executor, data);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start magazine backend on port " + port, e);
        }
    }

    /** Runs the server by hand: java backend.MagazineServer [port], default 18480. */
    public static void main(String[] args) {
        MagazineServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18480);
        System.out.println("magazine backend on http://127.0.0.1:" + server.port() + "/ data " + server.data);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String[] parts = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            boolean login = parts.length == 1 && "login".equals(parts[0]);
            String method = ex.getRequestMethod();
            if (login ? !"POST".equals(method) : !"GET".equals(method) && !"HEAD".equals(method)) {
                send(ex, 405, "text/plain; charset=utf-8", "Methode nicht erlaubt");
                return;
            }
            String arg = parts.length == 2 ? parts[1] : null;
            Map<String, String> query = query(login ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : ex.getRequestURI().getRawQuery());
            switch (parts.length + ":" + parts[0]) {
                case "1:advantages" -> sendFile(ex, data.resolve("advantages.json"),
                        "application/json; charset=utf-8");
                case "1:magazines" -> sendList(ex, ONLINE, ONLINE);
                case "2:archive" -> sendList(ex, ONLINE.equals(arg) ? null : arg, arg);
                case "2:cover" -> sendFile(ex, safe(arg) ? data.resolve("covers").resolve(arg) : null,
                        "image/png");
                case "1:login" -> login(ex, query.get("user"), query.get("password"));
                case "2:pdf" -> pdf(ex, arg, query.get("session"));
                case "2:register" -> register(ex, arg);
                default -> send(ex, 404, "text/plain; charset=utf-8", "nicht gefunden");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", "Serverfehler: " + e);
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** Renders all issues of one list; a list without issues is unknown (404). */
    private void sendList(HttpExchange ex, String list, String requested) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<magazin>\n");
        int count = 0;
        for (Issue issue : issues()) {
            if (!issue.list().equals(list)) {
                continue;
            }
            count++;
            xml.append("  <item>\n");
            element(xml, "id", Integer.toString(issue.id()));
            element(xml, "name", issue.name());
            element(xml, "ausgabe", issue.ausgabe());
            element(xml, "jahr", issue.jahr());
            element(xml, "dateigroesseMag", Long.toString(pdfSize(issue)));
            element(xml, "evt", issue.evt());
            element(xml, "titelbild", issue.cover());
            element(xml, "titelbildbig", issue.cover());
            element(xml, "archiv", "-".equals(issue.archiv()) ? null : issue.archiv());
            for (int i = 0; i < issue.topics().size() && i < 5; i++) {
                element(xml, "topthema" + (i + 1), issue.topics().get(i));
            }
            xml.append("  </item>\n");
        }
        xml.append("</magazin>\n");
        if (count == 0) {
            send(ex, 404, "text/plain; charset=utf-8", "Archiv nicht gefunden: " + requested);
        } else {
            send(ex, 200, "text/xml; charset=utf-8", xml.toString());
        }
    }

    private void login(HttpExchange ex, String user, String password) throws IOException {
        Properties users = properties("users.properties");
        String session;
        String message;
        if (user != null && password != null && password.equals(users.getProperty(user))) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            session = HexFormat.of().formatHex(bytes);
            sessions.add(session);
            // The app's Login maps <message> as a required element, so it must not be empty.
            message = "Anmeldung erfolgreich.";
        } else {
            session = "0";
            message = "Benutzername oder Passwort falsch.";
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<user><message>"
                + escape(message) + "</message><session>" + session + "</session></user>\n");
    }

    private void pdf(HttpExchange ex, String id, String session) throws IOException {
        if (session == null || !sessions.contains(session)) {
            send(ex, 403, "text/plain; charset=utf-8", "Keine gueltige Sitzung");
            return;
        }
        for (Issue issue : issues()) {
            if (Integer.toString(issue.id()).equals(id)) {
                sendFile(ex, data.resolve("pdf").resolve(issue.pdf()), "application/pdf");
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "Ausgabe nicht gefunden: " + id);
    }

    private void register(HttpExchange ex, String months) throws IOException {
        String price = months == null ? null : properties("abo.properties").getProperty(months);
        if (price == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Kein Abo fuer " + months + " Monate");
            return;
        }
        String title = "Abo f\u00fcr " + escape(months) + " Monate";
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head>\n<body><h1>" + title + "</h1>\n<p>Laufzeit: " + escape(months)
                + " Monate, Preis: " + escape(price) + "</p>\n<p>Alle Ausgaben " + escape(months)
                + " Monate lang in der App lesen.</p></body></html>\n");
    }

    // ---- data files ------------------------------------------------------------------------

    private List<Issue> issues() throws IOException {
        List<Issue> issues = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("issues.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            if (f.length != 10) {
                throw new IllegalStateException("issues.txt: 10 fields expected: " + line);
            }
            List<String> topics = new ArrayList<>();
            for (String topic : f[9].split("\\|")) {
                if (!topic.isBlank()) {
                    topics.add(topic.trim());
                }
            }
            issues.add(new Issue(f[0].trim(), Integer.parseInt(f[1].trim()), f[2].trim(), f[3].trim(),
                    f[4].trim(), f[5].trim(), f[6].trim(), f[7].trim(), f[8].trim(), topics));
        }
        return issues;
    }

    private long pdfSize(Issue issue) {
        try {
            return Files.size(data.resolve("pdf").resolve(issue.pdf()));
        } catch (IOException e) {
            return 0;
        }
    }

    private Properties properties(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(data.resolve(name), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** A plain file name, no directories. */
    private static boolean safe(String name) {
        return name != null && !name.isEmpty() && !name.startsWith(".") && !name.contains("/")
                && !name.contains("\\");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null && !value.isEmpty()) {
            xml.append("    <").append(name).append('>').append(escape(value))
                    .append("</").append(name).append(">\n");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "nicht gefunden");
        } else {
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
