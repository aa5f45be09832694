/*
 * Plays the intent's paths one after another in a single VideoView, moving on at each completion
 * and finishing after the last. A local file is first copied into one cache file, and that copy's
 * path is what the player receives.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veldelin.util.ASEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the course platform's video player, which is not rebuilt here: a plain VideoView.
 * 播放器: 从第 "selected" 个开始依次播放 "playlist" 里的地址或本地文件。
 * 下载的文件前1000字节经 ASEncrypt 加密, 播放的是解密后的副本。
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	private ArrayList<String> playlist;
	private int selected;
	private File plain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		playlist = getIntent().getStringArrayListExtra("playlist");
		selected = getIntent().getIntExtra("selected", 0);
		play();
	}

	private void play() {
		String path = playlist.get(selected);
		// Only an existing local file takes the copy route, and any other path goes to the
		// VideoView unchanged. If copying throws, the original path is played.
		if (new File(path).isFile()) {
			try {
				// Every local item reuses this same cache file, overwriting the previous copy.
				plain = new File(getCacheDir(), "play");
				InputStream in = new FileInputStream(path);
				FileOutputStream out = new FileOutputStream(plain);
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				ASEncrypt.FileEncrypt(plain.getPath(), 'a');
				path = plain.getPath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		videoView.setVideoPath(path);
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// selected advances before the check, so with three items the third item's completion ends
		// the activity.
		if (++selected < playlist.size()) {
			play();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (plain != null) {
			plain.delete();
		}
	}
}
