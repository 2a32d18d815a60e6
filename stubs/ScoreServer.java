// Stand-in for HeavyFuel's score server, which can't be had here: it keeps the submitted scores in
// memory and lists each game's best ten. Start: java stubs/ScoreServer.java PORT
// The game names its own hosts; -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT sends them here.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	// game -> {name, score} as submitted
	private static final Map<String, List<String[]>> scores = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/backend/scoresubmission.asp", ScoreServer::submit);
		server.createContext("/backend/globalhighscore1.asp", ScoreServer::best);
		server.start();
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			int is = pair.indexOf('=');
			values.put(pair.substring(0, is), pair.substring(is + 1));
		}
		return values;
	}

	private static synchronized void submit(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		scores.computeIfAbsent(q.get("game"), game -> new ArrayList<>()).add(new String[] {q.get("name"), q.get("score")});
		answer(exchange, "");
	}

	// "1. NAME 1234~~" a line, best first
	private static synchronized void best(HttpExchange exchange) throws IOException {
		List<String[]> list = new ArrayList<>(scores.getOrDefault(query(exchange).get("game"), new ArrayList<>()));
		list.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < list.size() && i < 10; i++) {
			body.append(i + 1).append(". ").append(list.get(i)[0]).append(' ').append(list.get(i)[1]).append("~~");
		}
		answer(exchange, body.toString());
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
