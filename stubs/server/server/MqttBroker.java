// The local MQTT broker (Moquette, in-process) that the live tracking replacement connects to: 127.0.0.1, port 1883 or the first argument.
package server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

public class MqttBroker {

    /** Starts a broker on 127.0.0.1 at the given port (0: a free one, see getPort()) that keeps nothing on disk; returns once it listens. */
    public static Server start(int port) throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        Server server = new Server();
        server.startServer(new MemoryConfig(config));
        // The port is known once the listener is bound, which happens on the broker's own thread.
        for (int i = 0; i < 1000 && boundPort(server) == 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        return server;
    }

    private static int boundPort(Server server) {
        try {
            return server.getPort();
        } catch (java.util.ConcurrentModificationException e) {
            return 0;
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stopServer));
        System.out.println("MQTT broker on tcp://127.0.0.1:" + server.getPort());
    }
}
