// Stand-in for the game's servers (the framework's login and order server, the user SDK's account,
// SMS, gift, guide and message server, the update download): one small HTTP server on this machine.
// The code's host names stay; the JVM's proxy selector points them here (the network's routing,
// not a proxy setting of the device: android.net.Proxy sees none), so a route is matched by its
// path alone. Its state (accounts, codes, gifts, orders...) is one JSON object
// kept in memory and saved to a file, so it lasts from one run of the start command to the next.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StandInServer {
    /** One area's calls. */
    public interface Routes {
        void register(StandInServer server);
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) {
            return text(json.toString());
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes());
        }
    }

    private final HttpServer http;
    private final File stateFile;
    private final File wwwDir;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final List<String> log = new ArrayList<String>();
    private JSONObject state;

    /** Every area's calls; each area adds its own line. */
    private static Routes[] areas() {
        return new Routes[] {
            new FrameworkRoutes(),
            new LoginRoutes(),
            new RegisterRoutes(),
            new FloatRoutes(),
            new ProfileRoutes(),
            new InfraRoutes(),
            new GiftRoutes(),
        };
    }

    /** Starts on a free port of this machine; a missing state file is a fresh server. */
    public StandInServer(File stateFile, File wwwDir) throws IOException {
        this.stateFile = stateFile;
        this.wwwDir = wwwDir;
        try {
            state = stateFile.exists() ? new JSONObject(new String(Files.readAllBytes(stateFile.toPath()), "UTF-8")) : new JSONObject();
        } catch (Exception e) {
            state = new JSONObject();
        }
        for (Routes area : areas()) {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private volatile boolean reachable = true;

    /** The phone's network: off, no request reaches the server. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Points every plain http:// host name of this JVM at this server. */
    public void becomeProxy() {
        final java.net.Proxy here = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port()));
        // with the phone's network off, a request reaches nothing (a closed port of this machine)
        final java.net.Proxy nowhere = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1));
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                return java.util.Collections.singletonList(!"http".equalsIgnoreCase(uri.getScheme()) ? java.net.Proxy.NO_PROXY : reachable ? here : nowhere);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, IOException e) {
            }
        });
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a call: a path (exact), answered by the route. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The whole state; callers synchronize on the server while they change it, then call save(). */
    public JSONObject state() {
        return state;
    }

    /** A named part of the state, made when first asked for. */
    public synchronized JSONObject table(String name) {
        JSONObject table = state.optJSONObject(name);
        if (table == null) {
            table = new JSONObject();
            try {
                state.put(name, table);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    public synchronized void save() {
        try {
            stateFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(stateFile);
            out.write(state.toString(1).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A line for the start command's output (for instance the SMS code the server sent). */
    public void say(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("server: " + line);
    }

    public List<String> said() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public File wwwDir() {
        return wwwDir;
    }

    /** The folder of the state file, for files the server keeps (uploaded images...). */
    public File stateDir() {
        return stateFile.getParentFile();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            Route route = routes.get(request.path);
            if (route != null) {
                synchronized (this) {
                    response = route.handle(request);
                }
            } else {
                response = file(request.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes());
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    /** A file of the www folder (update downloads, uploaded images, web pages), of the type its first bytes tell. */
    private Response file(String path) throws IOException {
        File file = new File(wwwDir, path);
        if (!path.contains("..") && file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
            return new Response(200, type == null ? "application/octet-stream" : type, body);
        }
        return Response.notFound();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().getHost() : exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        request.body = body.toByteArray();
        String type = request.headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(request, type);
        } else if (request.body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
            decodeForm(new String(request.body, "UTF-8"), request.params);
        }
        return request;
    }

    static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
