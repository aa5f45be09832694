package stubs;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's teachers (teacher, teacherint) and for the teachers' pictures on the
 * image host (ConectURL.ziyuanwenjian). The teachers come from stubs/data/teachers.json; each
 * picture is the small PNG of stubs/data/teachers named like the last part of its thumb_url, and a
 * picture with no such file is not found.
 */
public class Teachers {

	private static final String IMAGES = "www.coursesite.example";
	private static JSONArray teachers;

	static void register() throws Exception {
		teachers = new JSONArray(HttpStub.data("teachers.json"));
		HttpStub.on(HttpStub.APP + "teacher", Teachers::list);
		HttpStub.on(HttpStub.APP + "teacherint", Teachers::detail);
		for (int i = 0; i < teachers.length(); i++) {
			String thumb = teachers.getJSONObject(i).getString("thumb_url");
			File picture = new File("stubs/data/teachers", thumb.substring(thumb.lastIndexOf('/') + 1));
			if (picture.isFile()) {
				HttpStub.on(IMAGES + thumb, call -> call.send(200, "image/png", Files.readAllBytes(picture.toPath())));
			}
		}
	}

	private static void list(HttpStub.Call call) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < teachers.length(); i++) {
			JSONObject t = teachers.getJSONObject(i);
			list.put(new JSONObject().put("id", t.getInt("id")).put("teachertitle", t.getString("teachertitle"))
					.put("introduction", t.getString("introduction")).put("thumb_url", t.getString("thumb_url")));
		}
		call.json(new JSONObject().put("list", list));
	}

	private static void detail(HttpStub.Call call) throws Exception {
		for (int i = 0; i < teachers.length(); i++) {
			JSONObject t = teachers.getJSONObject(i);
			if (String.valueOf(t.getInt("id")).equals(call.param("teacherid"))) {
				call.json(new JSONObject().put("teacher_name", t.getString("teachertitle"))
						.put("position", t.getString("position")).put("teacher_desc", t.getString("teacher_desc"))
						.put("teacher_url", t.getString("thumb_url")));
				return;
			}
		}
		call.send(404, "text/plain", "no such teacher".getBytes());
	}
}
