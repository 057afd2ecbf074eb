/*
 * Title-bar layout whose children are located by resource-name ids after XML inflation. Its four
 * image buttons and one check box all report to a single ActionListener as an ACTION_ code.
 * onFinishInflate runs initViews to look up the title text, the back, menu, search and custom
 * buttons and the check box, registering this bar as their click or check listener. The setters
 * and getters use those child fields directly, so they depend on inflation from a layout holding
 * those ids outside edit mode. The static helpers set a title on any view or activity containing
 * the title-text id.
 */
package com.galbelix.toolkit.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelix.toolkit.common.ContextValidator;
import com.galbelix.toolkit.resources.ResourceUtils;

/**
 * 标题栏的组件, 虽然名字叫ActionTitleBar, 但是实际上是一个RelativeLayout, 请先在XML里设置它的位置和大小.
 * <p>
 * 该组件提供了标题栏的灵活封装, 具体的action涵义请自己实现.
 * </p>
 */
public class ActionTitleBar extends RelativeLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	
	/**
	 * 标题栏的事件监听器.
	 */
	public interface ActionListener{
		
		/**
		 * 当标题栏事件被点击时被响应.
		 * 
		 * @param action 表示哪个事件被点击
		 * @param checkState 勾选框的状态, 非勾选框事件时值为null
		 */
		void onAction(int action, Object checkState);
	
	}
	
	/**
	 * Values passed as the action argument of onAction; only ACTION_CHECK comes with a non-null
	 * checkState, a Boolean.
	 */
	public static final int ACTION_BACK = 0;
	public static final int ACTION_MENU = 1;
	public static final int ACTION_SEARCH = 2;
	public static final int ACTION_CUSTOM = 3;
	public static final int ACTION_CHECK = 4;


	/**
	 * Child views looked up in initViews; they remain null until it runs.
	 */
	private CheckBox checkBox = null;
	private TextView titleView = null;
	private ImageButton backButton = null;
	private ImageButton menuButton = null;
	private ImageButton searchButton = null;
	private ImageButton customButton = null;

	/**
	 * Only one listener is held; setting another replaces it, and null stops all callbacks.
	 */
	private ActionListener listener = null;
	
	
	public ActionTitleBar(Context context) {
		this(context, null);
	}

	public ActionTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The layout editor previews in edit mode, where initViews is skipped and the child fields
		// stay null.
		if(!isInEditMode()) {
			initViews();
		}

	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			// Views are matched by identity against the stored buttons; a click from any other
			// view is ignored.
			if(v == backButton) {
				listener.onAction(ACTION_BACK, null);
			}else if(v == menuButton) {
				listener.onAction(ACTION_MENU, null);
			}else if(v == searchButton){
				listener.onAction(ACTION_SEARCH, null);
			}else if(v == customButton) {
				listener.onAction(ACTION_CUSTOM, null);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == checkBox && listener != null) {
			// isChecked is autoboxed to a Boolean and passed as checkState.
			listener.onAction(ACTION_CHECK, isChecked);
		}
	}

	/**
	 * 设置标题栏的事件监听器
	 * 
	 * @param listener 监听器
	 */
	public void setOnActionTitleBarEventListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置是否使用返回按钮
	 * 
	 * @param enable 是否显示
	 */
	public void setBackActionEnabled(boolean enable) {
		// GONE, unlike INVISIBLE, also frees the space the button took in the layout.
		this.backButton.setVisibility(enable?VISIBLE:GONE);
	}

	/**
	 * 设置返回处理的按钮的图片
	 * 
	 * @param resId 图片资源ID
	 */
	public void setBackActionImageResource(int resId) {
		this.backButton.setImageResource(resId);
	}
	

	/**
	 * 设置是否使用菜单按钮
	 * 
	 * @param enable 是否显示
	 */
	public void setMenuActionEnabled(boolean enable) {
		this.menuButton.setVisibility(enable?VISIBLE:GONE);
	}
	
	/**
	 * 设置是否使用搜索按钮 
	 * 
	 * @param enable 是否显示
	 */
	public void setSearchActionEnabled(boolean enable) {
		this.searchButton.setVisibility(enable?VISIBLE:GONE);
	}
	

	/**
	 * 设置是否使用自定义的按钮
	 * 
	 * @param enable 是否显示
	 */
	public void setCustomActionEnabled(boolean enable) {
		this.customButton.setVisibility(enable?VISIBLE:GONE);
	}
	
	/**
	 * 设置自定义的按钮的图片
	 * 
	 * @param resId 图片资源ID
	 */
	public void setCustomActionImageResource(int resId) {
		this.customButton.setImageResource(resId);
	}
	
	/**
	 * 获取标题栏的文字
	 * @return 一个TextView
	 */
	public TextView getTitleTextView() {
		return titleView;
	}

	/**
	 * 获取菜单按钮的view
	 * 
	 * @return 菜单的按钮的view
	 */
	public ImageButton getMenuActionButton() {
		return menuButton;
	}
	
	/**
	 * 获取搜索按钮的view 
	 * 
	 * @return 搜索按钮的view
	 */
	public ImageButton getSearchActionButton() {
		return searchButton;
	}
	
	/**
	 * 获取自定按钮的view
	 * 
	 * @return 自定义按钮的view
	 */
	public ImageButton getCustomActionButton() {
		return customButton;
	}

	/**
	 * 设置check按钮是否启用
	 * 
	 * @param enable 是否显示
	 */
	public void setCheckActionEnabled(boolean enable) {
		this.checkBox.setVisibility(enable?VISIBLE:GONE);
	}
	
	/**
	 * 设置check按钮的选中状态
	 * 
	 * @param checked 是否选中
	 * @param raiseListener 是否需要触发监听器事件
	 */
	public void setChecked(boolean checked, boolean raiseListener) {
		// With raiseListener false, the listener is detached around setChecked so no ACTION_CHECK
		// is sent, then set back to this bar. Setting the state it already has fires nothing in
		// either branch.
		if (raiseListener) {
			this.checkBox.setChecked(checked);
		} else {
			this.checkBox.setOnCheckedChangeListener(null);
			this.checkBox.setChecked(checked);
			this.checkBox.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * 获取Check按钮的选中状态.
	 * 
	 * @return check按钮是否选中
	 */
	public boolean isChecked() {
		return this.checkBox.isChecked();
	}

	/**
	 * 设置标题栏的文本
	 * 
	 * @param resId 文本资源ID
	 */
	public void setTitleText(int resId) {

		// The text is set only while ContextValidator accepts the bar's context; otherwise the
		// call does nothing.
		if(ContextValidator.isValid(getContext())) {
			titleView.setText(getContext().getString(resId));
		}

	}

	/**
	 * 设置标题栏的文本
	 * 
	 * @param title 标题栏的文本
	 */
	public void setTitleText(CharSequence  title) {
		if(ContextValidator.isValid(getContext())) {
			titleView.setText(title);
		}
	}


	/**
	 * A String argument binds to this overload rather than the CharSequence one; both set the text
	 * the same way.
	 */
	public void setTitleText(String title){
	    if(ContextValidator.isValid(getContext())) {
	        titleView.setText(title);
	    }
	}

	
	/**
	 * 设置标题栏中标题的文字_静态
	 * 
	 * @param view 带标题栏的view
	 * @param resId 文字的资源id
	 */
	public static void setTitleTextOf(View view, int resId) {
		// Any failure, such as the id name not resolving or findViewById returning null because
		// the view lacks that child, is caught and printed, leaving the title unchanged.
		try {
			TextView titleView = (TextView) view
					.findViewById(ResourceUtils.getIdRes(view.getContext(), "ft_action_title_text"));
			titleView.setText(view.getContext().getString(resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置标题栏中标题的文字_静态
	 * 
	 * @param activity 带标题栏的activity
	 * @param resId 文字的资源id
	 */
	public static void setTitleTextOfActivity(Activity activity, int resId) {
		// Same lookup as setTitleTextOf, but searched from the activity's window.
		try {
			TextView titleView = (TextView) activity
					.findViewById(ResourceUtils.getIdRes(activity, "ft_action_title_text"));
			
			titleView.setText(activity.getString(resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {

			Context context = getContext();
			titleView = (TextView) findViewById(ResourceUtils.getIdRes(context, "ft_action_title_text"));
			// Selected state is what lets a TextView whose ellipsize is set to marquee scroll its
			// text.
			titleView.setSelected(true);
			// Each id must resolve to a child of this layout; a missing one makes findViewById
			// return null, and the following setOnClickListener throws.
			backButton = (ImageButton) findViewById(ResourceUtils.getIdRes(context, "ft_action_title_button_back"));
			backButton.setOnClickListener(this);
			menuButton = (ImageButton) findViewById(ResourceUtils.getIdRes(context, "ft_action_title_button_menu"));
			menuButton.setOnClickListener(this);
			searchButton = (ImageButton) findViewById(ResourceUtils.getIdRes(context, "ft_action_title_button_search"));
			searchButton.setOnClickListener(this);
			customButton = (ImageButton) findViewById(ResourceUtils.getIdRes(context, "ft_action_title_button_custom"));
			customButton.setOnClickListener(this);
			checkBox = (CheckBox) findViewById(ResourceUtils.getIdRes(context, "ft_action_title_check_box"));
			checkBox.setOnCheckedChangeListener(this);
	}
}
