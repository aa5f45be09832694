/*
 * Shows a list of course videos, one row per HashMap, with a title and two buttons whose labels
 * and actions depend on whether the item is already on storage. The value under the second key
 * holds the course id and item id inside an &-separated string. getView parses it to pick labels:
 * "download" and "play online", or "downloaded" and "play offline" when a file named by the item
 * id exists. LvButtonListener parses the same string again on click, then shows a toast or starts
 * the download or playback activity.
 */
package com.gardarex.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloadFinished;
import com.gardarex.ConectURL;
import com.gardarex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LvButtonAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Positions matter: keyString[0] is the title key and keyString[1] the url key; valueViewID[0]
	 * is the title TextView, [1] the left Button and [2] the right Button.
	 */
	private String[] keyString;
	private int[] valueViewID;
	/**
	 * One shared field that each getView call overwrites; onClick only reads button ids from it,
	 * and those ids come from the same layout for every row.
	 */
	private ButtonViewHolder holder;
	/**
	 * Folder under /mnt/sdcard; downloaded videos sit in its video subfolder, each file named by
	 * its course item id.
	 */
	private String lixianPath = "jsxl";

	private class ButtonViewHolder {
		TextView vedioname;
		Button buttonleft;
		Button buttonright;
		/**
		 * "no" marks an id that could not be parsed; getView and onClick compare course_id against
		 * it.
		 */
		String course_id = "no";
		String course_item_id = "no";
	}

	public LvButtonAdapter(Context c, ArrayList<HashMap<String, Object>> appList,
			int resource, String[] from, int[] to) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Copying keeps later changes to the caller's arrays from altering the mapping.
		keyString = new String[from.length];
		valueViewID = new int[to.length];

		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both mutators change the list in place and then call notifyDataSetChanged so the ListView
	 * rebinds; changeItem keeps the index by removing and re-adding at the same position.
	 */
	public void removeItem(int position) {
		mAppList.remove(position);
		notifyDataSetChanged();
	}

	public void changeItem(int position, HashMap<String, Object> map) {
		mAppList.remove(position);
		mAppList.add(position, map);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, so findViewById runs only once for
		// each inflated view.
		if (convertView != null) {
			holder = (ButtonViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_play, null);
			holder = new ButtonViewHolder();
			holder.vedioname = (TextView) convertView
					.findViewById(valueViewID[0]);
			holder.buttonleft = (Button) convertView
					.findViewById(valueViewID[1]);
			holder.buttonright = (Button) convertView
					.findViewById(valueViewID[2]);

			convertView.setTag(holder);
		}

		HashMap<String, Object> appInfo = mAppList.get(position);

		if (appInfo != null) {

			String booktitle = (String) appInfo.get(keyString[0]);
			holder.vedioname.setText(booktitle);

			// a recycled row must not keep the ids of the previous item
			holder.course_id = "no";
			holder.course_item_id = "no";

			// Worked example: "a&item=12&course=7" splits into ["a","item=12","course=7"], giving
			// course_item_id "12" and course_id "7"; the second and third parts must each contain
			// '='.
			String url = (String) appInfo.get(keyString[1]);
			if (url != null && !"".equals(url)) {
				if(url.contains("&")){
					String[] temp=url.split("&");//分割
					url=temp[1];
					String coursePart =temp[2];
					temp=url.split("=");
					holder.course_item_id=temp[1];
					temp=coursePart.split("=");
					holder.course_id=temp[1];
				}
			}

			if (holder.course_id.equals("no")) {
				holder.buttonright.setText("下 载");
				holder.buttonleft.setText("在线播放");
			}

			else {
				// An existing file named by the item id under the video folder counts as
				// downloaded.
				File file = new File("/mnt/sdcard/"+lixianPath+"/video", holder.course_item_id);
				if (file.exists()) {
					holder.buttonright.setText("已下载");
					holder.buttonleft.setText("离线播放");
				} else {
					holder.buttonright.setText("下 载");
					holder.buttonleft.setText("在线播放");
				}

			}
			// Each bind attaches a fresh listener carrying the current position, so a recycled
			// row's buttons act on the item it now shows.
			holder.buttonleft.setOnClickListener(new LvButtonListener(position));
			holder.buttonright.setOnClickListener(new LvButtonListener(position));

		}

		return convertView;
	}

	/**
	 * 监听左右两个按钮
	 */
	private class LvButtonListener implements View.OnClickListener {
		private int position;

		LvButtonListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {

			// The ids are parsed again from the item at position instead of read from holder,
			// because holder may belong to a different row.
			int vid = v.getId();
			String course_id = "no";
			String course_item_id = "no";

			HashMap<String, Object> curMap = (HashMap<String, Object>) getItem(position);
			String url = (String) curMap.get(keyString[1]);
			if (url != null && !"".equals(url)) {
				if(url.contains("&")){
					String[] temp=url.split("&");
					url=temp[1];
					String coursePart =temp[2];
					temp=url.split("=");
					course_item_id=temp[1];
					temp=coursePart.split("=");
					course_id=temp[1];
				}
			}
			System.out.println("course_id="+course_id);
			System.out.println("course_item_id="+course_item_id);
			if (vid == holder.buttonright.getId()) {

				if (course_id.equals("no")) {
					Toast.makeText(mContext.getApplicationContext(),
							"课件不存在", Toast.LENGTH_SHORT).show();
				}

				else {
					File file = new File("/mnt/sdcard/"+lixianPath+"/video", course_item_id);

					// Download starts only when the file is absent; the item id goes in a
					// one-element list and sd_path ends with a slash.
					if (!file.exists()) {
						Intent intent = new Intent();
						intent.setClassName(
								mContext.getApplicationContext(),
								"com.veldelin.activity.VerificationDownloaderActivity");
						intent.putExtra("username", ConectURL.veldeLinUsername);
						intent.putExtra("password", ConectURL.veldeLinPassword);
						
						System.out.println("course_id:"+course_id);
						intent.putExtra("course_id", course_id);
						ArrayList<String> downloadlist = new ArrayList<String>();
						downloadlist.add(course_item_id);
						intent.putExtra("downloadlist", downloadlist);
						intent.putExtra("sd_path", "/mnt/sdcard/"+lixianPath+"/video/");
						mContext.startActivity(intent);
					} else {
						Toast.makeText(mContext.getApplicationContext(),
								"课件已经下载，或者正在缓存中，无需重复下载！", Toast.LENGTH_SHORT)
								.show();
					}

				}

			} else if (vid == holder.buttonleft.getId()) {

				if (course_id.equals("no")) {
					Toast.makeText(mContext.getApplicationContext(),
							"课件不存在", Toast.LENGTH_SHORT).show();
				}

				else {
					File file = new File("/mnt/sdcard/"+lixianPath+"/video", course_item_id);

					// A present file plays offline, but only after a finished-download record for
					// the user supplies a snapshot id.
					if (file.exists()) {
						System.out.println("离线播放");
						
						System.out.println(course_item_id);
						ControlPauseContinue mControlPauseContinue = new ControlPauseContinue(
								mContext.getApplicationContext(), ConectURL.veldeLinUsername,
								ConectURL.veldeLinPassword, "/mnt/sdcard/"+lixianPath+"/video");
						List<DownloadFinished> download_List = mControlPauseContinue
								.queryDownloadFinishList(ConectURL.veldeLinUsername);
						String snapid = null;
						// No break, so if several records match, the snapid from the last one
						// wins.
						for (DownloadFinished finished : download_List) {
							if (finished.getCourseid().equals(course_item_id)) {
								snapid = finished.getSnapid();
							}
						}
						
						// A file with no finished record is treated as still caching.
						if(snapid==null)
						{
							Toast.makeText(mContext.getApplicationContext(),
									"课件正在缓存中", Toast.LENGTH_SHORT).show();
						}
						
						else{
						
						Intent intent = new Intent();
						intent.setClassName(mContext.getApplicationContext(),
								"com.veldelin.activity.VerificationActivity");
						intent.putExtra("username", ConectURL.veldeLinUsername);
						intent.putExtra("password", ConectURL.veldeLinPassword);
						intent.putExtra("course_id", snapid);
						intent.putExtra("course_item_id", course_item_id);
						intent.putExtra("snapshot_id", "");
						intent.putExtra("video_path_courseid",
								"/mnt/sdcard/"+lixianPath+"/video/" + course_item_id);
						mContext.startActivity(intent);
						}

					} else {
						// Online play passes the parsed course id and an empty local path.
						System.out.println("在线播放");
						Intent intent = new Intent();
						intent.setClassName(mContext.getApplicationContext(),
								"com.veldelin.activity.VerificationActivity");
						intent.putExtra("username", ConectURL.veldeLinUsername);
						intent.putExtra("password", ConectURL.veldeLinPassword);
						System.out.println("course_id:"+course_id);
						System.out.println("course_item_id:"+course_item_id);
						intent.putExtra("course_id", course_id);
						intent.putExtra("course_item_id", course_item_id);
						intent.putExtra("snapshot_id", "");
						intent.putExtra("video_path_courseid", "");
						mContext.startActivity(intent);
					}

				}

			}

		}

	}

}
