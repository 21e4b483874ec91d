package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the event's web API, which can't be had here. It serves HTTPS on 127.0.0.1:443
 * for every host name the app calls (a hosts file points them here), from the data files of
 * stubs/data, and keeps logins, RSVPs, votes, questions, ratings and poll replies while it runs.
 * Settings (system properties): standin.keystore (PKCS12, password "standin"), standin.data.
 * One-time codes are printed to standard output, the only way this stand-in can deliver them.
 */
public class ApiStandIn {

    private static Process running;
    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([dhm])");

    private final Path data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> votes = new HashMap<>();
    private final Map<String, Map<String, Integer>> pollReplies = new HashMap<>();
    private final Set<Integer> sessionIds = new HashSet<>();
    private JsonArray sessions;
    private int nextUserId = 1;

    public static void main(String[] args) throws Exception {
        new ApiStandIn(Paths.get(System.getProperty("standin.data", "stubs/data")))
                .listen(System.getProperty("standin.keystore", "target/standin/server.p12"));
        System.out.println("[stand-in] serving the event API on https://127.0.0.1:443");
    }

    /**
     * Starts the stand-in in a JVM of its own (the app's TLS under Robolectric can't talk to a
     * server in its own sandbox), with this JVM's settings, logging to the given file; it is
     * stopped when this JVM ends.
     */
    public static synchronized void launch(File log) throws Exception {
        if (running != null) return;
        running = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Dstandin.data=" + System.getProperty("standin.data"),
                "-Dstandin.keystore=" + System.getProperty("standin.keystore"),
                "-Duser.timezone=" + TimeZone.getDefault().getID(), ApiStandIn.class.getName())
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(running::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (!new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("serving")) {
            if (!running.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("stand-in did not start, see " + log);
            }
            Thread.sleep(100);
        }
    }

    ApiStandIn(Path data) throws IOException {
        this.data = data;
        sessions = resolveTimes(JsonParser.parseString(read("sessions.json")).getAsJsonArray());
        for (JsonElement s : sessions) {
            sessionIds.add(s.getAsJsonObject().get("SessionId").getAsInt());
        }
        for (JsonElement u : JsonParser.parseString(read("users.json")).getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("UserId", nextUserId++);
            user.addProperty("Rsvp", true);
            users.put(user.get("Email").getAsString().toLowerCase(), user);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Times may be written "now", "now-90m", "now+1d+30m": relative to when the stand-in starts. */
    private static JsonArray resolveTimes(JsonArray list) {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            for (String key : new String[]{"StartDateTime", "EndDateTime"}) {
                Matcher m = s.has(key) ? RELATIVE.matcher(s.get(key).getAsString()) : null;
                if (m == null || !m.matches()) continue;
                LocalDateTime t = now;
                Matcher o = OFFSET.matcher(m.group(1));
                while (o.find()) {
                    long n = Long.parseLong(o.group(1));
                    t = o.group(2).equals("d") ? t.plusDays(n) : o.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
                }
                s.addProperty(key, t.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            }
        }
        return list;
    }

    private void listen(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            synchronized (this) {
                body = route(ex);
            }
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (HttpError e) {
            status = e.status;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes;
        if (ex.getRequestURI().getPath().startsWith("/images/") && status == 200) {
            bytes = Files.readAllBytes(data.resolve(ex.getRequestURI().getPath().substring(1)));
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/home/otp": {
                String email = required(q, "email").toLowerCase();
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(email, code);
                System.out.println("[stand-in] one-time code for " + email + ": " + code);
                return "\"sent\"";
            }
            case "/home/verifyotp": {
                String email = required(q, "email").toLowerCase();
                if (!required(q, "otp").equals(codes.get(email))) throw new HttpError(400, "wrong code");
                codes.remove(email);
                String token = UUID.randomUUID().toString();
                tokens.put(token, email);
                JsonObject user = users.computeIfAbsent(email, this::newUser);
                JsonObject answer = new JsonObject();
                answer.addProperty("AccessToken", token);
                answer.addProperty("RsvpStatus", user.get("Rsvp").getAsBoolean());
                return answer.toString();
            }
            case "/version/Android/App/Prod":
                return read("version.json");
        }
        if (path.startsWith("/images/")) {
            return Files.exists(data.resolve(path.substring(1))) ? "" : null;
        }
        String email = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (email == null) throw new HttpError(401, "unauthorized");
        switch (path) {
            case "/getUserRegistered": {
                JsonObject user = users.get(required(q, "EmailID").toLowerCase());
                if (user == null) return null;
                return "{\"UserId\":" + user.get("UserId").getAsInt() + "}";
            }
            case "/createusers": {
                JsonObject rsvp = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject user = users.computeIfAbsent(email, this::newUser);
                for (String key : new String[]{"ScrafTShirt", "Size", "AboutYourself", "Designation", "Photo"}) {
                    if (rsvp.has(key)) user.add(key, rsvp.get(key));
                }
                user.addProperty("Rsvp", true);
                System.out.println("[stand-in] RSVP from " + email + ": " + user.get("ScrafTShirt").getAsString() + " " + user.get("Size").getAsString()
                        + ", about: " + user.get("AboutYourself").getAsString() + ", photo: " + user.get("Photo").getAsString().length() + " Base64 characters");
                return "true";
            }
            case "/sessions":
                return sessions.toString();
            case "/getusers": {
                boolean speakers = Boolean.parseBoolean(required(q, "isSpeaker"));
                JsonArray list = new JsonArray();
                for (JsonObject user : users.values()) {
                    boolean speaker = user.has("isSpeaker") && user.get("isSpeaker").getAsBoolean();
                    if (speaker == speakers && user.get("Rsvp").getAsBoolean()) list.add(user);
                }
                return list.toString();
            }
            case "/AllExhibitionWithUserVote": {
                int userId = Integer.parseInt(required(q, "userId"));
                JsonObject exhibits = JsonParser.parseString(read("exhibits.json")).getAsJsonObject();
                for (JsonElement e : exhibits.getAsJsonArray("VotedExhibition")) {
                    JsonObject exhibit = e.getAsJsonObject();
                    if (votes.getOrDefault(userId, new HashSet<>()).contains(exhibit.get("ExhibitId").getAsInt())) {
                        exhibit.addProperty("userId", userId);
                    }
                }
                return exhibits.toString();
            }
            case "/UserExhibitionVote": {
                int exhibitId = Integer.parseInt(required(q, "ExhibitId"));
                Set<Integer> mine = votes.computeIfAbsent(Integer.parseInt(required(q, "userId")), k -> new HashSet<>());
                JsonObject exhibits = JsonParser.parseString(read("exhibits.json")).getAsJsonObject();
                if (mine.contains(exhibitId) || mine.size() >= Integer.parseInt(exhibits.get("MaximumVote").getAsString())) {
                    return "0";
                }
                mine.add(exhibitId);
                System.out.println("[stand-in] vote from " + email + " for exhibit " + exhibitId);
                return "1";
            }
            case "/sessions/sessionquestion":
                knownSession(q);
                System.out.println("[stand-in] question from " + email + " on session " + q.get("SessionID") + ": " + required(q, "Question"));
                return "true";
            case "/sessions/sessionrating": {
                knownSession(q);
                int rating = Integer.parseInt(required(q, "Rating"));
                if (rating < 1 || rating > 5) throw new HttpError(400, "rating must be 1 to 5");
                System.out.println("[stand-in] rating " + rating + " from " + email + " on session " + q.get("SessionID")
                        + (q.containsKey("takeAway") ? ", takeaway: " + q.get("takeAway") : ""));
                return "true";
            }
            case "/sessions/latestpoll": {
                JsonObject open = openPoll();
                if (open == null) return "{}";
                Map<String, Integer> counts = pollReplies.getOrDefault(open.get("QuestionID").getAsString(), new HashMap<>());
                for (JsonElement a : open.getAsJsonArray("PollAnswers")) {
                    JsonObject answer = a.getAsJsonObject();
                    answer.addProperty("Reply", String.valueOf(counts.getOrDefault(answer.get("AnswerID").getAsString(), 0)));
                }
                return open.toString();
            }
            case "/sessions/sessionpollreply": {
                JsonObject open = openPoll();
                String question = required(q, "QuestionID");
                String answer = required(q, "PollAnswers");
                if (open == null || !open.get("QuestionID").getAsString().equals(question)
                        || !open.getAsJsonArray("PollAnswers").toString().contains("\"AnswerID\":\"" + answer + "\"")) {
                    throw new HttpError(404, "no such poll answer");
                }
                pollReplies.computeIfAbsent(question, k -> new HashMap<>()).merge(answer, 1, Integer::sum);
                System.out.println("[stand-in] poll reply from " + email + " to question " + question + ": answer " + answer
                        + ", text: " + q.getOrDefault("TextAnswer", ""));
                return "true";
            }
        }
        return null;
    }

    private JsonObject openPoll() throws IOException {
        JsonObject open = null;
        for (JsonElement p : JsonParser.parseString(read("polls.json")).getAsJsonArray()) {
            if (p.getAsJsonObject().get("Open").getAsBoolean()) open = p.getAsJsonObject();
        }
        return open;
    }

    private void knownSession(Map<String, String> q) {
        if (!sessionIds.contains(Integer.parseInt(required(q, "SessionID")))) throw new HttpError(404, "unknown session");
    }

    private JsonObject newUser(String email) {
        JsonObject user = new JsonObject();
        String name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
        user.addProperty("UserId", nextUserId++);
        user.addProperty("Email", email);
        user.addProperty("Name", name);
        user.addProperty("SpeakerName", name);
        user.addProperty("isSpeaker", false);
        user.addProperty("Rsvp", false);
        return user;
    }

    private static String required(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) throw new HttpError(400, "missing " + name);
        return value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
