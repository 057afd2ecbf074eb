/*
 * A row of SpinnerButtons, each inflated from a layout resource and given an equal share of the
 * width, with a divider line inflated between neighbours. The group listens to every button and
 * turns a button's callback into a pair of button position and item index for
 * OnSpinnerGroupEventListener. The buttons list keeps the buttons in the order they were added,
 * separately from the child views, which also hold the dividers.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.common.ContextValidator;

import java.util.ArrayList;

public class SpinnerGroup extends LinearLayout implements SpinnerButton.OnSpinnerButtonEventListener {
	private OnSpinnerGroupEventListener listener = null;
	private ArrayList<SpinnerButton> buttons = new ArrayList<SpinnerButton>();
	
	public SpinnerGroup(Context context) {
		this(context, null);
	}
	
	public SpinnerGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!ContextValidator.isValid(getContext())) {
			
		}
	}
	
	@Override
	public void onSpinnerItemSelected(SpinnerButton button, int index) {
		if (listener != null) {
			// The position comes from the buttons list, not the child index, so dividers do not
			// count; a button not in the list gives -1.
			int buttonIndex = buttons.indexOf(button);
			listener.onButtonChecked(buttonIndex, index);
		}
	}
	
	// 接口调用
	
	public void setEventListener(OnSpinnerGroupEventListener listener) {
		this.listener = listener;
	}
	
	public void addButton(ArrayList<DropdownPopup.DropdownItem> list, int checked) {
		// The layout's root must be a SpinnerButton. Inflation runs its onFinishInflate binding,
		// so setItems can use its popup right after.
		SpinnerButton button = (SpinnerButton)LayoutInflater.from(getContext()).inflate(
				ResourceUtils.getLayoutRes(getContext(), "ft_spinner_button"), null);
		button.setItems(list, checked);
		button.setEventListener(this);
		
		buttons.add(button);
		// A divider goes before every button except the first. Example: three buttons give the
		// children button, divider, button, divider, button.
		if (getChildCount() > 0) {
			addDivider();
		}
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
	
	public void clearButtons() {
		// Both the list and all child views, dividers included, are cleared, so the next addButton
		// starts without a leading divider.
		buttons.clear();
		removeAllViews();
	}
	
	public boolean isEmpty() {
		return buttons.isEmpty();
	}
	
	public ArrayList<Integer> getCheckedIdList() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (SpinnerButton button : buttons) {
			result.add(button.getCheckedId());
		}
		return result;
	}
	
	public ArrayList<Integer> getCheckedIndexList() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (SpinnerButton button : buttons) {
			result.add(button.getCheckedIndex());
		}
		return result;
	}
	
	// 私有方法
	
	private void addDivider() {
		View divider = LayoutInflater.from(getContext()).inflate(
				ResourceUtils.getLayoutRes(getContext(), "ft_spinner_group_divider_line"), null);
		int dividerWidth = ResourceUtils.getDimensionPixelSize(getContext(), "ft_divider_line_size");
		addView(divider, new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT));
	}
	
	// 接口定义
	
	public interface OnSpinnerGroupEventListener {
		public void onButtonChecked(int buttonIndex, int itemIndex);
	}
}
