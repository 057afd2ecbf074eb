/*
 * Builds an arrow over a background placed by mode at the top, or at the bottom with the arrow
 * flipped, and drives two separate pairs of animations. The whole view slides in through show and
 * out through hide, and the listener callbacks set visibility around those slides. The arrow
 * inside turns to -180 on releaseToRefresh and back on pullToRefresh. Visibility is only final in
 * onAnimationEnd, which is why isVisible looks at the running animation first.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

/**
 * Indicator at one edge of a pull-to-refresh view: a background with an arrow that slides in and
 * out and flips.
 */
@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements
		Animation.AnimationListener {

	/**
	 * Duration in milliseconds of each arrow rotation.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private ImageView mArrowImageView;
	private final Animation mRotateAnimation;
	private final Animation mResetRotateAnimation;
	private Animation mInAnim;
	private Animation mOutAnim;

	public IndicatorLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);

		this.mArrowImageView = new ImageView(context);
		Drawable arrowDrawable = this.getResources().getDrawable(
				R.drawable.indicator_arrow);
		mArrowImageView.setImageDrawable(arrowDrawable);
		// The same padding on all sides keeps the arrow centred on the background.
		int padding = this.getResources().getDimensionPixelSize(
				R.dimen.indicator_internal_padding);

		mArrowImageView.setPadding(padding, padding, padding, padding);

		addView(mArrowImageView);

		// Pulling from the end slides at the bottom with the arrow flipped
		int inAnimationResId, outAnimationResId;
		// Any mode other than PULL_FROM_END gets the top setup.
		switch (mode) {
		case PULL_FROM_END:
			inAnimationResId = R.anim.slide_in_from_bottom;
			outAnimationResId = R.anim.slide_out_to_bottom;

			setBackgroundResource(R.drawable.indicator_bg_bottom);
			// MATRIX scale type is required, otherwise setImageMatrix is ignored.
			mArrowImageView.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// Rotates about the drawable's centre so the flipped arrow stays in place, e.g. a
			// 24x24 arrow turns about (12, 12).
			matrix.setRotate(180.f, arrowDrawable.getIntrinsicWidth() / 2f,
					arrowDrawable.getIntrinsicHeight() / 2f);
			mArrowImageView.setImageMatrix(matrix);
			break;
		case PULL_FROM_START:
		default:
			inAnimationResId = R.anim.slide_in_from_top;
			outAnimationResId = R.anim.slide_out_to_top;

			setBackgroundResource(R.drawable.indicator_bg_top);
			break;
		}

		// Both slides report to this view, whose callbacks then set visibility.
		mInAnim = AnimationUtils.loadAnimation(context, inAnimationResId);
		mInAnim.setAnimationListener(this);

		mOutAnim = AnimationUtils.loadAnimation(context, outAnimationResId);
		mOutAnim.setAnimationListener(this);

		// One linear interpolator is shared by both rotations, giving a constant turning speed.
		final Interpolator interpolator = new LinearInterpolator();
		// mRotateAnimation turns the arrow to -180 and mResetRotateAnimation turns it back.
		// fillAfter keeps the end pose after each finishes.
		mRotateAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(interpolator);
		mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setFillAfter(true);

		// Starts at -180, where mRotateAnimation leaves the arrow, so the turn back does not jump.
		mResetRotateAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mResetRotateAnimation.setInterpolator(interpolator);
		mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		mResetRotateAnimation.setFillAfter(true);

	}

	/**
	 * While animating, only the slide-in counts as visible, so an indicator that is sliding out
	 * already reads as hidden.
	 */
	public final boolean isVisible() {
		final boolean visible;
		// getAnimation keeps returning the slide set by startAnimation until clearAnimation runs.
		Animation currentAnimation = getAnimation();
		if (currentAnimation != null) {
			visible = mInAnim == currentAnimation;
		} else {
			visible = getVisibility() == View.VISIBLE;
		}
		return visible;
	}

	public void hide() {
		// Visibility changes to GONE only when this slide ends.
		startAnimation(mOutAnim);
	}

	/**
	 * Clears any arrow rotation first so the indicator reappears with the arrow in its rest pose.
	 */
	public void show() {

		mArrowImageView.clearAnimation();
		startAnimation(mInAnim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the slides have this listener, so arrow rotations never reach here.
		if (animation == mOutAnim) {
			// The arrow rotation is dropped as the view goes GONE.
			mArrowImageView.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == mInAnim) {
			setVisibility(View.VISIBLE);
		}
		// Clearing lets isVisible() fall back to plain visibility.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NOOP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Both slides must be drawn, so the view is made visible even when sliding out.
		setVisibility(View.VISIBLE);
	}

	public void releaseToRefresh() {
		// fillAfter holds the arrow at -180 until pullToRefresh, show or the end of hide clears
		// it.
		mArrowImageView.startAnimation(mRotateAnimation);
	}

	public void pullToRefresh() {
		// Plays from -180 even if the arrow was never turned, so an unturned arrow makes a full
		// turn back.
		mArrowImageView.startAnimation(mResetRotateAnimation);
	}
}
