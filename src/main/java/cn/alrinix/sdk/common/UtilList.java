/*
 * Extends ArrayList of Object, so callers cast each element; haveNext stays false until set.
 */
package cn.alrinix.sdk.common;

import java.util.ArrayList;

/**
 * 分页取回的MO或状态报告, 带有是否还有下一页的标志
 */
public class UtilList extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
	private boolean haveNext;

	public boolean isHaveNext() {
		return haveNext;
	}

	public void setHaveNext(boolean haveNext) {
		this.haveNext = haveNext;
	}
}
