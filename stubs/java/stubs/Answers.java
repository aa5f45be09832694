package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's questions to teachers: answerquesttitle keeps a user's question
 * (title and body arrive Base64-encoded), answerquest lists that user's questions with their
 * answers ("" while unanswered). The teachers' side is reply(), which only a test calls. Questions
 * are kept for the life of the stand-in.
 */
public class Answers {

	private static final List<JSONObject> questions = new ArrayList<JSONObject>();

	static void register() {
		HttpStub.on(HttpStub.APP + "answerquesttitle", Answers::ask);
		HttpStub.on(HttpStub.APP + "answerquest", Answers::list);
	}

	/** A teacher answers every question with that text. */
	public static synchronized void reply(String quest, String answers) throws Exception {
		for (JSONObject q : questions) {
			if (q.getString("quest").equals(quest)) {
				q.put("answers", answers);
			}
		}
	}

	private static String decode(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8).trim();
	}

	private static synchronized void ask(HttpStub.Call call) throws Exception {
		String title = decode(call.param("questtitle"));
		String quest = decode(call.param("quest"));
		if (call.param("nameid").isEmpty() || title.isEmpty() || quest.isEmpty()) {
			call.json(new JSONObject().put("arg", 0));
			return;
		}
		questions.add(new JSONObject().put("nameid", call.param("nameid")).put("questtitle", title)
				.put("quest", quest).put("answers", ""));
		call.json(new JSONObject().put("arg", 1));
	}

	private static synchronized void list(HttpStub.Call call) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject q : questions) {
			if (q.getString("nameid").equals(call.param("nameid"))) {
				list.put(new JSONObject().put("quest", q.getString("quest")).put("answers", q.getString("answers")));
			}
		}
		call.json(new JSONObject().put("list", list));
	}
}
