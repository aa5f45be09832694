package stubs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the exam part's servers: the app server's exam categories and subjects
 * (tikujiekou/examsort.txt, tikujiekou/<category id>.txt) and package versions (shitibao.txt), and
 * the question-package hosts, which serve a subject's package update/shitibao/<subject id>/exam.txt
 * as the SQLite file stubs/data/exam/<subject id>.db3 (a subject without one has no package yet:
 * 404). The categories, subjects and versions come from stubs/data/exam/subjects.json.
 */
public class Exams {

	private static final String[] PACKAGE_HOSTS = { "app.quizbank.example", "app.questionbank.example",
			"app.quizpack.example" };

	private static JSONArray categories;

	static void register() throws Exception {
		categories = new JSONArray(HttpStub.data("exam/subjects.json"));
		JSONArray sorts = new JSONArray();
		JSONObject versions = new JSONObject();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			sorts.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name")));
			JSONArray tiku = new JSONArray();
			JSONArray subjects = category.getJSONArray("subjects");
			for (int j = 0; j < subjects.length(); j++) {
				JSONObject subject = subjects.getJSONObject(j);
				tiku.put(new JSONObject().put("id", String.valueOf(subject.getInt("id"))).put("name", subject.getString("name")));
				versions.put("newrecognition" + subject.getInt("id"), String.valueOf(subject.getInt("version")));
				versions.put("newVermessage" + subject.getInt("id"), subject.getString("message"));
				Path file = Paths.get("stubs/data/exam", subject.getInt("id") + ".db3");
				for (String host : Files.exists(file) ? PACKAGE_HOSTS : new String[0]) {
					HttpStub.on(host + "/update/shitibao/" + subject.getInt("id") + "/exam.txt",
							call -> call.send(200, "application/octet-stream", Files.readAllBytes(file)));
				}
			}
			JSONObject list = new JSONObject().put("tiku", tiku);
			HttpStub.on(HttpStub.APP + "tikujiekou/" + category.getInt("id") + ".txt", call -> call.json(list));
		}
		JSONObject examsort = new JSONObject().put("examsort", sorts);
		HttpStub.on(HttpStub.APP + "tikujiekou/examsort.txt", call -> call.json(examsort));
		HttpStub.on(HttpStub.APP + "shitibao.txt", call -> call.json(versions));
	}
}
