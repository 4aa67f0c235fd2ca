// Stand-in for the emulator's PC-side frontend: an HTTP server on a free local port that answers
// /isgpssupported with whether the PC supports GPS ("true" when it does) and /gpscoordinates with
// the PC's location ("lat,lng", or "false" to tell the app to stop polling), as it was started with.
package com.dralera.bluestacks.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FrontendServer implements AutoCloseable {

    private final HttpServer server;

    public FrontendServer(String gpsSupported, String location) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/isgpssupported", exchange -> reply(exchange, gpsSupported));
        server.createContext("/gpscoordinates", exchange -> reply(exchange, location));
        server.start();
    }

    /** The value the emulator gives bst.windowsFrontend.addr. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

}
