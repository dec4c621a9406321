package com.fentalix.support;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import server.SoapServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the web-service replacement (stubs/server) in-process for tests and the start, and waits on the app's
 * work. The app keeps the address it reads from -Dsoap.address in a static field, so every (re)start uses the same port.
 */
public final class AppServer {
    private static SoapServer server;

    private AppServer() {
    }

    /** (Re)starts the server on the seed data, with project settings given as NAME, value pairs. */
    public static SoapServer start(String... settings) throws IOException {
        Map<String, String> project = new LinkedHashMap<>();
        for (int i = 0; i + 1 < settings.length; i += 2) {
            project.put(settings[i], settings[i + 1]);
        }
        Path data = project.isEmpty() ? SoapServer.defaultDataDir() : SoapServer.dataWith(SoapServer.defaultDataDir(), project);
        String address = System.getProperty("soap.address");
        if (server != null) {
            server.stop();
        }
        server = SoapServer.start(address == null ? 0 : URI.create(address).getPort(), data);
        System.setProperty("soap.address", server.address());
        System.setProperty("directions.url", server.directionsUrl());
        return server;
    }

    /** Starts the server on the seed data with this state folder (its state.json and uploads/ as left by earlier clients). */
    public static Path startOn(Path state) throws IOException {
        System.setProperty("soap.state", state.toString());
        try {
            start();
        } finally {
            System.clearProperty("soap.state");
        }
        return state;
    }

    /** Starts the server on the seed data with a fresh state folder, returned so a test can read state.json. */
    public static Path startOn() throws IOException {
        return startOn(Files.createTempDirectory("soap-state"));
    }

    /**
     * Runs the main looper (background tasks run on real threads) until value gives neither null nor false, then
     * once more; returns that value, or fails after 30 s.
     */
    public static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                shadowOf(Looper.getMainLooper()).idle();
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static SoapServer get() {
        return server;
    }
}
