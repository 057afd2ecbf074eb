/*
 * Drives one connection attempt to the Wi-Fi item passed in its intent and mirrors the link
 * manager's progress on screen. The manager comes from the application-wide Wi-Fi helper, so it
 * may already be partway through an attempt when the screen opens. initWifiLink draws that current
 * state once, and after that every redraw comes from the manager calling onStateChanged. Each
 * redraw passes a state and a failed flag to updateStateText, which sets the label, button and
 * spinner, and to updateStepImages, which sets the three step icons. The single action button
 * starts, retries or changes the link according to the manager's state when it is pressed.
 */
package com.solvalor.wifi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.app.WifiApp;
import com.solvalor.wifi.helper.AccountUtil;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.galbelix.wifi.WifiData;
import com.galbelix.wifi.WifiHelper;
import com.galbelix.wifi.WifiLinkManager;

public class LinkActivity extends BaseActivity implements View.OnClickListener,
		WifiLinkManager.StateListener {
	/**
	 * Read once from the intent in loadWifiItem. It is null when the extra is absent, and the
	 * title then falls back to the generic link string.
	 */
	private WifiData.WifiItem wifiItem = null;

	/**
	 * Manager obtained in initWifiLink. This activity registers as its state listener and reads
	 * its state and pending flag on each button press.
	 */
	private WifiLinkManager wifiLink = null;
	/**
	 * Holder of the link manager, taken from the object that WifiApp.getInstance returns rather
	 * than created here.
	 */
	private WifiHelper wifiSession = null;

	private Button actionButton = null;
	private ProgressBar progressBar = null;
	private TextView stateText = null;
	private ImageView stepImage1 = null;
	private ImageView stepImage2 = null;
	private ImageView stepImage3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here. The item must be loaded before initViews reads its name for the
		// title, and the views must exist before initWifiLink draws the current state into them.
		loadWifiItem();
		setContentView(R.layout.activity_link);
		initViews();
		initWifiLink();
	}

	@Override
	public void onClick(View view) {
		// Each handled press hides the button and shows the spinner before asking the manager to
		// act. The screen then shows progress until the next state callback redraws it.
		if (view == this.actionButton) {
			// On screen, checking reads distributing, linking reads connecting, connected reads
			// transferring and waiting reads disconnecting
			switch (this.wifiLink.getState()) {
			case WifiLinkManager.STATE_IDLE:
				// A user who is not logged in gets a toast and the login screen instead, and
				// nothing is started.
				if (checkLogin()) {
					this.actionButton.setVisibility(View.INVISIBLE);
					this.progressBar.setVisibility(View.VISIBLE);

					// On every start the manager is first asked to disconnect and only then to
					// connect to this screen's item.
					this.wifiLink.disconnect();
					this.wifiLink.connect(this.wifiItem);
				}
				break;
			case WifiLinkManager.STATE_CHECKING:
			case WifiLinkManager.STATE_LINKING:
			case WifiLinkManager.STATE_AUTHENTICATING:
			case WifiLinkManager.STATE_WAITING:
				// In these states the button is visible only after a failure (see
				// updateStateText). A press is therefore acted on only when the manager reports
				// pending, and the failed step is then retried.
				if (this.wifiLink.isPending()) {
					this.actionButton.setVisibility(View.INVISIBLE);
					this.progressBar.setVisibility(View.VISIBLE);

					this.wifiLink.retry();
				}
				break;
			// Here the button reads disconnect. Pressing it calls setLinkEnabled(true) on the
			// manager and leaves the spinner up until the manager reports a new state.
			case WifiLinkManager.STATE_CONNECTED:
				this.actionButton.setVisibility(View.INVISIBLE);
				this.progressBar.setVisibility(View.VISIBLE);

				this.wifiLink.setLinkEnabled(true);
				break;
			}
		}
	}

	@Override
	public void onStateChanged(int event, int state, String text) {
		// STATUS_FAILED marks the given state as failed
		switch (event) {
		// The other statuses draw the state as in progress. Any other event is ignored.
		case WifiLinkManager.STATUS_NONE:
		case WifiLinkManager.STATUS_CHECKING:
		case WifiLinkManager.STATUS_CONNECTED:
			updateStateText(state, false, text);
			updateStepImages(state, false);
			break;
		case WifiLinkManager.STATUS_FAILED:
			// The text passed along reaches the screen only on a checking failure, where
			// updateStateText shows it as a toast.
			updateStateText(state, true, text);
			updateStepImages(state, true);
			break;
		default:
		}
	}

	private void loadWifiItem() {
		// getParcelableExtra returns null when the key is missing.
		Intent intent = this.getIntent();
		this.wifiItem = intent
				.getParcelableExtra("solvalor.extra.WIFI_ITEM");
	}

	private void initViews() {
		this.titleBar = (ActionTitleBar) this
				.findViewById(R.id.ft_action_title_bar);
		this.titleBar.setBackActionEnabled(true);
		this.titleBar.setOnActionTitleBarEventListener(this);

		// With no item the generic link title is used, so a missing extra does not fail at this
		// point.
		if (this.wifiItem != null) {
			this.titleBar.setTitleText(this.wifiItem.ssid);
		} else {
			this.titleBar.setTitleText(R.string.link);
		}

		this.actionButton = (Button) this.findViewById(R.id.link_button_action);
		this.actionButton.setOnClickListener(this);
		this.progressBar = (ProgressBar) this
				.findViewById(R.id.link_progress_bar);
		this.stateText = (TextView) this.findViewById(R.id.link_text_state);
		this.stepImage1 = (ImageView) this.findViewById(R.id.link_image_step_1);
		this.stepImage2 = (ImageView) this.findViewById(R.id.link_image_step_2);
		this.stepImage3 = (ImageView) this.findViewById(R.id.link_image_step_3);
	}

	private void initWifiLink() {
		this.wifiSession = WifiApp.getInstance(this).getWifiManager();
		this.wifiLink = this.wifiSession.getLinkManager();
		// The listener is set before the first read, so any later change reaches onStateChanged.
		// The initial draw passes the pending flag as the failed flag with a null message, so
		// reopening on a failed step shows retry without a toast.
		this.wifiLink.setStateListener(this);

		final int state = this.wifiLink.getState();
		final boolean pending = this.wifiLink.isPending();

		updateStateText(state, pending, null);
		updateStepImages(state, pending);
	}

	/**
	 * Each state sets text, button and spinner together. Pending means the step of that state
	 * failed: the button becomes retry and the spinner hides. A state not listed leaves every
	 * view as it was.
	 */
	private void updateStateText(int state, boolean pending, String message) {
		switch (state) {
		// Idle and connected ignore the pending flag. Idle always offers connect.
		case WifiLinkManager.STATE_IDLE:
			this.stateText.setText(R.string.link_state_none);
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.setText(R.string.link_connect);
			this.progressBar.setVisibility(View.INVISIBLE);
			break;
		case WifiLinkManager.STATE_CHECKING:
			if (pending) {
				// Only a checking failure shows a toast, and only with a non-null, non-empty
				// message. A failure with an empty message shows the failed label but no toast.
				if (message != null && message.length() > 0) {
					ToastUtils.showToastText(this, message);
				}

				this.stateText.setText(R.string.link_state_distribute_failed);
				this.actionButton.setText(R.string.retry);
				this.actionButton.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
			} else {
				this.stateText.setText(R.string.link_state_distributing);
				this.actionButton.setVisibility(View.INVISIBLE);
				this.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case WifiLinkManager.STATE_LINKING:
			if (pending) {
				this.stateText.setText(R.string.link_state_connect_failed);
				this.actionButton.setText(R.string.retry);
				this.actionButton.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
			} else {
				this.stateText.setText(R.string.link_state_connecting);
				this.actionButton.setVisibility(View.INVISIBLE);
				this.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case WifiLinkManager.STATE_AUTHENTICATING:
			if (pending) {
				this.stateText.setText(R.string.link_state_authenticate_failed);
				this.actionButton.setText(R.string.retry);
				this.actionButton.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
			} else {
				this.stateText.setText(R.string.link_state_authenticating);
				this.actionButton.setVisibility(View.INVISIBLE);
				this.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		// Connected has no failed variant, and its button offers disconnect.
		case WifiLinkManager.STATE_CONNECTED:
			this.stateText.setText(R.string.link_state_transferring);
			this.actionButton.setText(R.string.link_disconnect);
			this.actionButton.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			break;
		case WifiLinkManager.STATE_WAITING:
			if (pending) {
				this.stateText.setText(R.string.link_state_disconnect_failed);
				this.actionButton.setText(R.string.retry);
				this.actionButton.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
			} else {
				this.stateText.setText(R.string.link_state_disconnecting);
				this.actionButton.setVisibility(View.INVISIBLE);
				this.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Icons 1 to 3 follow the checking, linking and authenticating states. Earlier steps show
	 * passed, the current one shows failed if pending and blank otherwise, and later ones are
	 * blank. For example, linking pending gives passed, failed, blank. Connected and waiting mark
	 * all three passed.
	 */
	private void updateStepImages(int state, boolean pending) {
		switch (state) {
		// Idle clears all three icons, so a new attempt starts from blank steps.
		case WifiLinkManager.STATE_IDLE:
			this.stepImage1.setImageDrawable(null);
			this.stepImage2.setImageDrawable(null);
			this.stepImage3.setImageDrawable(null);
			break;
		case WifiLinkManager.STATE_CHECKING:
			if (pending) {
				this.stepImage1.setImageResource(R.drawable.ic_link_step_failed);
			} else {
				this.stepImage1.setImageDrawable(null);
			}
			this.stepImage2.setImageDrawable(null);
			this.stepImage3.setImageDrawable(null);
			break;
		case WifiLinkManager.STATE_LINKING:
			this.stepImage1.setImageResource(R.drawable.ic_link_step_passed);
			if (pending) {
				this.stepImage2.setImageResource(R.drawable.ic_link_step_failed);
			} else {
				this.stepImage2.setImageDrawable(null);
			}
			this.stepImage3.setImageDrawable(null);
			break;
		case WifiLinkManager.STATE_AUTHENTICATING:
			this.stepImage1.setImageResource(R.drawable.ic_link_step_passed);
			this.stepImage2.setImageResource(R.drawable.ic_link_step_passed);
			if (pending) {
				this.stepImage3.setImageResource(R.drawable.ic_link_step_failed);
			} else {
				this.stepImage3.setImageDrawable(null);
			}
			break;
		case WifiLinkManager.STATE_CONNECTED:
		case WifiLinkManager.STATE_WAITING:
			this.stepImage1.setImageResource(R.drawable.ic_link_step_passed);
			this.stepImage2.setImageResource(R.drawable.ic_link_step_passed);
			this.stepImage3.setImageResource(R.drawable.ic_link_step_passed);
			break;
		}
	}

	/**
	 * Returns true for any logged-in user. The VIP check picks between two branches that both
	 * return true, so VIP status does not change the result. When the user is logged out it shows
	 * a toast, opens LoginActivity and returns false, leaving the button and spinner as they were.
	 */
	private boolean checkLogin() {
		boolean fine;

		if (!AccountUtil.isLoggedIn(this)) {
			fine = false;

			ToastUtils.showToast(this, R.string.account_require_login);
			startActivity(new Intent(this, LoginActivity.class));
		} else if (!AccountUtil.isVip(this)) {
			fine = true;
		} else {
			fine = true;
		}

		return fine;
	}
}
