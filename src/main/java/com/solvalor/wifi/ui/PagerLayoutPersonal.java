/*
 * Personal page for the main pager showing the account's name, number, points, beans and VIP
 * status. Its rows open the exchange, recharge, settings and rules screens, and the avatar offers
 * logout. Inflation ends by wiring the views and calling refresh, which MainActivity repeats on
 * every resume. refresh fills the name and number from AccountUtil at once, then starts a
 * member-info request whose PersonalMemberCallback gets this layout and the API object.
 * updateAccountInfo redraws points, beans and VIP fields from AccountUtil, and when the user is
 * logged out both methods leave the shown values as they were.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.MemberApi;
import com.solvalor.wifi.helper.AccountUtil;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.widget.CircularImageView;

public class PagerLayoutPersonal extends LinearLayout implements
		View.OnClickListener {
	private TextView nameText = null;
	private TextView beanText = null;
	private TextView pointText = null;
	private TextView numberText = null;
	private TextView vipIndateText = null;
	private LinearLayout vipIndateLayout = null;
	private RelativeLayout pointLayout = null;
	private RelativeLayout accountLayout = null;
	private RelativeLayout settingsLayout = null;
	private RelativeLayout rulesLayout = null;
	private ImageView vipImage = null;
	private CircularImageView avatarView = null;

	public PagerLayoutPersonal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerLayoutPersonal(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Skipped in the layout editor preview, where the views are not wired and no member
		// request is started.
		if (!this.isInEditMode()) {
			this.initViews();
			this.refresh();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == this.avatarView) {
			this.showLogoutDialog();
		} else if (view == this.pointLayout) {
			UiUtil.startActivity(this.getContext(), ExchangeActivity.class);
		} else if (view == this.accountLayout) {
			UiUtil.startActivity(this.getContext(), RechargeActivity.class);
		} else if (view == this.settingsLayout) {
			UiUtil.startActivity(this.getContext(),
					SettingsEntranceActivity.class);
		} else if (view == this.rulesLayout) {
			UiUtil.startActivity(this.getContext(), RulesActivity.class);
		}
	}

	public static PagerLayoutPersonal create(Context context) {
		return (PagerLayoutPersonal) LayoutInflater
				.from(context).inflate(
						R.layout.pager_layout_personal, null);
	}

	/**
	 * Name and number are written only when the user is logged in, and otherwise keep their
	 * previous text. The member-info request is sent either way.
	 */
	public void refresh() {
		if (AccountUtil.isLoggedIn(this.getContext())) {
			this.nameText.setText(AccountUtil.getUserName(this.getContext()));
			this.numberText.setText(AccountUtil.getUserCode(this.getContext()));
		}

		this.loadAccountInfo();
	}

	private void initViews() {
		this.vipImage = (ImageView) this.findViewById(R.id.personal_image_vip);
		this.avatarView = (CircularImageView) this
				.findViewById(R.id.personal_avatar_view);
		this.avatarView.setImageResource(R.drawable.ic_user_avatar_default);
		this.avatarView.setOnClickListener(this);

		this.nameText = (TextView) this.findViewById(R.id.personal_text_name);
		this.pointText = (TextView) this.findViewById(R.id.personal_text_point);
		// Points and beans start at "0", and the VIP expiry row starts hidden until
		// updateAccountInfo finds a VIP account. vipImage keeps its layout visibility until then.
		this.pointText.setText("0");
		this.beanText = (TextView) this.findViewById(R.id.personal_text_bean);
		this.beanText.setText("0");
		this.numberText = (TextView) this
				.findViewById(R.id.personal_text_number);
		this.vipIndateText = (TextView) this
				.findViewById(R.id.personal_text_vip_indate);
		this.vipIndateLayout = (LinearLayout) this
				.findViewById(R.id.personal_layout_vip_indate);
		this.vipIndateLayout.setVisibility(View.GONE);
		this.pointLayout = (RelativeLayout) this
				.findViewById(R.id.personal_layout_point);
		this.pointLayout.setOnClickListener(this);
		this.accountLayout = (RelativeLayout) this
				.findViewById(R.id.personal_layout_account);
		this.accountLayout.setOnClickListener(this);
		this.settingsLayout = (RelativeLayout) this
				.findViewById(R.id.personal_layout_settings);
		this.settingsLayout.setOnClickListener(this);
		this.rulesLayout = (RelativeLayout) this
				.findViewById(R.id.personal_layout_rules);
		this.rulesLayout.setOnClickListener(this);
	}

	private void loadAccountInfo() {
		MemberApi api = new MemberApi(this.getContext());
		api.requestMemberInfo(new PersonalMemberCallback(this, api));
	}

	/**
	 * Package-visible. It reads stored values from AccountUtil rather than taking them as
	 * arguments, and changes nothing when the user is logged out. The expiry value is shown
	 * through String.valueOf, so it appears as the string form of whatever getVipIndate returns.
	 */
	final void updateAccountInfo() {
		if (AccountUtil.isLoggedIn(this.getContext())) {
			this.pointText.setText(String.valueOf(AccountUtil
					.getPoint(this.getContext())));
			this.beanText.setText(String.valueOf(AccountUtil
					.getBean(this.getContext())));

			// A VIP account shows the badge and the expiry row. A non-VIP account hides both with
			// GONE, so the row takes no space.
			if (AccountUtil.isVip(this.getContext())) {
				this.vipImage.setVisibility(View.VISIBLE);
				this.vipIndateLayout.setVisibility(View.VISIBLE);
				this.vipIndateText.setText(String.valueOf(AccountUtil
						.getVipIndate(this.getContext())));
			} else {
				this.vipImage.setVisibility(View.GONE);
				this.vipIndateLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * OK goes to PersonalLogoutListener with this layout, and cancel only closes the dialog. The
	 * dialog is built on this view's context.
	 */
	private void showLogoutDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getContext());
		builder.setTitle(R.string.dialog_title_warning);
		builder.setMessage(R.string.dialog_message_logout);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(android.R.string.ok,
				new PersonalLogoutListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}
}
