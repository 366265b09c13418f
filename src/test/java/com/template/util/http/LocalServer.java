/*
 * Runs an HTTP server on the loopback address for network tests. A daemon thread accepts one
 * connection at a time, records its request line, skips the headers, and answers with whatever
 * status, body and extra headers reply last set. It then closes the connection. Tests read
 * requestLines to see what was asked, and use awaitMain to run main-looper callbacks until their
 * result arrives.
 */
package com.template.util.http;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * An HTTP server on 127.0.0.1 for the network tests: answers every request with the current
 * reply and records the request lines.
 */
public class LocalServer implements Closeable {

    /**
     * The server thread writes this list and the test thread reads it, hence a copy-on-write list;
     * each accepted connection adds one entry, which is null if the client sent no line.
     */
    public final List<String> requestLines = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    /**
     * Volatile so that the server thread sees values set on the test thread; each connection reads
     * them when it answers, so reply has to run before the request is sent.
     */
    private volatile String status = "200 OK";
    private volatile String body = "";
    private volatile String headers = "";

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url then reports; the backlog is 50.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** status such as "200 OK"; extraHeaders lines end with \r\n. */
    public void reply(String status, String body, String extraHeaders) {
        this.status = status;
        this.body = body;
        this.headers = extraHeaders;
    }

    public void reply(String status, String body) {
        reply(status, body, "");
    }

    private void serve() {
        while (!server.isClosed()) {
            // After close, accept throws, the catch swallows it, and the loop test ends the
            // thread.
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                requestLines.add(in.readLine());
                String line;
                // Reads up to the blank line that ends the headers; any request body is left
                // unread.
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // request headers
                }
                // Content-Length counts UTF-8 bytes, not characters: a body of "é" gives 2.
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                // Each extra header has to end with \r\n because the next header follows it
                // directly; Connection: close plus closing the socket marks the end of the
                // response.
                out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void awaitMain(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Checks done before each pause, so a result already in returns at once; after 10 s the
        // method returns silently and the caller's assertions fail.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
