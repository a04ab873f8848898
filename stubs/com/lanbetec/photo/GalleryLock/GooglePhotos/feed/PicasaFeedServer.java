/*
 * Serves a local folder as Picasa-style JSON album and photo feeds, plus the image files
 * themselves.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the retired Picasa feed service, on 127.0.0.1. It serves a folder: each subfolder
 * is an album, each file in it a photo. {@code <base><user>?alt=json} lists the albums,
 * {@code <base><user>/albumid/<id>?alt=json} an album's photos (both need an Authorization
 * header, else 401), and the photos are served at the addresses the feeds give.
 * Run: {@code java -cp target/classes com.lanbetec.photo.GalleryLock.GooglePhotos.feed.PicasaFeedServer <folder> <port>}.
 */
public class PicasaFeedServer {

    public static void main(String[] args) throws IOException {
        System.out.println(base(start(new File(args[0]), Integer.parseInt(args[1]))));
    }

    /** The feed base to set as the system property picasa.feed.api. */
    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed/";
    }

    public static HttpServer start(final File folder, int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/image/";
        server.createContext("/feed/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the presence of the header is checked, and any value is accepted, unlike
                // the real feed, which verified the token.
                if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                    send(exchange, 401, "text/plain", new byte[0]);
                    return;
                }
                // The alt query parameter is ignored and JSON is always returned, whereas the real
                // feed answered with Atom XML unless alt=json was given.
                String[] path = exchange.getRequestURI().getPath().substring(6).split("/albumid/");
                boolean photos = path.length > 1;
                File dir = photos ? new File(folder, path[1]) : folder;
                StringBuilder json = new StringBuilder("{\"feed\":{\"entry\":[");
                for (File file : list(dir)) {
                    if (photos != file.isFile()) {
                        continue;
                    }
                    // an album's thumbnail is its first photo
                    File[] shown = photos ? new File[]{file} : list(file);
                    String url = shown.length == 0 ? "" : images + encode(shown[0].getParentFile().getName()) + "/" + encode(shown[0].getName());
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"gphoto$id\":{\"$t\":").append(quote(encode(file.getName())))
                            .append("},\"title\":{\"$t\":").append(quote(file.getName()))
                            .append("},\"media$group\":{\"media$content\":[{\"url\":").append(quote(url))
                            .append("}],\"media$thumbnail\":[{\"url\":").append(quote(url)).append("}]}}");
                }
                send(exchange, 200, "application/json", json.append("]}}").toString().getBytes("UTF-8"));
            }
        });
        server.createContext("/image/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath().substring(7));
                if (file.isFile()) {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
