/*
 * Treats each direct child as a tab. After inflation every child gets this bar as its click
 * listener. A click on a tab that is not current selects it, so only that child is in the selected
 * state, and reports onTabSelected; a click on the current tab reports onTabReselected.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标签栏: 子视图按顺序为各个标签, 点击切换, 选中的标签处于 selected 状态
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

	private OnTabBarEventListener listener = null;
	/**
	 * -1 means no tab is chosen yet, so the first click is always a selection.
	 */
	private int currentIndex = -1;

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present at inflation get the listener, so views added later do not react
		// to clicks as tabs.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
	}

	public void setOnTabBarEventListener(OnTabBarEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not call the listener, which suits setting the starting tab in code; an index outside
	 * the children leaves every tab unselected.
	 */
	public void selectTab(int index) {
		currentIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void onClick(View v) {
		// The child's position decides the tab index.
		int index = indexOfChild(v);
		if (index == currentIndex) {
			if (listener != null)
				listener.onTabReselected(index);
		} else {
			selectTab(index);
			if (listener != null)
				listener.onTabSelected(index);
		}
	}

	public interface OnTabBarEventListener {

		void onTabSelected(int index);

		void onTabReselected(int index);
	}
}
