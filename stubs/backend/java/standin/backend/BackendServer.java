// Stand-in for the event's backend at api.conference-host.example (the configuration, the diff
// updates, the account diffs, the floor-map pages, logos, PDFs and the tweet feed the app reads).
// It serves the content of a data folder (system property backend.data, default
// stubs/backend/sample), re-read on every request. Runs in-process (start/stop) or on its own:
//   java -cp <classes>:<android-all jar, for org.json> standin.backend.BackendServer [port]
// (default port 80).
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    static final String HOST = "http://api.conference-host.example";
    static final String CONFIG_PATH = "/mobile.svc/v3/configurations";
    static final String DIFF_PATH = "/mobile.svc/v3/diff/";

    private final HttpServer server;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return new BackendServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.err.println("backend stand-in on port " + port + ", data " + dataDir().toAbsolutePath());
    }

    static Path dataDir() {
        return Path.of(System.getProperty("backend.data", "stubs/backend/sample"));
    }

    private static String read(String name) throws IOException {
        return Files.readString(dataDir().resolve(name), StandardCharsets.UTF_8);
    }

    private static JSONObject readObject(String name) throws IOException, JSONException {
        return new JSONObject(read(name));
    }

    private static void handle(HttpExchange ex) throws IOException {
        System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals(CONFIG_PATH)) {
                send(ex, 200, "application/json; charset=utf-8", read("config.json"));
            } else if (path.startsWith(DIFF_PATH)) {
                String[] parts = path.substring(DIFF_PATH.length()).split("/");
                int version = Integer.parseInt(parts[0]);
                if (parts.length == 1) {
                    JSONObject content = readObject("content.json").getJSONObject("sections");
                    send(ex, 200, "application/json; charset=utf-8", diff(content, version).toString());
                } else if (parts.length == 2 && parts[1].equals("account")) {
                    String code = ex.getRequestHeaders().getFirst("Account-Code");
                    JSONObject accounts = readObject("accounts.json").getJSONObject("accounts");
                    JSONObject account = code == null ? null : accounts.optJSONObject(code);
                    if (account == null) {
                        send(ex, 401, "text/plain; charset=utf-8", "unknown account code");
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", diff(account, version).toString());
                    }
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            } else if (path.startsWith("/maps/") && path.endsWith(".html")) {
                int floorId = Integer.parseInt(path.substring(6, path.length() - 5));
                JSONObject floor = floorRecord(floorId);
                if (floor == null) {
                    send(ex, 404, "text/plain", "no such floor");
                } else {
                    send(ex, 200, "text/html; charset=utf-8", mapPage(floorId, floor.getJSONArray("areas")));
                }
            } else if (path.startsWith("/maps/") && path.endsWith(".png")) {
                int floorId = Integer.parseInt(path.substring(6, path.length() - 4));
                // Floor images are made here rather than read from the data folder: a flat 800x600
                // PNG whose blue channel is 0xE8 less floorId mod 8, so floor 10 gets 0xE6.
                send(ex, 200, "image/png", png(800, 600, new Color(0xE0, 0xE4, 0xE8 - floorId % 8)));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                int id = Integer.parseInt(path.substring(8, path.length() - 4));
                // Logos are made too: one flat 64x64 colour per id, its hue moving 0.618 of a turn
                // per id and wrapping, so id 1 and id 2 differ clearly.
                send(ex, 200, "image/png", png(64, 64, Color.getHSBColor((id * 0.618f) % 1, 0.5f, 0.85f)));
            } else if (path.startsWith("/pdfs/") && path.endsWith(".pdf")) {
                // The PDF holds only the file name as text, with other characters turned to
                // spaces.
                send(ex, 200, "application/pdf", pdf(path.substring(6, path.length() - 4)));
            } else if (path.equals("/tweets")) {
                send(ex, 200, "application/json; charset=utf-8", read("tweets.json"));
            } else if (path.equals("/facebook")) {
                // A fixed page, whatever the data folder holds.
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h1>New Babylon</h1><p>Facebook page (stand-in)</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a version or id that is not a number or a missing data file,
            // answers 500 with the exception text.
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Per section, the latest record of every id; those changed after {@code since} go out as
     * "updated" fields or "deleted" ids. "last-version" is the highest version in the data.
     */
    static JSONObject diff(JSONObject sections, int since) throws JSONException {
        int last = 0;
        JSONArray out = new JSONArray();
        for (Iterator<String> titles = sections.keys(); titles.hasNext(); ) {
            String title = titles.next();
            JSONArray records = sections.getJSONArray(title);
            Map<Object, JSONObject> latest = new LinkedHashMap<>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                last = Math.max(last, record.getInt("version"));
                JSONObject prev = latest.get(id(record));
                // With "<=", the later of two records with the same version wins.
                if (prev == null || prev.getInt("version") <= record.getInt("version")) {
                    latest.put(id(record), record);
                }
            }
            JSONArray updated = new JSONArray();
            JSONArray deleted = new JSONArray();
            for (JSONObject record : latest.values()) {
                if (record.getInt("version") <= since) {
                    continue;
                }
                if (record.has("deleted")) {
                    deleted.put(record.get("deleted"));
                } else {
                    updated.put(new JSONObject().put("fields", record.get("fields")));
                }
            }
            if (updated.length() > 0 || deleted.length() > 0) {
                out.put(new JSONObject().put("title", title).put("updated", updated).put("deleted", deleted));
            }
        }
        return new JSONObject().put("last-version", last).put("sections", out);
    }

    /** The record's id: the deleted id, or the id in its fields. */
    private static int id(JSONObject record) throws JSONException {
        return record.has("deleted") ? record.getInt("deleted") : record.getJSONObject("fields").getInt("id");
    }

    /** The latest record of the floor, or null when it is missing or deleted. */
    private static JSONObject floorRecord(int floorId) throws IOException, JSONException {
        JSONArray floors = readObject("content.json").getJSONObject("sections").getJSONArray("floors");
        JSONObject found = null;
        for (int i = 0; i < floors.length(); i++) {
            JSONObject record = floors.getJSONObject(i);
            if (id(record) == floorId && (found == null || found.getInt("version") <= record.getInt("version"))) {
                found = record;
            }
        }
        return found == null || found.has("deleted") ? null : found;
    }

    /** An image map: the image first in the body, then a map of the floor's areas. */
    private static String mapPage(int floorId, JSONArray areas) throws JSONException {
        StringBuilder b = new StringBuilder("<html><body>\n");
        b.append("<img src=\"").append(HOST).append("/maps/").append(floorId).append(".png\" usemap=\"#floor").append(floorId).append("\">\n");
        b.append("<map name=\"floor").append(floorId).append("\">\n");
        for (int i = 0; i < areas.length(); i++) {
            JSONObject a = areas.getJSONObject(i);
            b.append("<area title=\"").append(escape(a.getString("title")))
                    .append("\" id=\"").append(a.get("id"))
                    .append("\" shape=\"").append(a.get("shape"))
                    .append("\" coords=\"").append(a.get("coords")).append("\">\n");
        }
        return b.append("</map>\n</body></html>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, color.getRGB());
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF with the file's name as its only line of text. */
    static byte[] pdf(String name) {
        String text = "BT /F1 24 Tf 72 720 Td (" + name.replaceAll("[^A-Za-z0-9 _-]", " ") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            b.append(String.format("%010d 00000 n \n", offset));
        }
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
