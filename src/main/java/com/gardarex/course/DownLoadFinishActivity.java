/*
 * Lists finished downloads for the account named in ConectURL, loading them through
 * ControlPauseContinue into two lists: download_list with the raw records and DownLoadItems
 * wrapping each record with its row SlideView. The adapter draws DownLoadItems. Tapping a row
 * starts a verification activity for that course with startActivityForResult, and its result code
 * is only logged. A delete from the row's holder area or its delete button removes the stored
 * record, drops the row and deletes the file named by the course id under the video path. The host
 * calls Edit to show or hide delete buttons and Refresh to reload the list.
 */
package com.gardarex.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloadFinished;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.view.ListViewCompat;
import com.gardarex.view.SlideView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFinishActivity extends Activity implements AdapterView.OnItemClickListener,SlideView.OnSlideListener,View.OnClickListener,IDownLoadManager{
	/**
	 * Raw records in query order; onItemClick looks them up by list position, so a tap opens the
	 * right course only while this order matches DownLoadItems.
	 */
	private List<DownloadFinished> download_list;
	private ListViewCompat mListView;	
	private DownloadFinishAdapter downfinish;	
	/**
	 * Row models behind the adapter, rebuilt from download_list in onCreate and Refresh and
	 * shortened by one on each confirmed delete.
	 */
	private List<DownLoadItem> DownLoadItems=new ArrayList<DownLoadItem>();
	private ControlPauseContinue control;
	JsxlApplication jsxlApplication;

	private String username = ConectURL.veldeLinUsername;
	private String password = ConectURL.veldeLinPassword;

	private void initView()
	{
		mListView = (ListViewCompat) findViewById(R.id.lv_download);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_userdownfinish);
		ExitApplication.getInstance().addActivity(this);	
		jsxlApplication = (JsxlApplication) getApplication();
		// The controller is given the account and the application's video directory; every query
		// and delete below goes through it, keyed by username.
		control = new ControlPauseContinue(getApplicationContext(), username, password,jsxlApplication.mVedioPath);

		initView();

		download_list = control.queryDownloadFinishList(username);
		// Each record is wrapped; its slideView stays null until getView binds the row.
		for(int i = 0; i < download_list.size();i++){
			DownLoadItem downLoadItem = new DownLoadItem();
			downLoadItem.item = download_list.get(i);
			DownLoadItems.add(downLoadItem);			
		}
		downfinish = new DownloadFinishAdapter(this);
		mListView.setAdapter(downfinish);
		mListView.setOnItemClickListener(this);	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// courseid is sent as course_item_id and snapid as course_id, with an empty snapshot_id;
		// the video path appends the course id to mVedioPath by plain concatenation, with no
		// separator added.
		DownloadFinished down = download_list.get(position);
		String coursid = down.getCourseid();
		String snapid = down.getSnapid();
		Intent intent = new Intent();//加上验证，和激活
		// The target is named by a class-name string with the application as package context, so
		// there is no compile-time reference to it.
		intent.setClassName(getApplication(),"com.veldelin.activity.VerificationActivity");

		intent.putExtra("username", username);
		intent.putExtra("password", password);	
		intent.putExtra("course_item_id", coursid);
		intent.putExtra("course_id", snapid);
		intent.putExtra("snapshot_id", "");
		intent.putExtra("video_path_courseid",jsxlApplication.mVedioPath + coursid);                  

		startActivityForResult(intent, 0);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Result codes 3000 to 3012 are only printed to stdout; any other code, a cancelled result
		// included, matches no case and is ignored.
		switch(resultCode){
		case 3000:
			System.out.println("____成功______");
			break;
		case 3001:
			System.out.println("____不知道什么错误______");
			break;
		case 3002:
			System.out.println("____超时______");
			break;
		case 3003:
			System.out.println("____网络异常______");
			break;
		case 3004:
			System.out.println("____授权失败 用户名密码写错了______");
			break;	
		case 3005:
			System.out.println("____没有课程______");
			break;					
		case 3006:
			System.out.println("____正在转换______");
			break;					
		case 3007:
			System.out.println("____转换失败______");
			break;					
		case 3008:
			System.out.println("____路径失败_____");
			break;		
		case 3009:
			System.out.println("________APP开关________");
			break;
		case 3010:
			System.out.println("_______登录失败 被顶掉_______");
			break;		
		case 3011:
			System.out.println("_______授权数0 或者没有权看 _______");
			break;		
		case 3012:
			System.out.println("______需要购买_______");
			break;	
		}
	}

	/**
	 * Slide events are ignored; getView shrinks each row again when it is bound.
	 */
	@Override
	public void onSlide(View view, int status) {		
	}

	@Override
	public void onClick(View v) {
		// Handles taps on a row's holder area: getPositionForView maps the view back to its
		// adapter position, and INVALID_POSITION leaves the tap without effect.
		if(v.getId() == R.id.holder){

			int position = mListView.getPositionForView(v);
			if (position != AdapterView.INVALID_POSITION) {
				final String id;
				// The course id is read before the dialog opens, so the confirm callback deletes
				// the record that was shown at click time.
				id = DownLoadItems.get(position).item.getCourseid();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定要删除该视频么？");  
				builder.setTitle("提示");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface v, int which) {		
						// Deletes the stored record, queries the list again, drops the row and
						// redraws, then removes the file named by the course id inside the video
						// directory if it exists.
						control.delFinishOne(id, username);
						download_list = control.queryDownloadFinishList(username);
						DownLoadItems.remove(position);
						downfinish.notifyDataSetChanged();
						File file = new File(jsxlApplication.mVedioPath, id);
						if(file.exists()){
							file.delete();
						}
					}			
				}  
						);			    
				builder.setNegativeButton("取消",  
						new android.content.DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog,int which) {  
								dialog.dismiss();			
							}  
						});  		    
				builder.create().show();  
			}
		}
	}

	@Override
	public void Refresh() {
		// Rebuilds DownLoadItems from a fresh query and hides the delete buttons, so a refresh
		// also takes this list out of edit mode.
		DownLoadItems.clear();
		download_list = control.queryDownloadFinishList(username);
		for(int i = 0; i < download_list.size();i++){
			DownLoadItem downLoadItem = new DownLoadItem();
			downLoadItem.item = download_list.get(i);
			DownLoadItems.add(downLoadItem);			
		}		
		downfinish.setSelectItem(false);
		downfinish.notifyDataSetChanged();
	}

	@Override
	public void Edit(boolean edit_status) {
		// Only changes delete-button visibility; the list content stays the same.
		downfinish.setSelectItem(edit_status);
		downfinish.notifyDataSetChanged();
	}	
	/**
	 * Pairs a record with the SlideView showing it; getView overwrites slideView on each bind.
	 */
	public class DownLoadItem{
		DownloadFinished item;
		public SlideView slideView;		 
	}
	private class DownloadFinishAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater mInflater;
		private boolean del_flag;

		public DownloadFinishAdapter(Activity activity) {
			this.activity = activity;
			this.mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return DownLoadItems == null ? 0 : DownLoadItems.size();
		}

		@Override
		public Object getItem(int position) {
			return DownLoadItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so handlers rely on position, never on the id.
			return 0;
		}

		@Override
		public View getView(final  int position, View convertView, ViewGroup parent) {
			// A recycled row comes back as the SlideView returned earlier, with its ViewHolder in
			// the tag; a new row wraps the inflated item layout in a SlideView.
			SlideView slideView = (SlideView) convertView;		
			ViewHolder holder;			
			if (slideView == null) {				
				final View itemView = mInflater.inflate(R.layout.download_list_item, null);
				slideView = new SlideView(DownLoadFinishActivity.this);	
				slideView.setContentView(itemView);
				holder = new ViewHolder();
				holder.item_title = (TextView) slideView.findViewById(R.id.title);
				holder.del_btn = (Button) slideView.findViewById(R.id.courses_del);
				holder.deleteHolder = (ViewGroup)slideView.findViewById(R.id.holder);
				slideView.setOnSlideListener(DownLoadFinishActivity.this);
				slideView.setTag(holder);
			} else {		
				holder = (ViewHolder)slideView.getTag();
			}	
			// Listeners are set on every bind, not only on creation, so a recycled row's handlers
			// use its current position.
			holder.deleteHolder.setOnClickListener(DownLoadFinishActivity.this);
			DownLoadItem item = DownLoadItems.get(position);			
			item.slideView = slideView;			
			// shrink closes any slid-open row, so recycled views start closed.
			item.slideView.shrink();			
			holder.item_title.setText(item.item.getTitle());
			final String id = item.item.getCourseid();			
			// Captures this bind's position for the delete button's confirm callback.
			final int select_index = position;
			holder.del_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(DownLoadFinishActivity.this);
					builder.setMessage("确定要删除该视频么？");  
					builder.setTitle("提示");
					builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface v, int which) {
							control.delFinishOne(id, username);
							download_list = control.queryDownloadFinishList(username);
							DownLoadItems.remove(select_index);
							downfinish.notifyDataSetChanged();
							File file = new File(jsxlApplication.mVedioPath, id);
							if(file.exists()){
								file.delete();
							}
						}			
					}  
							);			    
					builder.setNegativeButton("取消",  
							new android.content.DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog,int which) {  
									dialog.dismiss();
								}  
							});  		    
					builder.create().show();  				
				}
			});		
			// del_flag is set by setSelectItem from Edit or Refresh; INVISIBLE keeps the button's
			// space in the row layout.
			if(del_flag){
				holder.del_btn.setVisibility(View.VISIBLE);
			}else{
				holder.del_btn.setVisibility(View.INVISIBLE);
			}
			return slideView;
		}
		public void setSelectItem(Boolean flag){
			del_flag = flag;		
		}

	}
	/**
	 * Caches the row's title, holder area and delete button, so the lookups run once per created
	 * row.
	 */
	private static class ViewHolder {
		public TextView item_title;		
		public ViewGroup deleteHolder;
		public Button del_btn;

	}	

}
