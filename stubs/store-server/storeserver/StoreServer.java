// Stand-in for the store server, which is not to be had here: a small working replacement, JDK only,
// that serves the APK files of a folder to the app's ApiClient and DownloadManager.
//
// Start: java stubs/store-server/storeserver/StoreServer.java FOLDER PORT   (listens on 127.0.0.1)
//
// FOLDER/<platform>/<version>.apk is a version's file, with an optional <version>.txt beside it
// holding its changelog; a .txt whose .apk is gone is a version whose file no longer exists.
//   GET /api/apks                  one entry per platform folder, for its newest version
//   GET /api/versions/<platform>   every version of the platform, newest first
//   GET /files/<platform>/<file>   the APK file itself
// Versions compare by their numeric parts, so 1.10.0 is newer than 1.9.2.
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class StoreServer {
    private final File folder;

    private StoreServer(File folder) {
        this.folder = folder;
    }

    /** Serves folder on 127.0.0.1:port (0 picks a free port) until the returned server is stopped. */
    public static HttpServer start(File folder, int port) throws IOException {
        StoreServer store = new StoreServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", store::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.length == 3 && path[1].equals("api") && path[2].equals("apks")) {
                List<String> entries = new ArrayList<>();
                File[] platforms = folder.listFiles(File::isDirectory);
                for (File platform : platforms == null ? new File[0] : platforms) {
                    List<String> versions = versions(platform);
                    if (!versions.isEmpty()) {
                        entries.add(entry(base, platform, versions.get(0), true));
                    }
                }
                sendJson(exchange, entries);
            } else if (path.length == 4 && path[1].equals("api") && path[2].equals("versions") && plain(path[3])) {
                List<String> entries = new ArrayList<>();
                File platform = new File(folder, path[3]);
                for (String version : versions(platform)) {
                    entries.add(entry(base, platform, version, false));
                }
                sendJson(exchange, entries);
            } else if (path.length == 4 && path[1].equals("files") && plain(path[2]) && plain(path[3])
                    && path[3].endsWith(".apk") && new File(folder, path[2] + "/" + path[3]).isFile()) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        Files.readAllBytes(new File(folder, path[2] + "/" + path[3]).toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean plain(String name) {
        return !name.isEmpty() && !name.startsWith(".") && !name.contains("\\");
    }

    /** The platform's versions, newest first: every <version>.apk and <version>.txt. */
    private static List<String> versions(File platform) {
        TreeSet<String> versions = new TreeSet<>((a, b) -> compareVersions(b, a));
        String[] names = platform.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(".apk") || name.endsWith(".txt")) {
                versions.add(name.substring(0, name.length() - 4));
            }
        }
        return new ArrayList<>(versions);
    }

    /** Compares the numeric parts in turn (1.10.0 is newer than 1.9.2), then the names. */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\D+");
        String[] right = b.split("\\D+");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long x = i < left.length && !left[i].isEmpty() ? Long.parseLong(left[i]) : 0;
            long y = i < right.length && !right[i].isEmpty() ? Long.parseLong(right[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return a.compareTo(b);
    }

    private static String entry(String base, File platform, String version, boolean listEntry) throws IOException {
        File apk = new File(platform, version + ".apk");
        File notes = new File(platform, version + ".txt");
        boolean exists = apk.isFile();
        String changelog = notes.isFile() ? new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8).strip() : null;
        String url = exists ? base + "/files/" + platform.getName() + "/" + apk.getName() : null;
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date((exists ? apk : notes).lastModified()));
        StringBuilder json = new StringBuilder("{");
        if (listEntry) {
            json.append("\"id\":").append(quote(platform.getName())).append(",\"name\":").append(quote(apk.getName()));
        } else {
            json.append("\"filename\":").append(quote(apk.getName())).append(",\"releaseDate\":").append(quote(date));
        }
        return json.append(",\"versionName\":").append(quote(version))
                .append(",\"downloadUrl\":").append(quote(url))
                .append(",\"exists\":").append(exists)
                .append(",\"sizeFormatted\":").append(quote(formatSize(exists ? apk.length() : 0)))
                .append(",\"changelog\":").append(quote(changelog))
                .append("}").toString();
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void sendJson(HttpExchange exchange, List<String> entries) throws IOException {
        send(exchange, 200, "application/json", ("[" + String.join(",", entries) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
