package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the app's own back-end servers (every host ending in ".example"): one socket on
 * 127.0.0.1 that the JVM uses as its HTTP and HTTPS proxy. Plain requests arrive in absolute form;
 * CONNECT opens TLS under the replacement's own certificate (made with the JDK's keytool into
 * target/server.p12, which the start trusts). Each request goes to the sections of {@link Sections}
 * in turn; an app host that no section serves gets 404, any other host is refused.
 */
public final class Server {

    /** Key store and trust store of the replacement's certificate; its password is PASSWORD. */
    public static final File KEY_STORE = new File("target/server.p12");
    public static final String PASSWORD = "replacement";

    private final ServerSocket socket;
    private final SSLContext tls;
    private final java.util.Set<Socket> open = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private Server(ServerSocket socket, SSLContext tls) {
        this.socket = socket;
        this.tls = tls;
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("Serving " + Data.dir().getAbsolutePath() + " as proxy 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one) and serves on daemon threads. */
    public static Server start(int port) throws Exception {
        Server server = new Server(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), context());
        Thread accept = new Thread(server::accept, "server-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Stops listening and closes the open connections, so no pooled connection reaches it later. */
    public void stop() throws IOException {
        socket.close();
        for (Socket client : open) {
            client.close();
        }
    }

    /** Points the JVM's HTTP and HTTPS proxy at this server and trusts its certificate. */
    public void useAsProxy() {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // an HTTPS connection with no factory of its own takes the default one, whose trust was read
        // once, maybe before this server (an earlier test's start): give it this server's, which trusts it
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The JVM's own settings (the tests' closed proxy port of pom.xml), which clearProxy puts back. */
    private static final java.util.Properties START = (java.util.Properties) System.getProperties().clone();
    private static final javax.net.ssl.SSLSocketFactory START_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();

    /** Undoes {@link #useAsProxy}. */
    public static void clearProxy() {
        for (String name : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            if (START.getProperty(name) != null) {
                System.setProperty(name, START.getProperty(name));
            } else {
                System.clearProperty(name);
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(START_FACTORY);
    }

    private static SSLContext context() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            int done = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=replacement",
                    "-ext", "SAN=dns:*.example,dns:*.push.example,dns:abtest.example,dns:service.example",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start().waitFor();
            if (done != 0) {
                throw new IOException("keytool failed: " + done);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        // its certificate is also the one its clients trust (useAsProxy)
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                open.add(client);
                Thread thread = new Thread(() -> connection(client), "server-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void connection(Socket client) {
        try (Socket plain = client) {
            Socket current = plain;
            String tunnel = null;
            while (true) {
                InputStream in = current.getInputStream();
                String line = line(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = headers(in);
                if (parts[0].equals("CONNECT")) {
                    tunnel = parts[1].replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
                    // Unlike a forwarding proxy, this server never passes a request on. A CONNECT
                    // here, or a plain request in request(), for a host outside .example gets 403
                    // and the connection closes. So while useAsProxy is in force, the JVM reaches
                    // no other host through it.
                    if (!tunnel.endsWith(".example")) {
                        write(current.getOutputStream(), 403, "text/plain", new LinkedHashMap<>(), new byte[0], true,
                                false);
                        return;
                    }
                    current.getOutputStream().write(
                            "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    current.getOutputStream().flush();
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(
                            current, tunnel, current.getPort(), true);
                    secure.setUseClientMode(false);
                    current = secure;
                    continue;
                }
                if (!request(parts[0], parts[1], headers, in, current.getOutputStream(), tunnel)) {
                    return;
                }
            }
        } catch (IOException | RuntimeException ended) {
            // the client closed the connection or sent what no HTTP client sends
        } finally {
            open.remove(client);
        }
    }

    /** Answers one request; false when the connection is to close. */
    private boolean request(String method, String target, Map<String, String> headers, InputStream in,
            OutputStream out, String tunnel) throws IOException {
        byte[] body = body(in, headers);
        String host = tunnel;
        String path = target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int start = target.indexOf("//") + 2;
            int slash = target.indexOf('/', start);
            host = target.substring(start, slash < 0 ? target.length() : slash);
            path = slash < 0 ? "/" : target.substring(slash);
        } else if (host == null) {
            host = headers.getOrDefault("host", "");
        }
        host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        boolean keep = !"close".equalsIgnoreCase(headers.get("connection"));
        if (!host.endsWith(".example")) {
            write(out, 403, "text/plain", new LinkedHashMap<>(), new byte[0], true, false);
            return false;
        }
        Map<String, String> params = new LinkedHashMap<>();
        int query = path.indexOf('?');
        if (query >= 0) {
            fields(path.substring(query + 1), params);
            path = path.substring(0, query);
        }
        if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            fields(new String(body, StandardCharsets.UTF_8), params);
        }
        Call call = new Call(method, host, path, params, headers, body);
        boolean served = false;
        for (Section section : Sections.all()) {
            if (section.serve(call)) {
                served = true;
                break;
            }
        }
        if (!served) {
            call.status = 404;
            call.contentType = "text/plain";
            call.reply = ("no " + host + path).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("server: " + method + " " + host + path + " -> " + call.status);
        write(out, call.status, call.contentType, call.replyHeaders, call.reply, !method.equals("HEAD"), keep);
        return keep;
    }

    private static void write(OutputStream out, int status, String type, Map<String, String> extra, byte[] reply,
            boolean withBody, boolean keep) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ')
                .append(status < 300 ? "OK" : "Status").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        if (!extra.containsKey("Content-Length")) {
            head.append("Content-Length: ").append(reply.length).append("\r\n");
        }
        for (Map.Entry<String, String> header : extra.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Connection: ").append(keep ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (withBody) {
            out.write(reply);
        }
        out.flush();
    }

    private static void fields(String encoded, Map<String, String> into) throws IOException {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // the first value wins: the app's client adds a second, equal "version" to some calls
            into.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line = line(in); line != null && !line.isEmpty(); line = line(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                body.write(exactly(in, size));
                line(in);
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : exactly(in, Integer.parseInt(length.trim()));
    }

    private static byte[] exactly(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int read = 0; read < size; ) {
            int n = in.read(bytes, read, size - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        return bytes;
    }

    /** One line without its CRLF, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
