/*
 * Tests VerificationActivity, which checks a play request and starts PlayerActivity for a result.
 * play builds the intent a course row sends: online when video_path_courseid is empty, otherwise
 * for the downloaded file at that path. Built with setup, the activity here ends at its date check
 * with result 3001. behindTheDateCheck skips that check and runs what follows: online play starts
 * the player with request code 4097 and the media URL, local play with 100 and the file path, and
 * refused requests finish with result codes 3012, 3005 and 3006.
 */
package com.veldelin.activity;

import static com.veldelin.activity.VerificationDownloaderActivityTest.USER;
import static com.veldelin.activity.VerificationDownloaderActivityTest.scrambled;
import static com.veldelin.activity.VerificationDownloaderActivityTest.videoPath;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.gardarex.ConectURL;
import com.gardarex.Wait;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

	/** What a course row starts to play a chapter: online, or the downloaded file at localPath. */
	private static Intent play(String courseId, String item, String localPath) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class);
		intent.putExtra("username", USER);
		intent.putExtra("password", ConectURL.veldeLinPassword);
		intent.putExtra("course_id", courseId);
		intent.putExtra("course_item_id", item);
		intent.putExtra("snapshot_id", "");
		intent.putExtra("video_path_courseid", localPath);
		return intent;
	}

	/** The activity with the steps that follow its date check started: today that check ends every play. */
	private static VerificationActivity behindTheDateCheck(Intent intent) {
		// get() without setup creates the activity but runs none of its lifecycle, so the date
		// check in creation is skipped and init is called by reflection.
		VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class, intent).get();
		ReflectionHelpers.callInstanceMethod(screen, "init");
		return screen;
	}

	private static Intent player(VerificationActivity screen, int requestCode) {
		// Polls because the player is started only after the checks that init sets off have
		// answered.
		Wait.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
		// selected 0 makes the player start at the first playlist entry.
		assertEquals(0, started.intent.getIntExtra("selected", -1));
		return started.intent;
	}

	@Test
	public void todayEveryPlayEndsAtTheDateCheck() {
		VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class, play("21", "2101", ""))
				.setup().get();
		assertEquals(3001, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// Finishing at the date check starts no other activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void behindTheDateCheckPlaysOnlineAndADownloadedFile() throws Exception {
		Intent online = player(behindTheDateCheck(play("21", "2101", "")), 4097);
		assertEquals(Arrays.asList("http://www.coursehub.example/media/lesson1.flv"),
				online.getStringArrayListExtra("playlist"));

		String path = videoPath() + "2101";
		new File(videoPath()).mkdirs();
		// The local file is written scrambled, as a finished download stores it.
		Files.write(new File(path).toPath(), scrambled("lesson1.flv"));
		Intent local = player(behindTheDateCheck(play("21", "2101", path)), 100);
		assertEquals(Arrays.asList(path), local.getStringArrayListExtra("playlist"));

		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, local).setup().get();
		// The player's content root holds the VideoView as its first child.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The file the video view plays holds the original media bytes, so the scrambled download
		// is restored before it is played.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/media/lesson1.flv").toPath()),
				Files.readAllBytes(new File(shadowOf(video).getVideoPath()).toPath()));
	}

	@Test
	public void refusesACourseNotBoughtAChapterRemovedFromTheServerAndOneNotInTheCourse() {
		VerificationActivity notBought = behindTheDateCheck(play("22", "2201", ""));
		// The refusal arrives later, so the test waits for the activity to finish.
		Wait.until(notBought::isFinishing);
		assertEquals("需要购买课程", ShadowToast.getTextOfLatestToast());
		assertEquals(3012, shadowOf(notBought).getResultCode());

		VerificationActivity removed = behindTheDateCheck(play("21", "2103", ""));
		Wait.until(removed::isFinishing);
		assertEquals(3005, shadowOf(removed).getResultCode());
		// A chapter removed from the server starts no activity.
		assertNull(shadowOf(removed).getNextStartedActivity());

		VerificationActivity noSuchChapter = behindTheDateCheck(play("21", "2199", ""));
		Wait.until(noSuchChapter::isFinishing);
		assertEquals(3006, shadowOf(noSuchChapter).getResultCode());
	}
}
