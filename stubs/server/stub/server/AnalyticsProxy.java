/*
 * Stand-in for the analytics server's HTTPS side (analytics.example:443): a second listener of the
 * stand-in backend that a run reaches as its HTTPS proxy (https.proxyHost/https.proxyPort). It
 * accepts the CONNECT, answers it, serves TLS with the certificate for analytics.example from
 * stubs/server/analytics.p12 (trusted by runs through javax.net.ssl.trustStore =
 * stubs/server/analytics-trust.p12), and hands each request inside the tunnel to the StubServer,
 * which dispatches it like any other (LibraryApi keeps the analytics posts).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class AnalyticsProxy {
    public static final Path KEY_STORE = Paths.get("stubs", "server", "analytics.p12");
    public static final Path TRUST_STORE = Paths.get("stubs", "server", "analytics-trust.p12");
    public static final String PASSWORD = "changeit";

    private static AnalyticsProxy installed;

    private final StubServer server;
    private final ServerSocket listener;
    private final SSLSocketFactory tls;

    /**
     * Starts the listener once and points the JVM's HTTPS proxy and trust store at it.
     * Returns its port.
     */
    public static synchronized int install(StubServer server) throws Exception {
        if (installed == null || installed.server != server) {
            installed = new AnalyticsProxy(server);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(installed.port()));
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return installed.port();
    }

    public AnalyticsProxy(StubServer server) throws Exception {
        this.server = server;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        listener = new ServerSocket();
        listener.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0));
        Thread accept = new Thread(this::acceptLoop, "analytics-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return listener.getLocalPort();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Thread t = new Thread(() -> tunnel(socket), "analytics-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT host:port, then HTTP requests inside TLS until the client closes. */
    private void tunnel(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] connect = readLine(in).split(" ");
            readHeaders(in);
            if (connect.length < 2 || !"CONNECT".equals(connect[0])) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String host = connect[1].contains(":") ? connect[1].substring(0, connect[1].lastIndexOf(':')) : connect[1];
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket secure = (SSLSocket) tls.createSocket(s, host, s.getPort(), true);
            secure.setUseClientMode(false);
            InputStream sin = secure.getInputStream();
            OutputStream sout = secure.getOutputStream();
            while (true) {
                String line = readLine(sin);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] request = line.split(" ");
                Map<String, String> headers = readHeaders(sin);
                // Only Content-Length frames a request body here. HTTP/1.1 servers must also
                // accept a chunked body sent with Transfer-Encoding, but this stub does not decode
                // one, so its bytes stay in the stream and are read as the next request line.
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = new byte[length];
                for (int n = 0; n < length; ) {
                    int r = sin.read(body, n, length - n);
                    if (r < 0) {
                        throw new IOException("body cut short");
                    }
                    n += r;
                }
                forward(host, request[0], request[1], headers, body, sout);
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Hands one request to the StubServer (in proxy form) and writes its reply back. */
    private void forward(String host, String method, String path, Map<String, String> headers, byte[] body,
                         OutputStream out) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path)
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
        c.setRequestMethod(method);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (!h.getKey().equals("host") && !h.getKey().equals("content-length") && !h.getKey().equals("connection")) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body);
            }
        }
        int status = c.getResponseCode();
        InputStream rin = status >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] reply = rin == null ? new byte[0] : StubServer.readAll(rin);
        String type = c.getContentType();
        // The reason phrase is OK below 400 and Error from 400 on, whatever the code is. Only
        // Content-Type and Content-Length reach the client, so any other header of the
        // StubServer's reply is dropped.
        String head = "HTTP/1.1 " + status + " " + (status < 400 ? "OK" : "Error") + "\r\n"
                + (type != null ? "Content-Type: " + type + "\r\n" : "")
                + "Content-Length: " + reply.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply);
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                // A header sent more than once keeps only its last value. HTTP instead lets
                // repeated fields be combined.
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** One CRLF-ended line, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
