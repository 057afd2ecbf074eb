package com.handmark.pulltorefresh.library.a;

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
public class c extends FrameLayout implements
		Animation.AnimationListener {

	/**
	 * Duration in milliseconds of each arrow rotation.
	 */
	static final int a = 150;

	private ImageView d;
	private final Animation e;
	private final Animation f;
	private Animation b;
	private Animation c;

	public c(Context context, PullToRefreshBase.Mode mode) {
		super(context);

		this.d = new ImageView(context);
		Drawable arrowDrawable = this.getResources().getDrawable(
				R.drawable.indicator_arrow);
		d.setImageDrawable(arrowDrawable);
		int padding = this.getResources().getDimensionPixelSize(
				R.dimen.indicator_internal_padding);

		d.setPadding(padding, padding, padding, padding);

		addView(d);

		// Pulling from the end slides at the bottom with the arrow flipped
		int inAnimationResId, outAnimationResId;
		switch (mode) {
		case PULL_FROM_END:
			inAnimationResId = R.anim.slide_in_from_bottom;
			outAnimationResId = R.anim.slide_out_to_bottom;

			setBackgroundResource(R.drawable.indicator_bg_bottom);
			// MATRIX scale type is required, otherwise setImageMatrix is ignored.
			d.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// Rotates about the drawable's centre so the flipped arrow stays in place, e.g. a
			// 24x24 arrow turns about (12, 12).
			matrix.setRotate(180.f, arrowDrawable.getIntrinsicWidth() / 2f,
					arrowDrawable.getIntrinsicHeight() / 2f);
			d.setImageMatrix(matrix);
			break;
		case PULL_FROM_START:
		default:
			inAnimationResId = R.anim.slide_in_from_top;
			outAnimationResId = R.anim.slide_out_to_top;

			setBackgroundResource(R.drawable.indicator_bg_top);
			break;
		}

		b = AnimationUtils.loadAnimation(context, inAnimationResId);
		b.setAnimationListener(this);

		c = AnimationUtils.loadAnimation(context, outAnimationResId);
		c.setAnimationListener(this);

		final Interpolator interpolator = new LinearInterpolator();
		// e turns the arrow to -180 and f turns it back. fillAfter keeps the end pose after each
		// finishes.
		e = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		e.setInterpolator(interpolator);
		e.setDuration(a);
		e.setFillAfter(true);

		f = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		f.setInterpolator(interpolator);
		f.setDuration(a);
		f.setFillAfter(true);

	}

	/**
	 * While animating, only the slide-in counts as visible, so an indicator that is sliding out
	 * already reads as hidden.
	 */
	public final boolean a() {
		final boolean visible;
		Animation currentAnimation = getAnimation();
		if (currentAnimation != null) {
			visible = b == currentAnimation;
		} else {
			visible = getVisibility() == View.VISIBLE;
		}
		return visible;
	}

	public void b() {
		startAnimation(c);
	}

	/**
	 * Clears any arrow rotation first so the indicator reappears with the arrow in its rest pose.
	 */
	public void c() {

		d.clearAnimation();
		startAnimation(b);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only b and c have this listener, so arrow rotations never reach here.
		if (animation == c) {
			d.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == b) {
			setVisibility(View.VISIBLE);
		}
		// Clearing lets a() fall back to plain visibility.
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

	public void d() {
		d.startAnimation(e);
	}

	public void e() {
		d.startAnimation(f);
	}
}
