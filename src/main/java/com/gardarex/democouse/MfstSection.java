/*
 * Lists the playable items for the id passed in from MfstChapter and starts playback of a tapped
 * item in an activity named by class string. onCreate reads the id and title, shows a loading
 * dialog and calls initData. initData POSTs the id as zhangjieId to ConectURL.KEJIAN_URL and
 * stores each row's title and url in courseList. mHandler reacts to the result message; on SUCCESS
 * display binds the list. A tap extracts two ids from the row's url and starts the player with
 * startActivityForResult, and onActivityResult logs the result code it sends back.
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
 * 免费试听课程-->课件三个slist显示课件标题，然后开始播放视频。
 */
public class MfstSection extends HeaderActivity implements IJsxlActivity {
    /**
     * Kept so code inside anonymous listeners can refer to this activity without qualifying this.
     */
    Activity activity;

    JSONArray jsonArray;

    CourseInfoAdapter mAdapter;

    HeadListView mListView;

    /**
     * Filled with one entry per reply row, holding its title and video url, and shown by the
     * adapter that display creates.
     */
    ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();

    /**
     * The id received from the caller; getParams sends it as zhangjieId.
     */
    int courseid;

    /**
     * Runs on the main thread. SHOW_DIALOG shows the loading dialog, SUCCESS shows the list, and HIDE_DIALOG, FAIL and
     * NO_RESULT (an empty reply) dismiss the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS:
                display();
                detail_loading.setVisibility(View.GONE);

                break;
            case SHOW_DIALOG:
                showRoundProcessDialog(MfstSection.this, R.layout.loading_process_dialog_anim5);
                break;
            case HIDE_DIALOG:
                mDialog.dismiss();
                break;
            case FAIL:
                mDialog.dismiss();
                Toast.makeText(MfstSection.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                break;
            case NO_RESULT:
                mDialog.dismiss();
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
     * Expects a "params" bundle holding int "courseid" and string "coursename", the keys
     * MfstChapter writes; without the bundle getBundleExtra returns null and the reads throw.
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
        // With no network a toast is the only result; no dialog is shown and no request is made.
        if (!checkNetWork()) {
            Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
        } else {
            // Queued ahead of the request, so the dialog appears before any reply message is
            // handled.
            mHandler.sendEmptyMessage(SHOW_DIALOG);
            initData();
        }
    }

    /**
     * Fetches the given address over HTTP and decodes the body into a Bitmap, blocking the calling
     * thread; any exception is printed and null is returned.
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

    /**
     * The switch reads resultCode and ignores requestCode. Each code from 3000 to 3012 prints its
     * own Chinese label to standard output, and any other code prints nothing. No state changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case 3000:
            System.out.println("____" + "成功" + "______");
            break;
        case 3001:
            System.out.println("____" + "不知道什么错误_" + "_____");
            break;
        case 3002:
            System.out.println("____" + "超时" + "______");
            break;
        case 3003:
            System.out.println("____" + "网络异常" + "______");
            break;
        case 3004:
            System.out.println("____" + "授权失败 用户名密码写错了" + "______");
            break;
        case 3005:
            System.out.println("____" + "没有课程" + "______");
            break;
        case 3006:
            System.out.println("____" + "正在转换" + "______");
            break;
        case 3007:
            System.out.println("____" + "转换失败" + "______");
            break;
        case 3008:
            System.out.println("____" + "路径失败" + "_____");
            break;
        case 3009:
            System.out.println("________" + "APP开关" + "________");
            break;
        case 3010:
            System.out.println("_______" + "登录失败 被顶掉" + "_______");
            break;
        case 3011:
            System.out.println("_______" + "授权数0 或者没有权看 " + "_______");
            break;
        case 3012:
            System.out.println("______" + "需要购买" + "_______");
            break;
        default:
            break;
        }
    }

    @Override
    public void initData() {
        String url = ConectURL.KEJIAN_URL;
        // 创建StringRequest对象
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // jaon数据解析
                    JSONTokener jsonParser = new JSONTokener(response);
                    // The reply must be an object holding a "list" array. Any parse error is
                    // reported as message FAIL.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Unlike the other screens, rows here need "coursename" and "url" but no
                        // "id"; a missing key or a non-object row throws, and the reply becomes
                        // FAIL.
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        CourseEntity courseEntity = new CourseEntity();
                        courseEntity.setCourseTitle(jsonObject2.getString("coursename"));
                        courseEntity.setVideoUrl(jsonObject2.getString("url"));
                        courseEntity.setSection("");
                        courseList.add(courseEntity);
                    }
                    if (jsonArray.length() == 0) {
                        // An empty "list" only dismisses the dialog in the handler, with no toast
                        // and no list shown.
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
                // A Volley error dismisses the dialog and shows the same timeout toast as an
                // unparsable reply.
                mHandler.sendEmptyMessage(FAIL);
            }
        }) {

            // 重写getParams方法，实现post数据的发送
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a decimal string, so an id of 5 is posted as zhangjieId=5.
                params.put("zhangjieId", String.valueOf(courseid));
                return params;
            }
        };
        // 将创建的StringRequest对象添加到RequestQueue对象中
        requestQueue.add(postRequest);

    }

    @Override
    public void display() {
        if (mAdapter == null) {
            // Created once around courseList, so a repeat SUCCESS rebinds the same adapter.
            mAdapter = new CourseInfoAdapter(this, courseList);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 课程id 课程文件id课件id
                String course_id = "no";
                String course_item_id = "no";

                // 视频地址
                String url = mAdapter.getItem(position).getVideoUrl();
                // The url is split only when it contains "&". It then needs at least three "&"
                // segments, the second and third with "=", or the ids stay "no". For example,
                // "p?a=1&b=22&c=33" gives course_item_id "22" from the second segment and
                // course_id "33" from the third.
                if (url != null && !"".equals(url) && url.contains("&")) {
                    String[] temp = url.split("&");
                    // A url with one "&" gives only two segments, so for "p?a=1&b=2" the length
                    // test fails and both ids stay "no".
                    if (temp.length > 2 && temp[1].split("=").length > 1 && temp[2].split("=").length > 1) {
                        url = temp[1];
                        String coursePart = temp[2];
                        course_item_id = url.split("=")[1];
                        course_id = coursePart.split("=")[1];
                    }
                }
                System.out.println("在线播放");
                Intent intent = new Intent();
                // The target activity is named by a class-name string, so it must be declared in
                // the same application package for startActivity to resolve it.
                intent.setClassName(getApplicationContext(), "com.veldelin.activity.VerificationActivity");
                // The user name and password come from fields on ConectURL and are passed to the
                // player unchanged.
                intent.putExtra("username", ConectURL.veldeLinUsername);
                intent.putExtra("password", ConectURL.veldeLinPassword);
                System.out.println("course_id:" + course_id);
                System.out.println("course_item_id:" + course_item_id);
                intent.putExtra("course_id", course_id);
                intent.putExtra("course_item_id", course_item_id);

                intent.putExtra("snapshot_id", "");

                intent.putExtra("video_path_courseid", "");
                // Request code 0 is used, but onActivityResult switches only on the result code
                // the player returns.
                startActivityForResult(intent, 0);
            }
        });

        // Queued instead of dismissing directly, so the dialog closes after this SUCCESS message
        // has been handled.
        mHandler.sendEmptyMessage(HIDE_DIALOG);

    }

    /**
     * Required by IJsxlActivity; it does nothing.
     */
    @Override
    public void refresh() {

    }
}
