/*
 * Runs a prize wheel: on creation it asks RouletteApi for the prize list, and each start tap,
 * after a network check, asks the server for a spin result. RouletteResultListener stores that
 * result in prizeResult, hides the start button and calls spinWheel, which rotates the wheel image
 * to an angle chosen from the result. When the rotation ends, the button comes back and a toast
 * names any prize whose id is above 1.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.RouletteApi;
import com.solvalor.wifi.api.RouletteApi.RoulettePrize;
import com.solvalor.wifi.api.RouletteApi.RouletteResult;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.Random;

public class RouletteActivity extends BaseActivity implements OnClickListener,
		AnimationListener {

	/* Rotation config */
	private static final int SPIN_DURATION_MS = 3000;
	private static final int ROTATION_PIVOT_TYPE = Animation.RELATIVE_TO_SELF;
	private static final float PIVOT_CENTER = 0.5f;

	/* Spin config */
	private static final float SPIN_BASE_DEGREES = 360.0f * 5.0f; // 5 circles
	private static final float PRIZE_2_ANGLE = 180.0f;
	private static final float PRIZE_3_ANGLE = 60.0f;
	private static final float PRIZE_4_ANGLE = 300.0f;
	private static final float [] PRIZE_ANGLES = {
		0.0f, 30.0f, 90.0f, 120.0f, 150.0f, 210.0f, 240.0f, 270.0f, 320.0f
	};

	/**
	 * spinCount and currentAngle persist across spins. Each new rotation starts at the previous
	 * end angle and targets a larger multiple of 1800 degrees, so the wheel always turns forward.
	 */
	private int spinCount = 0;
	private float currentAngle = 0.0f;
	/**
	 * Package-private, like the start button, so RouletteResultListener can set the result and
	 * hide the button directly.
	 */
	RouletteResult prizeResult = null;

	/* Views */
	Button startButton = null;
	private ImageView wheelImage = null;
	TextView prize1Text = null;
	TextView prize2Text = null;
	TextView prize3Text = null;
	LinearLayout introLayout = null;
	ArrayList<RoulettePrize> prizes = null;

	private final Random random = new Random();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roulette);
		initViews();

		// Request information
		loadRouletteData();
	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			if (UiUtil.checkNetwork(this, true)) {
				// Get award ID first
				requestSpin();
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Allow clicking
		startButton.setVisibility(View.VISIBLE);

		if (prizeResult != null) {
			// Ids 0 and 1 show no toast; higher ids name the prize.
			if (prizeResult.awardsId > 1) {
				// Prompt prize name
				String text = getString(R.string.game_prize_format_roulette, prizeResult.awardsName);
				ToastUtils.showToastText(this, text);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void initViews() {

		// Spin wheel button
		startButton = (Button) findViewById(R.id.roulette_button_start);
		startButton.setOnClickListener(this);

		wheelImage = (ImageView) findViewById(R.id.roulette_image_wheel);

		// Intro layout
		introLayout = (LinearLayout) findViewById(R.id.roulette_layout_intro);
		introLayout.setVisibility(View.INVISIBLE);

		// Prize
		prize1Text = (TextView) findViewById(R.id.roulette_prize_1);
		prize2Text = (TextView) findViewById(R.id.roulette_prize_2);
		prize3Text = (TextView) findViewById(R.id.roulette_prize_3);
	}

	private void loadRouletteData() {
		RouletteApi request = new RouletteApi(this);
		request.requestRoulettePrizes(new RoulettePrizesListener(this, request));
	}

    private void requestSpin() {
    	RouletteApi request = new RouletteApi(this);
		request.rollRoulette(new RouletteResultListener(this, request));
    }

	/**
	 * Example: a first spin with award id 2 goes from 0 to 1800 + 180 = 1980 degrees. A second
	 * spin with id 3 goes from 1980 to 3600 + 60 = 3660, turning 1680 degrees. setFillAfter keeps
	 * the wheel at its end angle, and the activity receives onAnimationEnd.
	 */
	final void spinWheel() {

		spinCount++;
		float angleFrom = currentAngle;
		float angleTo = SPIN_BASE_DEGREES * spinCount + computeTargetAngle();

		RotateAnimation anim = new RotateAnimation(angleFrom, angleTo,
				ROTATION_PIVOT_TYPE, PIVOT_CENTER, ROTATION_PIVOT_TYPE,
				PIVOT_CENTER);
		anim.setFillAfter(true);
		anim.setAnimationListener(this);
		anim.setDuration(SPIN_DURATION_MS);
		wheelImage.startAnimation(anim);

		currentAngle = angleTo;
	}

	/**
	 * Ids 2, 3 and 4 map to fixed angles, and id 0 picks one of the nine PRIZE_ANGLES at random. A
	 * null result, id 1 or any other id stops at 0 degrees.
	 */
	private float computeTargetAngle() {
		float angle = PRIZE_ANGLES[0];
		if (prizeResult != null) {
			switch (prizeResult.awardsId) {
			case 2:
				angle = PRIZE_2_ANGLE;
				break;

			case 3:
				angle = PRIZE_3_ANGLE;
				break;
			case 4:
				angle = PRIZE_4_ANGLE;
				break;

			case 0:
				// No prize: stop at a random angle
				int index = random.nextInt(PRIZE_ANGLES.length);
				angle = PRIZE_ANGLES[index];
				break;

			default:
				break;
			}
		}

		return angle;
	}
}
