/*
 * Lists the entries under the id passed in from MfstBanci and opens MfstSection for a tapped
 * entry. onCreate takes the id and title from the intent's "params" bundle, shows a loading dialog
 * and starts initData. initData POSTs the id as banciId to ConectURL.ZHANGJIE_URL through Volley,
 * parses each "list" row into a CourseEntity in courseList and posts a result message. mHandler
 * turns that message into the list display, a toast, or a dismissed dialog, so views change only
 * inside the handler.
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
 * 免费试听课程-->章节
 */
public class MfstChapter extends HeaderActivity implements IJsxlActivity {
    /**
     * Kept so the anonymous click listener can reach overridePendingTransition without qualifying
     * this.
     */
    Activity activity;

    JSONArray jsonArray;

    CourseInfoAdapter mAdapter;

    HeadListView mListView;

    /**
     * Shared between the response listener, which appends parsed rows, and the adapter made in
     * display, which shows them.
     */
    ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();

    /**
     * The entry id received from the caller; getParams sends it as banciId.
     */
    int courseid;

    /**
     * Runs on the main thread. SHOW_DIALOG shows the loading dialog, SUCCESS shows the list, HIDE_DIALOG and FAIL
     * dismiss the dialog, and NO_RESULT dismisses it and reports that nothing has been uploaded yet.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // display() posts HIDE_DIALOG itself, which dismisses the dialog once the list is attached.
            case SUCCESS:
                display();
                detail_loading.setVisibility(View.GONE);

                break;
            case SHOW_DIALOG:
                showRoundProcessDialog(MfstChapter.this, R.layout.loading_process_dialog_anim5);
                break;
            case HIDE_DIALOG:
                mDialog.dismiss();
                break;
            case FAIL:
                mDialog.dismiss();
                Toast.makeText(MfstChapter.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                break;
            case NO_RESULT:
                mDialog.dismiss();
                Toast.makeText(MfstChapter.this, "课程暂未上传，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    public void initView() {
        layout(this);
        mListView = (HeadListView) findViewById(R.id.mListView);
    }

    /**
     * Expects a "params" bundle with int "courseid" and string "coursename", as MfstBanci puts
     * them; if the bundle is absent, getBundleExtra returns null and reading it throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseinfo);
        ExitApplication.getInstance().addActivity(this);
        initView();
        activity = this;
        Bundle bundle = this.getIntent().getBundleExtra("params");
        courseid = bundle.getInt("courseid");
        String courseidname = bundle.getString("coursename");
        title.setText(courseidname);
        // Without a connection only a toast appears: no dialog is shown and no request is sent.
        if (!checkNetWork()) {
            Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog message is queued first, so the handler shows the dialog before any reply
            // message can reach it.
            mHandler.sendEmptyMessage(SHOW_DIALOG);
            initData();
        }
    }

    /**
     * Downloads and decodes an image from the given address on the calling thread; on any
     * exception it prints the trace and returns null.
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
    public void initData() {
        String url = ConectURL.ZHANGJIE_URL;
        // 创建StringRequest对象
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // jaon数据解析
                    JSONTokener jsonParser = new JSONTokener(response);
                    // The reply must be a JSON object with a "list" array. A parse failure or a
                    // wrong type is shown as a timeout toast through message FAIL.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A row that is not an object, lacks "coursename" or "id", or has an id
                        // that is not an int string throws, and the whole reply becomes FAIL.
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        CourseEntity courseEntity = new CourseEntity();
                        courseEntity.setCourseTitle(jsonObject2.getString("coursename"));
                        courseEntity.setCourseId(Integer.parseInt(jsonObject2.getString("id")));
                        courseEntity.setSection("");
                        courseList.add(courseEntity);
                    }
                    // With no rows, message NO_RESULT is posted and the list is never displayed.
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
                // A Volley error shows the same timeout toast as a reply that could not be parsed.
                mHandler.sendEmptyMessage(FAIL);
            }
        }) {

            // 重写getParams方法，实现post数据的发送
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a decimal string, so an id of 7 is posted as banciId=7.
                params.put("banciId", String.valueOf(courseid));
                return params;
            }
        };
        // 将创建的StringRequest对象添加到RequestQueue对象中
        requestQueue.add(postRequest);

    }

    @Override
    public void display() {
        // Built only once around the same courseList, so a later SUCCESS rebinds the existing
        // adapter.
        if (mAdapter == null) {
            mAdapter = new CourseInfoAdapter(this, courseList);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MfstChapter.this, MfstSection.class);
                Bundle bundle = new Bundle();
                // Hands the tapped row's id and title to MfstSection under "courseid" and
                // "coursename" in a "params" bundle, which is what MfstSection's onCreate reads.
                bundle.putInt("courseid", mAdapter.getItem(position).getCourseId());
                bundle.putString("coursename", mAdapter.getItem(position).getCourseTitle());
                intent.putExtra("params", bundle);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Queued instead of dismissing directly, so the dialog closes after the current SUCCESS
        // message has finished handling.
        mHandler.sendEmptyMessage(HIDE_DIALOG);

    }

    /**
     * Required by IJsxlActivity; it does nothing.
     */
    @Override
    public void refresh() {

    }
}
