/*
 * Fetches the items under the course id this screen was opened with, lists them, and opens
 * MfstChapter for a tapped row. onCreate reads the id and title from the intent, shows a loading
 * dialog and calls initData. initData POSTs the id to ConectURL.ZHUANYE_URL with Volley and fills
 * courseList from the reply's "list" array. The reply listeners touch no views: they post SUCCESS,
 * NO_RESULT or FAIL to mHandler. SUCCESS calls display, which binds courseList to the list view
 * and then posts HIDE_DIALOG.
 */
package com.gardarex.democouse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.adapter.CourseInfoAdapter;
import com.gardarex.base.HeaderActivity;
import com.gardarex.base.IJsxlActivity;
import com.gardarex.bean.CourseEntity;
import com.gardarex.view.HeadListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 免费试听课程-->班次
 */
public class MfstBanci extends HeaderActivity implements IJsxlActivity {
    /**
     * Holds this activity so the click listener built in display can call
     * overridePendingTransition on it.
     */
    Activity activity;

    JSONArray jsonArray;

    JSONArray jsonArray1;

    CourseInfoAdapter mAdapter;

    HeadListView mListView;

    /**
     * Written by the response listener in initData and read by CourseInfoAdapter in display, so
     * the list shows the rows parsed so far; rows are only appended to it.
     */
    ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();

    TextView item_textview;

    /**
     * Read from the launching bundle in onCreate and sent by getParams as the POST field
     * courseSortId.
     */
    int courseid;

    String text;

    /**
     * Every message is handled on the main thread, so the dialog, the list and the toasts are
     * touched only here. SHOW_DIALOG shows the loading dialog, SUCCESS shows the list, HIDE_DIALOG and FAIL dismiss the
     * dialog, and NO_RESULT dismisses it and reports an empty list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // display() ends by posting HIDE_DIALOG, so the dialog is dismissed only after the adapter is
            // attached.
            case SUCCESS:
                display();
                detail_loading.setVisibility(View.GONE);

                break;
            case SHOW_DIALOG:
                showRoundProcessDialog(MfstBanci.this, R.layout.loading_process_dialog_anim5);
                break;
            case HIDE_DIALOG:
                mDialog.dismiss();
                break;
            case FAIL:
                mDialog.dismiss();
                Toast.makeText(MfstBanci.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                break;
            case NO_RESULT:
                mDialog.dismiss();
                Toast.makeText(MfstBanci.this, "课程暂未上传，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * Needs a "params" bundle extra holding int "courseid" and string "coursname"; getBundleExtra
     * returns null without it and the next lines throw. With no network a toast is shown and no
     * dialog or request follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseinfo);
        ExitApplication.getInstance().addActivity(this);
        activity = this;
        initView();
        Bundle bundle = this.getIntent().getBundleExtra("params");
        courseid = bundle.getInt("courseid");
        String courseidname = bundle.getString("coursname");
        title.setText(courseidname);
        if (!checkNetWork()) {
            Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
        } else {
            // SHOW_DIALOG is queued before the request starts, so the handler shows the dialog
            // before any reply message arrives behind it on the same queue.
            mHandler.sendEmptyMessage(SHOW_DIALOG);
            initData();
        }
    }

    /**
     * Opens an HTTP connection to the given address, decodes the body with BitmapFactory and
     * returns the image, blocking the calling thread until it is read; any exception is printed
     * and null is returned.
     */
    public Bitmap getURLBitmap(String imageurl) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(imageurl);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void initView() {
        layout(this);
        mListView = (HeadListView) findViewById(R.id.mListView);
        item_textview = (TextView) findViewById(R.id.item_textview);
    }

    @Override
    public void initData() {
        String url = ConectURL.ZHUANYE_URL;
        // 创建StringRequest对象
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // jaon数据解析
                    JSONTokener jsonParser = new JSONTokener(response);
                    // The reply must be a JSON object holding a "list" array. Anything else throws
                    // and is reported as message FAIL.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each row must be a JSON object with string fields "coursename" and "id";
                        // a non-object row fails the cast and a missing key makes getString throw,
                        // both ending in FAIL.
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        CourseEntity courseEntity = new CourseEntity();
                        courseEntity.setCourseTitle(jsonObject2.getString("coursename"));
                        // "id" comes as a string and must parse as an int. A bad value throws and
                        // becomes message FAIL, even after earlier rows were added.
                        courseEntity.setCourseId(Integer.parseInt(jsonObject2.getString("id")));
                        courseEntity.setSection("");
                        courseList.add(courseEntity);
                    }
                    // An empty list posts NO_RESULT and never SUCCESS, so display() is not called and no
                    // list is shown.
                    if (jsonArray.length() == 0) {
                        mHandler.sendEmptyMessage(NO_RESULT);
                    } else {
                        mHandler.sendEmptyMessage(SUCCESS);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(FAIL);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and error status replies take the same path as bad JSON: the
                // dialog is dismissed and a timeout toast is shown.
                mHandler.sendEmptyMessage(FAIL);
            }
        }) {

            // 重写getParams方法，实现post数据的发送
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The id goes out as a decimal string, so a courseid of 12 is posted as
                // courseSortId=12.
                params.put("courseSortId", String.valueOf(courseid));
                return params;
            }
        };
        // 将创建的StringRequest对象添加到RequestQueue对象中
        requestQueue.add(postRequest);

    }

    @Override
    public void display() {
        // The adapter is built once around courseList, so a repeat SUCCESS rebinds the same
        // adapter instead of creating another.
        if (mAdapter == null) {
            mAdapter = new CourseInfoAdapter(this, courseList);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MfstBanci.this, MfstChapter.class);
                Bundle bundle = new Bundle();
                // Passes the tapped row's id and title under "courseid" and "coursename" inside a
                // "params" bundle, the keys MfstChapter's onCreate reads.
                bundle.putInt("courseid", mAdapter.getItem(position).getCourseId());
                bundle.putString("coursename", mAdapter.getItem(position).getCourseTitle());
                intent.putExtra("params", bundle);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Posted instead of dismissing here, so the dismissal runs as a later message once this
        // SUCCESS handling has returned.
        mHandler.sendEmptyMessage(HIDE_DIALOG);

    }

    /**
     * Required by IJsxlActivity; it does nothing, so no reload is triggered from here.
     */
    @Override
    public void refresh() {

    }
}
