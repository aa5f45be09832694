/*
 * Drives a question-bank home screen: a grid of menu entries read from a bundled JSON asset, plus
 * two statistics lists built from SQLite databases and preference counters. On creation a
 * background thread copies the databases into place and then posts to mHandler, which opens the
 * helpers on the UI thread and fills the lists. Worker threads change the UI only by posting
 * message codes to mHandler. One menu entry checks a server for a newer exam database, downloads
 * it to external storage and restarts this screen, whose startup copy then installs it. Until
 * message 113 has been handled, dbHelper and dbHelperLocal are still null.
 */
package com.gardarex.medical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.bean.AnalysisItem;
import com.gardarex.bean.ExamMenuItem;
import com.gardarex.medical.Specialtraining.Special;
import com.gardarex.medical.collect.collect;
import com.gardarex.medical.examination.examination;
import com.gardarex.medical.guide.Listview_zhinan;
import com.gardarex.medical.questionbank.question;
import com.gardarex.medical.update.WebAccessTools;
import com.gardarex.medical.wrong.wrong;
import com.gardarex.view.MenuGridView;
import com.gardarex.view.MenuListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExamMenuActivity extends Activity {
	/**
	 * Installed package version as a string, read from the "update" preference before each server
	 * check and compared with newrecognition. A failed check copies it into newrecognition so that
	 * the two match.
	 */
	static String recognition = "";
	private JsxlApplication jsxlApplication;

	private List<AnalysisItem> analysisLst;
	private List<AnalysisItem> progressLst;
	private List<ExamMenuItem> examMenuLst;
	private List<User> list;
	private List<User> lista3a4;
	private List<User> listb1;
	private MenuGridView mDisplay;
	private MenuListView mAnalysis;
	private MenuListView mProgress;
	TextView item_textview;
	private TextView back;
	TextView title;
	TextView right_text;
	DBHelper dbHelper;
	DBHelperlocal dbHelperLocal;
    private SharedPreferences sp;
    private Dialog mDialog;
    Button inter;
    private Thread downLoadThread;
    private AlertDialog dlg;
    private ProgressBar mProgressbar;
    TextView textviewPlan;
    HttpURLConnection conn;
	private String exerciseId = "jsxl";
	private String shitibao = "exam";
	/**
	 * Download directory on external storage. The download writes exam.db3 here, and
	 * importInitDatabase moves it into the app database directory on the next start.
	 */
	String path = Environment.getExternalStorageDirectory().toString() + "/"
			+ exerciseId + "/" + shitibao;
	/**
	 * total_num is the question count of exam.db3. The other counters come from local.db3 and
	 * preference files, and only GetAnalysisData fills them.
	 */
	private int total_num = 0;
	private int finish_num = 0;
	private int favorite_num = 0;
	private int wrong_num = 0;
	private int exam_num = 0;
	private int pass_num = 0;
	private int simulation_num = 0;
	private int simulatio_pass_num = 0;
	String newrecognition="";
	String newVermessage="";
	String newuri="";
	/**
	 * Download percentage written by the download thread and read by message 102 on the UI thread.
	 */
	private  int progress=0;

	/**
	 * The title comes from the "code" entry of the "xueke" preferences, falling back to the given
	 * default text. The right-hand label's click handler is attached in onCreate.
	 */
	private void initView() {
		item_textview = (TextView) this.findViewById(R.id.item_textview);
		back = (TextView) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.title);
		right_text = (TextView) this.findViewById(R.id.right_text);

		mDisplay = (MenuGridView) this.findViewById(R.id.menu_display);
		mProgress = (MenuListView) this.findViewById(R.id.progess_list);
		mAnalysis = (MenuListView) this.findViewById(R.id.analysis_list);

		SharedPreferences spare = getSharedPreferences("xueke", 0);
		String exam_name = spare.getString("code", "杏林题库");

		title.setText(exam_name);
		right_text.setText("注册");
		right_text.setVisibility(View.VISIBLE);

	}

	/**
	 * Menu entries are loaded before the adapter is attached, so the grid's first layout already
	 * sees them. Clicks dispatch on the entry's id from the asset, not on its grid position.
	 */
	private void init() {
		GetMenuData();
		mDisplay.setAdapter(new MenuAdapter());
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Ids 1 to 8 have actions and any other id does nothing. Any exception thrown
					// while handling a click is printed and dropped.
					int press_id = examMenuLst.get(position).getId();
					switch (press_id) {
					case 1:
						SharedPreferences spm = getSharedPreferences("xueke",
								0);
						// The guide opens only when the subject code stored under "discriminate"
						// appears in DataUtil.numbers. A missing code reads as 0 and goes through
						// the same check.
						int discrim=spm.getInt("discriminate", 0);
						boolean flag=true;
						for(int temp:DataUtil.numbers){
							if(discrim==temp){
								flag=false;
								break;
							}
						}
						if(flag){
							Toast.makeText(ExamMenuActivity.this, "暂无考试指南,请等待更新",
									Toast.LENGTH_SHORT).show();
							break;
						}
						intent = new Intent(ExamMenuActivity.this,
								Listview_zhinan.class);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(ExamMenuActivity.this,
								question.class);
						startActivity(intent);
						break;
					case 3:
						SharedPreferences sx = getSharedPreferences("xueke", 0);
						int discrime = sx.getInt("discriminate", 0);
						// Special training also needs the subject code in DataUtil.numbers, and it
						// additionally refuses codes 1 and 11 with the same toast.
						boolean discrim_flag=true;
						for(int discrim_number:DataUtil.numbers){
							if(discrime==discrim_number){
								discrim_flag=false;
								break;
							}
						}
						if (discrim_flag) {
							Toast.makeText(ExamMenuActivity.this,
									"没有试题,请等待试题包更新", Toast.LENGTH_SHORT).show();
							break;
						} else if (discrime == 1 || discrime == 11) {
							Toast.makeText(ExamMenuActivity.this,
									"没有试题,请等待试题包更新", Toast.LENGTH_SHORT).show();
							break;
						}
						intent = new Intent(ExamMenuActivity.this,
								Special.class);
						startActivity(intent);
						break;
					case 4:
						intent = new Intent(ExamMenuActivity.this,
								examination.class);
						startActivity(intent);
						break;
					case 5:
						intent = new Intent(ExamMenuActivity.this,
								collect.class);
						startActivity(intent);
						break;
					case 6:
						intent = new Intent(ExamMenuActivity.this, wrong.class);
						startActivity(intent);
						break;
					// Id 7 switches subject after a confirmation and wipes progress. Id 8 checks
					// the server for a newer exam package.
					case 7:
						ConfirmUpdateDialog();
						break;
                    case 8:
						UpdataExamPackage();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_homepage);
		this.jsxlApplication = (JsxlApplication) this.getApplication();
		ExitApplication.getInstance().addActivity(this);
		this.examMenuLst = new ArrayList<ExamMenuItem>();
		this.analysisLst = new ArrayList<AnalysisItem>();
		this.progressLst = new ArrayList<AnalysisItem>();
		sp = getSharedPreferences("userInfo", 0);
		initView();
		init();
        Thread LoadThread=new Thread(LoadDataRunnable);
        LoadThread.start();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivateAction activateAction = new ActivateAction(
						ExamMenuActivity.this);
				activateAction.ShowDialog();
			}
		});
	}

	/**
	 * Decodes the stream as UTF-8 and concatenates its lines with the line breaks dropped. JSON
	 * input still parses after this. Both reader and stream are closed on success. On an IO error
	 * the text read so far is returned, or an empty string if nothing was read.
	 */
	public String readTextFile(InputStream inputStream) {
		String readedStr = "";

		try {
			String tmp;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			while ((tmp = br.readLine()) != null)
				readedStr += tmp;
			br.close();
			inputStream.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readedStr;
	}

	/**
	 * Each array element needs string fields mid and name and an int id. On any IO or parse
	 * failure, entries already added stay in examMenuLst and message 4 reports the failure.
	 */
	private void GetMenuData() {
		try {
			InputStream inputStream = getAssets().open("data/exam_menu.jsxl");
			String json = readTextFile(inputStream);
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				ExamMenuItem result = new ExamMenuItem();
				result.setMid(array.getJSONObject(i).getString("mid"));
				result.setName(array.getJSONObject(i).getString("name"));
				result.setId(array.getJSONObject(i).getInt("id"));
				examMenuLst.add(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Needs dbHelperLocal, so it works only after InitSqlite has created it. It appends five
	 * progress rows and four exam rows without clearing the lists, so each call adds another full
	 * set.
	 */
	private void GetAnalysisData() {
		SharedPreferences uses = getSharedPreferences("shiti", 0);
		finish_num = uses.getInt("shiti", 0);
		List<User> listw = dbHelperLocal.GetUser11();
		List<User> listw3 = dbHelperLocal.Getwronga3a4();
		List<User> listb = dbHelperLocal.Getwrongb1();
		// The wrong count sums the sizes of three lists from dbHelperLocal. The lists are only
		// counted and then cleared, and the same is done for the three favourite lists below.
		wrong_num = listw.size() + listw3.size() + listb.size();
		listw.clear();
		listw3.clear();
		listb.clear();
		listw = dbHelperLocal.GetUser();
		listw3 = dbHelperLocal.Getusera3a4collectatt();
		listb = dbHelperLocal.getuserb1collectatt();
		favorite_num = listw.size() + listw3.size() + listb.size();
		listw.clear();
		listw3.clear();
		listb.clear();
		
		SharedPreferences tong = getSharedPreferences("exantong", 0);
		SharedPreferences spare = getSharedPreferences("exan", 0);
		SharedPreferences mu = getSharedPreferences("muni", 0);
		SharedPreferences spt = getSharedPreferences("sptong", 0);
		// Exam and simulation counters come from four separate preference files, and each is 0
		// when it was never written.
		simulation_num = mu.getInt("mu", 0);
		exam_num = spare.getInt("exan1", 0);
		pass_num = tong.getInt("exantong", 0);
		simulatio_pass_num = spt.getInt("sptong", 0);
		AnalysisItem analysisItem = new AnalysisItem();
		analysisItem.setTilte("总试题数量：");
		analysisItem.setData(total_num + "题");
		progressLst.add(analysisItem);
		AnalysisItem analysisItem1 = new AnalysisItem();
		analysisItem1.setTilte("已完成试题数量：");
		analysisItem1.setData(finish_num + "题");
		progressLst.add(analysisItem1);
		AnalysisItem analysisItem2 = new AnalysisItem();
		analysisItem2.setTilte("答错试题数量：");
		analysisItem2.setData(wrong_num + "题");
		progressLst.add(analysisItem2);
		AnalysisItem analysisItem3 = new AnalysisItem();
		analysisItem3.setTilte("收藏试题数量：");
		analysisItem3.setData(favorite_num + "题");
		progressLst.add(analysisItem3);
		AnalysisItem analysisItem4 = new AnalysisItem();
		analysisItem4.setTilte("试题正确率：");
		// Integer percent: 100 minus wrong*100/finished, with 0 finished treated as 1. Finishing
		// 40 with 3 wrong gives 300 / 40 = 7, shown as 93%. With nothing finished and nothing
		// wrong it shows 100%.
		analysisItem4.setData((100 - wrong_num * 100 / (finish_num==0?1:finish_num)) + "%");
		progressLst.add(analysisItem4);
		AnalysisItem analysisItem5 = new AnalysisItem();
		analysisItem5.setTilte("模拟考试次数：");
		analysisItem5.setData(exam_num + "次");
		analysisLst.add(analysisItem5);
		AnalysisItem analysisItem6 = new AnalysisItem();
		analysisItem6.setTilte("模拟考试通过次数：");
		analysisItem6.setData(pass_num + "次");
		analysisLst.add(analysisItem6);
		AnalysisItem analysisItem7 = new AnalysisItem();
		analysisItem7.setTilte("仿真考试次数：");
		analysisItem7.setData(simulation_num + "次");
		analysisLst.add(analysisItem7);
		AnalysisItem analysisItem8 = new AnalysisItem();
		analysisItem8.setTilte("仿真考试通过次数：");
		analysisItem8.setData(simulatio_pass_num + "次");
		analysisLst.add(analysisItem8);
	}

	@SuppressLint("SdCardPath")
	private void importInitDatabase() {
		String dirPath = getDatabasePath("exam.db3").getParent();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File dbfile = new File(dir, "exam.db3");
		try {
			if (!dbfile.exists()) {
				dbfile.createNewFile();
			}
			File file = new File(path + "/exam.db3");
			if (file.exists()) {
				FileInputStream is = new FileInputStream(path
						+ "/exam.db3"
						);
				FileOutputStream fos = new FileOutputStream(dbfile);
				// The copy sizes one buffer from available() and does a single read and a single
				// write of the whole file.
				byte[] buffere = new byte[is.available()];
				is.read(buffere);
				fos.write(buffere);
				fos.flush();
				fos.close();
				is.close();
				file.delete();
				// Clearing medical_key drops the cached total_question, so InitSqlite recounts the
				// questions from the new database.
				getSharedPreferences("medical_key", 0).edit().clear().commit();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("SdCardPath")
	private void importInitDatabaselocal() {
		String dirPath = getDatabasePath("local.db3").getParent();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File dbfile = new File(dir, "local.db3");
		try {
			if (!dbfile.exists()) {
				dbfile.createNewFile();
				InputStream is = this.getAssets().open("db/local.db3");
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffere = new byte[is.available()];
				is.read(buffere);
				fos.write(buffere);
				is.close();
				fos.close();
				// Setting update to 1 records the bundled package version, which UpdataExamPackage
				// later uses as recognition when comparing with the server.
				SharedPreferences up = getSharedPreferences("update", 0);
				SharedPreferences.Editor editor = up.edit();
				editor.putInt("update", 1);
				editor.commit();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Grid adapter over examMenuLst. It reuses row views through a ViewHolder stored in the view
	 * tag.
	 */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return examMenuLst.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			ImageView image;
			TextView title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamMenuActivity.this)
						.inflate(R.layout.exam_menu_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.menu_item_image);
				holder.title = (TextView) convertView
						.findViewById(R.id.menu_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ExamMenuItem result = examMenuLst.get(position);
			// The icon is looked up by the entry's mid plus ".png", so a mid of "x" asks
			// jsxlApplication for "x.png".
			holder.image.setImageBitmap(jsxlApplication.getMenuPic(result
					.getMid() + ".png"));
			holder.title.setText(result.getName());
			return convertView;
		}
	}

	/**
	 * Shows the exam-count rows from analysisLst. The row layout and view ids are the same as in
	 * ProgressAdapter; only the source list differs.
	 */
	private class AnalysisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return analysisLst.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView name;
			TextView date;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamMenuActivity.this)
						.inflate(R.layout.exam_analysis_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.analysis_item_name);
				holder.date = (TextView) convertView
						.findViewById(R.id.ayalysis_item_data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AnalysisItem result = analysisLst.get(position);
			holder.name.setText(result.getTilte());
			holder.date.setText(result.getData());
			return convertView;
		}
	}

	/**
	 * Shows the practice rows from progressLst, in the order GetAnalysisData added them.
	 */
	private class ProgressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return progressLst.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView name;
			TextView data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamMenuActivity.this)
						.inflate(R.layout.exam_analysis_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.analysis_item_name);
				holder.data = (TextView) convertView
						.findViewById(R.id.ayalysis_item_data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AnalysisItem result = progressLst.get(position);
			holder.name.setText(result.getTilte());
			holder.data.setText(result.getData());
			return convertView;
		}
	}

	/**
	 * On confirm, the subject picker is started before the data is wiped and this screen is
	 * finished. ClearExamData uses dbHelperLocal, so it depends on InitSqlite having run.
	 */
	private void ConfirmUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要更改科目,更改后将会丢失当前数据");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface v, int which) {
				Intent intent = new Intent(ExamMenuActivity.this,
						SelectMainActivity.class);
				startActivityForResult(intent, 0);
				ClearExamData();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Calls the ten delete methods of dbHelperLocal and clears nine preference files, then also
	 * exantong and medical_key. Each editor removes one key and then clears its whole file, so the
	 * removal adds nothing to the clear. The "update" and "xueke" preferences are not touched, so
	 * the installed version and the subject code survive.
	 */
	private void ClearExamData() {
		SharedPreferences edit = getSharedPreferences("shiyong", 0);
		SharedPreferences sp = getSharedPreferences("shiti", 0);
		SharedPreferences spare = getSharedPreferences("exan", 0);
		SharedPreferences mu = getSharedPreferences("muni", 0);
		SharedPreferences chengji = getSharedPreferences("chengji", 0);
		SharedPreferences zong = getSharedPreferences("zong", 0);
		SharedPreferences spcheng = getSharedPreferences("spchengji", 0);
		SharedPreferences spt = getSharedPreferences("sptong", 0);
		SharedPreferences szong = getSharedPreferences("spzong", 0);
		dbHelperLocal.deletewrong();
		dbHelperLocal.deletewronga3a4();
		dbHelperLocal.deletewronga3a4att();
		dbHelperLocal.deletewrongb1();
		dbHelperLocal.deletewrongb1att();
		dbHelperLocal.deletecollect();
		dbHelperLocal.deletecollecta3a4();
		dbHelperLocal.deletecollecta3a4att();
		dbHelperLocal.deletecollectb1();
		dbHelperLocal.deletecollectb1att();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("shiti");
		editor.clear();
		editor.commit();
		SharedPreferences.Editor editor21 = spare.edit();
		editor21.remove("exan1");
		editor21.clear();
		editor21.commit();
		SharedPreferences.Editor editor31 = chengji.edit();
		editor31.remove("grade");
		editor31.clear();
		editor31.commit();
		SharedPreferences.Editor editor41 = zong.edit();
		editor41.remove("zongti");
		editor41.clear();
		editor41.commit();
		SharedPreferences.Editor editor51 = mu.edit();
		editor51.remove("mu");
		editor51.clear();
		editor51.commit();
		SharedPreferences.Editor editor61 = edit.edit();
		editor61.remove("shiyongban");
		editor61.clear();
		editor61.commit();
		SharedPreferences.Editor editor71 = spcheng.edit();
		editor71.remove("spchengji");
		editor71.clear();
		editor71.commit();
		SharedPreferences.Editor editor81 = spt.edit();
		editor81.remove("sptong");
		editor81.clear();
		editor81.commit();
		SharedPreferences.Editor editor91 = szong.edit();
		editor91.remove("spzongti");
		editor91.clear();
		editor91.commit();
		getSharedPreferences("exantong", 0).edit().clear().commit();
		// Clearing medical_key also drops the cached question total.
		getSharedPreferences("medical_key", 0).edit().clear().commit();
	}
	/**
	 * Without an active network it only shows a toast. Otherwise it shows the loading dialog
	 * through message 2 and runs the server check on a new thread. The check posts 104 when the
	 * server version string differs from the local one and 105 when it matches, so a stored 1
	 * against a server "2" gives 104. Both handlers close the loading dialog.
	 */
	private void UpdataExamPackage(){
		SharedPreferences up = this.getSharedPreferences("update", 0);
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			Toast.makeText(this, "当前的网络连接不可用", Toast.LENGTH_SHORT)
					.show();
		}else {
			mHandler.sendEmptyMessage(2);
			int shiti = up.getInt("update",0);
			// recognition is set on the UI thread before the thread starts, so both the comparison
			// and the fallback in getServerVer see it.
			recognition=String.valueOf(shiti);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					if (getServerVer()) {
						if (!newrecognition.equals(recognition)) {
							mHandler.sendEmptyMessage(104);
						} else {
							notNewVersionUpdate();
						}
					}
				}
			});

			t.start();
		}
	}
	/**
	 * Runs on a worker thread. It fetches the JSON at ConectURL.UPDATE_recognitionJSON and reads
	 * keys suffixed with the subject code, so code 5 reads newrecognition5 and newVermessage5. A
	 * parse failure or a missing key falls back to the local version, which makes the caller
	 * report the package as current. It never returns false.
	 */
	private boolean getServerVer() {
		SharedPreferences saf = getSharedPreferences("xueke", 0);
		int shiti=saf.getInt("discriminate", 0);
		String info = ConectURL.UPDATE_recognitionJSON;
		info = new WebAccessTools(this).getWebContent(info);
		try {
			JSONTokener jsonParser = new JSONTokener(info);
			JSONObject js = (JSONObject) jsonParser.nextValue();
			newrecognition = js.getString("newrecognition"+shiti);
			newVermessage = js.getString("newVermessage"+shiti);
		} catch (Exception e) {
			e.printStackTrace();
			newrecognition=recognition;
		}
		return true;
	}

    /**
     * Posts 105 so that the up-to-date dialog is built on the UI thread, because this is called
     * from the check thread.
     */
    public void notNewVersionUpdate(){
        mHandler.sendEmptyMessage(105);
    }

	private void IsNewestVersion() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("已是最新试题")
				.setPositiveButton("确定", null).create();
		alertDialog.show();
	}

    /**
     * Creates a new loading dialog in mDialog on each call. Messages 3, 4 and 113 dismiss
     * whichever instance mDialog holds at that moment.
     */
    public  void showRoundProcessDialog(Context context ,int layout)
    {
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        mDialog.setContentView(layout);
    }

	/**
	 * Shows the server's newVermessage. Only the confirm button starts the download.
	 */
	private void HaveNewVersion() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("试题包有更新")
				.setMessage(newVermessage)
				.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(
						"稍后再说",null).create();
		alertDialog.show();
	}

	/**
	 * The dialog is not cancelable, so its button is the only way out. The button sets
	 * interceptFlag, which the download loop checks after each written chunk; the thread then
	 * deletes the partial file. The flag is reset just before the thread starts, so an earlier
	 * cancel does not stop this download.
	 */
	private void showDownloadDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		dlg.setCancelable(false);
		window.setContentView(R.layout.update_shitibao);
		mProgressbar=(ProgressBar) window.findViewById(R.id.progressprogresss);
		TextView update_msg = (TextView) window.findViewById(R.id.update_msg);
		TextView update_number = (TextView) window
				.findViewById(R.id.update_number);
		textviewPlan = (TextView) window.findViewById(R.id.update_plan);
		update_number.setText(update_number.getText().toString());
		update_msg.setText("正在下载...");
		Button inter = (Button) window.findViewById(R.id.interceptFlag);
		inter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置取消状态
				interceptFlag = true;
				dlg.cancel();
			}
		});

		interceptFlag = false;
		downloadPackage();

	}
	/**
	 * The thread writes to mProgressbar and textviewPlan through message 102, so
	 * showDownloadDialog must set them before calling this.
	 */
	private void downloadPackage() {
		downLoadThread = new Thread(mdownPackageRunnable);
		downLoadThread.start();
	}
    /**
     * Runs on the UI thread from message 113, after the load thread has copied both database
     * files. Creating dbHelperLocal here is what GetAnalysisData and ClearExamData rely on. The
     * total is cached in medical_key as total_question, and 0 means it is not cached yet. For
     * example, lists of 100, 20 and 30 rows store 150, and later starts reuse that value until
     * importInitDatabase or ClearExamData clears the file.
     */
    private void InitSqlite() {
        dbHelper = new DBHelper(this, "exam.db3");
        dbHelperLocal = new DBHelperlocal(this, "local.db3");
        SharedPreferences exam_sp = getSharedPreferences("medical_key", 0);
        int tmp = exam_sp.getInt("total_question",0);
        if(tmp==0){
            list = dbHelper.GetA1A2();
            lista3a4 = dbHelper.a3a4();
            listb1 = dbHelper.b1();
            total_num = list.size() + lista3a4.size() + listb1.size();
            list.clear();
            lista3a4.clear();
            listb1.clear();
            SharedPreferences.Editor edit = exam_sp.edit();
            edit.putInt("total_question", total_num);
            edit.commit();
        }else {
            total_num = tmp;
        }
        // 初始化数据
        this.GetAnalysisData();
        // 习题答题情况
        mProgress.setAdapter(new ProgressAdapter());
        // 考试统计
        mAnalysis.setAdapter(new AnalysisAdapter());
    }
	/**
	 * Created with the activity on the UI thread, so every case runs there. Worker threads post
	 * these codes instead of touching views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 88 means the download failed with an IO error. dlg is the download dialog built
				// by showDownloadDialog.
				case 88:
					Toast.makeText(ExamMenuActivity.this, "网络连接超时",
							Toast.LENGTH_SHORT).show();
					dlg.cancel();
					break;
				case 21:
					Toast.makeText(ExamMenuActivity.this, "此类课程还没上架",
							Toast.LENGTH_SHORT).show();
					break;
				// 104 and 105 show their dialog and then post 3 to close the loading dialog opened
				// by UpdataExamPackage.
				case 104:
					HaveNewVersion();
					mHandler.sendEmptyMessage(3);
					break;
                case 2:
                    showRoundProcessDialog(ExamMenuActivity.this,
                            R.layout.loading_process_dialog_anim);
                    break;
                // 113 marks the end of the startup copy, so the databases are opened only after
                // both files are in place.
                case 113:
                    mDialog.dismiss();
                    InitSqlite();
                    break;
				case 3:
					mDialog.dismiss();
					break;
				case 103:
					// 103 means the download reached the end of the stream. newrecognition must be
					// a decimal integer string for parseInt. Restarting this activity runs
					// LoadDataRunnable again, and its importInitDatabase installs the downloaded
					// file.
					SharedPreferences up = getSharedPreferences("update", 0);
					SharedPreferences.Editor editor = up.edit();
					editor.putInt("update",Integer.parseInt(newrecognition));
					editor.commit();
					Intent intent = new Intent(ExamMenuActivity.this,
							ExamMenuActivity.class);
					startActivityForResult(intent, 0);
					dlg.cancel();
					finish();
					break;
                case 4:
                    mDialog.dismiss();
                    Toast.makeText(ExamMenuActivity.this, "加载数据失败",
                            Toast.LENGTH_SHORT).show();
                    break;
				case 102:
					// progress is read here after the download thread has written it.
					mProgressbar.setProgress(progress);
					textviewPlan.setText(progress + "%");
					break;
                case 105:
					IsNewestVersion();
					mHandler.sendEmptyMessage(3);
                    break;
				default:
					break;
			}
		}
	};
	private Runnable mdownPackageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				SharedPreferences xk = getSharedPreferences("xueke", 0);
				int shiti=xk.getInt("discriminate", 0);
				URL url = new URL("http://app.questionbank.example/update/shitibao/"+ shiti+"/"+shitibao+".txt");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is set. A timeout here or any later IO error goes to
				// the IOException branch, which deletes the file and posts 88.
				conn.setConnectTimeout(6000);
				conn.connect();
				// length is the server's Content-Length and serves as the divisor for the
				// percentage.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file1 = new File(path);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				File file = new File(path, "exam.db3");
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				int count = 0;
				// Waits until the stream reports readable bytes. That first count sizes the read
				// buffer and also starts the running total used for progress.
				while (count == 0) {
					count = is.available();
				}
				byte[] buf = new byte[count];
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						numread = 0;
					}
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					if (count >= length) {
						progress = 100;
					}
					mHandler.sendEmptyMessage(102);
					// End of stream (read returned -1, counted as 0) or an empty read posts 103
					// and leaves the loop. Otherwise the chunk is written and the loop repeats
					// until it is cancelled.
					if (numread <= 0) {
                        mHandler.sendEmptyMessage(103);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
				// A cancelled download is deleted so that the next start does not install a
				// partial package.
				if (interceptFlag) {
					file.delete();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				new File(path, "exam.db3").delete();
				mHandler.sendEmptyMessage(88);
			}
		}
	};

    /**
     * The one-second sleep keeps the loading dialog up for at least that long after the copies.
     * Any exception posts 4 instead of 113, so InitSqlite does not run and both helpers stay null.
     */
    private Runnable LoadDataRunnable=new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(2);
            try {
                importInitDatabase();
                importInitDatabaselocal();
                Thread.sleep(1000);
                mHandler.sendEmptyMessage(113);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(4);
            }
        }
    };
	/**
	 * Cancel flag shared by the download dialog's button on the UI thread and the download
	 * thread's loop.
	 */
	private boolean interceptFlag = false;
}
