/*
 * A table built from child views: an optional HeaderView kept at child index 0, followed by
 * RowView children, with row indices counted over rows only. Rows and headers can be added as
 * ready instances or from layout resources, through the inflater created in the constructor.
 * Clicks on rows and on a clickable header come to onClick. For a row, onClick turns it into its
 * row index through indexOfRow before calling OnRoughTableEventListener.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galbelix.toolkit.common.ContextValidator;

public class RoughTable extends LinearLayout implements OnClickListener {
	private HeaderView header = null;
	/**
	 * Built from the constructor's context and used by every layout-resource method. Inflating
	 * with a null root drops the layout root's layout_ attributes.
	 */
	private LayoutInflater inflater = null;
	private OnRoughTableEventListener eventListener = null;
	
	public RoughTable(Context context) {
		this(context, null);
	}
	
	public RoughTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshInflater();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) return;
		
		// Only a HeaderView as the first XML child becomes the header, and it is not wired for
		// clicks until setHeaderViewClickable(true).
		View view = getChildAt(0);
		if (view != null) {
			if (view instanceof HeaderView) {
				header = (HeaderView)view;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (eventListener != null) {
			if (v instanceof HeaderView) {
				eventListener.onHeaderClick(header);
			}
			else if (v instanceof RowView){
				RowView row = (RowView)v;
				int index = indexOfRow(row);
				eventListener.onRowClick(row, index);
			}
		}
	}
	
	// 接口调用
	
	/** 
	 * 设置RoughTable的事件监听器
	 * 
	 * @param listener 监听器实例
	 */
	public void setOnRoughTableEventListener(OnRoughTableEventListener listener) {
		this.eventListener = listener;
	}
	
	/** 
	 * 设置RoughTable的标题行
	 * 
	 * @param layoutResId 标题行布局的资源ID
	 */
	public void setHeaderView(int layoutResId) {
		// The layout's root view must be a HeaderView, or the cast fails.
		setHeaderView((HeaderView)inflater.inflate(layoutResId, null));
	}
	
	/** 
	 * 设置RoughTable的标题行
	 * 
	 * @param view 标题行对象实例
	 */
	public void setHeaderView(HeaderView view) {
		if (ContextValidator.isValid(getContext())) {
			// This relies on the header sitting at index 0, so the old header is removed before
			// the new one goes in there. A new header starts without this table as its click
			// listener, so call setHeaderViewClickable after replacing it.
			if (hasHeader()) {
				removeViewAt(0);
			}
			this.header = view;
			addView(header, 0);
		}
	}
	
	/**
	 * 获取RoughTable的标题行
	 * 
	 * @return 标题行对象实例
	 */
	public HeaderView getHeaderView() {
		return header;
	}
	
	/** 
	 * 设置RoughTable的标题行是否可点击
	 * 
	 * @param clickable 能否点击
	 */
	public void setHeaderViewClickable(boolean clickable) {
		if (header != null) {
			header.setClickable(clickable);
			if (clickable) {
				header.setOnClickListener(this);
			}
			else {
				header.setOnClickListener(null);
			}
		}
	}
	
	/** 
	 * 添加一行
	 * 
	 * @param layoutResId 行布局的资源ID
	 */
	public void addRowFromLayout(int layoutResId) {
		addRow((RowView)inflater.inflate(layoutResId, null));
	}
	
	/** 
	 * 添加一行
	 * 
	 * @param rowView 行对象实例
	 */
	public void addRow(RowView rowView) {
		if (ContextValidator.isValid(getContext())) {
			// Each row reports clicks to this table, which looks up the row's index on every click
			// instead of storing it, so indices stay correct after inserts and removals.
			rowView.setOnClickListener(this);
			addView(rowView);
		}
	}
	
	/** 
	 * 在指定位置插入一行
	 * 
	 * @param layoutResId 行布局的资源ID
	 * @param index 指定位置
	 */
	public void addRowFromLayoutAt(int layoutResId, int index) {
		addRowAt((RowView)inflater.inflate(layoutResId, null), index);
	}
	
	/** 
	 * 在指定位置插入一行
	 * 
	 * @param rowView 行对象实例
	 * @param index 指定位置
	 */
	public void addRowAt(RowView rowView, int index) {
		if (ContextValidator.isValid(getContext())) {
			rowView.setOnClickListener(this);
			// A row index becomes a child index by skipping the header. Example: with a header,
			// addRowAt(row, 0) adds the row at child 1, right after the header.
			if (hasHeader()) {
				addView(rowView, index + 1);
			}
			else {
				addView(rowView, index);
			}
		}
	}
	
	/** 
	 * 移除指定的行
	 * 
	 * @param rowView 行对象实例
	 */
	public void removeRow(RowView rowView) {
		removeView(rowView);
	}
	
	/** 
	 * 移除指定位置上的行
	 * 
	 * @param index 行的位置
	 */
	public void removeRowAt(int index) {
		if (ContextValidator.isValid(getContext())) {
			// Uses the same header offset as addRowAt: with a header, removeRowAt(2) removes child
			// 3.
			if (hasHeader()) {
				removeViewAt(index + 1);
			}
			else {
				removeViewAt(index);
			}
		}
	}
	
	/** 
	 * 移除所有行
	 */
	public void removeAllRows() {
		// Walks backward so that removing a child does not shift the indices still to be visited;
		// the header and any non-row children stay.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child instanceof RowView) {
				removeView(child);
			}
		}
	}
	
	/** 
	 * 获取指定索引的行
	 * 
	 * @param index 行的位置
	 * @return 行对象实例
	 */
	public RowView getRow(int index) {
		int childCount = getChildCount();
		// i walks all children while j counts only RowView ones, so the header and other non-row
		// children are skipped; an index past the last row gives null.
		for (int i = 0, j = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RowView) {
				if (j == index) {
					return (RowView)child;
				}
				j++;
			}
		}
		return null;
	}
	
	/** 
	 * 查询指定行的索引
	 * 
	 * @param rowView 行对象实例
	 * @return 行的位置；未找到时为最后一行的位置，没有行时为-1
	 */
	public int indexOfRow(RowView rowView) {
		int childCount = getChildCount();
		int j = -1;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RowView) {
				++j;
				if (child == rowView) {
					return j;
				}
			}
		}
		return j;
	}
	
	// 私有方法
	
	private void refreshInflater() {
		inflater = LayoutInflater.from(getContext());
	}
	
	private boolean hasHeader() {
		return header != null;
	}
	
	// 内部类
	
	/**
	 * <p>表格标题行视图，注意作为表格标题行的视图必须包含在HeaderView当中<br>
	 * <p>由于HeaderView没有其他特定的实现，故直接继承LinearLayout即可
	 *
	 */
	public static final class HeaderView extends LinearLayout {
		public HeaderView(Context context) {
			this(context, null);
		}
		
		public HeaderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
	
	/**
	 * <p>表格数据行视图，注意作为表格数据行的视图必须包含在RowView当中<br>
	 * <p>由于RowView没有其他特定的实现，故直接继承LinearLayout即可
	 *
	 */
	public static final class RowView extends LinearLayout {
		public RowView(Context context) {
			this(context, null);
		}
		
		public RowView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setFocusable(true);
			setClickable(true);
		}
	}
	
	// 接口定义
	
	/**
	 * <p>RoughTable事件监听器，RoughTable被点击时会回调该接口的方法<br>
	 *
	 */
	public interface OnRoughTableEventListener {
		/**
		 * <p>当标题行被点击的时候，会回调该方法
		 * 
		 * @param headerView 被点击的标题行对象实例
		 */
		public void onHeaderClick(HeaderView headerView);
		/**
		 * <p>当表格行被点击的时候，会回调该方法
		 * 
		 * @param rowView 被点击的行对象实例
		 * @param index 被点击行的位置
		 */
		public void onRowClick(RowView rowView, int index);
	}
}
