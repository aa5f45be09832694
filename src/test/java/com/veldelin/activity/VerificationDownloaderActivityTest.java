/*
 * Tests the download path for course chapters and holds helpers shared with the other download
 * tests. download starts VerificationDownloaderActivity as a course row does, Services runs the
 * DownloadService it starts, and the Dao rows give each chapter's state and progress. A finished
 * file is stored with its first 1000 bytes XORed with 'a', which scrambled reproduces from
 * stubs/data/media. The tests cover a queue with a removed chapter, refusals, a short file's round
 * trip through ASEncrypt, and Downloader on its own against an unreachable host, a server that
 * ignores Range and a response without Content-Length.
 */
package com.veldelin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardarex.ConectURL;
import com.gardarex.JsxlApplication;
import com.gardarex.Wait;
import com.veldelin.Services;
import com.veldelin.download.Dao;
import com.veldelin.download.DownloadFinished;
import com.veldelin.download.DownloadService;
import com.veldelin.download.Downloader;
import com.veldelin.download.MyData;
import com.veldelin.util.ASEncrypt;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Services.Sent.class)
public class VerificationDownloaderActivityTest {

	public static final String USER = ConectURL.veldeLinUsername;
	/**
	 * One per test instance; its constructor clears downloaders left by earlier tests.
	 */
	private final Services services = new Services();

	public static String videoPath() {
		return ((JsxlApplication) RuntimeEnvironment.getApplication()).mVedioPath;
	}

	/** What the course row's download entry starts. */
	public static VerificationDownloaderActivity download(String courseId, String... items) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationDownloaderActivity.class);
		intent.putExtra("username", USER);
		intent.putExtra("password", ConectURL.veldeLinPassword);
		intent.putExtra("course_id", courseId);
		intent.putExtra("downloadlist", new ArrayList<String>(Arrays.asList(items)));
		intent.putExtra("sd_path", videoPath());
		// setup runs the checks and queueing; callers wait for isFinishing before looking at the
		// queue.
		return Robolectric.buildActivity(VerificationDownloaderActivity.class, intent).setup().get();
	}

	/** A media file of the platform as a finished download stores it: its first 1000 bytes XOR 'a'. */
	static byte[] scrambled(String media) throws IOException {
		byte[] bytes = Files.readAllBytes(new File("stubs/data/media", media).toPath());
		// XOR with the same key twice gives the input back, so one pass both scrambles and
		// restores: 0x46 ^ 0x61 is 0x27, and 0x27 ^ 0x61 is 0x46. The media must be at least 1000
		// bytes long.
		for (int i = 0; i < 1000; i++) {
			bytes[i] ^= 'a';
		}
		return bytes;
	}

	static byte[] stored(String item) {
		try {
			return Files.readAllBytes(new File(videoPath() + item).toPath());
		} catch (IOException e) {
			// Null while the file is missing, so an Arrays.equals against it stays false until the
			// file exists.
			return null;
		}
	}

	/** The row's downstatus (0 waiting, 1 downloading, 2 paused), or -1 when there is none. */
	public static int downstatus(String item) {
		try (Cursor row = new Dao(RuntimeEnvironment.getApplication()).searchCourseInfo(item)) {
			// Column 14 holds the status; try-with-resources closes the cursor, and a missing row
			// gives -1.
			return row.moveToFirst() ? row.getInt(14) : -1;
		}
	}

	static List<MyData> progress() {
		List<MyData> progress = new ArrayList<MyData>();
		// Registered on the application, so every update broadcast for the rest of the test is
		// appended to the list.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add((MyData) intent.getSerializableExtra(DownloadService.DATA));
			}
		}, new IntentFilter(DownloadService.ACTION_UPDATE_DATA));
		return progress;
	}

	@Test
	public void downloadsTheQueueToFinishedScrambledFiles() throws Exception {
		List<MyData> progress = progress();
		VerificationDownloaderActivity screen = download("21", "2101");
		Wait.until(screen::isFinishing);
		assertEquals("已经缓存到下载列表", ShadowToast.getTextOfLatestToast());
		// 2101 must be downloading before the next chapters are queued, so that they wait behind
		// it.
		services.until(() -> downstatus("2101") == 1);
		// queued behind it while the service runs: one chapter, and one whose media the server removed
		Wait.until(download("21", "2102", "2103")::isFinishing);

		byte[] first = scrambled("lesson1.flv");
		byte[] second = scrambled("lesson2.flv");
		ControlPauseContinue control = new ControlPauseContinue(screen, USER, ConectURL.veldeLinPassword, videoPath());
		// Polls until both chapters are listed as finished and each stored file equals its
		// scrambled media.
		services.until(() -> control.queryDownloadFinishList(USER).size() == 2
				&& Arrays.equals(first, stored("2101")) && Arrays.equals(second, stored("2102")));
		List<DownloadFinished> finished = control.queryDownloadFinishList(USER);
		assertEquals("第一讲 心血管系统", finished.get(0).getTitle());
		assertEquals("21", finished.get(0).getSnapid());
		assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
		Cursor removed = new Dao(screen).searchCourseInfo("2103");
		assertTrue(removed.moveToFirst());
		assertEquals("1", removed.getString(16)); // not_exist
		assertEquals(2, removed.getInt(14)); // not waiting to start
		removed.close();
		// progress of both under one action
		assertTrue(progress.stream().anyMatch(d -> d.flag && d.courseid.equals("2101") && d.progress < first.length));
		assertTrue(progress.stream().anyMatch(d -> d.flag && d.courseid.equals("2102") && d.progress < second.length));
	}

	@Test
	public void refusesACourseNotBoughtAndChaptersThatCannotBeDownloaded() {
		download("22", "2201");
		Wait.until(() -> "需要购买课程".equals(ShadowToast.getTextOfLatestToast()));

		// a swf chapter is left out: nothing is queued
		VerificationDownloaderActivity screen = download("21", "2104");
		Wait.until(screen::isFinishing);
		// No service start was recorded for a queue that ended up empty.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void aChapterRemovedFromTheServerIsNotQueued() {
		download("21", "2103");
		Wait.until(() -> "该课程已从服务器上删除,请返回刷新页面".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void aFileShorterThanTheScrambledPartIsRestored() throws Exception {
		new File(videoPath()).mkdirs();
		// Eight bytes, fewer than the 1000 that scrambling covers, so both passes must stop at the
		// file's end.
		Files.write(new File(videoPath() + "2109").toPath(), "%PDF-1.4".getBytes());
		ASEncrypt.FileEncrypt(videoPath() + "2109", 'a');
		ASEncrypt.FileEncrypt(videoPath() + "2109", 'a');
		assertEquals("%PDF-1.4", new String(stored("2109")));
	}

	/** What the download thread reports: the bytes received and the range's last byte. */
	private final List<int[]> reports = new ArrayList<int[]>();

	private Downloader downloader(String url) {
		// Each Downloader writes file 2109 under videoPath, and its handler on the main looper
		// records each message's arg1 and arg2 in reports.
		return new Downloader(url, videoPath(), videoPath() + "2109", 1, RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						reports.add(new int[] { msg.arg1, msg.arg2 });
					}
				}, "第九讲", "2109", "21", "", USER, -1, 0, 0, null, "0", "flv");
	}

	@Test
	public void anUnreachableFileIsNotSavedAndAResumeAnsweredWholeIsWrittenFromTheStart() {
		Downloader unreachable = downloader("http://www.unknown.example/media/lesson1.flv");
		// Reaching no host leaves no row for the chapter and makes download return false.
		unreachable.getDownloaderInfors();
		assertEquals(-1, downstatus("2109"));
		assertFalse(unreachable.download());

		// the platform's status pages answer whole, whatever Range asks
		Downloader resumed = downloader("http://www.coursehub.example/status/done_fail");
		resumed.getDownloaderInfors();
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		// Storing a progress of 4 makes the second getDownloaderInfors ask to resume, so the whole
		// answer must replace the file rather than be appended at byte 4.
		dao.updataInfos(4, "2109");
		resumed.getDownloaderInfors();
		assertTrue(resumed.download());
		// 9 is the length of "done_fail", the whole body.
		Wait.until(() -> dao.searchCompelete("2109", USER) >= 9);
		assertEquals("done_fail", new String(stored("2109")));
	}

	@Test
	public void aFileSentWithoutItsLengthIsDownloadedAndFinishedAtItsEnd() throws Exception {
		byte[] media = Files.readAllBytes(new File("stubs/data/media/lesson1.flv").toPath());
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0); // chunked, with no Content-Length
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(media);
			} catch (IOException e) {
				// only the length was asked for
			}
		});
		server.start();
		try {
			Downloader downloader = downloader("http://" + server.getAddress().getAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/lesson1.flv");
			downloader.getDownloaderInfors();
			assertTrue(downloader.download());
			// the services finish a file at the first report past its last byte: the last report
			Wait.until(() -> !reports.isEmpty() && reports.get(reports.size() - 1)[0] > reports.get(reports.size() - 1)[1]);
			// Every report before the last stays within the range's last byte.
			for (int[] report : reports.subList(0, reports.size() - 1)) {
				assertTrue(report[0] <= report[1]);
			}
			// The last report equals the file's full length.
			assertEquals(media.length, reports.get(reports.size() - 1)[0]);
			try (Cursor finished = new Dao(RuntimeEnvironment.getApplication()).searchhaddownload()) {
				assertTrue(finished.moveToFirst());
				// Column 8 of the finished row holds the chapter id.
				assertEquals("2109", finished.getString(8));
			}
			assertArrayEquals(media, stored("2109"));
		} finally {
			// stop(0) shuts the server down at once, even when an assertion above has failed.
			server.stop(0);
		}
	}
}
