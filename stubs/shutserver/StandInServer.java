/*
 * Stand-in for the app's servers (notices, card configuration, app lists, collections and the
 * pocket-shut qualification server), which can't be reached from here. It listens on 127.0.0.1,
 * serves each path the bytes or file its caller gave it, records every request body it gets,
 * answers 404 for a path it was given nothing for, and always refuses (403) php/shut_app.php,
 * the licence/qualification check. Point the app at it with the "shutapp.server" system property
 * (ServerUrl), e.g. server.useAsAppServer().
 *
 * Run on its own: java shutserver.StandInServer PORT DIR  (serves DIR/<path> for each request path)
 */
package shutserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    /** The path of the licence/qualification server; every request to it is refused. */
    public static final String LICENCE_PATH = "/php/shut_app.php";

    private final HttpServer server;
    private String previousSetting;
    private boolean pointedAt;
    private final Map<String, byte[]> bodies = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private File directory;
    private final List<String[]> requests = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** "http://127.0.0.1:PORT", the scheme, host and port for the "shutapp.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points every server URL of the app (ServerUrl) at this server, until stop() puts the setting back. */
    public StandInServer useAsAppServer() {
        previousSetting = System.setProperty("shutapp.server", url());
        pointedAt = true;
        return this;
    }

    /** Serves {@code body} for {@code path} (e.g. "/fetch/fetch_notice.do"; the query is ignored). */
    public synchronized StandInServer serve(String path, byte[] body) {
        bodies.put(path, body);
        return this;
    }

    public StandInServer serve(String path, String body) {
        return serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the file's bytes for {@code path}, read when the request comes. */
    public synchronized StandInServer serve(String path, File file) {
        files.put(path, file);
        return this;
    }

    /** Serves DIR/<path> for every path not given otherwise. */
    public synchronized StandInServer serveDirectory(File dir) {
        directory = dir;
        return this;
    }

    /** The bodies of the requests made to {@code path} so far, in order. */
    public synchronized List<String> requestBodies(String path) {
        List<String> found = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].equals(path)) {
                found.add(request[1]);
            }
        }
        return found;
    }

    /** The paths requested so far, in order (with "?query" where there was one). */
    public synchronized List<String> requestedPaths() {
        List<String> found = new ArrayList<>();
        for (String[] request : requests) {
            found.add(request[2] == null ? request[0] : request[0] + "?" + request[2]);
        }
        return found;
    }

    public void stop() {
        server.stop(0);
        if (pointedAt) {
            if (previousSetting == null) {
                System.clearProperty("shutapp.server");
            } else {
                System.setProperty("shutapp.server", previousSetting);
            }
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        synchronized (this) {
            requests.add(new String[] {path, new String(body, StandardCharsets.UTF_8),
                    exchange.getRequestURI().getRawQuery()});
            reply = bodies.get(path);
            File file = files.get(path);
            if (file == null && directory != null && !path.contains("..")) {
                file = new File(directory, path);
            }
            if (reply == null && file != null && file.isFile()) {
                reply = Files.readAllBytes(file.toPath());
            }
        }
        int status = LICENCE_PATH.equals(path) ? 403 : reply == null ? 404 : 200;
        if (status != 200) {
            reply = new byte[0];
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0])).serveDirectory(new File(args[1]));
        System.out.println("stand-in server at " + server.url() + " serving " + args[1]);
    }
}
