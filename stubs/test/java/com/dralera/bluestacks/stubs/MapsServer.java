// Stand-in for Google Maps' web service, which the app probes over HTTPS before it shows the map:
// it listens on 127.0.0.1:443, where the test settings (hosts file, trust store) point
// maps.googleapis.com, and answers the geocode path with 200 and a JSON body, other paths with 404.
package com.dralera.bluestacks.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MapsServer implements AutoCloseable {

    private final HttpsServer server;

    /** Serves with the key in the trust store that the test settings name (javax.net.ssl.trustStore). */
    public MapsServer() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", MapsServer::geocode);
        server.start();
    }

    private static void geocode(HttpExchange exchange) throws IOException {
        boolean geocode = exchange.getRequestURI().getPath().equals("/maps/api/geocode/json");
        // Nothing here knows addresses, so a geocode finds none, as the service says of an unknown one.
        byte[] body = (geocode ? "{\"results\":[],\"status\":\"ZERO_RESULTS\"}" : "").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(geocode ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

}
