/*
 * Stand-in for the profile site, a server that can't be had here. On 127.0.0.1 it serves the
 * pictures of a folder that it is given, one file <name>.jpg a user: the page /<name>/ with the
 * picture's s150x150 URL in its 15th meta, and the picture itself at its s960x960 URL. A name with
 * a file <name>.html gets that page as it is. Other names, and every other path, get 404.
 */
package profilesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileServer {

    private static final Pattern PAGE = Pattern.compile("/([^/]+)/");
    private static final Pattern PICTURE = Pattern.compile("/pictures/s960x960/([^/]+)\\.jpg");

    private final File pictures;
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public ProfileServer(File pictures) throws IOException {
        this.pictures = pictures;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher page = PAGE.matcher(path);
        Matcher picture = PICTURE.matcher(path);
        if (page.matches() && picture(page.group(1)).isFile()) {
            send(exchange, "text/html; charset=utf-8", page(page.group(1)).getBytes(StandardCharsets.UTF_8));
        } else if (page.matches() && new File(pictures, page.group(1) + ".html").isFile()) {
            send(exchange, "text/html; charset=utf-8", Files.readAllBytes(new File(pictures, page.group(1) + ".html").toPath()));
        } else if (picture.matches() && picture(picture.group(1)).isFile()) {
            send(exchange, "image/jpeg", Files.readAllBytes(picture(picture.group(1)).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private File picture(String name) {
        return new File(pictures, name + ".jpg");
    }

    private String page(String name) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        for (int i = 2; i < 15; i++) {
            html.append("<meta name=\"profile-").append(i).append("\" content=\"").append(name).append("\">");
        }
        html.append("<meta property=\"og:image\" content=\"http://127.0.0.1:").append(port())
                .append("/pictures/s150x150/").append(name).append(".jpg\">");
        return html.append("<title>").append(name).append("</title></head><body></body></html>").toString();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
