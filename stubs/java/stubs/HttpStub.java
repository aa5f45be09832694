package stubs;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for every HTTP server that the app calls (the app server, the course platform, the
 * question-package hosts): one JDK HttpServer on port 80 of the address that stubs/hosts gives those
 * hosts, routed by Host header and path to the handlers that each part registers, answering from the
 * data files in stubs/data.
 */
public class HttpStub {

	/** The app server, as ConectURL.http names it. */
	public static final String APP = "app.coursesite.example/";

	public interface Route {
		void handle(Call call) throws Exception;
	}

	private static final Map<String, Route> routes = new HashMap<String, Route>();

	/** @param where host and path, such as APP + "login" */
	public static void on(String where, Route route) {
		routes.put(where, route);
	}

	static void start() throws Exception {
		Users.register();
		Exams.register();
		Licences.register();
		Platform.register();
		Teachers.register();
		Answers.register();
		Join.register();
		UserCenter.register();
		Courses.register();
		Orders.register();
		InetAddress address = InetAddress.getByName("app.coursesite.example");
		HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 50);
		server.createContext("/", HttpStub::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "http-stub");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		Route route = routes.get(host + exchange.getRequestURI().getPath());
		try {
			if (route == null) {
				new Call(exchange).send(404, "text/plain", "no such page".getBytes());
			} else {
				route.handle(new Call(exchange));
			}
		} catch (Exception e) {
			e.printStackTrace();
			new Call(exchange).send(500, "text/plain", String.valueOf(e).getBytes());
		} finally {
			exchange.close();
		}
	}

	/** A data file of stubs/data, as text. */
	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8);
	}

	/** One request: its query and form parameters, and the reply. */
	public static class Call {
		public final HttpExchange exchange;
		private final Map<String, String> params = new HashMap<String, String>();

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				parse(body.toString(StandardCharsets.ISO_8859_1));
			}
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		/** A parameter, or "" when the request has none of that name. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public void json(Object reply) throws IOException {
			send(200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}

		public void send(int status, String type, byte[] body) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
