/*
 * Stand-in for the news site http://www.carnews.example (WebDataService.URL), which can't be had
 * here: a small working replacement on the JDK's HTTP server. It serves what the app asks for from
 * its data file (news.tsv beside it, or one a test hands in):
 *   GET  /json_list_pu_1?cat=C&paged=N   {"top_list":[..],"post_list":[..]} of category C
 *   GET  /archives/ID.html               the article page of post ID
 *   GET  any .jpg/.png path              a small generated picture
 *   GET  /wp-c_l_apps.php                a page of a post's comments (skey md5("commentlist"+id))
 *   POST /wp-c_p_apps.php                stores a comment (skey md5("telraro"+id)), newest first
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the app's fixed URL reaches it.
 */
package com.telraro.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class NewsServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs/host/news.tsv");
    public static final int PAGE_SIZE = 5;
    private static final int TOP_SIZE = 3;

    private final Map<String, List<String[]>> postsByCategory = new HashMap<>();
    private final Map<String, String[]> postsById = new HashMap<>();
    private final Map<String, List<Map<String, String>>> commentsByPost = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();
    private HttpServer server;

    public NewsServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("post")) {
                postsByCategory.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                postsById.put(f[2], f);
            } else if (f[0].equals("comment")) {
                comments(f[1]).add(comment(f[2], f[3], ""));
            }
        }
    }

    public NewsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * Every request so far, as "METHOD path?query" with a POST's form after a space.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> params = parse(query);
        params.putAll(parse(body));
        try {
            if (path.equals("/json_list_pu_1")) {
                send(exchange, 200, "application/json", list(host, params));
            } else if (path.startsWith("/archives/") && postsById.containsKey(id(path))) {
                send(exchange, 200, "text/html", article(host, postsById.get(id(path))));
            } else if (path.matches(".*\\.(jpg|jpeg|png)")) {
                send(exchange, 200, "image/jpeg", picture(path));
            } else if (path.equals("/wp-c_l_apps.php")) {
                commentList(exchange, params);
            } else if (path.equals("/wp-c_p_apps.php") && exchange.getRequestMethod().equals("POST")) {
                commentPost(exchange, params);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] list(String host, Map<String, String> params) {
        List<String[]> posts = postsByCategory.getOrDefault(params.get("cat"), new ArrayList<>());
        int page = Integer.parseInt(params.get("paged"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("top_list", page == 1 ? toJson(host, posts.subList(0, Math.min(TOP_SIZE, posts.size())))
                : new ArrayList<>());
        result.put("post_list", toJson(host, page(posts, page)));
        return gson.toJson(result).getBytes(StandardCharsets.UTF_8);
    }

    private List<Map<String, Object>> toJson(String host, List<String[]> posts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] f : posts) {
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", Integer.parseInt(f[2]));
            post.put("title", f[3]);
            post.put("author", f[4]);
            post.put("date", f[5]);
            post.put("brief", f[6]);
            post.put("url", host + "/archives/" + f[2] + ".html");
            post.put("pic2", host + "/pics/" + f[2] + ".jpg");
            StringBuilder content = new StringBuilder("<p>" + f[6] + "</p>");
            for (String photo : photos(host, f)) {
                content.append("<a href=\"").append(photo).append("\"><img src=\"").append(photo)
                        .append("\"/></a>");
            }
            post.put("content", content.toString());
            list.add(post);
        }
        return list;
    }

    /**
     * A gallery post has the count its data line gives; an article has two pictures.
     */
    private List<String> photos(String host, String[] f) {
        List<String> photos = new ArrayList<>();
        int count = f.length > 7 ? Integer.parseInt(f[7]) : 2;
        for (int i = 1; i <= count; i++) {
            photos.add(host + "/photos/" + f[2] + "-" + i + ".jpg");
        }
        return photos;
    }

    private byte[] article(String host, String[] f) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(f[3]).append("</title></head><body><h1 class=\"header-title\">")
                .append(f[3]).append("</h1><p>").append(f[6]).append("</p>");
        for (String photo : photos(host, f)) {
            html.append("<a href=\"").append(photo).append("\"><img data-original=\"").append(photo)
                    .append("\" width=\"600px\" height=\"400px\"></a>");
        }
        html.append("<p><a href=\"").append(host).append("/archives/").append(f[2])
                .append(".html\">原文链接</a></p></body></html>");
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Unlike the site, which serves its own pictures, any .jpg, .jpeg or .png path gets a
     * generated 120 by 80 JPEG in one flat colour, the low 24 bits of the path's hashCode. One
     * path always gives the same picture, and the post it names need not exist.
     */
    private byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, path.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void commentList(HttpExchange exchange, Map<String, String> params) throws IOException {
        String postId = params.get("comment_post_ID");
        if (!md5("commentlist" + postId).equals(params.get("skey"))) {
            send(exchange, 403, "text/plain", "wrong skey".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, String>> comments = comments(postId);
        synchronized (comments) {
            List<Map<String, String>> page = page(comments, Integer.parseInt(params.get("page")));
            send(exchange, 200, "application/json", gson.toJson(page).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void commentPost(HttpExchange exchange, Map<String, String> params) throws IOException {
        String postId = params.get("comment_post_ID");
        String comment = params.get("comment");
        if (!md5("telraro" + postId).equals(params.get("skey")) || comment == null
                || comment.trim().isEmpty()) {
            send(exchange, 403, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String author = params.getOrDefault("screen_name", "网友");
        List<Map<String, String>> comments = comments(postId);
        synchronized (comments) {
            comments.add(0, comment(author, comment, params.getOrDefault("img_url", "")));
        }
        send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private synchronized List<Map<String, String>> comments(String postId) {
        return commentsByPost.computeIfAbsent(postId, k -> new ArrayList<>());
    }

    private static Map<String, String> comment(String author, String content, String image) {
        Map<String, String> comment = new LinkedHashMap<>();
        comment.put("comment_author", author);
        comment.put("comment_content", content);
        comment.put("user_img", image);
        return comment;
    }

    private static <T> List<T> page(List<T> items, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
    }

    private static String id(String path) {
        return path.substring("/archives/".length()).replace(".html", "");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
