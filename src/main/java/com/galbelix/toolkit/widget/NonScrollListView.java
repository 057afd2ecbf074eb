/*
 * Makes ListView measure to the full height of its items instead of scrolling, by replacing the
 * height spec with AT_MOST Integer.MAX_VALUE >> 2, which fits within MeasureSpec's size bits.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 
 * 不支持滚动的ListView
 * 
 */
public class NonScrollListView extends ListView {
	
	public NonScrollListView(Context context) {
		this(context, null);
	}
	
	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
