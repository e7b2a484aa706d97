/*
 * Serves canned HTTP answers from a local server and drives Robolectric's paused main looper.
 * serve() fills bodies by path, url(path) gives the matching address, and startSdk() boots the SDK
 * through its content provider. idleUntil() then runs main-thread tasks while the server thread
 * answers and records each call in requests. Both collections are concurrent because the server
 * thread writes them while the test thread reads them. close() stops the server, so a
 * try-with-resources block frees the port.
 */
package com.velvabex.sdkmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as Android does, waits on the main looper, and serves HTTP on 127.0.0.1.
 */
public class TestHost implements AutoCloseable {
    /** Bodies served by path; any other path answers 404. */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /** Each request received: its method, path, headers and body. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestHost() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before answering and kept as UTF-8 text. getPath() drops
            // the query, so a call to "/a?x=1" is recorded and looked up as "/a".
            byte[] received = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(),
                    new String(received, StandardCharsets.UTF_8)));
            byte[] body = bodies.get(path);
            // A length of -1 means no body, and 0 would announce a chunked body. So an empty
            // served body answers 200 with nothing, and a path not in bodies answers 404 with
            // nothing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            // Closing the response stream ends the exchange, even when nothing was written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static void startSdk() {
        // Robolectric creates the provider and runs its onCreate, as Android does at app start
        // before any activity.
        Robolectric.setupContentProvider(AutoInitProvider.class);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void serve(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is 10 000 ms of wall-clock time. The condition is checked before each idle,
        // so one that already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Runs every task now due on the paused main looper. The sleep then gives the server
            // and other threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        // A delay of 0 closes at once rather than waiting for exchanges still open.
        server.stop(0);
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String method, String path, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }
}
