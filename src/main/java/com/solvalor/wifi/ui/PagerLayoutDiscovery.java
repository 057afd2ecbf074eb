/*
 * Discovery page for the main pager, a layout whose two clickable rows open the hotspot screen and
 * the game screen. Views are looked up once inflation finishes, except in the layout editor
 * preview.
 */
package com.solvalor.wifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvalor.wifi.R;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class PagerLayoutDiscovery extends LinearLayout implements
		View.OnClickListener {
	private RelativeLayout hotspotLayout = null;
	private RelativeLayout gameLayout = null;

	public PagerLayoutDiscovery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerLayoutDiscovery(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// isInEditMode is true in the layout editor, where the view lookups and listeners are
		// skipped.
		if (!this.isInEditMode()) {
			this.initViews();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == this.hotspotLayout) {
			UiUtil.startActivity(this.getContext(), HotspotActivity.class);
		} else if (view == this.gameLayout) {
			UiUtil.startActivity(this.getContext(), GameActivity.class);
		}
	}

	/**
	 * Inflates with no parent. The cast requires the root element of pager_layout_discovery to be
	 * this class.
	 */
	public static PagerLayoutDiscovery create(Context context) {
		return (PagerLayoutDiscovery) LayoutInflater
				.from(context).inflate(
						R.layout.pager_layout_discovery, null);
	}

	private void initViews() {
		// The title is set through ActionTitleBar's static helper on this layout rather than
		// through a stored reference.
		ActionTitleBar.setTitleTextOf(this, R.string.discovery);

		this.hotspotLayout = (RelativeLayout) this
				.findViewById(R.id.discovery_layout_hotspot);
		this.hotspotLayout.setOnClickListener(this);
		this.gameLayout = (RelativeLayout) this
				.findViewById(R.id.discovery_layout_game);
		this.gameLayout.setOnClickListener(this);
	}
}
