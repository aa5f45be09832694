package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the app server's settings calls: the app's current version (version/jsxl.txt) from
 * stubs/data/version.json, its update package (jsxl.apk, stubs/data/jsxl.apk), and the users'
 * feedback (centerfeed), kept in memory per user id.
 */
public class UserCenter {

	private static JSONObject version;
	private static final Map<String, List<String>> feedback = new HashMap<String, List<String>>();

	static void register() throws Exception {
		version = new JSONObject(HttpStub.data("version.json"));
		HttpStub.on(HttpStub.APP + "version/jsxl.txt", call -> {
			synchronized (UserCenter.class) {
				call.json(version);
			}
		});
		HttpStub.on(HttpStub.APP + "jsxl.apk", call -> call.send(200, "application/vnd.android.package-archive",
				Files.readAllBytes(new File("stubs/data/jsxl.apk").toPath())));
		HttpStub.on(HttpStub.APP + "centerfeed", UserCenter::centerfeed);
	}

	/** Publishes another version of the app, as a release does. */
	public static synchronized void release(String name) throws Exception {
		version.put("newVer", name);
	}

	/** The feedback texts that a user has sent. */
	public static synchronized List<String> feedback(String nameid) {
		return new ArrayList<String>(feedback.getOrDefault(nameid, new ArrayList<String>()));
	}

	private static synchronized void centerfeed(HttpStub.Call call) throws Exception {
		String nameid = call.param("nameid");
		String text = new String(Base64.getMimeDecoder().decode(call.param("mess")), StandardCharsets.UTF_8);
		if (nameid.isEmpty() || text.trim().isEmpty()) {
			call.json(new JSONObject().put("arg", 0));
			return;
		}
		feedback.computeIfAbsent(nameid, k -> new ArrayList<String>()).add(text);
		call.json(new JSONObject().put("arg", 1));
	}
}
