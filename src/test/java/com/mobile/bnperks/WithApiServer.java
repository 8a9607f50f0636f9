/*
 * Starts an HTTP server on loopback before each test and points GlobalController.apiUrl at it.
 * Every POST body is parsed as JSON, recorded in requests, and answered with the reply set for its
 * "action" or with status 500. Any GET returns a PNG file from disk. Subclasses set replies, open
 * screens, then use waitFor to let main-looper work finish before they assert.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.globalController.GlobalController;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs a rewards API for a test on this machine: each action gets the reply the test set (none:
 * status 500), GET serves an image, and the requests are kept.
 */
public abstract class WithApiServer {
    /**
     * The server thread adds entries while the test thread reads them, so a copy-on-write list is
     * used.
     */
    protected final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private HttpServer server;
    protected String serverUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and serverUrl below reads the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            if ("GET".equals(exchange.getRequestMethod())) {
                body = Files.readAllBytes(Paths.get("stubs/rewards-api/files/partner.png"));
            } else {
                try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
                    // The "\\A" delimiter makes next() return the whole body. An empty body,
                    // non-JSON text or a missing action throws, and the catch turns that into a
                    // 500. A missing action still leaves the request recorded.
                    JSONObject request = new JSONObject(scanner.useDelimiter("\\A").next());
                    requests.add(request);
                    String reply = replies.get(request.getString("action"));
                    body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    body = null;
                }
            }
            // Length -1 sends no body at all.
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        GlobalController.apiUrl = serverUrl + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Passing null removes the reply, so later calls for that action get 500.
     */
    protected void reply(String action, String json) {
        if (json == null) {
            replies.remove(action);
        } else {
            replies.put(action, json);
        }
    }

    protected long count(String action) {
        // optString keeps requests that have no action from throwing here.
        return requests.stream().filter(r -> action.equals(r.optString("action"))).count();
    }

    /** Runs the main looper until the condition holds, five seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the five seconds. Each idle runs main-thread tasks posted by
        // background network callbacks.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On timeout the test fails here instead of asserting on a half-loaded screen.
        assertTrue(condition.getAsBoolean());
    }

    protected static IndexMenuController openFromMenu(int item) {
        IndexMenuController host = Robolectric.buildActivity(IndexMenuController.class).setup().get();
        // Simulates choosing the menu item with this id, then idles so any fragment transaction it
        // starts is applied.
        host.onOptionsItemSelected(new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }
}
