// Stand-in for the app's backend, whose servers can't be had here: a small JDK HTTP server on 127.0.0.1:80,
// and HTTPS on 443 with the key that the build makes (stubs/hosts points the app's host names at it), that
// keeps its records in memory and answers the app's json_data/ requests from them; the offers come from
// offers.json beside this file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One instance per JVM, made by start(); the HTTP and HTTPS servers share its handle method and
 * its lists, so a record posted over either protocol is seen by both.
 */
public class BackendServer {
    private static BackendServer running;

    /**
     * Each "name" posted to gcm_global_insert.php, in arrival order.
     */
    public final List<String> registrations = new ArrayList<>();
    /**
     * Whole posted forms from send_down_history_insert.php; each needs a device_id and an integer
     * app_amount for the lookups below.
     */
    public final List<Map<String, String>> downloads = new ArrayList<>();
    /**
     * Posted recharge forms, each with a server-side recharge_date added.
     */
    public final List<Map<String, String>> recharges = new ArrayList<>();
    /** The requests (path and query) that came over HTTPS. */
    public final List<String> secureRequests = new ArrayList<>();
    /**
     * Read once at construction and returned unchanged for app_master.php.
     */
    private final String offers;

    private BackendServer() throws IOException {
        // Relative path, so the JVM must run with the project root as working directory.
        offers = Files.readString(Path.of("stubs/server/backend/offers.json"));
        // Backlog 0 leaves the queue length to the system; if a bind fails the constructor throws,
        // running stays null and the next start() tries again.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/json_data/", this::handle);
        server.start();
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        // The PKCS12 file and its password must match the key the build creates.
        secure.setHttpsConfigurator(new HttpsConfigurator(tls("target/backend.p12", "backend".toCharArray())));
        secure.createContext("/json_data/", this::handle);
        secure.start();
    }

    private static SSLContext tls(String keyStore, char[] password) throws IOException {
        try (FileInputStream in = new FileInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null trust managers and random source select the defaults; the server asks for no
            // client certificate.
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            // Wrapped so that callers only need to handle IOException.
            throw new IOException(e);
        }
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized BackendServer start() throws IOException {
        // start() is synchronized, so concurrent first calls cannot bind the ports twice.
        if (running == null) {
            running = new BackendServer();
        }
        return running;
    }

    /**
     * Synchronized on the instance because each server dispatches on its own thread and the lists
     * are plain ArrayLists.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The context matches by prefix, so "/json_data/app_master.php" gives page
        // "app_master.php".
        String page = exchange.getRequestURI().getPath().substring("/json_data/".length());
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        // The body is read for every method; an empty body gives an empty map.
        Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Null when the query has no device_id, and then ofDevice matches no record.
        String device = query.get("device_id");
        if (exchange instanceof HttpsExchange) {
            secureRequests.add(exchange.getRequestURI().toString());
        }
        String body;
        switch (page) {
            case "gcm_global_insert.php":
                registrations.add(posted.get("name"));
                body = "{\"success\":1}";
                break;
            case "app_master.php":
                body = offers;
                break;
            case "send_down_history_pack_data.php":
                // Only package_name is returned for each of this device's downloads.
                body = rows(ofDevice(downloads, device), "package_name");
                break;
            case "send_down_history_insert.php":
                downloads.add(posted);
                body = "{\"success\":1}";
                break;
            case "wall_history_earn.php":
                // Balance is earned minus spent, e.g. downloads of 10 and 5 with one 12 recharge
                // give 3.
                int wallet = sum(ofDevice(downloads, device), "app_amount") - sum(ofDevice(recharges, device), "recharge_amount");
                body = "{\"data\":[{\"wallet_amount\":\"" + wallet + "\"}]}";
                break;
            case "recharge_history_insert.php":
                // LocalDate.toString gives the ISO form such as 2020-01-31.
                posted.put("recharge_date", LocalDate.now().toString());
                recharges.add(posted);
                body = "{\"success\":1}";
                break;
            case "recharge_history.php":
                body = rows(ofDevice(recharges, device), "device_id", "mobile_no", "operator", "recharge_amount", "recharge_date");
                break;
            default:
                // A length of -1 sends a 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The known length makes a fixed-length response, and closing the stream completes the
        // exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                // URLDecoder turns "+" into a space; a repeated key keeps its last value, and a
                // pair without "=" maps the key to "".
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static List<Map<String, String>> ofDevice(List<Map<String, String>> records, String device) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : records) {
            // Each stored record must carry a device_id, since the comparison is made on the
            // record's value.
            if (record.get("device_id").equals(device)) {
                found.add(record);
            }
        }
        return found;
    }

    private static int sum(List<Map<String, String>> records, String key) {
        int total = 0;
        for (Map<String, String> record : records) {
            // Values must be integer strings, or parseInt throws.
            total += Integer.parseInt(record.get(key));
        }
        return total;
    }

    /** {"data":[...]} with the given keys of each record. */
    private static String rows(List<Map<String, String>> records, String... keys) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < records.size(); i++) {
            json.append(i > 0 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++) {
                // A key missing from a record is written as an empty string.
                String value = records.get(i).getOrDefault(keys[k], "");
                // Backslashes are doubled before quotes are escaped, so the backslashes added for
                // quotes are not doubled again: a"b becomes "a\"b".
                json.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":\"")
                        .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }
}
