/*
 * Stand-in for the two ad networks' servers (AppExTrade's and GameFeat's), which are not rebuilt
 * here. A small HTTP server on 127.0.0.1 at a free port: it answers the SDKs' requests from
 * inventory.properties beside it and from the request, and keeps the requests it got so that a
 * run can show what the app reported.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInAdServer {
    private final HttpServer server;
    private final Properties inventory = new Properties();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    public StandInAdServer() throws IOException {
        reset();
        // The port given is 0, so the system picks a free port on each start and baseUrl reads it
        // back. The networks' own servers are not on this machine's loopback address, so the SDKs
        // reach this one only through the two server URLs that startForSdks sets.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in ad server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Starts a server and points both SDKs' server settings at it. */
    public static StandInAdServer startForSdks() throws IOException {
        StandInAdServer stub = new StandInAdServer();
        System.setProperty("appextrade.server.url", stub.baseUrl() + "aet/");
        System.setProperty("gamefeat.server.url", stub.baseUrl() + "gamefeat/api/");
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Properties inventory() {
        return inventory;
    }

    /** The requests whose path starts with the prefix, as "path?query" plus a POST's body. */
    public List<String> requests(String pathPrefix) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(pathPrefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** While set, requests under the path prefix get a server error. */
    public void setFailing(String pathPrefix, boolean fail) {
        if (fail) {
            failing.add(pathPrefix);
        } else {
            failing.remove(pathPrefix);
        }
    }

    /** Forgets the requests and failures, and reloads the inventory. */
    public void reset() throws IOException {
        requests.clear();
        failing.clear();
        try (InputStream in = StandInAdServer.class.getResourceAsStream("inventory.properties")) {
            inventory.load(in);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        for (String prefix : failing) {
            if (path.startsWith(prefix)) {
                send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
        }
        String base = baseUrl();
        if (path.equals("aet/ad/")) {
            sendJson(exchange, adInfo(base + "aet/"));
        } else if (path.equals("aet/owad/")) {
            sendJson(exchange, offerwallInfo(base + "aet/"));
        } else if (path.startsWith("aet/img/")) {
            send(exchange, 200, "image/png", image(path.substring("aet/img/".length())));
        } else if (path.equals("aet/offerwall.html")) {
            sendHtml(exchange, links(list("aet.offerwall.apps"), entry -> base + "aet/redirect?br=1&aapid="
                    + entry.split(":")[0] + "&pn=" + entry.split(":")[1]));
        } else if (path.equals("aet/imp") || path.equals("aet/cv/")) {
            sendJson(exchange, "{\"success\":\"1\"}");
        } else if (path.equals("gamefeat/api/v1/requestUUID.json")) {
            sendJson(exchange, "{\"Items\":{\"uuid\":\"" + UUID.randomUUID() + "\"}}");
        } else if (path.equals("gamefeat/api/v1/requestAppList.json")) {
            sendJson(exchange, "{\"Items\":{\"packagename\":" + jsonArray(list("gf.packages")) + "}}");
        } else if (path.equals("gamefeat/api/v1/requestAds/")) {
            sendHtml(exchange, links(list("gf.ads"), entry -> {
                String[] ad = entry.split(":", 3);
                return "dorvetor://ad?id=" + ad[0] + "&ad_id=" + ad[1]
                        + (ad.length > 2 ? "&url=" + java.net.URLEncoder.encode(base + ad[2], StandardCharsets.UTF_8) : "");
            }));
        } else if (path.equals("gamefeat/api/v1/reportInstallApps") || path.equals("gamefeat/api/v1/reportClick/")
                || path.equals("gamefeat/api/v1/reportCv/")) {
            sendJson(exchange, "{\"status\":\"ok\"}");
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private List<String> list(String key) {
        List<String> values = new ArrayList<>();
        for (String value : inventory.getProperty(key, "").split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    private static String jsonArray(List<String> values) {
        StringBuilder json = new StringBuilder("[");
        for (String value : values) {
            json.append(json.length() > 1 ? "," : "").append('"').append(value).append('"');
        }
        return json.append(']').toString();
    }

    private String installInfo(String aet) {
        return "\"success\":\"1\",\"package_names\":" + jsonArray(list("aet.package_names"))
                + ",\"url_schemes\":" + jsonArray(list("aet.url_schemes"))
                + ",\"cv_base_url\":\"" + aet + "cv/\"";
    }

    private String adInfo(String aet) {
        StringBuilder ads = new StringBuilder();
        for (String space : list("aet.spaces")) {
            for (String orientation : new String[] {"portrait", "landscape"}) {
                StringBuilder creatives = new StringBuilder();
                for (String name : list("aet.space." + space + ".creatives")) {
                    String prefix = "aet.creative." + name + ".";
                    creatives.append(creatives.length() > 0 ? "," : "")
                            .append("{\"package_name\":\"").append(inventory.getProperty(prefix + "package"))
                            .append("\",\"url_scheme\":\"").append(inventory.getProperty(prefix + "scheme"))
                            .append("\",\"image_url\":\"").append(aet).append("img/").append(name).append('_')
                            .append(orientation).append(".png\",\"imp_url\":\"").append(aet).append("imp?space=")
                            .append(space).append("&creative=").append(name).append("\",\"redirect_url\":\"")
                            .append(aet).append("redirect?creative=").append(name).append("\"}");
                }
                ads.append(ads.length() > 0 ? "," : "").append("\"").append(space).append('_').append(orientation)
                        .append("\":{\"ad_space_id\":\"").append(space).append("\",\"orientation\":\"")
                        .append(orientation).append("\",\"creatives\":[").append(creatives).append("]}");
            }
        }
        return "{" + installInfo(aet) + ",\"expiry_period\":" + inventory.getProperty("aet.expiry_period")
                + ",\"reload_interval\":" + inventory.getProperty("aet.reload_interval")
                + ",\"ads\":{" + ads + "}}";
    }

    private String offerwallInfo(String aet) {
        String page = inventory.getProperty("aet.offerwall_page", "");
        String url = page.isEmpty() ? "" : aet + page;
        return "{" + installInfo(aet) + ",\"reload_interval\":" + inventory.getProperty("aet.reload_interval")
                + ",\"offerwall_url\":\"" + url + "\"}";
    }

    /** A creative's image: a solid block of its colour, wide in landscape. */
    private byte[] image(String file) throws IOException {
        String name = file.substring(0, file.indexOf('_'));
        boolean landscape = file.contains("landscape");
        BufferedImage image = new BufferedImage(landscape ? 480 : 300, landscape ? 320 : 250, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(inventory.getProperty("aet.creative." + name + ".colour", "808080"), 16);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String links(List<String> entries, java.util.function.Function<String, String> href) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (String entry : entries) {
            html.append("<p><a href=\"").append(href.apply(entry)).append("\">").append(entry).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
