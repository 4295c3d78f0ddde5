// Replacement for the app's feed servers and the wiki's contents API, which can't be had here: serves local JSON data, generated images and pages.
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class ZcjServer {
    static Path dir;
    static String base;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        base = "http://127.0.0.1:" + port;
        try { dir = Paths.get(ZcjServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent(); }
        catch (Exception e) { dir = Paths.get("stubs/server"); }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ZcjServer::handle);
        s.start();
        System.out.println("listening on " + base);
    }

    static String read(Path p) throws IOException { return Files.readString(p).replace("{server}", base); }

    // Split a JSON array of flat objects into the objects' source texts.
    static List<String> objects(String json) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = 0; boolean str = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (str) { if (c == '\\') i++; else if (c == '"') str = false; }
            else if (c == '"') str = true;
            else if (c == '{' && depth++ == 0) start = i;
            else if (c == '}' && --depth == 0) out.add(json.substring(start, i + 1));
        }
        return out;
    }

    static String param(String q, String k) {
        if (q != null) for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0 && kv.substring(0, e).equals(k)) return URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath(), q = x.getRequestURI().getRawQuery();
        int code = 200; String type = "application/json; charset=utf-8"; byte[] body;
        try {
            Matcher m;
            if ((m = Pattern.compile("/(shop|crafter|info)/all").matcher(path)).matches()) {
                List<String> items = objects(read(dir.resolve(m.group(1) + ".json")));
                String t = param(q, "type");
                if (m.group(1).equals("info") && t != null) {
                    String want = "\"type\":\"" + t + "\"";
                    items.removeIf(o -> !o.replace(" ", "").contains(want));
                }
                String p = param(q, "page");
                int from = Math.min(items.size(), 3 * Math.max(0, p == null ? 0 : Integer.parseInt(p)));
                body = ("{\"data\":[" + String.join(",", items.subList(from, Math.min(items.size(), from + 3))) + "]}").getBytes(StandardCharsets.UTF_8);
            } else if ((m = Pattern.compile("/repos/example-owner/example-repo/contents/(.+)\\.json").matcher(path)).matches()) {
                Path f = dir.resolve("wiki").resolve(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) + ".json");
                if (!Files.isRegularFile(f)) throw new FileNotFoundException();
                String b64 = Base64.getEncoder().encodeToString(read(f).getBytes(StandardCharsets.UTF_8));
                // The reply holds only a content field with the Base64 on one line, while the
                // public contents API also sends fields such as encoding and name and breaks its
                // Base64 into lines.
                body = ("{\"content\":\"" + b64 + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if ((m = Pattern.compile("/img/(.+)\\.png").matcher(path)).matches()) {
                BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                int rgb = m.group(1).hashCode() | 0x404040;
                for (int y = 0; y < 120; y++) for (int i = 0; i < 120; i++) img.setRGB(i, y, rgb);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", bo);
                body = bo.toByteArray(); type = "image/png";
            } else if ((m = Pattern.compile("/article/(\\w+)").matcher(path)).matches()) {
                body = ("<!doctype html><meta charset=utf-8><h1>Article " + m.group(1) + "</h1>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else throw new FileNotFoundException();
        } catch (FileNotFoundException | NoSuchFileException e) {
            code = 404; body = "{\"message\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 400; body = ("{\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }
}
