/*
 * Shows a pull-to-refresh list of teachers, each with a title, an introduction and a thumbnail. At
 * start it shows a loading dialog. With an active network, getTeachers runs on a worker thread: it
 * posts a form request, parses the JSON list, caches each thumbnail as a file, fills dataList and
 * adds or updates one database row per teacher. Without a network, listview rebuilds the rows from
 * the database and the cached files. Worker threads never touch views; they send codes to
 * mHandler, which on the UI thread binds the list (99), shows the dialog (2) or dismisses it (3,
 * or 5 and 6 with a toast). Clicking a row opens teachertitle with that teacher's id and title,
 * read from jsonArray or userList.
 */
package com.gardarex.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.MyListView;
import com.gardarex.R;
import com.gardarex.database.teacherdb;
import com.gardarex.user.User;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fields here are shared between threads: getTeachers writes dataList, jsonArray, bookFilePath and
 * bos off the UI thread, while list() and the click listener read them on it.
 */
public class teacher extends Activity {
    /**
     * Only showRoundProcessDialog (code 2) sets this; codes 3, 5 and 6 dismiss the dialog it last
     * created, so a 2 must be handled before any of them.
     */
    private Dialog mDialog;
	/**
	 * A Thread can be started only once, so this one is used only for the first load; refreshes
	 * run getTeachers in an AsyncTask instead.
	 */
	Thread loadThread;
	
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;
	
	JSONArray jsonArray;
	private BufferedOutputStream bos;
	
    /**
     * Offline cache of teachers: getTeachers adds or updates one row per id, and listview reads
     * all rows back when there is no network.
     */
    teacherdb teacherDb = new teacherdb(this);
    /** 保存每个item需要显示的数据 */
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	// XML node keys
	static final String KEY_SONG = "teacher"; // parent node
	static final String KEY_ID = "id";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_TITLE = "teachertitle";
	static final String KEY_ARTIST = "introduction";
	static final String KEY_IMAGE = "image";

	static final String URL = "http://video.example/data.xml";

	// 保存每个item
	final ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	Bitmap bitmap;
	String fileName;
	MyListView list;

	Button back;

	/**
	 * Folder for cached thumbnails, chosen again on each load: jsxl/teacher on external storage
	 * when it is mounted, else teacher under the app's files directory.
	 */
	private String bookFilePath = "";

	private List<User> userList;
	
	/**
	 * Built during activity construction on the main thread with no Looper argument, so messages
	 * run on the UI thread; messages are handled in the order they were sent.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The loader sends 99 after every getTeachers call, one that failed included, so
			// list() binds whatever dataList holds at that moment.
			case 99:
				list();
				break;
			case 2:
				showRoundProcessDialog(teacher.this,
						R.layout.loading_process_dialog_anim5);
				break;
			case 3:
				mDialog.dismiss();
				break;
			case 5:
				mDialog.dismiss();
				Toast.makeText(teacher.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				mDialog.dismiss();
				Toast.makeText(teacher.this, "数据获取出错",
						Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher);
        ExitApplication.getInstance().addActivity(this);
		
		list = (MyListView) findViewById(R.id.listrong);
		// The loading dialog is requested before the network check, so the offline path relies on
		// listview() sending code 3 to close it, through list() or with an empty database.
		mHandler.sendEmptyMessage(2);

		// getTeachers does blocking HTTP and file I/O, so it runs off the UI thread; binding waits
		// for the 99 sent after it returns.
		loadThread = new Thread(new Runnable() {
            public void run() {
                getTeachers();
                mHandler.sendEmptyMessage(99);
            }
        });

		networkInfo();
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * getActiveNetworkInfo returns null when no network is active; in that case the rows are built
     * from the database directly on the UI thread.
     */
    public void networkInfo() {
        // 网络管理
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
			listview();
			Toast.makeText(this, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
            // 开线程加载教师数据
            loadThread.start();
        }
    }
	
	/**
	 * Expects a JSON object whose list array holds objects with id, teachertitle, introduction and
	 * thumb_url. Each item becomes one dataList row and one database add or update. Any exception,
	 * a missing key included, ends the loop and sends code 6, and rows already added stay in
	 * dataList.
	 */
	private void getTeachers() {
		String url = ConectURL.TEACHER_URL;

		BasicNameValuePair request_nameid = new BasicNameValuePair(
				"nameid",
				"2");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(request_nameid);

		try {

			httpEntity = new UrlEncodedFormEntity(requestParams);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			// 请求超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			// 读取超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);

			httpResponse = httpClient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			// 得到返回的字符串
			inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));

			// The lines are joined without separators; JSON treats line breaks between tokens as
			// whitespace, so parsing is unaffected.
			String line = "";
			String result = "";
			while ((line = reader.readLine()) != null)
				result += line;
			// dataList is cleared only after the response has been read, so a failed request keeps
			// the previous rows.
			dataList.clear();
			bitmap = null;
			// 得到的json字符串-json解析
			JSONObject json = (JSONObject) new JSONTokener(result).nextValue();

			jsonArray = json.getJSONArray("list");

			if (existSDCard()) {
				File bookFileFolder = Environment.getExternalStorageDirectory();
				bookFilePath = bookFileFolder.getPath() + "/jsxl/teacher";
				File bookFile = new File(bookFilePath);
				if (!bookFile.exists()) {
					bookFile.mkdirs();
				}
			} else {
				File dataFolder = getFilesDir();
				bookFilePath = dataFolder.getPath() + "/teacher";
				File bookFile = new File(bookFilePath);
				if (!bookFile.exists()) {
					bookFile.mkdirs();
				}
			}

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject item = (JSONObject) jsonArray.opt(i);

				// 保存每个children的JSONObject对象
				Map<String, Object> rowMap = new HashMap<String, Object>();
				rowMap.put("teachertitle", item.getString("teachertitle"));
				rowMap.put("introduction", item.getString("introduction"));
				rowMap.put("thumb_url", item.getString("thumb_url"));

				// 下载图片到指定文件夹
				String tempUrl = item.getString("thumb_url");
				// For thumb_url upload/img/t1.jpg, tempName is t1.jpg and the cache file is
				// bookFilePath/t1.jpg; a URL with no slash keeps the whole string, since
				// lastIndexOf returns -1.
				String tempName = tempUrl
						.substring(tempUrl.lastIndexOf("/") + 1);
				File thumbFile = new File(bookFilePath + "/" + tempName);
				// The folder is listed again for each item, so a file written for an earlier item
				// in this loop counts as cached.
				String[] cachedNames = new File(bookFilePath).list();
				int total = cachedNames.length;
				Bitmap bitmap = null;
				String thumbUrl = item.getString("thumb_url");
				// Any thumb_url containing the text null, such as a JSON null read with getString,
				// gets the bundled default picture and nothing is downloaded.
				if (thumbUrl != null && !thumbUrl.contains("null")) {
					// 本地已缓存则直接读取, 否则下载并保存
					boolean isExist = false;
					for (int j = 0; j < total; j++) {
						if (cachedNames[j].equals(tempName)) {
							bitmap = convertToBitmap(bookFilePath + "/" + tempName);
							isExist = true;
							break;
						}
					}

					// The output file is opened before the download; a failed download removes it,
					// so the next load tries again.
					if (isExist == false) {
						bos = new BufferedOutputStream(new FileOutputStream(
								thumbFile));
						// The full address is ConectURL.ziyuanwenjian followed by the relative
						// thumb_url.
						bitmap = getURLBitmap(ConectURL.ziyuanwenjian
								+ thumbUrl);

						if (bitmap == null) {
							thumbFile.delete();
						} else if (tempName.contains(".jpg")) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									bos);
						} else {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						}
						bos.flush();
						bos.close();
					}
				} else {
					bitmap = BitmapFactory.decodeResource(this.getResources(),
							R.drawable.defaultteacherpic);
				}

				// The adapter binds the image key; a null bitmap here leaves the row without a
				// Bitmap for the ViewBinder.
				rowMap.put("image", bitmap);
				rowMap.put("imageurl", bitmap);

				dataList.add(rowMap);

				// Keyed on the string form of id: a null result from cha leads to add, anything
				// else to updateTeacher with the same fields.
				if (teacherDb.cha(String.valueOf(item.getInt("id"))) == null) {
					User user = new User();
					user.setId(String.valueOf(item.getInt("id")));
					user.setTeachertitle(item.getString("teachertitle"));
					user.setIntroduction(item.getString("introduction"));
					user.setThumburl(item.getString("thumb_url"));
					user.setImageurl(fileName);
					teacherDb.add(user);
				} else {
					User user = new User();
					user.setId(String.valueOf(item.getInt("id")));
					user.setTeachertitle(item.getString("teachertitle"));
					user.setIntroduction(item.getString("introduction"));
					user.setThumburl(item.getString("thumb_url"));
					user.setImageurl(fileName);
					teacherDb.updateTeacher(user);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(6);
		} finally {
			// The streams are fields, so they are set to null after closing; a later run then does
			// not close the same stream again.
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (bos != null) {
					bos.close();
					bos = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Offline path, run on the UI thread. For each stored teacher the image is the default picture
	 * when thumb_url is null, empty or contains null; otherwise it is the cached file named after
	 * the last segment of thumb_url. decodeFile returns null when that file is missing.
	 */
	private void listview() {

		if (existSDCard()) {
			File bookFileFolder = Environment.getExternalStorageDirectory();
			bookFilePath = bookFileFolder.getPath() + "/jsxl/teacher";
			File bookFile = new File(bookFilePath);
			if (!bookFile.exists()) {
				bookFile.mkdirs();
			}
		} else {
			File dataFolder = getFilesDir();
			bookFilePath = dataFolder.getPath() + "/teacher";
		}
		// Kept in a field because the click listener falls back to it when jsonArray is null.
		userList = teacherDb.dataall();
		for (int i = 0; i < userList.size(); i++) {
			// 保存每个item
			Map<String, Object> rowMap = new HashMap<String, Object>();
			User user = userList.get(i);

			rowMap.put("teachertitle", user.getTeachertitle());
			rowMap.put("introduction", user.getIntroduction());
			
			String thumburl = user.getThumburl();
			if (thumburl == null || thumburl.equals("")) {
				rowMap.put("image", BitmapFactory.decodeResource(this.getResources(),
						R.drawable.defaultteacherpic));
			} else if (thumburl != null && thumburl.contains("null")) {
				rowMap.put("image", BitmapFactory.decodeResource(this.getResources(),
						R.drawable.defaultteacherpic));
			} else {
				String tempName = thumburl.substring(thumburl
						.lastIndexOf("/") + 1);
				rowMap.put("image", convertToBitmap(bookFilePath + "/"
						+ tempName));
			}
			dataList.add(rowMap);
		}

		// With no stored teachers the list is never bound, and code 3 closes the loading dialog.
		if (userList.size() != 0) {
			list();
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Returns null when the file cannot be opened; decodeStream also returns null when the data is
	 * not a decodable image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		 Bitmap bitmap = null;
		 try {
			 FileInputStream fis = new FileInputStream(url);
			 bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		 } catch (FileNotFoundException e) {
			 e.printStackTrace();
			 return null;
		 }
		 return bitmap;
	}
	
	// 为自定义的MyListView设置适配器和监听
	@SuppressWarnings({ "static-access", "unchecked" })
	private void list() {
		// 生成适配器的Item和动态数组对应的元素
		// A copy of dataList: a refresh refills dataList on a worker thread while this adapter shows.
		final SimpleAdapter adapter = new SimpleAdapter(this, new ArrayList<Map<String, Object>>(dataList),// 数据源
				R.layout.teacher_item,// ListItem的XML实现

				// dataList的键名
				new String[] { "teachertitle", "introduction", "image" },
				// ListItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.title,R.id.artist, R.id.list_image });

		// 让ImageView可以显示Bitmap
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            // Returning true marks the view as bound. False, given for TextViews or non-Bitmap
            // data, makes SimpleAdapter apply its default binding, such as setting the text.
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                } else {
                    return false;
				}
			}
		});
		// 添加并且显示
		list.setAdapter(adapter);
        //设置间隔线
        list.setDividerHeight(0);
		// Sent after the adapter is set; during a refresh this is the dismissal that pairs with
		// the code 2 sent from doInBackground.
		mHandler.sendEmptyMessage(3);

		// 添加点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String teachername;
			int teacherid;
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				if(jsonArray == null){
					// After an online start a failed refresh leaves neither list to read.
					if (userList == null) {
						return;
					}
					User user = userList.get(position-1);
					teacherid=Integer.parseInt(user.getId());
					teachername=user.getTeachertitle();
				}else{
					// The list has a pull-to-refresh header, so adapter positions start at 1 while
					// jsonArray and userList start at 0.
					JSONObject item = (JSONObject) jsonArray.opt(position-1);
	                try {
	                	teachername = item.getString("teachertitle");
	                	teacherid = item.getInt("id");
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                                   }
				}
				
                //创建启动新Activity的Intent对象
                Intent intent = new Intent();
                //动作
                intent.setClass(teacher.this,teachertitle.class);
                // teachertitle receives both values as strings in a Bundle under the teacher
                // extra; the int id is turned into text with String.valueOf.
                Bundle bundle = new Bundle();
                bundle.putString("teacherid", String.valueOf(teacherid));
	            bundle.putString("teachertitle", teachername);
                intent.putExtra("teacher", bundle);
                //执行动作
                startActivity(intent);
            }
        });
		// 设置监听
        list.setonRefreshListener(new MyListView.OnRefreshListener() {

			@SuppressWarnings("unchecked")
			public void onRefresh() {
                // doInBackground runs on a pool thread, so all dialog and list updates go through
                // mHandler. onPostExecute runs on the UI thread and notifies this binding's
                // adapter, which holds a copy of the rows. The refreshed rows reach the screen
                // through the new adapter that code 99 builds.
                new AsyncTask<Void, Void, Void>() {

					protected Void doInBackground(Void... params) {

						try {
							ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo networkInfo = connManager
									.getActiveNetworkInfo();
							if (networkInfo == null) {
                                // Code 5 dismisses the current dialog and reports the failed
                                // connection; dataList and jsonArray are left as they were.
                                mHandler.sendEmptyMessage(5);
                            } else {
                                // Clearing jsonArray first means a failed reload leaves clicks
                                // resolving through userList, which is only filled by the offline
                                // path; after an online start such clicks open nothing.
                                jsonArray = null;
                                mHandler.sendEmptyMessage(2);
                                getTeachers();
                                mHandler.sendEmptyMessage(99);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						adapter.notifyDataSetChanged();
						list.onRefreshComplete();
					}
                }.execute();
            }
        });
	}

    /**
     * Decodes at half width and height because inSampleSize is 2; for example, 400x300 becomes
     * 200x150. Any failure, including an HTTP error status, which makes getInputStream throw, is
     * caught and returns null.
     */
    public Bitmap getURLBitmap(String imageurl) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(imageurl); // 指定URL
            // 把连接打开 强制转换http连接
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.connect();// 链接网络
            // 拿到输入流
            InputStream is = conn.getInputStream();
            // 对输入流进行处理得到bitmap对象
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            Bitmap decoded = BitmapFactory.decodeStream(is, null, options);
            is.close();
            bitmap = decoded;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales to twice the requested size. For a 100x50 source with w=100 and h=100 the factors are
     * 2.0 and 4.0, giving 200x200. Aspect ratio is not preserved.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w * 2 / width);
        float scaleHeight = ((float) h * 2 / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newbmp;
    }

	/**
	 * The content view is set after show because AlertDialog installs its own layout when first
	 * shown, which would replace a view set earlier. Not cancelable, so only codes 3, 5 or 6 close
	 * it.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		mDialog.setContentView(layout);
		mDialog.setCancelable(false);

	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @return
	 */
	private boolean existSDCard() {
		// MEDIA_MOUNTED means readable and writable; read-only media returns false and sends the
		// cache to internal storage.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将指定路径的本地图片转换为Bitmap对象
	 * 
	 * @param path
	 * @return bitmap
	 */
	public Bitmap convertToBitmap(String path) {
		// Returns null when the file is missing or cannot be decoded; listview passes such a null
		// straight into a row.
		return BitmapFactory.decodeFile(path);
	}

}
