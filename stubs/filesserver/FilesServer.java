// Stand-in for the GFX files server (outside code): serves the list, each file's download page and the file, on 127.0.0.1.
package filesserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /files: the list (JSON array of the app's GfxFile fields); GET /page/NAME: the file's download
 * page, whose element #downloadButton holds the link; GET /file/NAME: the file itself.
 */
public final class FilesServer {
    public final HttpServer server;
    /** http://127.0.0.1:PORT; the list is at base + "/files". */
    public final String base;
    final List<Map<String, String>> list = new ArrayList<>();
    final Map<String, byte[]> contents = new HashMap<>();

    /** port 0 takes any free port. */
    public FilesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/files", exchange -> send(exchange, "application/json", new Gson().toJson(list)));
        server.createContext("/page/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/page/".length());
            send(exchange, "text/html", contents.containsKey(name) ? "<html><body><h1>" + name
                    + "</h1><div id=\"downloadButton\"><a href=\"" + base + "/file/" + name + "\">Download</a></div></body></html>" : null);
        });
        server.createContext("/file/", exchange -> {
            byte[] content = contents.get(exchange.getRequestURI().getPath().substring("/file/".length()));
            reply(exchange, "application/octet-stream", content);
        });
    }

    /**
     * Lists a file; extra is the content of its additional resource, or null when it has none; a null
     * content lists a file the server does not have.
     */
    public FilesServer add(String fileName, String description, String tier, String extra, String content) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        Map<String, String> file = new LinkedHashMap<>();
        file.put("fileName", fileName);
        file.put("description", description);
        file.put("extension", extension);
        file.put("gameCompatible", "BGMI, Global, KR, TW, VN");
        file.put("tier", tier);
        file.put("link", base + "/page/" + fileName);
        file.put("backupName", extra == null ? "null" : base + "/page/extra-" + fileName);
        file.put("folder", extension.equals("pak") ? "Paks" : extension.equals("sav") ? "SaveGames" : "Config/Android");
        list.add(file);
        if (content != null) {
            contents.put(fileName, content.getBytes(StandardCharsets.UTF_8));
        }
        if (extra != null) {
            contents.put("extra-" + fileName, extra.getBytes(StandardCharsets.UTF_8));
        }
        return this;
    }

    public FilesServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    static void send(HttpExchange exchange, String type, String text) throws IOException {
        reply(exchange, type, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A few sample files on the given port (0: any free port), not yet started. */
    public static FilesServer samples(int port) throws IOException {
        return new FilesServer(port)
                .add("UserCustom.ini", "Smooth graphics, 60 FPS", "free", null, "[UserCustom DeviceProfile]\n+CVars=r.UserQualitySetting=0\n")
                .add("EnjoyCJZC.ini", "HDR graphics, extreme frame rate", "premium", null, "[FansCustom]\n+CVars=r.PUBGDeviceFPSDef=60\n")
                .add("Active.sav", "Ultra HD profile", "free", "stock Active.sav\n", "ultra hd Active.sav\n");
    }

    /** Serves the sample files on the given port (8080 if none), the app's default address. */
    public static void main(String[] args) throws IOException {
        FilesServer files = samples(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Files server at " + files.base + "/files");
    }
}
