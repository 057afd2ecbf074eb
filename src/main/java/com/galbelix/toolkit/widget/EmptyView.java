/*
 * Shows one of two panels, a generic content panel with image, text and button or a loading panel,
 * and reports taps on the content panel to a listener. After inflation it looks up its child views
 * by resource name through StringFormatter.findViewByName and switches to the loading style. The
 * public setters then restyle or fill those views, so they need that lookup to have run first.
 * Taps on the content panel reach OnEmptyViewEventListener through onClick, while the button takes
 * its own click listener.
 */
package com.galbelix.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelix.toolkit.util.StringFormatter;

public class EmptyView extends FrameLayout implements OnClickListener {
	/**
	 * 内容显示
	 */
	public static final int STYLE_CONTENT = 0;
	/**
	 * 加载中提示
	 */
	public static final int STYLE_LOADING = 1;
	
	/**
	 * These child views stay null until bindViews runs after inflation, and they are never set in
	 * the layout editor preview, so the setters below must not be called before that.
	 */
	private Button button = null;
	private TextView textView = null;
	private ImageView imageView = null;
	private LinearLayout genericLayout = null;
	private LinearLayout loadingLayout = null;
	
	private OnEmptyViewEventListener eventListener = null;

	public EmptyView(Context context) {
		this(context, null);
	}
	
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			bindViews();
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the content panel is registered to this listener in bindViews, so no other view
		// reaches the callback; with no listener set, the tap is dropped.
		if (view == genericLayout) {
			if (eventListener != null) {
				eventListener.onEmptyViewClick();
			}
		}
	}

	// 接口调用
	
	/** 
	 * 设置EmptyView的事件监听器
	 * 
	 * @param listener 监听器实例
	 */
	public void setOnEmptyViewEventListener(OnEmptyViewEventListener listener) {
		this.eventListener = listener;
	}
	
	/** 
	 * 设置EmptyView的整体样式
	 * 
	 * @param style 可以取 {@code STYLE_CONTENT} 或 {@code STYLE_LOADING}
	 */
	public void setEmptyViewStyle(int style) {
		// Values other than the two style constants match no case and leave both panels as they
		// are.
		switch (style) {
		case STYLE_CONTENT:
			genericLayout.setVisibility(VISIBLE);
			loadingLayout.setVisibility(GONE);
			break;
		case STYLE_LOADING:
			genericLayout.setVisibility(GONE);
			loadingLayout.setVisibility(VISIBLE);
			break;
		}
	}
	
	/** 
	 * 设置EmptyView的图像
	 * 
	 * @param imgResId 图像的资源ID
	 */
	public void setEmptyViewImage(int imgResId) {
		imageView.setImageResource(imgResId);
	}
	
	/** 
	 * 设置EmptyView的显示文字
	 * 
	 * @param textResId 字符串的资源ID
	 */
	public void setEmptyViewText(int textResId) {
		textView.setText(textResId);
	}
	
	/** 
	 * 设置EmptyView按钮的显示文字
	 * 
	 * @param textResId 字符串的资源ID
	 */
	public void setEmptyViewButtonText(int textResId) {
		button.setText(textResId);
	}
	
	/** 
	 * 设置EmptyView按钮被点击事件监听器
	 * 
	 * @param listener 监听器实例
	 */
	public void setOnButtonClickListener(OnClickListener listener) {
		// The button keeps its own listener, separate from eventListener, which hears only taps on
		// the content panel.
		button.setOnClickListener(listener);
	}
	
	/** 
	 * 获得EmptyView上的按钮实例
	 * 
	 * @return 按钮实例
	 */
	public Button getEmptyViewButton() {
		return button;
	}
	
	// 私有方法
	
	private void bindViews() {
		genericLayout = (LinearLayout) StringFormatter.findViewByName(this, "ft_empty_view_layout_generic");
		genericLayout.setOnClickListener(this);
		
		button = (Button) StringFormatter.findViewByName(this, "ft_empty_view_button");
		textView = (TextView) StringFormatter.findViewByName(this, "ft_empty_view_text");
		imageView = (ImageView) StringFormatter.findViewByName(this, "ft_empty_view_image");
		loadingLayout = (LinearLayout) StringFormatter.findViewByName(this, "ft_empty_view_layout_loadding");
		// Each EmptyView therefore starts on the loading panel until
		// setEmptyViewStyle(STYLE_CONTENT) is called.
		setEmptyViewStyle(STYLE_LOADING);
	}
	
	// 接口定义
	
	/**
	 * <p>EmptyView事件监听器，EmptyView被点击时会回调该接口的方法
	 */
	public interface OnEmptyViewEventListener {
		public void onEmptyViewClick();
	}
}
