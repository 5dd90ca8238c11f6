/*
 * Stand-in for the presence portal (/rest/android.php) and the profile picture server, which
 * can't be had here. JDK classes only. It keeps a small seed set of users, colleagues and
 * presences in memory and does the work of the six actions the app sends.
 *
 * Start by itself:  java stubs/PresencePortalStub.java PORT
 * Point the app at it with the system properties
 *   presence.portal.address=http://localhost:PORT
 *   presence.picture.address=http://localhost:PORT/layout/default/images/profile/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PresencePortalStub {

    public static final String PORTAL_PATH = "/rest/android.php";
    public static final String PICTURE_PATH = "/layout/default/images/profile/";

    static class User {
        long id, cid;
        String email, password, firstName, lastName, nickName, department, position, searchWords,
                fix, mobile, address, employeeNr;
        final List<Presence> presences = new ArrayList<>();
    }

    static class Presence {
        long id;
        int rid;
        Date start, end;
        String subject, comment;

        boolean coversNow() {
            Date now = new Date();
            return !start.after(now) && end.after(now);
        }
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private long nextPresenceId = 1;
    private final HttpServer server;

    public PresencePortalStub(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PORTAL_PATH, this::portal);
        server.createContext(PICTURE_PATH, this::picture);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PresencePortalStub stub = new PresencePortalStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("portal:   http://localhost:" + stub.port() + PORTAL_PATH);
        System.out.println("pictures: http://localhost:" + stub.port() + PICTURE_PATH);
    }

    // ---- seed data: three colleagues of one company; dates are relative to the start ----

    private void seed() {
        long now = System.currentTimeMillis();
        long minute = 60_000L, day = 24 * 60 * minute;

        User anna = user(1, 100, "anna@presence-portal.example", "anna123", "Anna", "Ahlberg", "Annie",
                "Sales", "Key account manager", "*customers;budget;*export", "08-123 456", "070-111 22 33",
                "Stockholm", "1001");
        presence(anna, 1, now - 10 * minute, now + 50 * minute, "Lunch", "Lunch");

        user(2, 100, "bertil@presence-portal.example", "bertil123", "Bertil", "Svensson", null,
                "Development", "Developer", null, "08-123 457", "070-222 33 44", "Gothenburg", null);

        User cecilia = user(3, 100, "cecilia@presence-portal.example", "cecilia123", "Cecilia", "Karlsson", "Cissi",
                "Support", "Support engineer", "printers;*helpdesk;;", "08-123 458", null, "Malmo", "1003");
        presence(cecilia, 7, now - 5 * minute, now + 25 * minute, "Busy", "Customer call");
        presence(cecilia, 11, now + 2 * day, now + 4 * day, "Other", "Conference in Berlin");
    }

    private User user(long id, long cid, String email, String password, String firstName, String lastName,
                      String nickName, String department, String position, String searchWords, String fix,
                      String mobile, String address, String employeeNr) {
        User u = new User();
        u.id = id; u.cid = cid; u.email = email; u.password = password; u.firstName = firstName;
        u.lastName = lastName; u.nickName = nickName; u.department = department; u.position = position;
        u.searchWords = searchWords; u.fix = fix; u.mobile = mobile; u.address = address; u.employeeNr = employeeNr;
        users.add(u);
        return u;
    }

    private void presence(User u, int rid, long start, long end, String subject, String comment) {
        Presence p = new Presence();
        p.id = nextPresenceId++;
        p.rid = rid; p.start = new Date(start); p.end = new Date(end); p.subject = subject; p.comment = comment;
        u.presences.add(p);
    }

    // ---- the portal ----

    private synchronized void portal(HttpExchange exchange) throws IOException {
        String query = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        String action = String.valueOf(params.get("action"));

        if (action.equals("Login")) {
            User u = find(params.get("user"), params.get("pass"));
            if (u == null) {
                send(exchange, 200, "{\"message\":\"Wrong e-mail address or password\"}");
            } else {
                String session = UUID.randomUUID().toString();
                sessions.put(session, u);
                send(exchange, 200, "{\"session\":" + quote(session) + "}");
            }
            return;
        }
        if (action.equals("RetrivePassword")) {
            send(exchange, 200, String.valueOf(find(params.get("email"), null) != null));
            return;
        }

        User u = sessions.get(params.get("session"));
        if (u == null) {
            send(exchange, 401, "{\"message\":\"Not signed in\"}");
            return;
        }
        switch (action) {
            case "GetFastPresence": {
                List<String> items = new ArrayList<>();
                for (Presence p : current(u)) items.add(json(p));
                send(exchange, 200, "[" + String.join(",", items) + "]");
                return;
            }
            case "SetFastPresence":
                send(exchange, 200, String.valueOf(setFastPresence(u, params)));
                return;
            case "MyColleagues": {
                List<String> items = new ArrayList<>();
                for (User c : users) if (c != u) items.add(json(c));
                send(exchange, 200, "[" + String.join(",", items) + "]");
                return;
            }
            case "PresenceInformation": {
                List<String> items = new ArrayList<>();
                for (User c : users) {
                    if (String.valueOf(c.id).equals(params.get("myColleaguesId"))) {
                        for (Presence p : c.presences) items.add(json(p));
                    }
                }
                send(exchange, 200, "[" + String.join(",", items) + "]");
                return;
            }
            default:
                send(exchange, 400, "{\"message\":\"Unknown action\"}");
        }
    }

    /**
     * A positive rid replaces the presence that covers now with the one sent; a negative rid
     * removes the current presence of that kind.
     */
    private boolean setFastPresence(User u, Map<String, String> params) {
        int rid;
        try {
            rid = Integer.parseInt(params.get("rid"));
        } catch (NumberFormatException e) {
            return false;
        }
        if (rid < 0) {
            return u.presences.removeIf(p -> p.rid == -rid && p.coversNow());
        }
        if (rid == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        Date start, end;
        try {
            start = format.parse(params.get("dateTimeStart"));
            end = format.parse(params.get("dateTimeEnd"));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
        if (!end.after(start)) {
            return false;
        }
        u.presences.removeIf(Presence::coversNow);
        presence(u, rid, start.getTime(), end.getTime(), params.get("subject"), params.get("commnet"));
        return true;
    }

    private List<Presence> current(User u) {
        List<Presence> result = new ArrayList<>();
        for (Presence p : u.presences) if (p.coversNow()) result.add(0, p);
        return result;
    }

    private User find(String email, String password) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(String.valueOf(email)) && (password == null || u.password.equals(password))) {
                return u;
            }
        }
        return null;
    }

    // ---- the picture server: /layout/default/images/profile/{cid}/{employee_nr} ----

    private void picture(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(PICTURE_PATH.length()).split("/");
        User owner = null;
        synchronized (this) {
            for (User u : users) {
                if (parts.length == 2 && parts[0].equals(String.valueOf(u.cid)) && parts[1].equals(u.employeeNr)) {
                    owner = u;
                }
            }
        }
        if (owner == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3366CC + (int) owner.id * 0x101010));
        g.fillRect(0, 0, 48, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // ---- JSON and form encoding ----

    private static String json(Presence p) {
        return "{\"id\":" + p.id + ",\"rid\":" + p.rid + ",\"start\":" + quote(format(p.start))
                + ",\"end\":" + quote(format(p.end)) + ",\"subject\":" + quote(p.subject)
                + ",\"comment\":" + quote(p.comment) + "}";
    }

    private String json(User c) {
        List<Presence> now = current(c);
        Presence p = now.isEmpty() ? null : now.get(0);
        return "{\"id\":" + c.id + ",\"cid\":" + c.cid + ",\"first_name\":" + quote(c.firstName)
                + ",\"last_name\":" + quote(c.lastName) + ",\"nick_name\":" + quote(c.nickName)
                + ",\"department\":" + quote(c.department) + ",\"position\":" + quote(c.position)
                + ",\"search_words\":" + quote(c.searchWords) + ",\"email\":" + quote(c.email)
                + ",\"arbete\":" + quote(c.fix) + ",\"mobil\":" + quote(c.mobile)
                + ",\"visit_city\":" + quote(c.address) + ",\"employee_nr\":" + quote(c.employeeNr)
                + ",\"rid\":" + (p == null ? 0 : p.rid)
                + ",\"start\":" + quote(p == null ? null : format(p.start))
                + ",\"end\":" + quote(p == null ? null : format(p.end))
                + ",\"subject\":" + quote(p == null ? null : p.subject)
                + ",\"comment\":" + quote(p == null ? null : p.comment) + "}";
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static String quote(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
