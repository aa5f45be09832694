/*
 * Lists unfinished downloads from ControlPauseContinue and lets the user change each one's state.
 * load is the single refresh path: it re-queries the list, drops cached progress and redraws. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, either stores per-course
 * byte counts for the adapter or calls load when a download changes state. Row clicks pause, queue
 * or resume according to downstatus, while Edit and Refresh toggle the delete buttons through
 * del_flag.
 */
package com.gardarex.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloadService;
import com.veldelin.download.DownloaderUnFinished;
import com.veldelin.download.MyData;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在下载：未完成的下载及其进度(来自下载服务的广播)；点一行暂停、继续或排队等待，编辑时可删除。
 */
public class UserDownActivity extends Activity implements AdapterView.OnItemClickListener, IDownLoadManager {
	private ListView mListView;
	/**
	 * Replaced rather than changed on each load; the adapter reads this field on every call, so it
	 * always sees the latest list.
	 */
	private List<DownloaderUnFinished> download_list = new ArrayList<DownloaderUnFinished>();
	/** 广播报来的已下载字节数，按课程 id */
	private Map<String, Integer> progress = new HashMap<String, Integer>();
	private DownloadAdapter adapter;
	private ControlPauseContinue control;
	/**
	 * True while editing; only then does each row show its delete button.
	 */
	private boolean del_flag;

	/**
	 * The same credentials go to the controller and to every per-user call below.
	 */
	private String username = ConectURL.veldeLinUsername;
	private String password = ConectURL.veldeLinPassword;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A true flag carries a progress update for one course; otherwise the row set has
			// changed and is re-queried.
			MyData data = (MyData) intent.getSerializableExtra(DownloadService.DATA);
			if (data.flag) {
				// Only the map changes, with no re-query, so a progress tick is just a redraw.
				progress.put(data.courseid, data.progress);
				adapter.notifyDataSetChanged();
			} else {
				// 开始或完成一门：行的状态变了，重新读取
				load();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdown);
		ExitApplication.getInstance().addActivity(this);
		JsxlApplication jsxlApplication = (JsxlApplication) getApplication();
		// Built with the app's video path, which is already set because Application.onCreate runs
		// before any activity's onCreate.
		control = new ControlPauseContinue(getApplicationContext(), username, password, jsxlApplication.mVedioPath);

		mListView = (ListView) findViewById(R.id.lv_download);
		adapter = new DownloadAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.tv_btn_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pauses every download of this user, then reloads to show the new states.
				control.downPauseALL(username);
				load();
			}
		});
		// Loaded before the receiver is registered; broadcasts sent earlier are not received, but
		// the loaded list already holds the stored state.
		load();
		IntentFilter filter = new IntentFilter(DownloadService.ACTION_UPDATE_DATA);
		// From API 33 the export flag can be passed; NOT_EXPORTED stops other apps from sending to
		// this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate, so the receiver does not outlive this screen.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void load() {
		download_list = control.queryDownloadList(username);
		// Clearing cached progress makes each row fall back to its stored completed size until the
		// next tick.
		progress.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * True when any row has downstatus 1; this decides between queueing and resuming.
	 */
	private boolean downloading() {
		for (DownloaderUnFinished item : download_list) {
			if (item.getDownstatus() == 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloaderUnFinished item = download_list.get(position);
		String courseid = item.getCourseid();
		// downstatus 1 pauses the row and 0 calls downPause; any other status resumes only when
		// isexist is "0", so rows with another isexist value are left as they are.
		if (item.getDownstatus() == 1) {
			control.pause(courseid, username);
		} else if (item.getDownstatus() == 0) {
			control.downPause(courseid);
		} else if ("0".equals(item.getIsexist())) {
			// 已暂停：有课程在下载时排队等待，否则继续下载
			if (downloading()) {
				// Queued behind the running download rather than started alongside it.
				control.await(courseid);
			} else {
				control.continuep(courseid, username);
			}
		}
		// Reloads after every click, even when no branch ran.
		load();
	}

	@Override
	public void Refresh() {
		// Leaves edit mode, so delete buttons are hidden on the reloaded rows.
		del_flag = false;
		load();
	}

	@Override
	public void Edit(boolean edit_status) {
		del_flag = edit_status;
		// Only redraws the rows; the list is not re-queried.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks first; the row is deleted and the list reloaded only on confirm.
	 */
	private void delete(final String courseid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除该视频么？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				control.delOne(courseid, username);
				load();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return download_list.size();
		}

		@Override
		public Object getItem(int position) {
			return download_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against parent without attaching it, so the layout params from the row
				// file apply.
				convertView = getLayoutInflater().inflate(R.layout.zhengzaixiazai_item, parent, false);
			}
			final DownloaderUnFinished item = download_list.get(position);
			Integer done = progress.get(item.getCourseid());
			// A broadcast value takes priority over the stored completed size. Percent is
			// size*100/(endPos+1), with the divisor held at 1 or more and the product kept in
			// long; for example endPos 999 with 250 bytes gives 25.
			long size = done != null ? done : item.getCompeleteSize();
			((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
			((NumberProgressBar) convertView.findViewById(R.id.progess_list))
					.setProgress((int) (size * 100 / Math.max(1, item.getEndPos() + 1)));
			String status;
			// A failed row shows 下载失败 whatever its downstatus; otherwise 1, 0 and any other value
			// map to downloading, waiting and paused.
			if (!"0".equals(item.getIsexist())) {
				status = "下载失败";
			} else if (item.getDownstatus() == 1) {
				status = "下载中";
			} else if (item.getDownstatus() == 0) {
				status = "等待中";
			} else {
				status = "已暂停";
			}
			((TextView) convertView.findViewById(R.id.text_status)).setText(status);
			Button del_btn = (Button) convertView.findViewById(R.id.courses_del);
			// INVISIBLE rather than GONE keeps the row layout the same in and out of edit mode.
			del_btn.setVisibility(del_flag ? View.VISIBLE : View.INVISIBLE);
			// A new listener is set on each bind, because a reused row view must delete the item
			// it shows now, not the one it first held.
			del_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(item.getCourseid());
				}
			});
			return convertView;
		}
	}
}
