/*
 * Base class for Robolectric tests that run against a real local HTTP Backend. Before each test it
 * makes sure one Backend is running and parses videos.jsonl into Video objects as expected values.
 * It then points the app's backend.url and the JVM HTTP proxy at that Backend. await pumps the
 * main looper while polling for results that arrive from network threads.
 */
package com.briribex.pashtosong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briribex.pashtosong.model.Video;
import com.google.gson.Gson;

import org.junit.Before;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.Backend;

/**
 * Starts the backend stand-in of stubs/ and points the app at it, the thumbnail host through it
 * as the HTTP proxy.
 */
public abstract class BackendTest {
    static final Path VIDEOS = Path.of("stubs/videos.jsonl");
    static final Path THUMBNAIL = Path.of("stubs/thumbnail.jpg");
    static Backend backend;
    static List<Video> videos;

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            // Port 0 lets the OS choose a free port. The null check keeps one server and one
            // parsed list in the static fields for all tests in the JVM.
            backend = new Backend(0, VIDEOS, THUMBNAIL);
            videos = Files.readAllLines(VIDEOS).stream()
                    .map(line -> new Gson().fromJson(line, Video.class)).collect(Collectors.toList());
        }
        // Runs before every test because tests switch these properties to other ports, such as
        // port 1; this restores the shared backend.
        use(backend.getPort());
    }

    static void use(int port) {
        System.setProperty("backend.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Allows up to 1000 rounds of a 10 ms sleep, about 10 s. Each round first runs pending
        // main-looper tasks so posted callbacks can fire. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
