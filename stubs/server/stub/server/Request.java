/* Part of the stand-in backend (see StubServer): one received request; a POSTed form's fields join the query's. */
package stub.server;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String host;
    /** The "s=" value without a leading "/", or else the path without its leading "/". */
    public final String key;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Headers headers;
    public final byte[] body;

    Request(String method, URI uri, Headers headers, byte[] body) {
        this.method = method;
        this.host = uri.getHost() != null ? uri.getHost() : headers.getFirst("Host");
        this.headers = headers;
        this.body = body;
        parse(uri.getRawQuery());
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
        String s = params.get("s");
        String k = s != null ? s : uri.getRawPath();
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        this.key = k;
    }

    private void parse(String pairs) {
        if (pairs != null) {
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(name), decode(value));
            }
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
