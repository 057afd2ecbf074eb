/*
 * Makes GridView measure to the full height of its content instead of scrolling, by passing an
 * AT_MOST height of Integer.MAX_VALUE >> 2, a size small enough to fit MeasureSpec's size bits.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 
 * 不支持滚动的GridView
 * 
 */
public class NonScrollGridView extends GridView {

	public NonScrollGridView(Context context) {
		this(context, null);
	}
	
	public NonScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
