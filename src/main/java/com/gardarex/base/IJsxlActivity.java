/*
 * Four no-argument hooks an implementer provides, all public and abstract.
 */
package com.gardarex.base;

public interface IJsxlActivity {
	
	public void initView();
	public void initData();
	public void refresh();
	public void display();
}
