/*
 * Stand-in for the app's HTTP backend (the real server can't be had): a small working server on
 * this machine. The app keeps its own URLs; a run reaches this server through the JVM's proxy
 * settings, so requests arrive in proxy form ("GET http://host/path?query").
 */
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns a JSON tree or any object for Gson, a String, or byte[] (raw). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Every request received, in order, for a run to read back. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final Store store = new Store();
    private HttpServer http;

    public StubServer() {
        StartApi.register(this);
        AccountApi.register(this);
        BeeTaskApi.register(this);
        UserCenterApi.register(this);
        BeeMainApi.register(this);
        SvTaskApi.register(this);
        SvMainApi.register(this);
        LibraryApi.register(this);
    }

    public void on(String key, Endpoint endpoint) {
        endpoints.put(key, endpoint);
    }

    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Forgets the requests and reloads the store from its data file. */
    public void reset() {
        requests.clear();
        store.load();
    }

    /** The last request to the given key, or null. */
    public Request last(String key) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).key.equals(key)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                exchange.getRequestHeaders(), body);
        requests.add(request);
        Endpoint endpoint = endpoints.get(request.key);
        int status = 200;
        Object reply;
        try {
            if (endpoint == null) {
                System.err.println("stub server: no endpoint for " + request.key);
                status = 404;
                reply = Reply.v2(404, "no endpoint " + request.key, null);
            } else {
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.v2(500, String.valueOf(e), null);
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            type = "application/octet-stream";
        } else if (reply instanceof String) {
            out = ((String) reply).getBytes(StandardCharsets.UTF_8);
        } else {
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
