/*
 * A counter with decrease and increase buttons around a number text, holding an int clamped to a
 * settable range and notifying a listener after each button step. After inflation, bindViews looks
 * up the three child views by resource name and wires both buttons to onClick, which moves the
 * value by one within the range. Every change goes through updateViews, which hides the number and
 * the decrease button at zero and swaps the increase icon. setNumber clamps the value but does not
 * notify the listener.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.util.StringFormatter;
import com.galbelix.toolkit.common.ContextValidator;

public class NumberPickerView extends LinearLayout implements OnClickListener {
	private int value = 0;
	private int minValue = 0;
	/**
	 * The defaults give a range of 0 to Integer.MAX_VALUE, so increase stops at the maximum
	 * instead of overflowing.
	 */
	private int maxValue = Integer.MAX_VALUE;
	
	private TextView valueText = null;
	private ImageButton decreaseButton = null;
	private ImageButton increaseButton = null;
	
	private OnNumberChangedListener listener = null;
	
	public NumberPickerView(Context context) {
		this(context, null);
	}
	
	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are looked up only for a valid context; setNumber relies on these views, so it
		// must come after a successful bind.
		if (ContextValidator.isValid(getContext())) {
			bindViews();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == decreaseButton) {
			decrease();
		}
		else if (view == increaseButton) {
			increase();
		}
	}
	
	// 接口调用
	
	public void setOnNumberChangedListener(OnNumberChangedListener listener) {
		this.listener = listener;
	}
	
	public void setRange(int min, int max) {
		// Equal or reversed bounds are ignored, and the current value is not clamped again here;
		// the new range takes effect on the next setNumber or button step.
		if (min < max) {
			this.minValue = min;
			this.maxValue = max;
		}
	}
	
	public void setNumber(int number) {
		// Example: with a range of 2 to 5, setNumber(9) gives max(2, 9) = 9 and then min(5, 9) =
		// 5.
		value = Math.max(minValue, number);
		value = Math.min(maxValue, value);
		updateViews();
	}
	
	// 私有方法
	
	private void bindViews() {
		valueText = (TextView) StringFormatter.findViewByName(this, "ft_number_picker_text_number");
		decreaseButton = (ImageButton) StringFormatter.findViewByName(this, "ft_number_picker_button_decrease");
		decreaseButton.setOnClickListener(this);
		increaseButton = (ImageButton) StringFormatter.findViewByName(this, "ft_number_picker_button_increase");
		increaseButton.setOnClickListener(this);
		updateViews();
	}
	
	private void decrease() {
		if (value > minValue) {
			value--;
			updateViews();
			notifyChanged();
		}
	}
	
	private void increase() {
		if (value < maxValue) {
			value++;
			updateViews();
			notifyChanged();
		}
	}
	
	private void notifyChanged() {
		if (listener != null) {
			listener.onNumberChanged(value);
		}
	}
	
	private void updateViews() {
		// This compares the value with zero itself, regardless of minValue.
		if (value == 0) {
			valueText.setVisibility(INVISIBLE);
			decreaseButton.setVisibility(INVISIBLE);
			increaseButton.setImageResource(getIncreaseIcon(true));
		}
		else {
			valueText.setVisibility(VISIBLE);
			decreaseButton.setVisibility(VISIBLE);
			increaseButton.setImageResource(getIncreaseIcon(false));
		}
		valueText.setText(String.valueOf(value));
	}
	
	private int getIncreaseIcon(boolean selected) {
		return selected 
				? ResourceUtils.getDrawableRes(getContext(), "ft_button_bg_increase_default")
				: ResourceUtils.getDrawableRes(getContext(), "ft_button_bg_increase");
	}
	
	// 接口定义
	
	/**
	 * <p>NumberPickerView事件监听器，当NumberPickerView当前值改变时，会回调该接口的方法
	 */
	public interface OnNumberChangedListener {
		/** 
		 *  当选择的数量发生变化时触发该事件
		 *  
		 *  @param number 变更后的数值
		 */
		public void onNumberChanged(int number);
	}
}
