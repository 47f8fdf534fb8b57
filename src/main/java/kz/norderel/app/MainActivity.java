package kz.norderel.app;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;

import java.util.Locale;

/** Launcher activity: shows the splash in the device's language and drives its phase from 0 to 1. */
public final class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrandSplash splash = new BrandSplash(this, Locale.getDefault().getLanguage());
		setContentView(splash);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1800);
		// Linear pace: the splash eases by itself.
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(animation -> splash.setPhase((float) animation.getAnimatedValue()));
		animator.start();
	}
}
