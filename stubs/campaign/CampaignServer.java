/*
 * Stand-in for the campaign server (http://www.poster-campaign.example/), which cannot be had
 * here. It serves the posters in one folder: POST /json-inspiration-poster/ lists them (newest
 * first, paged by howmany and pagenumber), GET /images/NAME serves a poster's file, and
 * POST /publish-poster/ stores a published poster (base64 JPEG in "image") with its other fields
 * in NAME.properties beside it, so that the list shows it.
 *
 * It listens on 127.0.0.1 port 80; the app reaches it through the hosts file stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts). Start it by hand with:
 *     java stubs/campaign/CampaignServer.java POSTERS_FOLDER
 */
package campaign;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CampaignServer {

    private static final String SITE = "http://www.poster-campaign.example/";

    private final File mPosters;
    private final HttpServer mServer;

    public CampaignServer(File posters) throws IOException {
        mPosters = posters;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        mServer.createContext("/json-inspiration-poster/", this::list);
        mServer.createContext("/images/", this::image);
        mServer.createContext("/publish-poster/", this::publish);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The poster files, newest first. */
    private File[] posters() {
        File[] files = mPosters.listFiles((dir, name) -> name.endsWith(".jpg") || name.endsWith(".png"));
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed()
                .thenComparing(File::getName));
        return files;
    }

    private void list(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        int howMany = Integer.parseInt(form.getOrDefault("howmany", "20"));
        int page = Integer.parseInt(form.getOrDefault("pagenumber", "1"));
        File[] files = posters();
        StringBuilder json = new StringBuilder("{\"inspiration\":[");
        for (int i = (page - 1) * howMany; i < Math.min(page * howMany, files.length); i++) {
            if (json.charAt(json.length() - 1) != '[') {
                json.append(',');
            }
            String name = URLEncoder.encode(files[i].getName(), StandardCharsets.UTF_8).replace("+", "%20");
            json.append("{\"image\":\"").append(SITE).append("images/").append(name).append("\"}");
        }
        json.append("]}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(mPosters, name);
        if (name.contains("/") || !Arrays.asList(posters()).contains(file)) {
            send(exchange, 404, "text/plain", "no such poster".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private void publish(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String image = form.remove("image");
        if (image == null) {
            send(exchange, 400, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File poster = File.createTempFile("poster-", ".jpg", mPosters);
        Files.write(poster.toPath(), Base64.getMimeDecoder().decode(image));
        Properties fields = new Properties();
        fields.putAll(form);
        try (OutputStream out = new FileOutputStream(poster.getPath() + ".properties")) {
            fields.store(out, null);
        }
        send(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new CampaignServer(new File(args[0]));
        System.out.println("Campaign server stand-in on 127.0.0.1:80, posters in " + args[0]);
    }
}
