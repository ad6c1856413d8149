// Stand-in for the promo and token service that app.config.AppConfig's BASE_URL and SERVICE_URL
// name (no such server can be reached here): a small HTTP server on 127.0.0.1 that answers the
// app-list loader from a JSON data file and records the device tokens that TokenTask posts.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PromoServer {
	/** The sample data file that the start serves. */
	public static final File SAMPLE_DATA = new File("stubs/promo/sample_apps.json");

	private final HttpServer server;
	private final JSONObject lists;
	/** The app_id and device_token pairs received, in order. */
	public final List<String[]> tokens = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * Serves dataFile, a JSON object whose keys are list names (such as sample_studio_splash) and
	 * whose values are the whole answers for those lists, on a free port of 127.0.0.1.
	 */
	public PromoServer(File dataFile) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// "${server}" in the data stands for this server, so icon links can point at /icons/.
		lists = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
				.replace("${server}", root()));
		final File icons = new File(dataFile.getAbsoluteFile().getParentFile(), "icons");
		server.createContext("/service/app_link/", exchange -> answerList(exchange));
		server.createContext("/token", exchange -> answerToken(exchange));
		server.createContext("/icons/", exchange -> {
			File icon = new File(icons, new File(exchange.getRequestURI().getPath()).getName());
			if (icon.isFile()) {
				exchange.sendResponseHeaders(200, icon.length());
				OutputStream out = exchange.getResponseBody();
				Files.copy(icon.toPath(), out);
				out.close();
			} else {
				send(exchange, 404, "");
			}
		});
		server.start();
	}

	public String baseUrl() {
		return root() + "/token";
	}

	public String serviceUrl() {
		return root() + "/service";
	}

	private String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** POST /service/app_link/<list>/<app id>: the list's answer, or 404 for an unknown list. */
	private void answerList(HttpExchange exchange) throws IOException {
		read(exchange.getRequestBody());
		String[] parts = exchange.getRequestURI().getPath().split("/");
		// "", "service", "app_link", list, app id
		JSONObject answer = parts.length == 5 ? lists.optJSONObject(parts[3]) : null;
		if (!"POST".equals(exchange.getRequestMethod()) || answer == null) {
			send(exchange, 404, "{\"status\": false}");
		} else {
			send(exchange, 200, answer.toString());
		}
	}

	/** POST /token with app_id and device_token as a form: status true once both are recorded. */
	private void answerToken(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String appId = form.get("app_id"), token = form.get("device_token");
		boolean ok = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
		if (ok) {
			tokens.add(new String[] { appId, token });
		}
		send(exchange, 200, "{\"status\": " + ok + "}");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
