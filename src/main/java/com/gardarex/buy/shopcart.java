/*
 * Shows the logged-in user's cart, read from the local teacherdb store, as a list of rows that
 * slide open, keeps a running price total, and submits the whole cart to the server as one order
 * before opening the Alipay screen. onCreate runs initView, then initData, then display. initView
 * reads the login state and user id from the "userInfo" preferences. initData fills list1
 * (database rows) and mProducts (display items) in the same order, and display binds the adapter
 * and the buy button. The two index-aligned lists and price are shared state: deleting a row
 * removes the same index from both and subtracts its price. Network results reach the UI through
 * mHandler, which switches on message codes to show or hide the loading dialog, clear the cart and
 * open payment, or show an error toast.
 */
package com.gardarex.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.alipay.AlipayActivity;
import com.gardarex.base.HeaderActivity;
import com.gardarex.base.IJsxlActivity;
import com.gardarex.course.CourseDetail;
import com.gardarex.database.teacherdb;
import com.gardarex.login.login;
import com.gardarex.user.User;
import com.gardarex.view.ShopProductListView;
import com.gardarex.view.SlideView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class shopcart extends HeaderActivity implements IJsxlActivity, SlideView.OnSlideListener,AdapterView.OnItemClickListener, View.OnClickListener 
{
	LinearLayout kongshop;
	/**
	 * Running total of the listed item prices, shown in allprice; it is set to zero before each
	 * recount in onRestart and SubmitOrder.
	 */
	Double price = 0.0;
	private ShopProductListView mListView;
	teacherdb shop = new teacherdb(this);
	/**
	 * Database rows for the user, index-aligned with mProducts, so one list position addresses
	 * both.
	 */
	private List<User> list1 = new ArrayList<User>();
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<ProductItem> mProducts; // 数据列表
	private ProductAdapter productAdapter;
	/**
	 * The one row currently slid open, kept so that opening another row can close it first.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	TextView allprice;
	Button buy;
	private SharedPreferences sp;
	private int is_logon;
	private String userid;
	/**
	 * Set from a successful order response and handed to the payment screen by message 66.
	 */
	private String ordernum, orderdesc, orderprice;
	
	@Override
	public void initView() {
		layout(shopcart.this);
		title.setText("\u8d2d\u7269\u8f66");
		kongshop = (LinearLayout) findViewById(R.id.kongshop);
		mListView = (ShopProductListView) findViewById(R.id.allshoplistview);
		allprice = (TextView) findViewById(R.id.allprice);
		buy = (Button) findViewById(R.id.buyinfobutton);
		// initView must run before initData, which reads userid and kongshop set here; with no
		// stored USER_ID, initData shows the empty-cart view instead of loading rows.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		is_logon = sp.getInt("IS_ONLINE", 0);
		userid = sp.getString("USER_ID", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allshop);
		ExitApplication.getInstance().addActivity(this);
		initView();
		// mProducts must exist before initData appends to it and before display builds the adapter
		// that reads it.
		mProducts = new ArrayList<ProductItem>();
		initData();
		display();
	}

	/**
	 * Message codes: 2 opens the loading dialog, 3 closes it, 66 means the order was accepted, 88
	 * means it was refused or the request failed, 888 means the response could not be read, and 99
	 * redraws the total.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新ui
			case 2:
				// 显示加载提示工具
				showRoundProcessDialog(shopcart.this,
						R.layout.loading_process_dialog_anim5);
				break;
			case 3:
				// mDialog is the dialog opened by message 2, so this case expects a 2 to have come
				// first.
				mDialog.dismiss();
				break;
			case 66:
				mDialog.dismiss();
				// Deletes every local cart row before leaving for payment, so the cart is empty
				// when the user returns.
				shop.dedleall();
				// 做页面跳转
				Intent intent = new Intent(shopcart.this,
						AlipayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ordernum", ordernum);
				bundle.putString("orderdesc", orderdesc);
				bundle.putString("orderprice", orderprice);
				intent.putExtra("order", bundle);
				startActivity(intent);
				break;
			case 88:
				// Cases 88 and 888 go through message 3, which closes the loading dialog
				// SubmitOrder opened before the toast appears.
				mHandler.sendEmptyMessage(3);
				Toast.makeText(shopcart.this, "\u786e\u8ba4\u8ba2\u5355\u5931\u8d25,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT)
						.show();
				break;
			case 888:
				mHandler.sendEmptyMessage(3);
				Toast.makeText(shopcart.this, "\u8fde\u63a5\u8d85\u65f6", Toast.LENGTH_SHORT)
						.show();
				break;
			case 99:
				allprice.setText("\uffe5" + price);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the app's versionName from PackageManager; SubmitOrder sends it as the "version"
	 * parameter.
	 */
	private String getVersionName() {
		 // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
       // 版本号
        return packInfo.versionName;
	}
	
	// 提交订单
		private void SubmitOrder() {
			// Opens the loading dialog first; each outcome below sends 66, 88 or 888, and each of
			// these closes it.
			mHandler.sendEmptyMessage(2);
			price = 00.00;
			String desc = "";
			String courseid = "";
			String bookid = "";
			String packageid = "";
			String version = getVersionName();
			// Reads the cart again from the database rather than from mProducts. For example, rows
			// priced "30" (infopan "1", id 5) and "20" (infopan "2", id 7) give price 50.0,
			// courseid "5,", bookid "7," and packageid "".
			list1 = shop.shoppall(userid);
			for (int i = 0; i < list1.size(); i++) {
				User user = list1.get(i);
				price = price + Double.parseDouble(user.getInfoprice());
				desc = desc + user.getInfotitle()+"\n";
				// infopan sorts each id into the course, book or package list; every id is
				// followed by a comma, so a non-empty list ends with one.
				if (user.getInfopan().equals("1")) {
					courseid = courseid + user.getInfoid() + ",";
				}
				if (user.getInfopan().equals("2")) {
					bookid = bookid + user.getInfoid() + ",";
				}
				if (user.getInfopan().equals("3")) {
					packageid = packageid + user.getInfoid() + ",";
				}
			}
			// Final copies let the anonymous request's getParams read these values later.
			final String fdesc=desc;
			final String fcourseid=courseid;
			final String fbookid=bookid;
			final String fpackageid=packageid;
			String url = ConectURL.BUYORDER_URL;
			StringRequest postRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.i("ORDER", response);
								JSONTokener jsonParser = new JSONTokener(
										response);
								// The response must be a JSON object. An "arg" of 1 stores price,
								// desc and ordernum and sends 66, any other value sends 88, and a
								// parse error or missing key sends 888.
								JSONObject js = (JSONObject) jsonParser.nextValue();
								int result = js.getInt("arg");
								if (result == 1) {
									orderprice = js.getString("price");
									orderdesc = js.getString("desc");
									ordernum = js.getString("ordernum");
									mHandler.sendEmptyMessage(66);
								} else {
									mHandler.sendEmptyMessage(88);
								}

							} catch (Exception ex) {
								ex.printStackTrace();
								mHandler.sendEmptyMessage(888);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) 
						{
							// A network or HTTP failure is reported with 88, the same code as a
							// refused order.
							mHandler.sendEmptyMessage(88);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("add", "");
						params.put("nameid", userid);
						params.put("phone", "");
						params.put("xingming", "");
						params.put("price", String.valueOf(price));
						// Re-reads desc's bytes, encoded in the default charset, as ISO8859-1,
						// which maps each byte to one char.
						params.put("desc", new String(fdesc.getBytes(), "ISO8859-1"));
						params.put("youbian", "");
						params.put("courseid", fcourseid);
						params.put("bookid", fbookid);
						params.put("packageid", fpackageid);
						params.put("version", version);
						Log.e("ORDER", params.toString());
					} catch (UnsupportedEncodingException e) 
					{
						mHandler.sendEmptyMessage(88);
						e.printStackTrace();
					}

					return params;
				}
			};
			requestQueue.add(postRequest);
		}

	
	

	@Override
	public void initData() {
		// 再判断是不是没有登录
		if (!userid.equals("")) {
			kongshop.setVisibility(View.GONE);
			list1 = shop.shoppall(userid);
			for (int i = 0; i < list1.size(); i++) {
				User user = list1.get(i);
				ProductItem product = new ProductItem();
				product.title =user.getInfotitle();
				// Each item keeps a display string with the currency prefix and the parsed number
				// dprice, which is subtracted from the total when the row is deleted.
				product.price = "\uffe5" + user.getInfoprice();
				product.dprice = Double.parseDouble(user.getInfoprice());
				mProducts.add(product);
				price = price + Double.parseDouble(user.getInfoprice());
			}
			// Both branches show the total; an empty cart shows 0.0 after the prefix and also
			// shows the kongshop placeholder.
			if (list1.size() == 0) {
				allprice.setText("\uffe5" + price);
				kongshop.setVisibility(View.VISIBLE);
			} else {
				allprice.setText("\uffe5" + price);
			}

		} else {
			kongshop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * slideView holds the row view the item was last bound to, set in getView.
	 */
	public class ProductItem {
		public String title;
		public String price;
		public SlideView slideView;
		public double dprice;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds from the database so rows added or removed on other screens appear. price must
		// be zeroed first because initData adds onto it.
		price = 0.00;
		mProducts.clear();
		initData();
		productAdapter.notifyDataSetChanged();
	}

	public void btnmainright(View v)
	{
		Intent intent =new Intent(shopcart.this,login.class);
		startActivity(intent);
	}
	
	@Override
	public void display() {
		// The adapter reads mProducts directly, so later changes show up after
		// notifyDataSetChanged.
		productAdapter = new ProductAdapter(this); // this=Activity
		mListView.setAdapter(productAdapter);
		mListView.setOnItemClickListener(this);
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// list1 is only filled by initData or SubmitOrder; it stays empty for a user not logged in.
				if(list1.size()!=0)
				{
					SubmitOrder();
				}else
				{
					Toast.makeText(shopcart.this, "\u8d2d\u7269\u8f66\u91cc\u6ca1\u6709\u7269\u54c1,\u8bf7\u53bb\u9009\u8d2d\u5427",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}

	/**
	 * On confirm, clears the "longnotes" preferences, sets interceptFlag to "0", and exits every
	 * activity registered with ExitApplication.
	 */
	protected void exitdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(shopcart.this); // this=Activity
		builder.setMessage("\u786e\u8ba4\u9000\u51fa");
		builder.setTitle("\u63d0\u793a");
		builder.setPositiveButton("\u786e\u8ba4",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences notes =shopcart.this.getSharedPreferences("longnotes",
								shopcart.this.MODE_PRIVATE);
						SharedPreferences.Editor edor = notes.edit();
						edor.remove("notes");
						edor.remove("nameid");
						edor.clear();
						edor.commit();
						// 设置没有拦截
						SharedPreferences intercept = shopcart.this
								.getSharedPreferences("intercept",MODE_PRIVATE);
						SharedPreferences.Editor editor5 = intercept.edit();
						editor5.putString("interceptFlag", "0");
						editor5.commit();
						ExitApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton("\u53d6\u6d88",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * ListView Adapter
	 */
	private class ProductAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater mInflater;

		public ProductAdapter(Activity activity) {
			super();
			this.activity = activity;
			// Uses the activity's inflater, so row layouts inflate with this screen's context.
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {

			return mProducts == null ? 0 : mProducts.size();
		}

		@Override
		public Object getItem(int position) {

			return mProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is always a SlideView, because getView only returns
			// SlideViews.
			SlideView slideView = (SlideView) convertView;
			ViewHolder viewHolder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.buyitem, null);

				slideView = new SlideView(shopcart.this);
				slideView.setContentView(itemView);

				viewHolder = new ViewHolder();
				viewHolder.item_title = (TextView) slideView
						.findViewById(R.id.buyinfo_name);
				viewHolder.item_price = (TextView) slideView
						.findViewById(R.id.buyinfo_price);
				viewHolder.deleteHolder = (ViewGroup) slideView
						.findViewById(R.id.holder);
				slideView.setOnSlideListener(shopcart.this);
				slideView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) slideView.getTag();
			}
			// The delete listener is set on every bind; onClick finds the row from the clicked
			// view, so a recycled view needs no stored position.
			viewHolder.deleteHolder.setOnClickListener(shopcart.this);
			ProductItem item = mProducts.get(position);
			item.slideView = slideView;
			// Closes any open state left in a recycled row view.
			item.slideView.shrink();

			viewHolder.item_title.setText(item.title);
			viewHolder.item_price.setText(item.price);

			return slideView;
		}

		/**
		 * Used to save the element in the list, so it can be got through
		 * setTag() or getTag()
		 */
		private class ViewHolder {
			public ViewGroup deleteHolder;
			public TextView item_title;
			public TextView item_price;
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Closing the previously open row keeps at most one row slid open at a time.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: 已滑开
		if (status == SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.holder) {
			// Maps the delete button back to its list row; if the view is no longer in the list,
			// the result is INVALID_POSITION and nothing happens.
			int position = mListView.getPositionForView(v);
			if (position != AdapterView.INVALID_POSITION) {
				final double dprice = mProducts.get(position).dprice;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u5546\u54c1\u4e48\uff1f");
				builder.setTitle("\u63d0\u793a");
				builder.setPositiveButton("\u786e\u8ba4",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface v, int which) {
								// Removes the same index from mProducts and list1 and deletes the
								// database row by its id, keeping the lists aligned; with a total
								// of 50.0, deleting a 20.0 item leaves 30.0.
								mProducts.remove(position);
								productAdapter.notifyDataSetChanged();
								User user = list1.get(position);
								shop.dedle(user.getId());
								// 同时需要减掉价格
								price = price - dprice;
								list1.remove(position);
								allprice.setText("\uffe5" + price);
							}
						});
				builder.setNegativeButton("\u53d6\u6d88",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			}
		}

	}

	// 处理列表项的单击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list1 directly, which depends on list1 staying aligned with the
		// adapter's mProducts.
		User user = list1.get(position);
		// Types 1 and 3 send the same "params" bundle with a type, open without keeping history
		// and use the slide animation; type 2 sends a "book" bundle instead.
		if (user.getInfopan().equals("1")) {
			Intent intent = new Intent(shopcart.this, CourseDetail.class);
			Bundle bundle = new Bundle();
			bundle.putInt("courseid", user.getInfoid());
			bundle.putInt("type", Integer.valueOf(user.getInfopan()));
			bundle.putString("coursename", user.getInfotitle());
			intent.putExtra("params", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
		else if (user.getInfopan().equals("2"))
		{
			Intent intent = new Intent(shopcart.this, CourseDetail.class);
			Bundle bundle = new Bundle();
			bundle.putInt("bookid", user.getInfoid());
			bundle.putString("bookname", user.getInfotitle());
			intent.putExtra("book", bundle);
			startActivity(intent);
		}else if (user.getInfopan().equals("3")) 
		{
			Intent intent = new Intent(shopcart.this, CourseDetail.class);
			Bundle bundle = new Bundle();
			bundle.putInt("courseid", user.getInfoid());
			bundle.putInt("type", Integer.valueOf(user.getInfopan()));
			bundle.putString("coursename", user.getInfotitle());
			intent.putExtra("params", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}

	}
}
