package com.fentalix.support;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import server.SoapServer;

/**
 * Runs the web-service replacement (stubs/server) in-process for tests and the start. The app keeps the
 * address it reads from -Dsoap.address in a static field, so every (re)start uses the same port.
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

    public static SoapServer get() {
        return server;
    }
}
