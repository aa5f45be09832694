package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the licence server (QueryAction, AmendAction). It always refuses: QueryAction looks
 * the code up in stubs/data/licences.json and answers with the code, its subject and
 * distinction 0 (already registered), or with an empty code when it knows none; AmendAction answers
 * arg 0.
 */
public class Licences {

	static void register() throws Exception {
		JSONArray licences = new JSONArray(HttpStub.data("licences.json"));
		HttpStub.on(HttpStub.APP + "QueryAction", call -> {
			JSONObject reply = new JSONObject().put("zhucema", "").put("zhuanye", "").put("distinction", 0);
			for (int i = 0; i < licences.length(); i++) {
				if (licences.getJSONObject(i).getString("zhucema").equals(call.param("zhucema"))) {
					reply.put("zhucema", call.param("zhucema")).put("zhuanye", licences.getJSONObject(i).getString("zhuanye"));
				}
			}
			call.json(reply);
		});
		HttpStub.on(HttpStub.APP + "AmendAction", call -> call.json(new JSONObject().put("arg", 0)));
	}
}
