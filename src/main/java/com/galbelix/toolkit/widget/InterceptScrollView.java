/*
 * A ScrollView that asks its parent to stop intercepting touches once a vertical drag moves more
 * than a small slop from its touch-down point, and drops that request when the gesture ends. It
 * also records whether a descendant has asked it not to intercept. While that request holds, it
 * neither intercepts nor handles touches itself.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.galbelix.toolkit.common.ContextValidator;

/** 
 * 自定义ScrollView，垂直滑动超过阈值时请求父视图不拦截触摸事件
 */
public class InterceptScrollView extends ScrollView {
	private static final float TOUCH_SLOP = 10F;

	private float lastTouchY = 0;
	
	/**
	 * Mirrors the latest requestDisallowInterceptTouchEvent from a descendant and is reset on each
	 * ACTION_DOWN.
	 */
	private boolean disallowIntercept = false;
	
	public InterceptScrollView(Context context) {
		this(context, null);
	}
	
	public InterceptScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A new gesture starts allowed, as the framework clears the request at each touch down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			disallowIntercept = false;
		}
		return disallowIntercept ? false : super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ContextValidator.isValid(getContext()) && !disallowIntercept) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getRawY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				// Distance is measured from the touch-down point, because lastTouchY is set only
				// on ACTION_DOWN. Raw screen Y keeps it steady while the content scrolls. Example:
				// down at 300 and a move to 312 gives 12, which is over the 10-pixel slop.
				float deltaY = Math.abs(event.getRawY() - lastTouchY);
				if (deltaY > TOUCH_SLOP) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			default:
				break;
			}
			return super.onTouchEvent(event);
		}
		// With an invalid context or a descendant's disallow request, the event is left
		// unconsumed.
		return false;
	}
}
