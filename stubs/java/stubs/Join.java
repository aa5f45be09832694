package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's franchise (加盟) calls: the franchisee's login (joinuslogin), the
 * franchisee's students (joinusstudent), a student's orders by state (joinusstudent{weiyi,wei,guo,
 * jie}; the same lists ending in 1 give the orders of all the franchisee's students) and one order
 * in detail (joinusorderinfo). Data from stubs/data/join.json, passwords as lowercase MD5 hex.
 */
public class Join {

	private static JSONObject data;

	static void register() throws Exception {
		data = new JSONObject(HttpStub.data("join.json"));
		HttpStub.on(HttpStub.APP + "joinuslogin", Join::login);
		HttpStub.on(HttpStub.APP + "joinusstudent", Join::students);
		HttpStub.on(HttpStub.APP + "joinusorderinfo", Join::order);
		for (String state : new String[] { "weiyi", "wei", "guo", "jie" }) {
			HttpStub.on(HttpStub.APP + "joinusstudent" + state, call -> orders(call, state, false));
			HttpStub.on(HttpStub.APP + "joinusstudent" + state + "1", call -> orders(call, state, true));
		}
	}

	private static void login(HttpStub.Call call) throws Exception {
		JSONArray franchisees = data.getJSONArray("franchisees");
		for (int i = 0; i < franchisees.length(); i++) {
			JSONObject f = franchisees.getJSONObject(i);
			if (f.getString("loginname").equals(call.param("loginname"))
					&& f.getString("password").equals(call.param("password"))) {
				call.json(new JSONObject().put("arg", 1).put("nameid", f.getString("nameid")));
				return;
			}
		}
		call.json(new JSONObject().put("arg", 0));
	}

	private static JSONObject student(int id) throws Exception {
		JSONArray students = data.getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			if (students.getJSONObject(i).getInt("id") == id) {
				return students.getJSONObject(i);
			}
		}
		return null;
	}

	private static void students(HttpStub.Call call) throws Exception {
		JSONArray students = data.getJSONArray("students"), list = new JSONArray();
		for (int i = 0; i < students.length(); i++) {
			JSONObject s = students.getJSONObject(i);
			if (s.getString("franchisee").equals(call.param("nameid"))) {
				list.put(new JSONObject().put("id", s.getInt("id")).put("username", s.getString("username"))
						.put("state", s.getString("state")));
			}
		}
		call.json(new JSONObject().put("list", list));
	}

	/** nameid is the student, or with all set the franchisee whose students' orders are listed. */
	private static void orders(HttpStub.Call call, String state, boolean all) throws Exception {
		JSONArray orders = data.getJSONArray("orders"), list = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			JSONObject student = student(o.getInt("student"));
			String owner = all ? student.getString("franchisee") : String.valueOf(student.getInt("id"));
			if (o.getString("state").equals(state) && owner.equals(call.param("nameid"))) {
				list.put(new JSONObject().put("id", o.getInt("id")).put("bianhao", o.getString("bianhao"))
						.put("neirong", o.getString("neirong")).put("jiage", o.getString("jiage")));
			}
		}
		call.json(new JSONObject().put("list", list));
	}

	private static void order(HttpStub.Call call) throws Exception {
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (String.valueOf(o.getInt("id")).equals(call.param("nameid"))) {
				JSONObject reply = new JSONObject().put("list", o.getJSONArray("courses")).put("list1", o.getJSONArray("books"));
				for (String key : new String[] { "bianhao", "neirong", "jiage", "yonghu", "xingming", "riqi" }) {
					reply.put(key, o.getString(key));
				}
				call.json(reply);
				return;
			}
		}
		call.send(404, "text/plain", "no such order".getBytes());
	}
}
