/*
 * Placeholder view that switches between a generic layout (image, text, button) and a loading
 * layout. Its children are looked up only after inflation, so the setters and getters need
 * onFinishInflate to have run. It starts in the loading style, and clicks on the generic layout
 * are passed to the registered event listener.
 */
package com.solvalor.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.wifi.R;

/**
 * An empty view that shows message when the data is empty
 */
public class EmptyView extends FrameLayout implements View.OnClickListener
{
	public static final int STYLE_GENERIC = 0;
	public static final int STYLE_LOADING = 1;
	
	private Button button = null;
	private TextView text = null;
	private ImageView image = null;
	private LinearLayout genericLayout = null;
	private LinearLayout loadingLayout = null;
	
	private OnEmptyViewEventListener eventListener = null;
	
	public EmptyView(Context context) 
	{
		this(context, null);
	}
	
	public EmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// Skipped in the layout editor, so the fields stay null there.
		if(!isInEditMode()) {
			initViews();
			// Loading is the initial state until a caller switches to the generic style.
			setEmptyViewStyle(STYLE_LOADING);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the generic layout has this view as its click listener; clicks before a listener is
		// set are ignored.
		if(v == genericLayout && eventListener != null) {
			eventListener.onEmptyViewClick();
		}
	}
	
	public void setOnEmptyViewEventListener(OnEmptyViewEventListener listener) {
		eventListener = listener;
	}
	
	public void setEmptyViewStyle(int style) {
		// Any value other than the two style constants leaves visibility unchanged.
		switch (style) {
		case STYLE_GENERIC:
			genericLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case STYLE_LOADING:
			genericLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void setEmptyViewImage(int resId) {
		image.setImageResource(resId);
	}
	
	public void setEmptyViewText(int strId) {
		text.setText(strId);
	}
	
	public void setEmptyViewButtonText(int strId) {
		button.setText(strId);
	}
	
	/**
	 * Kept separate from the event listener, which fires only for clicks on the generic layout.
	 */
	public void setOnButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
	
	public Button getEmptyViewButton() {
		return button;
	}
	
	private void initViews() {
		genericLayout = (LinearLayout) findViewById(R.id.empty_view_generic_layout);
		genericLayout.setOnClickListener(this);
		
		// Looked up across the whole view, unlike the text and image, which are searched only
		// inside the generic layout.
		button = (Button) findViewById(R.id.empty_view_button);
		text = (TextView) genericLayout.findViewById(R.id.empty_view_text);
		image = (ImageView) genericLayout.findViewById(R.id.empty_view_image);
		
		loadingLayout = (LinearLayout) findViewById(R.id.empty_view_loadding_layout);
	}
	
	public static interface OnEmptyViewEventListener {
		public void onEmptyViewClick();
	}
}
