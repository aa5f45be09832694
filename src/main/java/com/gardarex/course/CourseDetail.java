/*
 * Shows one course or package for purchase and lets a logged-in user add it to a local cart.
 * onCreate reads the id and type from the "params" bundle, initView loads the login state from the
 * "userInfo" preferences, and initData posts the id to one of two endpoints chosen by type. The
 * response fills courseProduct and sends SUCCESS; the handler then calls display(), which fills
 * the views and reads the cart count from the database. The buy button checks the login state
 * again, rejects duplicates, writes a cart row through curseinfo and, on success, flies an icon to
 * the cart whose end refreshes the badge.
 */
package com.gardarex.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.gardarex.bean.CourseProduct;
import com.gardarex.buy.shopcart;
import com.gardarex.database.teacherdb;
import com.gardarex.login.login;
import com.gardarex.user.User;
import com.gardarex.view.BadgeView;
import com.gardarex.view.HeadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CourseDetail extends HeaderActivity implements IJsxlActivity {
	CourseInfoAdapter mAdapter;
	HeadListView mListView;
	/**
	 * Read from "IS_ONLINE"; only the value 1 lets the buy button add to the cart.
	 */
	private int is_logon;
	/**
	 * User id from "USER_ID", null when not stored; used as the cart key and parsed to an int when
	 * a row is written.
	 */
	private String nameid;
	Activity activity;
	/**
	 * Two separate teacherdb helpers: curseinfo writes cart rows, while shop reads the cart count
	 * and the duplicate check.
	 */
	teacherdb curseinfo = new teacherdb(this);
	teacherdb shop = new teacherdb(this);
	TextView courseinfotitle, courseinfodesc, courseinfoprice, biaoti;
	int courseid;
	private int course_type;
	/** 课程信息列表 */
	ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();
	private ImageView shopping_img_cart, buyImg;
	private BadgeView buyNumView;
	private int buyNum=0;// 购买数量
	/**
	 * Checked before the database lookup, so a second tap on this page is refused even if the
	 * database check would not catch it.
	 */
	private int product_num=0;// 本页已加入购物车的次数
	private Button buy_activity_btn;
	private TextView item_title, item_description,item_techer, item_price,item_discount;
	private RelativeLayout discount_section;
	/**
	 * Stays null until a response parses without error; display() and the buy button both test for
	 * null before using it.
	 */
	private CourseProduct courseProduct;
	private SharedPreferences sp;
	/**
	 * Set again on every setAnim call, each time to a new layer.
	 */
	private ViewGroup anim_mask_layout;// 动画层
	
	/**
	 * Message codes: SHOW_DIALOG shows the dialog, SUCCESS renders and then closes it, HIDE_DIALOG closes it, FAIL
	 * reports a load failure, NO_RESULT reports a timeout. Code NO_RESULT is also sent from display() when no
	 * product has been loaded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SUCCESS:
				display();
				// Queued after display(), so the dialog stays up while the views are filled.
				mHandler.sendEmptyMessage(HIDE_DIALOG);
				break;
			case SHOW_DIALOG:
				showRoundProcessDialog(CourseDetail.this,
						R.layout.loading_process_dialog_anim5);
				break;
			case HIDE_DIALOG:
				mDialog.dismiss();
				break;
			case FAIL:
				mDialog.dismiss();
				Toast.makeText(CourseDetail.this, "获取商品信息失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case NO_RESULT:
				mDialog.dismiss();
				Toast.makeText(CourseDetail.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void initView() {
		layout(this);// 初始化AtionBar
		item_title = (TextView) findViewById(R.id.item_title);
		item_description = (TextView) findViewById(R.id.item_description);
		item_techer = (TextView) findViewById(R.id.item_techer);
		item_price = (TextView) findViewById(R.id.item_price);
		discount_section = (RelativeLayout) findViewById(R.id.discount_section);
		item_discount = (TextView) findViewById(R.id.item_discount);
		title.setText("商品详情");// actionbar的标题栏，需要重新设置栏目名字
		buy_activity_btn =(Button) findViewById(R.id.buy_activity_btn);
		shopping_img_cart = (ImageView) findViewById(R.id.shopping_img_cart);
		// Login state is read once here for display(); the buy button reads it again at click time
		// because the user may have logged in since.
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		is_logon = sp.getInt("IS_ONLINE", 0); // 获取初始数据
		nameid = sp.getString("USER_ID", null);// 获取初始数据
		
			// The badge is attached to the cart icon here but stays hidden until display() finds a
			// count above zero, onRestart runs, or an add animation ends.
			buyNumView = new BadgeView(this, shopping_img_cart);
			buyNumView.setTextColor(Color.WHITE);
			buyNumView.setBackgroundColor(Color.RED);
			buyNumView.setTextSize(12);
	
	}

	@Override
	public void initData() {
		String url = null;
		// Only type 1 and type 3 have an endpoint. For any other type no request is sent, so the
		// dialog opened by SHOW_DIALOG is never dismissed.
		if (course_type==1){
			url=ConectURL.COURSEPACK_URL;
		}else if (course_type==3){
			url=ConectURL.PACKAGEPACK_URL;
		}
		// With a null url nothing is queued and no callback ever fires.
		if (url!=null){
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						try {
							JSONTokener jsonParser = new JSONTokener(response);
							JSONObject js = (JSONObject) jsonParser.nextValue();
							courseProduct = new CourseProduct();
							// Prices are read as integers. A non-integer value throws and is
							// reported through FAIL.
							courseProduct.setId(js.getInt("id"));
							courseProduct.setTitle(js.getString("pack_name"));
							courseProduct.setDescription(js.getString("pack_desc"));
							courseProduct.setDiscount(js.getInt("youhuijia"));
							courseProduct.setPrice(js.getInt("pack_price"));
							// Keeps the type on the product so the label below and the cart row
							// agree with the endpoint that was used.
							courseProduct.setType(course_type);
							if (course_type==1){
								courseProduct.setTeacher("普通课程");
							}else{
								courseProduct.setTeacher("套餐课程");
							}
							mHandler.sendEmptyMessage(SUCCESS);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(FAIL);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(FAIL);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Only the product id is sent, under the form field "nameid".
				params.put("nameid", String.valueOf(courseid));
				return params;
			}
		};
		requestQueue.add(postRequest);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (nameid == null) {
			buyNum = 0;
		} else {
			buyNum = shop.GetShopNum(nameid);
		}
		buyNumView.setText(buyNum + "");
		buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		buyNumView.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_product);
		ExitApplication.getInstance().addActivity(this);
		initView(); // 初始化view
		// Callers must supply a "params" bundle; without it the next line throws.
		Bundle bundle = getIntent().getBundleExtra("params");
		courseid = bundle.getInt("courseid");//获取栏目courseid
		// A missing "type" defaults to 0, which matches neither endpoint in initData.
		course_type = bundle.getInt("type", 0);
		if (!checkNetWork()) {
			Toast.makeText(CourseDetail.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			mHandler.sendEmptyMessage(SHOW_DIALOG);
			initData();
			shopping_img_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CourseDetail.this, shopcart.class);
					// If the cart activity is already in the task, the activities above it are
					// cleared and it is brought forward instead of a second copy being created.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					CourseDetail.this.overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			buy_activity_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					is_logon = sp.getInt("IS_ONLINE", 0); // 获取初始数据
					nameid = sp.getString("USER_ID", null);// 获取初始数据
					if (is_logon != 1) {
						Toast.makeText(CourseDetail.this, "请先登录！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(CourseDetail.this, login.class);
						Bundle bundle = new Bundle();
						// The "from" value tells the login screen which page sent the user there.
						bundle.putString("from", "courseinfopack");
						intent.putExtra("params", bundle);
						startActivity(intent);
						CourseDetail.this.overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);	
					}else{
					    //查看数据库中有没有这个购物项
						if (courseProduct == null) {
						Toast.makeText(CourseDetail.this, "获取商品信息失败，请重试！", Toast.LENGTH_SHORT).show();
						}else if ((product_num>0)||(shop.is_added(nameid, String.valueOf(courseProduct.getId())))){
						Toast.makeText(CourseDetail.this, "该课程已经加入购物车！", Toast.LENGTH_SHORT).show();
						}else{
						User mUser = new User();
						// nameid must be a numeric string here; Integer.valueOf throws otherwise.
						mUser.setUserid(Integer.valueOf(nameid));
						mUser.setInfoid(courseProduct.getId());//课程的栏目ID
						// The cart stores the discounted price when the page shows one, otherwise the
						// list price.
						if (courseProduct.getDiscount()>0 && (courseProduct.getDiscount()>(courseProduct.getPrice()/10.0F))){
							mUser.setInfoprice(String.valueOf(courseProduct.getDiscount()));
						}else{
							mUser.setInfoprice(String.valueOf(courseProduct.getPrice()));
						}
						mUser.setInfotitle(courseProduct.getTitle());
						mUser.setInfopan(String.valueOf(course_type));
						long count = curseinfo.addcurseinfo(mUser);// 添加成功时返回值大于0
						if (count > 0) {
							int[] start_location = new int[2];// 一个整型数组，用来存储动画起点在屏幕的X、Y坐标
							// The flying icon starts at the title's position in the window and
							// ends at the cart icon.
							item_title.getLocationInWindow(start_location);// 获取标题在屏幕的X、Y坐标作为起点
							buyImg = new ImageView(CourseDetail.this);// buyImg是动画的图片
							buyImg.setImageResource(R.drawable.left_drawer_activity);// 设置buyImg的图片
							setAnim(buyImg, start_location);// 开始执行动画
							// Counted only when the insert reports success, so a failed insert
							// leaves the button usable.
							product_num += 1;
							Toast.makeText(CourseDetail.this, "成功加入购物车", Toast.LENGTH_SHORT).show();// 通知消息
						}
						}
						
					}
				}
			});
			
		}
	}
//创建动画层  

	private ViewGroup createAnimLayout() {  
   
       // Adds a full-window transparent layer to the decor view so the icon can move above every
       // other view on the page.
       ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();  
       LinearLayout animLayout = new LinearLayout(this);  
       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  
               LinearLayout.LayoutParams.MATCH_PARENT,  
               LinearLayout.LayoutParams.MATCH_PARENT);  
       animLayout.setLayoutParams(lp);  
       // Gives the layer a fixed id so it can be found by id in the view tree.
       animLayout.setId(Integer.MAX_VALUE);
       animLayout.setBackgroundResource(android.R.color.transparent);  
       rootView.addView(animLayout);  
       return animLayout;  
	}  
		
   /**
    * Because the layer fills the whole window, margins equal to the window coordinates put the
    * view's top-left corner at the start point.
    */
   private View addViewToAnimLayout(final ViewGroup vg, final View view,  
           int[] location) {  
       int x = location[0];  
       int y = location[1];  
       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  
               LinearLayout.LayoutParams.WRAP_CONTENT,  
               LinearLayout.LayoutParams.WRAP_CONTENT);  
       lp.leftMargin = x;  
       lp.topMargin = y;  
       view.setLayoutParams(lp);  
   
       return view;  
   }  
   
   private void setAnim(final View v, int[] start_location) {  
       anim_mask_layout = createAnimLayout();  
       // The view is added before its layout params are set; the params applied in
       // addViewToAnimLayout take effect at the next layout pass.
       anim_mask_layout.addView(v);// 把动画小球添加到动画层  
       final View view = addViewToAnimLayout(anim_mask_layout, v,  
               start_location);  
       int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标  
       shopping_img_cart.getLocationInWindow(end_location);// 购物车图标的坐标   
   // 计算位移  
       int endX = end_location[0]- start_location[0];// 动画位移的X坐标  
       int endY = end_location[1]- start_location[1];// 动画位移的y坐标  
       // X moves at a constant rate while Y (below) accelerates, so the two together trace a curve
       // instead of a straight line.
       TranslateAnimation translateAnimationX = new TranslateAnimation(0,  
               endX, 0, 0);  
       translateAnimationX.setInterpolator(new LinearInterpolator());  
       translateAnimationX.setRepeatCount(0);// 动画重复执行的次数  
       translateAnimationX.setFillAfter(true);  
   
       TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,  
               0, endY);  
       translateAnimationY.setInterpolator(new AccelerateInterpolator());  
       translateAnimationY.setRepeatCount(0);// 动画重复执行的次数  
       translateAnimationX.setFillAfter(true);  
       // false lets each child keep its own interpolator instead of sharing the set's.
       AnimationSet set = new AnimationSet(false);  
   
       set.setFillAfter(false);  
       set.addAnimation(translateAnimationY);  
       set.addAnimation(translateAnimationX);  
       // Setting the duration on the set applies the same 400 ms to both translations.
       set.setDuration(400);// 动画的执行时间  
       view.startAnimation(set);  
		// 动画监听事件  
       set.setAnimationListener(new Animation.AnimationListener() {  
    // 动画的开始  
           @Override  
           public void onAnimationStart(Animation animation) {  
               v.setVisibility(View.VISIBLE);  
           }  
   
           @Override  
           public void onAnimationRepeat(Animation animation) {  
           }  
   // 动画的结束  
           @Override  
           public void onAnimationEnd(Animation animation) {  
               // The icon is hidden at the end, and the badge is read from the database again so
               // it includes the row just written.
               v.setVisibility(View.GONE);  
             	buyNum = shop.GetShopNum(nameid);
      			buyNumView.setText(buyNum + "");
      			buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
      			buyNumView.show();
           }  
   
       });  
   
   }

@Override
public void display() {
	// A null product means no response has been parsed, which is reported as NO_RESULT.
	if (courseProduct!=null){
	item_title.setText(courseProduct.getTitle());
	item_description.setText("【课程简介】"+courseProduct.getDescription());
	item_price.setText("￥"+String.valueOf(courseProduct.getPrice()));
	item_techer.setText("课程类型："+courseProduct.getTeacher());
	// The discount is shown only when it is above zero and above a tenth of the price: price 200
	// and youhuijia 150 gives 150 > 20.0, so the list price is struck through and 150 is shown;
	// youhuijia 15 fails and the section is hidden.
	if (courseProduct.getDiscount()>0 && (courseProduct.getDiscount()>(courseProduct.getPrice()/10.0F))){
		item_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		discount_section.setVisibility(View.VISIBLE);
		item_discount.setText("￥"+String.valueOf(courseProduct.getDiscount()));
	}else{
		discount_section.setVisibility(View.GONE);
	}
	
	// Without a stored user id the count is zero and no database lookup happens.
	if (nameid == null) {
		buyNum = 0;
	} else {
		buyNum = shop.GetShopNum(nameid);
	}
	// At zero the badge is left hidden, so a first visit with an empty cart shows no number.
	if (buyNum > 0) {
		buyNumView.setText(buyNum + "");
		buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		buyNumView.show();
	}
	}else{
		mHandler.sendEmptyMessage(NO_RESULT);
	}
}

@Override
public void refresh() {

}

}
