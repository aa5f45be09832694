package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's course catalogue: the columns (allcourse) and a column's courses and
 * packages for a year (courseinfo), a course's or package's price (coursepack, packagepack), a user's
 * courses (course) and a package's courses (courseinfobyupid), a course's chapters on the course
 * platform (courseint), and the free trial courses: classes of a profession (zhuanyebanci), their
 * chapters (zhangjieshiting) and coursewares (kejianshiting). Catalogue from stubs/data/courses.json;
 * chapters are the course platform's own (stubs/data/platform.json), named by their course and
 * content ids in each row's url.
 */
public class Courses {

	private static JSONObject data;
	private static JSONObject platform;

	static void register() throws Exception {
		data = new JSONObject(HttpStub.data("courses.json"));
		platform = new JSONObject(HttpStub.data("platform.json"));
		HttpStub.on(HttpStub.APP + "allcourse", call -> call.json(list(rows(data.getJSONArray("columns"), null))));
		HttpStub.on(HttpStub.APP + "courseinfo", Courses::column);
		HttpStub.on(HttpStub.APP + "coursepack", call -> pack(call, "courses"));
		HttpStub.on(HttpStub.APP + "packagepack", call -> pack(call, "packages"));
		HttpStub.on(HttpStub.APP + "course", call -> {
			JSONArray mine = data.getJSONObject("mine").optJSONArray(call.param("nameid"));
			call.json(list(rows(data.getJSONArray("packages"), mine == null ? new JSONArray() : mine)));
		});
		HttpStub.on(HttpStub.APP + "courseinfobyupid", call -> {
			JSONObject pack = find(data.getJSONArray("packages"), "id", call.param("nameid"));
			call.json(list(pack == null ? new JSONArray() : rows(data.getJSONArray("courses"), pack.getJSONArray("courses"))));
		});
		HttpStub.on(HttpStub.APP + "courseint", Courses::chapters);
		HttpStub.on(HttpStub.APP + "zhuanyebanci", call -> call.json(list(rows(data.getJSONArray("trial"), null,
				"sort", call.param("courseSortId")))));
		HttpStub.on(HttpStub.APP + "zhangjieshiting", call -> {
			JSONObject banci = find(data.getJSONArray("trial"), "id", call.param("banciId"));
			call.json(list(banci == null ? new JSONArray() : rows(banci.getJSONArray("chapters"), null)));
		});
		HttpStub.on(HttpStub.APP + "kejianshiting", Courses::wares);
	}

	/** What a course or package of the catalogue costs (its sale price, if above a tenth of the price), or -1 if there is none. */
	static int price(String kind, String id) throws Exception {
		JSONObject e = find(data.getJSONArray(kind), "id", id);
		return e == null ? -1 : e.getInt("youhuijia") > e.getInt("price") / 10.0 ? e.getInt("youhuijia") : e.getInt("price");
	}

	private static JSONObject list(JSONArray list) throws Exception {
		return new JSONObject().put("list", list);
	}

	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/** {coursename, id[, year]} of the entries whose id is in ids (all if ids is null). */
	private static JSONArray rows(JSONArray entries, JSONArray ids) throws Exception {
		return rows(entries, ids, null, null);
	}

	/** ... and whose key holds value, when a key is given. */
	private static JSONArray rows(JSONArray entries, JSONArray ids, String key, String value) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			if ((ids == null || has(ids, e.getInt("id"))) && (key == null || e.optString(key).equals(value))) {
				JSONObject row = new JSONObject().put("coursename", e.getString("coursename")).put("id", e.getInt("id"));
				rows.put(e.has("year") ? row.put("year", e.getInt("year")) : row);
			}
		}
		return rows;
	}

	private static boolean has(JSONArray ids, int id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	private static void column(HttpStub.Call call) throws Exception {
		JSONObject column = find(data.getJSONArray("columns"), "id", call.param("nameid"));
		boolean shown = column != null && String.valueOf(column.getInt("year")).equals(call.param("courseYear"));
		call.json(new JSONObject()
				.put("list", shown ? rows(data.getJSONArray("courses"), column.getJSONArray("courses")) : new JSONArray())
				.put("list1", shown ? rows(data.getJSONArray("packages"), column.getJSONArray("packages")) : new JSONArray()));
	}

	private static void pack(HttpStub.Call call, String kind) throws Exception {
		JSONObject e = find(data.getJSONArray(kind), "id", call.param("nameid"));
		if (e == null) {
			call.send(404, "text/plain", "no such course".getBytes());
			return;
		}
		call.json(new JSONObject().put("id", e.getInt("id")).put("pack_name", e.getString("coursename"))
				.put("pack_desc", e.getString("desc")).put("youhuijia", e.getInt("youhuijia"))
				.put("pack_price", e.getInt("price")));
	}

	/** A row of a platform chapter: its title, and a url whose 2nd and 3rd parts name the chapter and its course. */
	private static JSONObject chapter(String course, JSONObject content) throws Exception {
		return new JSONObject().put("coursename", content.getString("contentTitle")).put("url",
				"course.do?action=play&id=" + content.getString("id") + "&courseId=" + course);
	}

	private static void chapters(HttpStub.Call call) throws Exception {
		JSONArray rows = new JSONArray();
		JSONObject course = find(platform.getJSONArray("courses"), "id", call.param("nameid"));
		JSONArray contents = course == null ? new JSONArray() : course.getJSONArray("contents");
		for (int i = 0; i < contents.length(); i++) {
			rows.put(chapter(call.param("nameid"), contents.getJSONObject(i)));
		}
		call.json(list(rows));
	}

	private static void wares(HttpStub.Call call) throws Exception {
		JSONArray rows = new JSONArray(), trial = data.getJSONArray("trial");
		for (int i = 0; i < trial.length(); i++) {
			JSONObject chapter = find(trial.getJSONObject(i).getJSONArray("chapters"), "id", call.param("zhangjieId"));
			JSONArray wares = chapter == null ? new JSONArray() : chapter.getJSONArray("wares");
			for (int j = 0; j < wares.length(); j++) {
				String course = wares.getJSONObject(j).getString("course");
				rows.put(chapter(course, find(find(platform.getJSONArray("courses"), "id", course).getJSONArray("contents"),
						"id", wares.getJSONObject(j).getString("item"))));
			}
		}
		call.json(list(rows));
	}
}
