// Replacement for the app's server, which can't be had: answers the app's requests from a small song
// catalogue of its own and serves song files from a folder. Run it on its own with
//   java stubs/server/songserver/SongServer.java [port] [songs folder]
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongServer {
    /** Song fields in the order the app reads them; each song holds one value per field. */
    static final String[] FIELDS = {"title", "description", "album", "year", "path", "favsequence", "lyric", "imageid", "isadmob", "lyricenglish", "songduration"};

    /** Start-up settings sent to the app; "message" other than "sukses" refuses it. */
    public final Map<String, Object> settings = new LinkedHashMap<>();
    public final List<String[]> catalogue = new ArrayList<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    private final Path songs;
    private final HttpServer server;

    public SongServer(int port, Path songs) throws IOException {
        this.songs = songs;
        settings.put("message", "sukses");
        settings.put("isshownotification", false);
        settings.put("isvisible", true);
        settings.put("messagebody", "");
        settings.put("messagetitle", "");
        settings.put("isinmobibanner1", "false");
        settings.put("isinmobibanner2", "false");
        settings.put("isinmobiinters", "false");
        catalogue.add(new String[]{"Morning Lantern", "First bundled song", "Placeholder One", "2019", "song1.mp3", "1", "Morning lantern, romanized placeholder verse", "1", "false", "Morning lantern, English placeholder verse", "1"});
        catalogue.add(new String[]{"Paper Boats", "Second bundled song", "Placeholder One", "2019", "song2.mp3", "2", "Paper boats, romanized placeholder verse", "2", "true", "Paper boats, English placeholder verse", "1"});
        catalogue.add(new String[]{"Quiet Harbour", "Third bundled song", "Placeholder Two", "2020", "song3.mp3", "3", "Quiet harbour, romanized placeholder verse", "3", "false", "Quiet harbour, English placeholder verse", "1"});
        catalogue.add(new String[]{"Lanterns Again", "First update", "Placeholder Two", "2021", "song4.mp3", "4", "Lanterns again, romanized placeholder verse", "4", "false", "Lanterns again, English placeholder verse", "1"});
        catalogue.add(new String[]{"Night Ferry", "Second update", "Placeholder Three", "2022", "song5.mp3", "5", "Night ferry, romanized placeholder verse", "5", "false", "Night ferry, English placeholder verse", "1"});
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/InitialMusicBTSPostNew", exchange -> reply(exchange, "{\"getinitial\":[" + json(settings) + "]}"));
        server.createContext("/BTSGetUpdateSongs", exchange -> reply(exchange, updates(number(body(exchange), "a"))));
        server.createContext("/GetAppFeedBack", exchange -> reply(exchange, feedback(body(exchange))));
        server.createContext("/songs/", this::song);
    }

    public SongServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The catalogue's songs past the count the app already has, each field "|"-joined. */
    String updates(int count) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", "sukses");
        answer.put("isupdatedata", count < catalogue.size());
        for (int field = 0; field < FIELDS.length; field++) {
            List<String> values = new ArrayList<>();
            for (int song = Math.max(count, 0); song < catalogue.size(); song++) {
                values.add(catalogue.get(song)[field]);
            }
            answer.put(FIELDS[field], String.join("|", values));
        }
        return "{\"getupdatesongs\":[" + json(answer) + "]}";
    }

    String feedback(String body) {
        Matcher text = Pattern.compile("\"feedback\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        String result = "Please write your feedback first";
        if (text.find() && !text.group(1).trim().isEmpty()) {
            feedback.add(text.group(1));
            result = "sukses";
        }
        return "{\"getfeedback\":[{\"resultmessage\":\"" + result + "\"}]}";
    }

    private void song(HttpExchange exchange) throws IOException {
        Path file = songs.resolve(exchange.getRequestURI().getPath().substring("/songs/".length())).normalize();
        if (!file.startsWith(songs) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static int number(String body, String key) {
        Matcher value = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(body);
        return value.find() ? Integer.parseInt(value.group(1)) : 0;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String json(Map<String, Object> values) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            json.append(json.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":");
            json.append(value instanceof String ? '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"' : value);
        }
        return json.append('}').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path songs = Paths.get(args.length > 1 ? args[1] : "stubs/server/songs").toAbsolutePath().normalize();
        new SongServer(port, songs).start();
        System.out.println("Song server on http://localhost:" + port + ", songs from " + songs);
    }
}
