/*
 * Plays a short hint animation on a hand image and closes on any tap on the main layout. The hand
 * first slides down by half the parent's height over 2 seconds, accelerating, and the first
 * animation's end listener then starts the move back up over another 2 seconds. Because fillAfter
 * is set on both, the hand holds each end position, and the pair runs once with no repeat. The
 * "guideanimation_show" preference is set to "1" as soon as the animation starts, so it is
 * recorded even if the user taps away at once.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

public class LifeguideanimationActivity extends Activity {

	private ImageView mHandImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifeguide);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.lifeguide_main_layout);
		mHandImg = (ImageView) findViewById(R.id.lifeguide_main_hand);
		startAnimation();
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startAnimation() {
		TranslateAnimation beginAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.5f);
		beginAnimation.setDuration(2000);
		beginAnimation.setFillAfter(true);
		AccelerateInterpolator aInter = new AccelerateInterpolator();
		beginAnimation.setInterpolator(aInter);
		// Declared final so the anonymous listener below can start it when the downward move ends.
		final TranslateAnimation endAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0);
		endAnimation.setDuration(2000);
		endAnimation.setFillAfter(true);
		endAnimation.setInterpolator(aInter);
		// Chains the two moves: the return trip starts only from onAnimationEnd, so the two halves
		// never overlap.
		beginAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandImg.startAnimation(endAnimation);
			}
		});
		mHandImg.startAnimation(beginAnimation);
		SharedPreferencesUtils.setSharedPreferences(
				"guideanimation_show", "1", this);
	}
}
