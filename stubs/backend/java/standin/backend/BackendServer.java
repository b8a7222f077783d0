// Stand-in for the event's backend at api.conference-host.example (the configuration, the diff
// updates, the account diffs, the floor-map pages, logos, PDFs and the tweet feed the app reads).
// It serves the content of a data folder (system property backend.data, default
// stubs/backend/sample), re-read on every request. Runs in-process (start/stop) or on its own:
//   java -cp <classes> standin.backend.BackendServer [port]      (default port 80)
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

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

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readObject(String name) throws IOException {
        return (Map<String, Object>) Json.parse(read(name));
    }

    @SuppressWarnings("unchecked")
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
                    Map<String, Object> content = (Map<String, Object>) readObject("content.json").get("sections");
                    send(ex, 200, "application/json; charset=utf-8", Json.write(diff(content, version)));
                } else if (parts.length == 2 && parts[1].equals("account")) {
                    String code = ex.getRequestHeaders().getFirst("Account-Code");
                    Map<String, Object> accounts = (Map<String, Object>) readObject("accounts.json").get("accounts");
                    Map<String, Object> account = code == null ? null : (Map<String, Object>) accounts.get(code);
                    if (account == null) {
                        send(ex, 401, "text/plain; charset=utf-8", "unknown account code");
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", Json.write(diff(account, version)));
                    }
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            } else if (path.startsWith("/maps/") && path.endsWith(".html")) {
                int floorId = Integer.parseInt(path.substring(6, path.length() - 5));
                Map<String, Object> floor = floorRecord(floorId);
                if (floor == null) {
                    send(ex, 404, "text/plain", "no such floor");
                } else {
                    send(ex, 200, "text/html; charset=utf-8", mapPage(floorId, (List<Object>) floor.get("areas")));
                }
            } else if (path.startsWith("/maps/") && path.endsWith(".png")) {
                int floorId = Integer.parseInt(path.substring(6, path.length() - 4));
                send(ex, 200, "image/png", png(800, 600, new Color(0xE0, 0xE4, 0xE8 - floorId % 8)));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                int id = Integer.parseInt(path.substring(8, path.length() - 4));
                send(ex, 200, "image/png", png(64, 64, Color.getHSBColor((id * 0.618f) % 1, 0.5f, 0.85f)));
            } else if (path.startsWith("/pdfs/") && path.endsWith(".pdf")) {
                send(ex, 200, "application/pdf", pdf(path.substring(6, path.length() - 4)));
            } else if (path.equals("/tweets")) {
                send(ex, 200, "application/json; charset=utf-8", read("tweets.json"));
            } else if (path.equals("/facebook")) {
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h1>New Babylon</h1><p>Facebook page (stand-in)</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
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
    @SuppressWarnings("unchecked")
    static Map<String, Object> diff(Map<String, Object> sections, int since) {
        int last = 0;
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> section : sections.entrySet()) {
            Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
            for (Object o : (List<Object>) section.getValue()) {
                Map<String, Object> record = (Map<String, Object>) o;
                last = Math.max(last, version(record));
                Object id = id(record);
                Map<String, Object> prev = latest.get(id);
                if (prev == null || version(prev) <= version(record)) {
                    latest.put(id, record);
                }
            }
            List<Object> updated = new ArrayList<>();
            List<Object> deleted = new ArrayList<>();
            for (Map<String, Object> record : latest.values()) {
                if (version(record) <= since) {
                    continue;
                }
                if (record.containsKey("deleted")) {
                    deleted.add(record.get("deleted"));
                } else {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("fields", record.get("fields"));
                    updated.add(item);
                }
            }
            if (!updated.isEmpty() || !deleted.isEmpty()) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("title", section.getKey());
                s.put("updated", updated);
                s.put("deleted", deleted);
                out.add(s);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("last-version", last);
        answer.put("sections", out);
        return answer;
    }

    private static int version(Map<String, Object> record) {
        return ((Number) record.get("version")).intValue();
    }

    /** The record's id: the deleted id, or the id in its fields. */
    @SuppressWarnings("unchecked")
    private static Object id(Map<String, Object> record) {
        return record.containsKey("deleted") ? record.get("deleted") : ((Map<String, Object>) record.get("fields")).get("id");
    }

    /** The latest record of the floor, or null when it is missing or deleted. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> floorRecord(int floorId) throws IOException {
        Map<String, Object> sections = (Map<String, Object>) readObject("content.json").get("sections");
        Map<String, Object> found = null;
        for (Object o : (List<Object>) sections.get("floors")) {
            Map<String, Object> record = (Map<String, Object>) o;
            if (((Number) id(record)).intValue() == floorId && (found == null || version(found) <= version(record))) {
                found = record;
            }
        }
        return found == null || found.containsKey("deleted") ? null : found;
    }

    /** An image map: the image first in the body, then a map of the floor's areas. */
    @SuppressWarnings("unchecked")
    private static String mapPage(int floorId, List<Object> areas) {
        StringBuilder b = new StringBuilder("<html><body>\n");
        b.append("<img src=\"").append(HOST).append("/maps/").append(floorId).append(".png\" usemap=\"#floor").append(floorId).append("\">\n");
        b.append("<map name=\"floor").append(floorId).append("\">\n");
        for (Object o : areas) {
            Map<String, Object> a = (Map<String, Object>) o;
            b.append("<area title=\"").append(escape(String.valueOf(a.get("title"))))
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
