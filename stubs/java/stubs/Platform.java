package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

/**
 * Stand-in for the course platform (com.veldelin's server) on every platform host the code names
 * (passport., mobile. and www. under coursehub, coursesite and coursehost): login with the MD5
 * password, giving a session cookie; course detail with price, canRead for the session's user and
 * the contents; statistic and the offline-download call, which hand out a play ticket for a content;
 * videoUrlForMobile, which redirects a ticket to its media file or to a status page named by the
 * token the app looks for (no_auth, not_login, not_exist, doing, done_fail); the study-center count;
 * and the media files of stubs/data/media with Content-Length and Range. Users and courses come from
 * stubs/data/platform.json; sessions and tickets are kept in memory.
 */
public class Platform {

	private static final String[] DOMAINS = { "coursehub", "coursesite", "coursehost" };
	private static final String[] TOKENS = { "no_auth", "not_login", "not_exist", "doing", "done_fail" };
	private static final String[] OVERVIEW = { "id", "courseTitle", "owner", "photoUrl", "coursePhotoUrl",
			"createTime", "courseType", "totalLength", "studyTimes", "commentCnt", "price", "isExternalLink" };
	private static final String[] CONTENT = { "contentType", "id", "contentTitle", "timesLeft", "convertStatus" };

	private static JSONObject data;
	/** session cookie -> user name */
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** ticket -> { user name or "", course id, content id } */
	private static final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();

	static void register() throws Exception {
		data = new JSONObject(HttpStub.data("platform.json"));
		for (String domain : DOMAINS) {
			String site = "." + domain + ".example/";
			HttpStub.on("passport" + site + "login.do", Platform::login);
			HttpStub.on("mobile" + site + "course.do", Platform::course);
			HttpStub.on("www" + site + "course.do", Platform::course);
			HttpStub.on("mobile" + site + "studyCenter.do", Platform::studyCenter);
			for (String file : new File("stubs/data/media").list()) {
				HttpStub.on("www" + site + "media/" + file, Platform::media);
			}
			for (String token : TOKENS) {
				HttpStub.on("www" + site + "status/" + token, call -> call.send(200, "text/plain", token.getBytes()));
			}
		}
	}

	private static JSONObject find(String array, String key, String value) {
		JSONArray list = data.optJSONArray(array);
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString(key).equals(value)) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject content(JSONObject course, String id) {
		JSONArray contents = course.optJSONArray("contents");
		for (int i = 0; i < contents.length(); i++) {
			if (contents.optJSONObject(i).optString("id").equals(id)) {
				return contents.optJSONObject(i);
			}
		}
		return null;
	}

	private static boolean canRead(JSONObject user, JSONObject course) {
		return user != null && (course.optDouble("price") == 0
				|| user.optJSONArray("bought").toString().contains("\"" + course.optString("id") + "\""));
	}

	private static JSONObject sessionUser(HttpStub.Call call) {
		String cookie = call.exchange.getRequestHeaders().getFirst("Cookie");
		String name = cookie == null ? null : sessions.get(cookie.replaceFirst("^SESSION=", ""));
		return name == null ? null : find("users", "name", name);
	}

	private static void login(HttpStub.Call call) throws Exception {
		JSONObject user = find("users", "name", call.param("j_username"));
		boolean ok = user != null && user.getString("password").equals(call.param("j_password"));
		if (ok) {
			String session = UUID.randomUUID().toString();
			sessions.put(session, user.getString("name"));
			call.exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
		}
		call.json(new JSONObject().put("success", ok).put("message", ok ? "登录成功" : "用户名或密码错误")
				.put("sS", ok ? 1 : 0).put("iI", false).put("iP", false).put("alertMessage", ""));
	}

	private static void course(HttpStub.Call call) throws Exception {
		JSONObject user = sessionUser(call);
		JSONObject course = find("courses", "id", call.param("courseId"));
		switch (call.param("action")) {
		case "getCourseDetail":
			if (course == null) {
				call.send(404, "text/plain", "no such course".getBytes());
				return;
			}
			JSONArray list = new JSONArray();
			JSONArray contents = course.getJSONArray("contents");
			for (int i = 0; i < contents.length(); i++) {
				list.put(new JSONObject(contents.getJSONObject(i), CONTENT));
			}
			call.json(new JSONObject()
					.put("overviewInfo", new JSONObject(course, OVERVIEW).put("canRead", canRead(user, course))
							.put("isFree", course.getDouble("price") == 0))
					.put("descriptionInfo", course.getJSONObject("descriptionInfo"))
					.put("courseContentList", new JSONObject().put("list", list)));
			return;
		case "statistic":
			if (user == null) {
				call.json(new JSONObject().put("success", false).put("message", "请先登录").put("path", ""));
			} else if (course == null || content(course, call.param("id")) == null || !canRead(user, course)) {
				call.json(new JSONObject().put("success", false)
						.put("message", "对不起，您没有权限执行这个操作，请与管理员联系！").put("path", ""));
			} else {
				call.json(new JSONObject().put("success", true).put("message", "success")
						.put("path", ticket(user, call)));
			}
			return;
		case "getVideoUrlForOfflineDownload":
			call.json(new JSONObject().put("path", ticket(user, call)));
			return;
		case "videoUrlForMobile":
			String[] ticket = tickets.get(call.param("id"));
			String where;
			if (ticket == null || !ticket[2].equals(call.param("courseId"))) {
				where = "status/no_auth";
			} else if (ticket[0].isEmpty()) {
				where = "status/not_login";
			} else {
				course = find("courses", "id", ticket[1]);
				JSONObject item = course == null ? null : content(course, ticket[2]);
				if (item == null || item.getString("file").isEmpty()) {
					where = "status/not_exist";
				} else if (!canRead(find("users", "name", ticket[0]), course)) {
					where = "status/no_auth";
				} else if (!"done".equals(item.getString("convertStatus"))) {
					where = "done_fail".equals(item.getString("convertStatus")) ? "status/done_fail" : "status/doing";
				} else {
					where = "media/" + item.getString("file");
				}
			}
			call.exchange.getResponseHeaders().set("Location",
					"http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/" + where);
			call.send(302, "text/plain", new byte[0]);
			return;
		default:
			call.send(404, "text/plain", "no such action".getBytes());
		}
	}

	/** A ticket for the content id of the call in course courseId, for the session's user (or none). */
	private static String ticket(JSONObject user, HttpStub.Call call) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, new String[] { user == null ? "" : user.optString("name"), call.param("courseId"),
				call.param("id") });
		return ticket;
	}

	private static void studyCenter(HttpStub.Call call) throws Exception {
		JSONObject user = sessionUser(call);
		call.json(new JSONObject().put("username", user == null ? "guest" : user.getString("name"))
				.put("myFavoriteTotalCount", "0")
				.put("optionalCourseTotalCount", String.valueOf(user == null ? 0 : user.getJSONArray("bought").length()))
				.put("customCourseTotalCount", "0").put("photoUrl", ""));
	}

	/** A media file, whole or the Range asked for, sent in two pieces with a pause between as over a slow link. */
	private static void media(HttpStub.Call call) throws IOException {
		byte[] file = Files.readAllBytes(new File("stubs/data", call.exchange.getRequestURI().getPath()).toPath());
		int from = 0;
		int to = file.length - 1;
		int status = 200;
		Headers headers = call.exchange.getResponseHeaders();
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)")
				.matcher(String.valueOf(call.exchange.getRequestHeaders().getFirst("Range")));
		if (range.matches()) {
			from = Integer.parseInt(range.group(1));
			to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
			status = 206;
			headers.set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		}
		headers.set("Content-Type", "video/x-flv");
		call.exchange.sendResponseHeaders(status, to - from + 1);
		int half = from + (to - from + 1) / 2;
		try (OutputStream out = call.exchange.getResponseBody()) {
			out.write(file, from, half - from);
			out.flush();
			Thread.sleep(300);
			out.write(file, half, to + 1 - half);
		} catch (IOException | InterruptedException e) {
			// the client stopped reading: it wanted only the size, or the download was paused
		}
	}
}
