// Stand-in for the game's score server (backend/scoresubmission.asp and
// backend/globalhighscore.asp), which can't be had here. It keeps the scores submitted to it in
// memory, per game and series, and answers the top list from them, best first, as
// "name~~score~~name~~score". The game reaches it as an HTTP proxy (http.proxyHost and
// http.proxyPort), so requests arrive with absolute URIs and are answered here.
// Run: java -cp target/classes ScoreServer [port]   (port 8060 by default)
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
	private final Map<String, List<String[]>> scores = new HashMap<String, List<String[]>>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange);
				synchronized (scores) {
					String key = query.get("game") + "/" + query.get("series");
					if (!scores.containsKey(key)) {
						scores.put(key, new ArrayList<String[]>());
					}
					scores.get(key).add(new String[] { query.get("name"), query.get("score") });
				}
				answer(exchange, "OK");
			}
		});
		server.createContext("/backend/globalhighscore.asp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange);
				List<String[]> list;
				synchronized (scores) {
					List<String[]> kept = scores.get(query.get("game") + "/" + query.get("series"));
					list = kept == null ? new ArrayList<String[]>() : new ArrayList<String[]>(kept);
				}
				Collections.sort(list, new Comparator<String[]>() {
					public int compare(String[] a, String[] b) {
						return Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
					}
				});
				int top = Math.min(Integer.parseInt(query.get("top")), list.size());
				StringBuffer body = new StringBuffer();
				for (int i = 0; i < top; i++) {
					body.append(i == 0 ? "" : "~~").append(list.get(i)[0]).append("~~").append(list.get(i)[1]);
				}
				answer(exchange, body.toString());
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	// one byte a character, as the game reads the body
	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("ISO-8859-1");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8060);
		System.out.println("Score server stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
