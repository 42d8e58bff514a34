// Stand-in for the download server storage.example (it can't be had here): a static HTTPS file
// server on 127.0.0.1:443 that serves the folder stubs/server/ (appdata/...). The JVM that runs it
// points storage.example at this machine (-Djdk.net.hosts.file) and trusts its certificate.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DownloadServer {

    /** While held, every request waits here, so a test can act while the app's request is pending. */
    private static volatile CountDownLatch gate = new CountDownLatch(0);

    private DownloadServer() {
    }

    public static void hold() {
        gate = new CountDownLatch(1);
    }

    public static void release() {
        gate.countDown();
    }

    /**
     * Starts the server once for this JVM; the settings come from the system properties that
     * the build passes: stubs.root, stubs.keystore and stubs.storepass.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.started") != null) {
            return;
        }
        final File root = new File(System.getProperty("stubs.root")).getCanonicalFile();
        char[] password = System.getProperty("stubs.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("stubs.started", "true");
    }

    static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".js")) return "application/x-javascript";
        return "application/octet-stream";
    }
}
