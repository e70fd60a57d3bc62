package host;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the games' score server, which can't be had here: a small HTTP server on this
 * machine's loopback that speaks the protocol sendHighscore reads. A POST with user and score
 * keeps that score in the list of its game_type and answers "Highscore Submitted" and the new
 * score's rank; every POST then gets that list, best first, as "Highscore List", a count and
 * "name score" lines, or "Highscore Empty" when it has none. The games reach it through the
 * score.server system property, which url() gives. Each request and its answer are logged under
 * the tag "ScoreServer".
 */
public class ScoreServer {

	private final HttpServer server;
	private final Map<String, List<String[]>> lists = new HashMap<String, List<String[]>>();

	public ScoreServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/includes/submit.php", this::answer);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/includes/submit.php";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		List<String[]> list = lists.computeIfAbsent(form.getOrDefault("game_type", ""), k -> new ArrayList<String[]>());
		StringBuilder out = new StringBuilder(), sent = new StringBuilder("sent");
		for (String key : new String[] {"user", "score", "game_type"})
			if (form.containsKey(key))
				sent.append(' ').append(key).append('=').append(form.get(key));
		sent.append(", answered");
		if (form.containsKey("user") && form.containsKey("score")) {
			String[] entry = {form.get("user"), "" + Integer.parseInt(form.get("score"))};
			int rank = 0;
			while (rank < list.size() && Integer.parseInt(list.get(rank)[1]) >= Integer.parseInt(entry[1]))
				rank++;
			list.add(rank, entry);
			out.append("Highscore Submitted\n").append(rank + 1).append('\n');
			sent.append(" rank ").append(rank + 1).append(" and");
		}
		sent.append(list.isEmpty() ? " Highscore Empty" : " a list of " + list.size());
		if (list.isEmpty()) {
			out.append("Highscore Empty\n");
		} else {
			out.append("Highscore List\n").append(list.size()).append('\n');
			for (String[] entry : list)
				out.append(entry[0]).append(' ').append(entry[1]).append('\n');
		}
		Log.i("ScoreServer", sent.toString());
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
