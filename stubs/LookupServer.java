/*
 * Stand-in for the outside lookup service, run in its own process on loopback:
 * java LookupServer PORT CLIPS_DIR KEYSTORE.p12 (password changeit).
 * GET /lookup?url=LINK takes the link's last path part as a clip's name and answers the https://
 * address at which it serves CLIPS_DIR/NAME.mp4, or a plain message when there is no such clip.
 * GET /clips/NAME.mp4 serves the clip's bytes with their length.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LookupServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File clips = new File(args[1]);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/lookup", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String link = query == null ? "" : query.substring(query.indexOf('=') + 1);
            String[] parts = link.split("/");
            String name = parts.length == 0 ? "" : parts[parts.length - 1];
            String answer = new File(clips, name + ".mp4").isFile()
                    ? "https://localhost:" + port + "/clips/" + name + ".mp4"
                    : "No video found for " + link;
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/clips/", exchange -> {
            File clip = new File(clips, new File(exchange.getRequestURI().getPath()).getName());
            if (clip.isFile()) {
                send(exchange, 200, Files.readAllBytes(clip.toPath()));
            } else {
                send(exchange, 404, "No such clip".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
