package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's orders: buyorder creates an unpaid order for the user, priced from
 * the catalogue (Courses, which sells no books), with the millisecond time of the order as its
 * 13-digit number; order_yi and order_wei list the user's paid and unpaid orders (the description
 * under "orderyiname" in both; a request with no user is refused). The payment service's notice
 * that an order is paid is pay(), which only a test calls.
 * Orders are kept for the life of the stand-in.
 */
public class Orders {

	private static final List<JSONObject> orders = new ArrayList<JSONObject>();
	private static long last;

	static void register() {
		HttpStub.on(HttpStub.APP + "buyorder", Orders::create);
		HttpStub.on(HttpStub.APP + "order_yi", call -> list(call, true));
		HttpStub.on(HttpStub.APP + "order_wei", call -> list(call, false));
	}

	/** The payment service reports that order paid. */
	public static synchronized void pay(String ordernum) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("ordernum").equals(ordernum)) {
				order.put("paid", true);
			}
		}
	}

	/** The sum of the catalogue prices of ids ("21,22,"), or -1 if one is not for sale. */
	private static double total(String kind, String ids) throws Exception {
		double total = 0;
		for (String id : ids.split(",")) {
			int price = id.isEmpty() ? 0 : Courses.price(kind, id);
			if (price < 0) {
				return -1;
			}
			total += price;
		}
		return total;
	}

	private static synchronized void create(HttpStub.Call call) throws Exception {
		// the app hands in the description's UTF-8 bytes one per character
		String desc = new String(call.param("desc").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
		double courses = total("courses", call.param("courseid"));
		double packages = total("packages", call.param("packageid"));
		if (call.param("nameid").isEmpty() || courses < 0 || packages < 0 || !call.param("bookid").isEmpty()
				|| (call.param("courseid") + call.param("packageid")).isEmpty()) {
			call.json(new JSONObject().put("arg", 0));
			return;
		}
		last = Math.max(System.currentTimeMillis(), last + 1);
		JSONObject order = new JSONObject().put("id", orders.size() + 1).put("nameid", call.param("nameid"))
				.put("ordernum", String.valueOf(last)).put("desc", desc)
				.put("price", String.valueOf(courses + packages)).put("paid", false);
		orders.add(order);
		call.json(new JSONObject().put("arg", 1).put("price", order.getString("price")).put("desc", desc)
				.put("ordernum", order.getString("ordernum")));
	}

	private static synchronized void list(HttpStub.Call call, boolean paid) throws Exception {
		if (call.param("nameid").isEmpty()) {
			call.send(400, "text/plain", "no user".getBytes());
			return;
		}
		JSONArray list = new JSONArray();
		for (JSONObject order : orders) {
			if (order.getString("nameid").equals(call.param("nameid")) && order.getBoolean("paid") == paid) {
				list.put(new JSONObject().put("orderyiname", order.getString("desc")).put("id", order.getInt("id"))
						.put("ordernum", order.getString("ordernum")).put("orderprice", order.getString("price")));
			}
		}
		call.json(new JSONObject().put("list", list));
	}
}
