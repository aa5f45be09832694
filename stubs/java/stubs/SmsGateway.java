package stubs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.alrinix.sdk.common.SDKProperties;

/**
 * Stand-in for the SMS gateway that the client library cn.alrinix.sdk talks to: a TCP server on
 * SERVERPORT of the address that stubs/hosts gives SERVERADDR (client.properties), speaking its text
 * protocol. A request is "regex,TYPE-Cnnn-Base64(GBK body),key,SYNC@", the reply
 * "result,Cnnn,serial,key,TYPE@" (TYPE ASYN for a sent SMS, so that async senders hear of it).
 * Serial numbers with their passwords, balances and channels, recharge cards and the fee per message
 * come from stubs/data/sms.json; registrations, sent SMS, status reports and incoming (MO) messages
 * are kept in memory. A phone's message reaches the gateway over HTTP, through HttpStub:
 * GET http://sms.gateway.example/mo?serial=..&mobile=..&content=..[&ext=..]
 * Results besides 0: 101 wrong serial or password, 102 key not registered, 103 balance too low,
 * 104 bad card, 105 bad field.
 */
public class SmsGateway {

	private static final Charset GBK = Charset.forName("GBK");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter SEND_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final int PAGE = 10;

	private static BigDecimal fee;
	private static JSONObject cards;
	private static final Map<String, Account> accounts = new HashMap<String, Account>();

	private static class Account {
		String password, channel, key, details;
		BigDecimal balance;
		List<String> forward = new ArrayList<String>();
		List<Sms> sent = new ArrayList<Sms>();
		List<String> mo = new ArrayList<String>();
		List<String> reports = new ArrayList<String>();
	}

	/** A kept SMS: its report is due once its time has come. */
	private static class Sms {
		String smsId, content, submitted;
		String[] mobiles;
		LocalDateTime due;
		boolean reported;
	}

	public static void start() throws Exception {
		JSONObject data = new JSONObject(HttpStub.data("sms.json"));
		fee = new BigDecimal(data.getString("fee"));
		cards = data.getJSONObject("cards");
		JSONObject serials = data.getJSONObject("serials");
		for (String serial : serials.keySet()) {
			Account account = new Account();
			account.password = serials.getJSONObject(serial).getString("password");
			account.balance = new BigDecimal(serials.getJSONObject(serial).getString("balance"));
			account.channel = serials.getJSONObject(serial).getString("channel");
			accounts.put(serial, account);
		}
		HttpStub.on(SDKProperties.SERVERADDR + "/mo", SmsGateway::mo);
		ServerSocket server = new ServerSocket(SDKProperties.SERVERPORT, 50, InetAddress.getByName(SDKProperties.SERVERADDR));
		daemon(() -> {
			while (true) {
				Socket socket = server.accept();
				daemon(() -> serve(socket));
			}
		});
	}

	private interface Job {
		void run() throws Exception;
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// the connection ended
			}
		}, "sms-gateway");
		thread.setDaemon(true);
		thread.start();
	}

	/** Answers each frame (up to its '@') of one connection; sends nothing else. */
	private static void serve(Socket socket) throws Exception {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			StringBuilder frame = new StringBuilder();
			for (int c; (c = in.read()) != -1;) {
				if (c != '@') {
					frame.append((char) c);
					continue;
				}
				String[] f = frame.toString().split(",");
				frame.setLength(0);
				String[] head = f[1].split("-", 3);
				String[] body = new String(Base64.getDecoder().decode(head[2]), GBK).split(",", -1);
				String result = handle(head[1], body);
				out.write((result + "," + head[1] + "," + body[0] + "," + f[2] + ","
						+ (head[1].equals("C002") ? "ASYN" : "SYNC") + "@").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		}
	}

	/** Body: serial, a value, key, then the command's fields. */
	private static synchronized String handle(String cmd, String[] b) throws Exception {
		Account a = accounts.get(b[0]);
		if (a == null) {
			return "101";
		}
		if (cmd.equals("C001")) {
			if (!a.password.equals(b[3])) {
				return "101";
			}
			a.key = b[2];
			return "0";
		}
		if (!b[2].equals(a.key)) {
			return "102";
		}
		switch (cmd) {
		case "C002":
		case "C003":
			LocalDateTime due = LocalDateTime.now();
			if (cmd.equals("C003")) {
				try {
					due = LocalDateTime.parse(b[1], SEND_TIME);
				} catch (RuntimeException e) {
					return "105";
				}
			}
			if (!b[3].matches("\\d{1,18}")) {
				return "105";
			}
			return send(a, b[3], b[6].split("\\."), String.join(",", Arrays.copyOfRange(b, 7, b.length)), due);
		case "C004":
			JSONObject card = cards.optJSONObject(b[1]);
			if (card == null || !card.getString("password").equals(b[3])) {
				return "104";
			}
			cards.remove(b[1]);
			a.balance = a.balance.add(new BigDecimal(card.getString("value")));
			return "0";
		case "C005":
			a.key = null;
			return "0";
		case "C006":
			if (b.length != 11) {
				return "105";
			}
			a.details = String.join(",", Arrays.copyOfRange(b, 3, b.length));
			return "0";
		case "C007":
			if (!a.password.equals(b[1])) {
				return "101";
			}
			a.password = b[3];
			return "0";
		case "C008":
		case "C009":
		case "C010":
			a.forward = new ArrayList<String>(Arrays.asList(b).subList(3, b.length));
			return "0";
		case "C011":
			return a.balance.toPlainString();
		case "C012":
			return fee.toPlainString();
		case "C013":
			return page("R001", a.mo);
		case "C014":
			report(a);
			return page("R002", a.reports);
		default:
			return "105";
		}
	}

	/** Charges the fee for each number and keeps the SMS. */
	private static String send(Account a, String smsId, String[] mobiles, String content, LocalDateTime due) {
		BigDecimal cost = fee.multiply(BigDecimal.valueOf(mobiles.length));
		if (a.balance.compareTo(cost) < 0) {
			return "103";
		}
		a.balance = a.balance.subtract(cost);
		Sms sms = new Sms();
		sms.smsId = smsId;
		sms.mobiles = mobiles;
		sms.content = content;
		sms.submitted = LocalDateTime.now().format(TIME);
		sms.due = due;
		a.sent.add(sms);
		return "0";
	}

	/** Adds the reports of the kept SMS that have become due, one record per number. */
	private static void report(Account a) {
		for (Sms sms : a.sent) {
			if (!sms.reported && !sms.due.isAfter(LocalDateTime.now())) {
				sms.reported = true;
				for (String mobile : sms.mobiles) {
					a.reports.add(String.join(".", "DELIVRD", "", "", LocalDateTime.now().format(TIME), "0", sms.smsId,
							a.channel, sms.submitted, mobile));
				}
			}
		}
	}

	/** Takes up to PAGE records from the list: "0.Rnnn-" + Base64 of "1,more,count,records" or "0,0,0,". */
	private static String page(String type, List<String> records) {
		List<String> taken = new ArrayList<String>(records.subList(0, Math.min(PAGE, records.size())));
		records.subList(0, taken.size()).clear();
		String page = taken.isEmpty() ? "0,0,0," : "1," + (records.isEmpty() ? 0 : 1) + "," + taken.size() + "," + String.join(";", taken);
		return "0." + type + "-" + Base64.getEncoder().encodeToString(page.getBytes(GBK));
	}

	/** A phone's message to a serial's channel (plus ext): kept for getMO, and forwarded if set. */
	private static synchronized void mo(HttpStub.Call call) throws IOException {
		Account a = accounts.get(call.param("serial"));
		String mobile = call.param("mobile"), content = call.param("content"), ext = call.param("ext");
		if (a == null || mobile.isEmpty() || content.isEmpty()) {
			call.send(404, "text/plain", "no such serial, or no mobile or content".getBytes());
			return;
		}
		a.mo.add(String.join(".", "0", "", content, LocalDateTime.now().format(TIME),
				a.channel + ext, ext, "", ext, mobile, a.channel));
		String result = a.forward.isEmpty() ? "0" : send(a, "0", a.forward.toArray(new String[0]), content, LocalDateTime.now());
		call.send(200, "text/plain", result.getBytes());
	}
}
