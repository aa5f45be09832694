/*
 * Adapter for a subject list grouped by exam name, which also feeds HeadListView's pinned header
 * through the HeaderAdapter methods. The constructor records the position where each run of equal
 * exam names starts; getView shows the section title only on those rows, and getHeaderState and
 * configureHeader use the same positions as the list scrolls. Only neighbours are compared, so
 * equal names that are not adjacent form separate groups.
 */
package com.gardarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.bean.ExamEntity;
import com.gardarex.view.HeadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试科目列表的适配器：按考试类别分组，每组第一项上显示类别标题。
 */
public class ExamAdapter extends BaseAdapter
		implements HeadListView.HeaderAdapter, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private ArrayList<ExamEntity> examList;
	// 每个分组第一项的位置
	private List<Integer> mPositions = new ArrayList<Integer>();

	public ExamAdapter(Activity activity, ArrayList<ExamEntity> examList) {
		this.examList = examList;
		inflater = LayoutInflater.from(activity);
		// Example: exam names A, A, B, A give group starts 0, 2 and 3.
		for (int i = 0; i < examList.size(); i++) {
			// getExamName must not be null, since equals is called on it.
			if (i == 0 || !examList.get(i).getExamName().equals(examList.get(i - 1).getExamName())) {
				mPositions.add(i);
			}
		}
	}

	@Override
	public int getCount() {
		return examList.size();
	}

	@Override
	public ExamEntity getItem(int position) {
		return examList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each row is a vertical pair, section header on top and subject row below, built once
			// and then reused through convertView.
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(inflater.inflate(R.layout.list_item_section, row, false));
			row.addView(inflater.inflate(R.layout.zhinan_xianshi, row, false));
			convertView = row;
		}
		ExamEntity exam = getItem(position);
		// The header is child 0, as added above; it is hidden on every row that does not start a
		// group.
		View section = ((ViewGroup) convertView).getChildAt(0);
		section.setVisibility(mPositions.contains(position) ? View.VISIBLE : View.GONE);
		((TextView) section.findViewById(R.id.section_text)).setText(exam.getExamName());
		((TextView) convertView.findViewById(R.id.title)).setText(exam.getSubjectName());
		return convertView;
	}

	private int getSectionForPosition(int position) {
		int section = 0;
		// Finds the last group start at or before position by a linear scan; with starts 0, 2, 3,
		// position 2 gives group 1 and position 4 gives group 2.
		while (section + 1 < mPositions.size() && mPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}

	@Override
	public int getHeaderState(int position) {
		// Positions outside the list return 0; inside it the answer is 1 or 2.
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		int next = getSectionForPosition(position) + 1;
		// Returns 2 on the last row before the next group starts; with starts 0, 2, 3, position 1
		// gives 2 and position 0 gives 1.
		if (next < mPositions.size() && position == mPositions.get(next) - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configureHeader(View header, int position, int alpha) {
		((TextView) header.findViewById(R.id.section_text)).setText(getItem(position).getExamName());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// On every scroll the first visible position is passed to the header view; other list
		// types are ignored.
		if (view instanceof HeadListView) {
			((HeadListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
