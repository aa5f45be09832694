/*
 * JUnit tests that drive Client against the configured SMS gateway and check return codes, balance
 * changes, reports and incoming messages. open and registered hand out fresh clients and record
 * them so that @After closes every connection. gateway instead serves one client from a socket
 * inside the test, giving exact control over how replies are split and timed. mo posts a phone's
 * message over HTTP so the receive paths have data.
 */
package cn.alrinix.sdk.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

import cn.alrinix.sdk.common.SDKProperties;
import cn.alrinix.sdk.communication.socket.ResponseMsg;
import cn.alrinix.sdk.exceptions.PropertyMaxLengthException;

/** The library's jobs against the stand-in gateway (stubs/java/stubs/SmsGateway.java, stubs/data/sms.json). */
public class ClientTest {

	/**
	 * Most tests share this serial. The password test uses its own serial, so changing a password
	 * cannot disturb the others.
	 */
	private static final String SERIAL = "0SDK-TEST-0001";
	private final List<Client> clients = new ArrayList<Client>();

	private Client open(String serial) {
		try {
			// The nanoTime suffix makes each key unique, so state tied to a key in one test does
			// not reach another.
			Client client = new Client(serial, "key" + System.nanoTime());
			clients.add(client);
			return client;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A client of SERIAL whose key is registered. */
	private Client registered() {
		Client client = open(SERIAL);
		assertEquals(0, client.registEx("123456"));
		return client;
	}

	@After
	public void close() throws Exception {
		for (Client client : clients) {
			client.closeSocketConnect();
		}
	}

	private static BigDecimal balance(Client client) throws Exception {
		return new BigDecimal(client.getBalance());
	}

	/** The reports of these mobiles that the gateway has now. */
	private static List<StatusReport> reports(Client client, String... mobiles) throws Exception {
		List<StatusReport> found = new ArrayList<StatusReport>();
		for (StatusReport report : client.getReport()) {
			// Filtering by mobile keeps reports from other sends on the shared serial out of the
			// counts.
			if (List.of(mobiles).contains(report.getMobile())) {
				found.add(report);
			}
		}
		return found;
	}

	/** A phone's message to SERIAL, the way a user hands it to the stand-in. */
	private static void mo(String mobile, String content, String ext) throws Exception {
		// Content is URL-encoded as UTF-8 so Chinese text survives the query string. mobile and
		// ext are sent as given.
		new URL("http://sms.gateway.example/mo?serial=" + SERIAL + "&mobile=" + mobile + "&ext=" + ext + "&content="
				+ URLEncoder.encode(content, StandardCharsets.UTF_8)).openStream().close();
	}

	/** What a test-side gateway writes for its n-th request (from 0), whose key is given. */
	private interface Answer {
		String to(int n, String key) throws Exception;
	}

	/**
	 * A client of a gateway on a test-side socket (a port of its own, set while the client opens), which
	 * writes each answer in one piece as soon as its request has come.
	 */
	private Client gateway(Answer answer) throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// SERVERPORT is static and read while the Client connects, so it is swapped only around
		// the constructor. The finally block restores it even if construction throws.
		int port = SDKProperties.SERVERPORT;
		SDKProperties.SERVERPORT = server.getLocalPort();
		try {
			clients.add(new Client(SERIAL, "key", null, server.getInetAddress().getHostAddress()));
		} finally {
			SDKProperties.SERVERPORT = port;
		}
		Thread thread = new Thread(() -> {
			try (ServerSocket s = server; Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
				StringBuilder frame = new StringBuilder();
				// Bytes collect until '@', which ends a request frame. The frame's third comma
				// field is passed to answer as the key, along with the running request count n.
				for (int c, n = 0; (c = in.read()) != -1;) {
					if (c != '@') {
						frame.append((char) c);
					} else {
						// The whole answer goes out in one write, so any split a test needs must
						// be built into the answer text itself.
						socket.getOutputStream().write(answer.to(n++, frame.toString().split(",")[2]).getBytes());
						frame.setLength(0);
					}
				}
			} catch (Exception e) {
				// the client closed
			}
		});
		// The thread is a daemon, so a server thread left blocked cannot keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		// The client was recorded before the thread started, so @After closes it even if the test
		// fails.
		return clients.get(clients.size() - 1);
	}

	@Test
	public void aReplyIsReadWhateverPiecesItComesIn() throws Exception {
		// the first answer carries the start of the second
		Client client = gateway((n, key) -> n == 0 ? "0,C004,s," + key + ",SYNC@0,C004,s," : key + ",SYNC@");
		assertEquals(0, client.chargeUp("CARD-1001", "111111"));
		assertEquals(0, client.chargeUp("CARD-1001", "111111"));
	}

	@Test
	public void asynSendsPendingTogetherEachTellTheirListener() throws Exception {
		// asked opens at the first request the gateway receives, and bothSent holds every reply
		// until the test releases it.
		CountDownLatch asked = new CountDownLatch(1), bothSent = new CountDownLatch(1);
		Client client = gateway((n, key) -> {
			asked.countDown();
			bothSent.await();
			return "0,C002,s," + key + ",ASYN@";
		});
		List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		List<Thread> senders = new ArrayList<Thread>();
		for (String smsId : new String[] { "3001", "3002" }) {
			Thread sender = new Thread(() -> {
				try {
					client.asynSendSMS(new String[] { "13800000081" }, "hi", "", "GBK", 5, smsId, rm -> heard.add(rm.getSmsId()));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			senders.add(sender);
			sender.start();
			// The second sender starts only after the gateway holds the first request, which fixes
			// the order as 3001 then 3002.
			asked.await();
		}
		// the second waits for the first's reply
		while (senders.get(1).getState() != Thread.State.BLOCKED) {
			Thread.sleep(1);
		}
		// Replies are released only after the second sender is BLOCKED on a monitor, not merely
		// unstarted.
		bothSent.countDown();
		for (Thread sender : senders) {
			sender.join();
		}
		assertEquals(List.of("3001", "3002"), heard);
	}

	@Test
	public void opensOnTheConfiguredOrAGivenServer() throws Exception {
		// A client on a named host registers and reports its version. An unresolvable host fails
		// in the constructor with UnknownHostException.
		Client client = new Client(SERIAL, "given", null, "sms.gateway.example");
		clients.add(client);
		assertEquals(0, client.registEx("123456"));
		assertEquals("4.0.4", client.getVersion());
		try {
			new Client(SERIAL, "k", null, "no.such.example");
			fail();
		} catch (UnknownHostException expected) {
		}
	}

	@Test
	public void registExChecksThePasswordAndIsThrottled() {
		Client client = open(SERIAL);
		// A wrong password returns 101, after which this client gets 999 even with the right one.
		// A fresh client with another key still registers.
		assertEquals(101, client.registEx("999999"));
		assertEquals(999, client.registEx("123456"));
		assertEquals(0, open(SERIAL).registEx("123456"));
	}

	@Test
	public void registersCompanyDetails() {
		assertEquals(0, registered().registDetailInfo("某公司", "张三", "01012345678", "13800000001", "a@b.example",
				"01012345679", "北京", "100000"));
		// An empty contact name is refused with -1.
		assertEquals(-1, registered().registDetailInfo("某公司", "", "01012345678", "13800000001", "a@b.example",
				"01012345679", "北京", "100000"));
	}

	@Test
	public void sendSmsCostsTheFeePerNumber() throws Exception {
		Client client = registered();
		// Each number costs 0.1, so two numbers cost 0.2. assertEquals compares BigDecimal with
		// equals, which also checks scale, so 9.8 and 9.80 differ.
		assertEquals(0.1, client.getEachFee(), 0);
		BigDecimal before = balance(client);
		assertEquals(0, client.sendSMS(new String[] { "13800000011", "13800000012" }, "您好", 5));
		assertEquals(before.subtract(new BigDecimal("0.2")), balance(client));
	}

	@Test
	public void asynSendSmsTellsTheListener() throws Exception {
		Client client = registered();
		List<ResponseMsg> heard = Collections.synchronizedList(new ArrayList<ResponseMsg>());
		// The list is read straight after the call, so the listener must already have the reply
		// with result "0" and smsId 2001 when asynSendSMS returns.
		assertTrue(client.asynSendSMS(new String[] { "13800000021" }, "hello", "", "GBK", 5, "2001", heard::add));
		assertEquals("0", heard.get(0).getResult());
		assertEquals("2001", heard.get(0).getSmsId());
		try {
			// A 16-character ext throws PropertyMaxLengthException instead of returning a code.
			client.asynSendSMS(new String[] { "13800000021" }, "hello", "1234567890123456", "GBK", 5, "2002", heard::add);
			fail();
		} catch (PropertyMaxLengthException expected) {
		}
	}

	@Test
	public void scheduledSmsIsReportedOnceDue() throws Exception {
		Client client = registered();
		// A past time is sent and reported, a future time is accepted but not yet reported, and an
		// unparseable time returns 105.
		assertEquals(0, client.sendScheduledSMS(new String[] { "13800000031" }, "past", "20200101080000"));
		assertEquals(0, client.sendScheduledSMS(new String[] { "13800000032" }, "future", "20991231080000"));
		assertEquals(105, client.sendScheduledSMS(new String[] { "13800000033" }, "when?", "tomorrow"));
		List<StatusReport> reports = reports(client, "13800000031", "13800000032");
		assertEquals(1, reports.size());
		assertEquals("13800000031", reports.get(0).getMobile());
	}

	@Test
	public void chargeUpAddsTheCardOnce() throws Exception {
		Client client = registered();
		BigDecimal before = balance(client);
		assertEquals(0, client.chargeUp("CARD-1001", "111111"));
		assertEquals(before.add(new BigDecimal("50.00")), balance(client));
		assertEquals(104, client.chargeUp("CARD-1001", "111111"));
	}

	@Test
	public void getMoFetchesWhatPhonesSent() throws Exception {
		Client client = registered();
		mo("13900000001", "收到，谢谢", "88");
		List<MO> mos = client.getMO();
		assertEquals(1, mos.size());
		assertEquals("13900000001", mos.get(0).getMobileNumber());
		assertEquals("收到，谢谢", mos.get(0).getSmsContent());
		assertEquals("88", mos.get(0).getAddSerial());
		assertEquals("10657001", mos.get(0).getChannelnumber());
		// getMO returns null rather than an empty list once nothing is waiting, so the first call
		// took the message.
		assertNull(client.getMO());
	}

	@Test
	public void getReportReportsEachNumberOfASentSms() throws Exception {
		Client client = registered();
		// Each number gets its own report carrying seqID 42. The later null from getReport shows
		// the reports were taken by the first call.
		assertEquals(0, client.sendSMSEx(new String[] { "13800000041", "13800000042" }, "hi", "", "GBK", 1, 42L));
		List<StatusReport> reports = reports(client, "13800000041", "13800000042");
		assertEquals(2, reports.size());
		assertEquals(42L, reports.get(0).getSeqID());
		assertEquals("DELIVRD", reports.get(1).getErrorCode());
		assertNull(client.getReport());
	}

	@Test
	public void serialPwdUpdChangesThePassword() {
		Client client = open("0SDK-TEST-0002");
		assertEquals(0, client.registEx("654321"));
		// Seven characters give -1, three give 308, and a wrong old password gives 101. The last
		// call restores 654321 so later runs start from it.
		assertEquals(-1, client.serialPwdUpd("654321", "1234567"));
		assertEquals(308, client.serialPwdUpd("654321", "abc"));
		assertEquals(101, client.serialPwdUpd("000000", "111111"));
		assertEquals(0, client.serialPwdUpd("654321", "111111"));
		assertEquals(101, client.serialPwdUpd("654321", "222222"));
		assertEquals(0, client.serialPwdUpd("111111", "654321"));
	}

	@Test
	public void moForwardingSendsIncomingMessagesOnUntilCancelled() throws Exception {
		Client client = registered();
		// While forwarding is set, an incoming message yields a report for the forward number.
		// After cancelling, another incoming message leaves the balance unchanged.
		assertEquals(0, client.setMOForward("13900000051"));
		mo("13900000002", "forward me", "");
		assertEquals(1, reports(client, "13900000051").size());
		assertEquals(0, client.cancelMOForward());
		BigDecimal before = balance(client);
		mo("13900000002", "keep me", "");
		assertEquals(before, balance(client));
	}

	@Test
	public void logoutUnregistersTheKey() {
		Client client = registered();
		// After logout the key can no longer send (102), and a second logout returns 999.
		assertEquals(0, client.logout());
		assertEquals(102, client.sendSMS(new String[] { "13800000061" }, "after logout", 5));
		assertEquals(999, client.logout());
	}

	@Test
	public void closeEndsTheConnectionAndItsThreads() throws Exception {
		registered();
		// close runs here so the thread check can follow it. Clearing clients stops @After from
		// closing the same clients again.
		close();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName(), thread.getName().startsWith("链路检测") || thread.getName().startsWith("系统收发服务线程"));
		}
		clients.clear();
	}

	@Test
	public void badMobilesAreRefusedLocally() {
		Client client = registered();
		// 1001 numbers exceed the batch limit, and the single-number cases cover null, empty, too
		// short, too long, bad landline forms and a leading 2. Each case must return 307.
		String[] many = new String[1001];
		Arrays.fill(many, "13800000001");
		for (String[] mobiles : new String[][] { many, { null }, { "" }, { "138000" }, { "1380000000" }, { "0101234567" },
				{ "0211234567890" }, { "23800000000" } }) {
			assertEquals(307, client.sendSMS(mobiles, "hi", 5));
		}
		// 0211234567 passes while 0101234567 of the same length is refused, so the landline check
		// depends on the prefix, not on length alone.
		assertEquals(0, client.sendSMS(new String[] { "0211234567" }, "hi", 5));
	}

	@Test
	public void longContentIsRefusedLocally() {
		Client client = registered();
		String[] mobile = { "13800000071" };
		// 1001 ASCII characters return -1, and so do 500 ASCII characters plus one Chinese
		// character, while 1000 ASCII characters pass. A Chinese character therefore weighs more
		// than one ASCII character against the limit.
		assertEquals(-1, client.sendSMS(mobile, "a".repeat(1001), 5));
		assertEquals(-1, client.sendSMS(mobile, "a".repeat(500) + "字", 5));
		assertEquals(0, client.sendSMS(mobile, "a".repeat(1000), 5));
	}
}
