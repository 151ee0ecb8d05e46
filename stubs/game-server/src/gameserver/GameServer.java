/*
 * A plain stand-in for the app's PHP game server (https://game-server.example/...) and for the
 * motogp.com RSS feed, used by the tests and by the README's start command. It is NOT the real
 * server: it keeps its data in memory, seeded from the classpath resource /seed.json, and answers
 * only the calls the app makes, with the shapes the app parses.
 *
 * The app reaches it through the JVM proxy settings (http.proxyHost/Port, https.proxyHost/Port), so
 * the app's URLs are never changed: an https request arrives as "CONNECT game-server.example:443" or
 * "CONNECT www.motogp.com:443" (the feed), answered here over TLS with the key pair in the
 * javax.net.ssl.trustStore file (made by keytool at build time); a proxied http request carries the
 * absolute URL in its request line.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class GameServer {

    private static final String API = "https://game-server.example/motogp_manager_api/";
    private static final String THREAD_NAME = "game-server";
    private static GameServer instance;

    private final ServerSocket serverSocket;
    private JSONObject state;
    /** Uploaded pictures by file name (pictures_user/<file>). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadCount;
    private SSLContext tls;

    /** Starts the stand-in once per JVM (idempotent) and returns it. */
    public static synchronized GameServer start() {
        if (instance != null && !instance.serverSocket.isClosed()) {
            return instance;
        }
        // Each Robolectric sandbox loads its own copy of this class: a copy already listening in
        // another class loader gives the port up (its accept thread closes the socket on interrupt).
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (THREAD_NAME.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        try {
            instance = new GameServer();
        } catch (Exception e) {
            throw new IllegalStateException("game-server stand-in failed to start", e);
        }
        return instance;
    }

    private GameServer() throws Exception {
        reset();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("http.proxyPort")));
        Thread acceptor = new Thread(THREAD_NAME) {
            @Override
            public void interrupt() {
                closeQuietly(serverSocket);
                super.interrupt();
            }

            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket s = serverSocket.accept();
                        Thread worker = new Thread(() -> serve(s), THREAD_NAME + "-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Reloads the seed data and forgets uploaded pictures. */
    public synchronized void reset() {
        try (InputStream in = GameServer.class.getResourceAsStream("/seed.json")) {
            state = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
        uploads.clear();
    }

    /** The live state, same layout as seed.json; synchronize on this server while touching it. */
    public synchronized JSONObject state() {
        return state;
    }

    // ---------------------------------------------------------------- connection handling

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Map<String, String> head = new HashMap<>();
            String requestLine = readHead(s.getInputStream(), head);
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts[0].equals("CONNECT")) {
                tunnel(s, parts[1]);
                return;
            }
            answer(parts, head, s.getInputStream(), s.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Answers one game-server request whose head has been read; its body follows in {@code in}. */
    private void answer(String[] parts, Map<String, String> head, InputStream in, OutputStream out) throws IOException {
        byte[] body = readBody(in, head);
        String target = parts[1];
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String path = target;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            parseForm(target.substring(q + 1), params);
        }
        String type = head.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Object answer;
        try {
            answer = route(URLDecoder.decode(path, "UTF-8"), params, files);
        } catch (Exception e) {
            e.printStackTrace();
            respond(out, "500 Internal Server Error", "text/plain; charset=UTF-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer instanceof JSONObject) {
            respond(out, "200 OK", "application/json; charset=UTF-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof String) {
            respond(out, "200 OK", "text/html; charset=UTF-8",
                    ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof byte[]) {
            byte[] b = (byte[]) answer;
            boolean jpeg = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
            respond(out, "200 OK", jpeg ? "image/jpeg" : "image/png", b);
        } else {
            respond(out, "404 Not Found", "text/plain; charset=UTF-8",
                    "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** CONNECT host:443: a TLS tunnel whose one request gets the RSS feed (www.motogp.com) or a game-server answer. */
    private void tunnel(Socket s, String hostPort) throws Exception {
        s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        s.getOutputStream().flush();
        int colon = hostPort.lastIndexOf(':');
        SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s,
                hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)), true);
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        Map<String, String> head = new HashMap<>();
        String requestLine = readHead(ssl.getInputStream(), head);
        // Only one request is read and answered per tunnel, and the TLS socket is then closed. A
        // real CONNECT tunnel keeps relaying bytes until one side closes, so every https call here
        // costs a new CONNECT and a new handshake.
        if (requestLine != null && hostPort.startsWith("game-server.example:")) {
            answer(requestLine.split(" "), head, ssl.getInputStream(), ssl.getOutputStream());
        } else if (requestLine != null) {
            respond(ssl.getOutputStream(), "200 OK", "application/rss+xml; charset=UTF-8",
                    rss().getBytes(StandardCharsets.UTF_8));
        }
        ssl.close();
    }

    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls = context;
        }
        return tls;
    }

    private synchronized String rss() throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>MotoGP News</title>\n");
        for (JSONObject e : list("feed")) {
            sb.append("<item><title>").append(xml(e.getString("title")))
                    .append("</title><link>").append(xml(e.getString("link")))
                    .append("</link><description>").append(xml(e.getString("description")))
                    .append("</description><pubDate>").append(xml(e.getString("pubDate")))
                    .append("</pubDate></item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- routes

    private synchronized Object route(String path, Map<String, String> p, Map<String, byte[]> files)
            throws Exception {
        if (path.startsWith("/html/") && path.endsWith(".html")) {
            String page = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            return "<html><body><h1>" + page.replace('_', ' ') + "</h1><p>Game-server stand-in page.</p>"
                    + "</body></html>";
        }
        if (!path.startsWith("/motogp_manager_api/")) {
            return null;
        }
        String script = path.substring("/motogp_manager_api/".length());
        if (script.startsWith("pictures_user/")) {
            String file = script.substring("pictures_user/".length());
            if (uploads.containsKey(file)) {
                return uploads.get(file);
            }
            for (JSONObject u : list("users")) {
                if (u.getString("picture").equals(file)) {
                    return png(file);
                }
            }
            return null;
        }
        if (script.startsWith("icons_subligue/")) {
            String file = script.substring("icons_subligue/".length());
            for (JSONObject l : list("leagues")) {
                if (l.getString("icon").equals(file)) {
                    return png(file);
                }
            }
            return null;
        }
        JSONObject user = p.containsKey("email") ? user(p.get("email")) : null;
        switch (script) {
            // ---- login, sign-up and account
            case "login.php": {
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return fail("Incorrect email or password");
                }
                JSONObject u = new JSONObject();
                for (String k : new String[]{"id_user", "name", "budget", "uid", "picture", "email",
                        "subligue_name", "id_subligue"}) {
                    u.put(k, user.get(k));
                }
                return ok().put("user", u);
            }
            case "get_all_subligues_no_password.php": {
                JSONArray a = new JSONArray();
                for (JSONObject l : list("leagues")) {
                    a.put(new JSONObject().put("name", l.getString("name"))
                            .put("created_at", l.getString("created_at")).put("icon", l.getString("icon"))
                            .put("members", members(l.getString("name")).size()));
                }
                return ok().put("subligues", a);
            }
            case "register.php": {
                if (user != null) {
                    return fail("User already existed with " + p.get("email"));
                }
                int id = 0;
                for (JSONObject u : list("users")) {
                    id = Math.max(id, Integer.parseInt(u.getString("id_user")));
                }
                id++;
                String idSubligue = "0";
                for (JSONObject l : list("leagues")) {
                    if (l.getString("name").equals(p.get("subligue_name"))) {
                        idSubligue = l.getString("id_subligue");
                    }
                }
                JSONObject u = new JSONObject().put("id_user", String.valueOf(id)).put("name", p.get("name"))
                        .put("email", p.get("email")).put("password", p.get("password"))
                        .put("uid", "u" + id).put("picture", store(id, p.get("image"), files.get("image")))
                        .put("budget", 5000000).put("subligue_name", p.get("subligue_name"))
                        .put("id_subligue", idSubligue).put("nationality", p.get("nationality"))
                        .put("pilots", new JSONObject()
                                .put("motogp", new JSONArray().put("no_pilot").put("no_pilot"))
                                .put("moto2", new JSONArray().put("no_pilot").put("no_pilot"))
                                .put("moto3", new JSONArray().put("no_pilot").put("no_pilot")))
                        .put("teams", new JSONObject().put("motogp", "no_team").put("moto2", "no_team")
                                .put("moto3", "no_team"))
                        .put("points", new JSONArray()).put("bets", new JSONObject());
                state.getJSONArray("users").put(u);
                return ok();
            }
            case "edit.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                String file = store(Integer.parseInt(user.getString("id_user")), p.get("image"),
                        files.get("image"));
                user.put("picture", file);
                return ok().put("picture", file);
            }
            case "delete_account.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONArray users = state.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    if (users.getJSONObject(i) == user) {
                        users.remove(i);
                        break;
                    }
                }
                return ok();
            }

            // ---- my team
            case "get_user_pilots_v2.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONArray a = new JSONArray();
                JSONArray names = user.getJSONObject("pilots").getJSONArray(p.get("category"));
                for (int i = 0; i < names.length(); i++) {
                    JSONObject pilot = pilot(names.getString(i));
                    JSONObject row = new JSONObject();
                    for (String k : new String[]{"pilot_name", "cost", "pilot_points", "picture", "flag",
                            "number", "team_name"}) {
                        row.put(k, pilot.get(k));
                    }
                    a.put(row.put("budget", user.getInt("budget")));
                }
                return ok().put("pilots", a);
            }
            case "get_user_team_v2.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONObject t = team(user.getJSONObject("teams").getString(p.get("category")));
                return ok().put("team", new JSONArray().put(new JSONObject()
                        .put("team_name", t.get("team_name")).put("team_cost", t.get("team_cost"))
                        .put("team_logo", t.get("team_logo")).put("pilot_name", t.get("pilot_name"))
                        .put("team_points", t.get("team_points"))));
            }
            case "get_user_components_value.php":
                return user == null ? fail("Unknown user") : ok().put("total_value", teamValue(user));
            case "update_user_pilots.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONObject pilot = pilot(p.get("pilot_name"));
                JSONArray names = user.getJSONObject("pilots").getJSONArray(pilot.getString("category"));
                for (int i = 0; i < names.length(); i++) {
                    if (names.getString(i).equals(p.get("old_pilot_name"))) {
                        names.put(i, pilot.getString("pilot_name"));
                        break;
                    }
                }
                user.put("budget", Integer.parseInt(p.get("budget_final")));
                return ok();
            }
            case "update_user_team.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONObject t = team(p.get("team_name"));
                user.getJSONObject("teams").put(t.getString("category"), t.getString("team_name"));
                user.put("budget", Integer.parseInt(p.get("budget_final")));
                return ok();
            }
            case "update_bets.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONObject bets = new JSONObject();
                for (int i = 1; i <= 12; i++) {
                    bets.put("apuesta" + i, p.get("apuesta" + i));
                }
                user.put("bets", bets);
                return ok();
            }

            // ---- riders and teams
            case "get_motogp_pilots.php":
            case "get_moto2_pilots.php":
            case "get_moto3_pilots.php":
                return ok().put("pilots", new JSONArray(inCategory("pilots", script.split("_")[1])));
            case "get_motogp_teams.php":
            case "get_moto2_teams.php":
            case "get_moto3_teams.php":
                return ok().put("teams", new JSONArray(inCategory("teams", script.split("_")[1])));
            case "get_team_riders.php": {
                JSONArray a = new JSONArray();
                for (JSONObject t : list("teams")) {
                    if (String.valueOf(t.get("id_team")).equals(p.get("id_team"))) {
                        for (JSONObject pilot : list("pilots")) {
                            if (pilot.getString("team_name").equals(t.getString("team_name"))) {
                                a.put(new JSONObject().put("pilot_name", pilot.get("pilot_name"))
                                        .put("flag", pilot.get("flag")).put("picture", pilot.get("picture")));
                            }
                        }
                    }
                }
                return a.length() == 0 ? fail("No riders") : ok().put("team_riders", a);
            }
            case "get_classification_pilots.php": {
                List<JSONObject> rows = inCategory("pilots", p.get("category"));
                rows.sort((a, b) -> Integer.compare(b.optInt("pilot_points"), a.optInt("pilot_points")));
                return ok().put("pilots", new JSONArray(rows));
            }
            case "get_classification_teams.php": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : inCategory("teams", p.get("category"))) {
                    rows.add(new JSONObject(t.toString()).put("team_category", label(t.getString("category"))));
                }
                rows.sort((a, b) -> Integer.compare(b.optInt("team_points"), a.optInt("team_points")));
                return ok().put("teams", new JSONArray(rows));
            }

            // ---- users' classifications
            case "get_puntuacion.php": {
                if (user == null) {
                    return fail("Unknown user");
                }
                JSONArray a = new JSONArray();
                for (String cat : new String[]{"motogp", "moto2", "moto3"}) {
                    List<JSONObject> items = new ArrayList<>();
                    JSONArray names = user.getJSONObject("pilots").getJSONArray(cat);
                    for (int i = 0; i < names.length(); i++) {
                        JSONObject pilot = pilot(names.getString(i));
                        items.add(new JSONObject().put("pilot_name_short", pilot.get("pilot_name_short"))
                                .put("picture", pilot.get("picture"))
                                .put("pilot_points_gp", last(pilot.getJSONArray("points_gp"))));
                    }
                    JSONObject t = team(user.getJSONObject("teams").getString(cat));
                    items.add(new JSONObject().put("pilot_name_short", t.get("team_name"))
                            .put("picture", t.get("team_logo"))
                            .put("pilot_points_gp", last(t.getJSONArray("points_gp"))));
                    for (JSONObject item : items) {
                        a.put(item.put("points", String.valueOf(total(user))).put("name", user.get("name"))
                                .put("nationality", user.get("nationality"))
                                .put("team_value", String.valueOf(teamValue(user)))
                                .put("user_picture", API + "pictures_user/" + user.getString("picture"))
                                .put("category", cat));
                    }
                }
                return ok().put("puntuacion", a);
            }
            case "get_my_subligue.php":
                return ok().put("mysubligue", userRows(members(p.get("subligue_name")), false, false));
            case "get_classification_subligue.php":
                return ok().put("subligue", userRows(members(p.get("subligue_name")), false, false));
            case "get_classification_general.php":
                return ok().put("general", userRows(list("users"), false, true));
            case "get_classification_ranking.php":
                return ok().put("ranking", userRows(list("users"), true, true));
            case "get_classification_leagues.php": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject l : list("leagues")) {
                    int points = 0;
                    for (JSONObject u : members(l.getString("name"))) {
                        points += total(u);
                    }
                    rows.add(new JSONObject().put("league_name", l.getString("name"))
                            .put("league_points", points)
                            .put("league_icon", API + "icons_subligue/" + l.getString("icon"))
                            .put("league_members", members(l.getString("name")).size()));
                }
                rows.sort((a, b) -> Integer.compare(b.optInt("league_points"), a.optInt("league_points")));
                int offset = p.containsKey("offset") && !p.get("offset").isEmpty()
                        ? Integer.parseInt(p.get("offset")) : 0;
                return ok().put("leagues", new JSONArray(rows.subList(Math.min(offset, rows.size()), rows.size())));
            }

            // ---- calendar
            case "get_gp_calendar.php": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject gp : list("calendar")) {
                    JSONObject row = new JSONObject(gp.toString());
                    row.remove("sessions");
                    rows.add(row);
                }
                rows.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
                return ok().put("calendar", new JSONArray(rows));
            }
            case "get_gp_calendar_detail.php":
                for (JSONObject gp : list("calendar")) {
                    if (gp.getString("grand_prix_name").equals(p.get("grand_prix_name"))) {
                        return ok().put("sessions", gp.getJSONArray("sessions"));
                    }
                }
                return fail("No sessions");

            // ---- news, paddock and league chat
            case "get_news.php":
                return ok().put("news", state.getJSONArray("news"));
            case "get_paddock_topics.php": {
                JSONArray a = new JSONArray();
                for (JSONObject t : list("paddock")) {
                    JSONArray m = t.getJSONArray("messages");
                    a.put(new JSONObject().put("id_topic", t.get("id_topic"))
                            .put("who_created_topic", t.get("who_created_topic"))
                            .put("topic_description", t.get("topic_description"))
                            .put("date_created_topic", t.get("date_created_topic"))
                            .put("total_messages", String.valueOf(m.length()))
                            .put("date_last_message", m.length() == 0 ? t.get("date_created_topic")
                                    : m.getJSONObject(m.length() - 1).get("message_date_topic")));
                }
                return a.length() == 0 ? fail("No topics") : ok().put("paddock", a);
            }
            case "get_paddock_topic.php": {
                JSONObject t = topic(p.get("id_topic"));
                JSONArray a = new JSONArray();
                if (t != null) {
                    for (int i = 0; i < t.getJSONArray("messages").length(); i++) {
                        a.put(new JSONObject(t.getJSONArray("messages").getJSONObject(i).toString())
                                .put("id_topic", t.get("id_topic")));
                    }
                }
                return a.length() == 0 ? fail("No messages") : ok().put("topic", a);
            }
            case "post_paddock_topic.php": {
                JSONObject t = topic(p.get("id_topic"));
                if (t == null) {
                    return fail("Unknown topic");
                }
                t.getJSONArray("messages").put(new JSONObject().put("user_name_topic", p.get("user_name"))
                        .put("message_date_topic", now()).put("message_topic", p.get("message")));
                return ok();
            }
            case "post_create_topic.php": {
                int id = 0;
                for (JSONObject t : list("paddock")) {
                    id = Math.max(id, t.getInt("id_topic"));
                }
                state.getJSONArray("paddock").put(new JSONObject().put("id_topic", id + 1)
                        .put("who_created_topic", p.get("user_name")).put("topic_description", p.get("topic"))
                        .put("date_created_topic", now()).put("messages", new JSONArray()));
                return ok();
            }
            case "get_chat_league.php": {
                JSONArray a = new JSONArray();
                for (JSONObject m : list("chat")) {
                    if (m.getString("subligue_name").equals(p.get("subligue_name"))) {
                        a.put(new JSONObject().put("user_name", m.get("user_name"))
                                .put("message_date", m.get("message_date")).put("message", m.get("message")));
                    }
                }
                return a.length() == 0 ? fail("No messages") : ok().put("chat", a);
            }
            case "post_chat_league.php":
                state.getJSONArray("chat").put(new JSONObject().put("subligue_name", p.get("subligue_name"))
                        .put("user_name", p.get("user_name")).put("message_date", now())
                        .put("message", p.get("message")));
                return ok();
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- data helpers (under the lock)

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", 1);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("success", 0).put("error_msg", message);
    }

    private List<JSONObject> list(String key) throws Exception {
        JSONArray a = state.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private List<JSONObject> inCategory(String key, String category) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : list(key)) {
            if (o.getString("category").equals(category)) {
                l.add(o);
            }
        }
        return l;
    }

    private JSONObject user(String email) throws Exception {
        for (JSONObject u : list("users")) {
            if (u.getString("email").equals(email)) {
                return u;
            }
        }
        return null;
    }

    private List<JSONObject> members(String league) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : list("users")) {
            if (u.getString("subligue_name").equals(league)) {
                l.add(u);
            }
        }
        return l;
    }

    /** A rider by name; "no_pilot" (an empty slot) is a rider of no cost and no points. */
    private JSONObject pilot(String name) throws Exception {
        for (JSONObject o : list("pilots")) {
            if (o.getString("pilot_name").equals(name)) {
                return o;
            }
        }
        return new JSONObject().put("pilot_name", "no_pilot").put("pilot_name_short", "no_pilot")
                .put("team_name", "").put("picture", "no_pilot").put("flag", "no_flag").put("number", "")
                .put("cost", 0).put("pilot_points", 0).put("points_gp", new JSONArray());
    }

    /** A team by name; "no_team" (an empty slot) is a team of no cost and no points. */
    private JSONObject team(String name) throws Exception {
        for (JSONObject o : list("teams")) {
            if (o.getString("team_name").equals(name)) {
                return o;
            }
        }
        return new JSONObject().put("team_name", "no_team").put("team_logo", "no_team").put("team_cost", 0)
                .put("pilot_name", "").put("team_points", 0).put("points_gp", new JSONArray());
    }

    private JSONObject topic(String id) throws Exception {
        for (JSONObject t : list("paddock")) {
            if (String.valueOf(t.get("id_topic")).equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Cost of the user's six riders and three teams. */
    private int teamValue(JSONObject user) throws Exception {
        int value = 0;
        for (String cat : new String[]{"motogp", "moto2", "moto3"}) {
            JSONArray names = user.getJSONObject("pilots").getJSONArray(cat);
            for (int i = 0; i < names.length(); i++) {
                value += pilot(names.getString(i)).getInt("cost");
            }
            value += team(user.getJSONObject("teams").getString(cat)).getInt("team_cost");
        }
        return value;
    }

    private static int total(JSONObject user) throws Exception {
        JSONArray points = user.getJSONArray("points");
        int sum = 0;
        for (int i = 0; i < points.length(); i++) {
            sum += points.getInt(i);
        }
        return sum;
    }

    /** Points of the last GP raced (the last entry), 0 before any. */
    private static int last(JSONArray points) throws Exception {
        return points.length() == 0 ? 0 : points.getInt(points.length() - 1);
    }

    /** Users as classification rows, sorted by total points or by the last GP's points. */
    private static JSONArray userRows(List<JSONObject> users, boolean lastGp, boolean withLeague)
            throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users) {
            JSONObject row = new JSONObject().put("name", u.get("name"))
                    .put("points", lastGp ? last(u.getJSONArray("points")) : total(u))
                    .put("user_picture", API + "pictures_user/" + u.getString("picture"))
                    .put("email", u.get("email")).put("nationality", u.get("nationality"));
            rows.add(withLeague ? row.put("subligue_name", u.get("subligue_name")) : row);
        }
        rows.sort((a, b) -> Integer.compare(b.optInt("points"), a.optInt("points")));
        return new JSONArray(rows);
    }

    private static String label(String category) {
        return category.equals("motogp") ? "MotoGP" : category.equals("moto2") ? "Moto2" : "Moto3";
    }

    /** Keeps an uploaded picture and returns its new file name under pictures_user/. */
    private String store(int idUser, String uploadName, byte[] bytes) {
        String ext = uploadName != null && uploadName.lastIndexOf('.') > 0
                ? uploadName.substring(uploadName.lastIndexOf('.')).toLowerCase(Locale.US) : ".png";
        String file = "user" + idUser + "_" + (++uploadCount) + ext;
        uploads.put(file, bytes == null ? new byte[0] : bytes);
        return file;
    }

    /** A 64x64 PNG of one colour, derived from the file name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Reads the request head byte by byte (a body may follow at once); returns the request line. */
    private static String readHead(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            buf.write(c);
            byte[] b = buf.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        String[] lines = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
        if (lines.length == 0 || lines[0].isEmpty()) {
            return null;
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.US),
                        lines[i].substring(colon + 1).trim());
            }
        }
        return lines[0];
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in).split(";")[0].trim();
                int n = size.isEmpty() ? 0 : Integer.parseInt(size, 16);
                if (n == 0) {
                    readLine(in);
                    return out.toByteArray();
                }
                out.write(readN(in, n));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : readN(in, Integer.parseInt(length));
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int r;
        while ((r = in.read(b)) != -1) {
            out.write(b, 0, r);
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> params) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go to params; a file part's bytes go to files and its file name to params. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
            Map<String, byte[]> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0]
                .replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher file = FILENAME.matcher(head);
            if (file.find()) {
                files.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name.group(1), file.group(1));
            } else {
                params.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8));
            }
        }
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        // Every answer sends Connection: close, and serve() reads one request per plain socket. An
        // HTTP/1.1 server keeps connections open by default, so clients reconnect for each call
        // here.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void closeQuietly(ServerSocket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
