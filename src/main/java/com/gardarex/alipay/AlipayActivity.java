package com.gardarex.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;

/**
 * Stand-in for the payment service: it shows the order it was given ("order" bundle: ordernum,
 * orderdesc, orderprice, optional name) and answers unpaid.
 * It marks no order paid; only the server's order_yi list tells that an order is paid.
 */
public class AlipayActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);
		ExitApplication.getInstance().addActivity(this);
		// The intent must carry the "order" bundle; an absent string shows as "null". The optional
		// name is not read here.
		Bundle order = getIntent().getBundleExtra("order");
		((TextView) findViewById(R.id.order_no)).setText("订单号：" + order.getString("ordernum"));
		((TextView) findViewById(R.id.product_desc)).setText(order.getString("orderdesc"));
		((TextView) findViewById(R.id.product_price)).setText("￥" + order.getString("orderprice"));
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a message: the order stays as it was and this screen stays open.
				Toast.makeText(AlipayActivity.this, "支付服务不可用，订单未支付", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
