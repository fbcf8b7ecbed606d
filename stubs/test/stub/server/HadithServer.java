// Stand-in for the hadith API server, which can't be had here: a JDK-only HTTP server that answers
// GET /hadiths/{categoryId} from stubs/hadiths.jsonl (one hadith a line) with that book's hadiths,
// or with status "false" for a book it does not hold.
// Run: java stubs/test/stub/server/HadithServer.java [port]   (the app's api_base_url: 8089)
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class HadithServer {

    private static final Pattern PATH = Pattern.compile("/hadiths/(\\d+)");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", HadithServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Pattern book = Pattern.compile("\"categoryID\":\\s*" + matcher.group(1) + "\\s*,");
        List<String> hadiths = Files.readAllLines(Paths.get("stubs/hadiths.jsonl"), StandardCharsets.UTF_8)
                .stream().filter(line -> book.matcher(line).find()).collect(Collectors.toList());
        String body = "{\"status\": \"" + !hadiths.isEmpty() + "\", \"data\": ["
                + String.join(",\n", hadiths) + "]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Hadith API stand-in on http://localhost:" + port + "/");
    }
}
