/*
 * A button showing a selected label and an arrow that opens a DropdownPopup list sized to the
 * button's own width. After inflation, bindViews creates the popup, registers this view as its
 * DropdownListener, finds the text and arrow views by resource name and makes the whole view its
 * own click target. Clicks open the popup, popup callbacks update the label and the arrow, and a
 * chosen item is passed on to OnSpinnerButtonEventListener. The item methods delegate to the
 * popup, so they need bindViews to have run.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.util.StringFormatter;
import com.galbelix.toolkit.common.ContextValidator;

import java.util.ArrayList;

public class SpinnerButton extends LinearLayout implements OnClickListener, DropdownPopup.DropdownListener {
	/**
	 * Drawable ids for the open and closed arrow, resolved by name in bindViews; they are 0 until
	 * then.
	 */
	private int arrowUpRes = 0;
	private int arrowDownRes = 0;
	
	private DropdownPopup dropdown = null;
	
	private TextView textView = null;
	private ImageView arrowView = null;
	private OnSpinnerButtonEventListener listener = null;
	
	public SpinnerButton(Context context) {
		this(context, null);
	}
	
	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (ContextValidator.isValid(getContext()) && !isInEditMode()) {
			bindViews();
		}
	}

	@Override
	public void onClick(View v) {
		// The width is set just before each show so it follows the button's current size; if the
		// popup is already open, only the arrow is refreshed.
		if (!dropdown.isDropdownShowing()) {
			dropdown.setDropdownWidth(getWidth());
			dropdown.showDropdown(this);
		}
		updateArrow();
	}
	
	@Override
	public void onItemSelected(int index) {
		// The label is updated before the listener runs, so the listener sees the new text.
		setText(dropdown.getItem(index).name);
		if (listener != null) {
			listener.onSpinnerItemSelected(this, index);
		}
	}
	
	@Override
	public void onDismiss() {
		updateArrow();
	}
	
	// 接口调用
	
	public void setEventListener(OnSpinnerButtonEventListener listener) {
		this.listener = listener;
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void addItem(DropdownPopup.DropdownItem item) {
		dropdown.addItem(item);
	}
	
	public void setItems(ArrayList<DropdownPopup.DropdownItem> list, int checked) {
		dropdown.setItems(list);
		// An out-of-range checked index leaves the label as it was. Example: three items with
		// checked 3 keep the old text.
		if (checked >= 0 && checked < list.size()) {
			setText(list.get(checked).name);
		}
	}
	
	public DropdownPopup.DropdownItem getItem(int index) {
		return dropdown.getItem(index);
	}
	
	public ArrayList<DropdownPopup.DropdownItem> getItemList() {
		return dropdown.getItemList();
	}
	
	public int getCheckedId() {
		return dropdown.getCheckedId();
	}
	
	public int getCheckedIndex() {
		return dropdown.getCheckedIndex();
	}
	
	// 私有方法
	
	private void bindViews() {
		dropdown = new DropdownPopup(getContext());
		dropdown.setListener(this);
		textView = (TextView) StringFormatter.findViewByName(this, "ft_spinner_button_text_name");
		arrowView = (ImageView) StringFormatter.findViewByName(this, "ft_spinner_button_image_arrow");
		arrowUpRes = ResourceUtils.getDrawableRes(getContext(), "ft_ic_dropdown_menu_up");
		arrowDownRes = ResourceUtils.getDrawableRes(getContext(), "ft_ic_dropdown_menu_down");
		setOnClickListener(this);
	}
	
	private void updateArrow() {
		if (dropdown.isDropdownShowing()) {
			arrowView.setImageResource(arrowUpRes);
		}
		else {
			arrowView.setImageResource(arrowDownRes);
		}
	}
	
	// 接口定义
	
	/**
	 * <p>SpinnerButton事件监听器，当SpinnerButton的任一下拉项被点击时会回调该接口的方法
	 */
	public interface OnSpinnerButtonEventListener {
		/** 
		 * <p>当列表项被点击时，会回调该方法
		 * 
		 * @param spinner 作为事件源的SpinnerButton引用
		 * @param index 被点击列表项索引
		 */
		public void onSpinnerItemSelected(SpinnerButton spinner, int index);
	}
}
