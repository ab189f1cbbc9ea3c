/*
 * LinearLayout that animates its layout height between 1 pixel and its measured natural height
 * over 200 ms. It becomes VISIBLE before opening, becomes GONE after closing, and then returns to
 * WRAP_CONTENT. Both public calls post the slide so it runs from the view's message queue after
 * the current pass.
 */
package com.elreza.zmkm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 下拉面板：slides open (down) and closed (up) by animating its height. Closed means GONE.
 */
public class DropDownLinearLayout extends LinearLayout {
	private static final int DURATION = 200;

	public DropDownLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether the panel is shown (open, opening or still closing). */
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	/** Closes the panel after the current layout pass. */
	public void postSlideUp() {
		post(new Runnable() {
			public void run() {
				slide(false);
			}
		});
	}

	/** Opens the panel after the current layout pass. */
	public void postSlideDown() {
		post(new Runnable() {
			public void run() {
				slide(true);
			}
		});
	}

	private void slide(final boolean down) {
		// Measures with the parent's width as a cap and an unbounded height, which gives the
		// natural height even while the panel is GONE.
		int widthSpec = MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.AT_MOST);
		measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int fullHeight = getMeasuredHeight();
		final ViewGroup.LayoutParams lp = getLayoutParams();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation trans) {
				// For example, with fullHeight 300 while opening, t 0.5 gives 150. The floor of 1
				// keeps the height above 0 at t 0 when opening or t 1 when closing.
				lp.height = Math.max(1, (int) (fullHeight * (down ? t : 1 - t)));
				requestLayout();
			}
		};
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
			}

			public void onAnimationRepeat(Animation a) {
			}

			public void onAnimationEnd(Animation a) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				setVisibility(down ? View.VISIBLE : View.GONE);
				requestLayout();
			}
		});
		// The start height is set before the panel becomes visible, so the first layout after that
		// already uses the animation's start height. A slide up on a GONE panel shows it at full
		// height and then closes it.
		lp.height = down ? 1 : fullHeight;
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}
}
