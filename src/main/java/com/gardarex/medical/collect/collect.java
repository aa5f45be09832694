/*
 * Reuses the wrong screen's three-tab pager, changing only the layout, the title and the three
 * list activities to those of the collect package.
 */
package com.gardarex.medical.collect;

import com.gardarex.R;

/**
 * 我的收藏：与我的错题一样的三个列表，列出收藏的试题。
 */
public class collect extends com.gardarex.medical.wrong.wrong {

	@Override
	protected int layout() {
		return R.layout.collect;
	}

	@Override
	protected String name() {
		return "我的收藏";
	}

	/**
	 * Order matters: wrong.onCreate binds the first, second and third class to the first, second
	 * and third tab.
	 */
	@Override
	protected Class<?>[] lists() {
		return new Class<?>[] { OneExerciseListAct.class, TwoExerciseListAct.class, ThreeExerciseListAct.class };
	}
}
