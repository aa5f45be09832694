/*
 * Shows exam statistics read from four SharedPreferences counters: attempts and passes for two
 * exam kinds. For each kind it also shows a pass rate, computed as passes over attempts. Counts
 * are shown followed by 次, and rates as truncated percents.
 */
package com.gardarex.medical.analyse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

public class Twoanalyse extends Activity {
	private TextView fangzhencishu, monicishu, quanzhencishu;
	private TextView quanzhenkaoshi, monikaoshi, fangzhenkaoshi;
	private TextView monilv, fangzhenlv, quanzhenlv;
	int spa = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.analysekaoshi);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
		// UI binds the six labels that the setText calls below write to, so it has to run first.
		UI();
		SharedPreferences tong = getSharedPreferences("exantong", 0);
		SharedPreferences spare = getSharedPreferences("exan", 0);
		SharedPreferences mu= getSharedPreferences("muni", 0);
		SharedPreferences spt= getSharedPreferences("sptong", 0);
		int m=mu.getInt("mu", 0);
		fangzhenkaoshi.setText(m+"次");
		spa = spare.getInt("exan1", 0);
		monikaoshi.setText(spa + "次");
		int tonga = tong.getInt("exantong", 0);
		monicishu.setText(tonga + "次");
		int sptong = spt.getInt("sptong", 0);
		fangzhencishu.setText(sptong+"次");
		// The float division is truncated by the int cast: 3 passes in 4 attempts gives 75%. With
		// both counters at 0 the result is NaN, which the cast turns into 0%.
		monilv.setText(((int) ((float) tonga / spa * 100)) + "%");
		fangzhenlv.setText(((int) ((float) sptong / m * 100)) + "%");
	}

	public void UI() {
		monikaoshi = (TextView) findViewById(R.id.monikaoshicishuliang);
		fangzhenkaoshi = (TextView) findViewById(R.id.fangzhenkaoshicishuliang);
		monicishu = (TextView) findViewById(R.id.monitongguocishu);
		fangzhencishu = (TextView) findViewById(R.id.fangzhentongguocishu);
		monilv = (TextView) findViewById(R.id.monilv);
		fangzhenlv = (TextView) findViewById(R.id.fangzhenlv);
	}
}
