package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's accounts: login and registration (logon). The users come from
 * stubs/data/users.json, passwords as the lowercase MD5 hex that the app sends; a registered user is
 * kept for the life of the stand-in.
 */
public class Users {

	private static JSONArray users;

	static void register() throws Exception {
		users = new JSONArray(HttpStub.data("users.json"));
		HttpStub.on(HttpStub.APP + "login", Users::login);
		HttpStub.on(HttpStub.APP + "logon", Users::logon);
	}

	/** The user of that login name, or null. */
	public static synchronized JSONObject find(String loginname) {
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optString("loginname").equals(loginname)) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}

	private static void login(HttpStub.Call call) throws Exception {
		JSONObject user = find(call.param("loginname"));
		if (user == null || !user.getString("password").equals(call.param("password"))) {
			call.json(new JSONObject().put("arg", 0));
			return;
		}
		call.json(new JSONObject().put("arg", 1).put("nameid", user.getString("nameid"))
				.put("loginname", user.getString("loginname")).put("num", user.getString("num"))
				.put("amount", user.getInt("amount")).put("integral", user.getInt("integral"))
				.put("cash", user.getInt("cash")));
	}

	private static synchronized void logon(HttpStub.Call call) throws Exception {
		String name = call.param("loginname");
		if (name.isEmpty() || call.param("password").length() != 32 || find(name) != null) {
			call.json(new JSONObject().put("arg", 0));
			return;
		}
		int nameid = 0;
		for (int i = 0; i < users.length(); i++) {
			nameid = Math.max(nameid, users.getJSONObject(i).getInt("nameid"));
		}
		users.put(new JSONObject().put("nameid", String.valueOf(nameid + 1)).put("loginname", name)
				.put("password", call.param("password")).put("num", "").put("amount", 0)
				.put("integral", 0).put("cash", 0).put("phone", call.param("phone"))
				.put("email", call.param("email")).put("xingming", call.param("xingming"))
				.put("add", call.param("add")).put("youbian", call.param("youbian")));
		call.json(new JSONObject().put("arg", 1));
	}
}
