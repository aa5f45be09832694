/*
 * A page of the student order list that works exactly like OneExerciseListAct1 but uses other
 * addresses and another row layout.
 */
package com.gardarex.join;

import com.gardarex.ConectURL;
import com.gardarex.R;

/** studentorder的一页，同OneExerciseListAct1，只换地址和行布局。 */
public class TwoExerciseListAct1 extends OneExerciseListAct1 {
	/**
	 * Parent field initializers run first, so these assignments replace its defaults before
	 * onCreate reads them.
	 */
	public TwoExerciseListAct1() {
		url = ConectURL.JOINUSSTUDENTWEI_URL;
		url1 = ConectURL.JOINUSSTUDENTWEI1_URL;
		row = R.layout.studentorder_item1;
	}
}
