/*
 * Draws an animated brand splash screen whose frame depends only on phase, which the caller
 * advances through setPhase; each call redraws. The constructor picks the labels by language code:
 * kk, en, or any other code falls back to the Russian strings. The entrance eases in by phase 1/3,
 * the tagline then fades and rises, and an underline grows under the word care.
 */
package kz.norderel.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BrandSplash extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable emblem;
	private final String version;
	private final String prefix;
	private final String care;
	private final String suffix;
	private float phase;

	public BrandSplash(Context context, String language) {
		super(context);
		// Placeholder shown if the package lookup fails.
		String name = "—";
		try {
			name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		version = (language.equals("kk") ? "Нұсқа " : language.equals("en") ? "Version " : "Версия ") + name;
		emblem = context.getDrawable(R.drawable.app_icon);
		// The Kazakh tagline puts the highlighted word first, so prefix is empty and suffix holds
		// the rest of the phrase.
		prefix = language.equals("kk") ? "" : language.equals("en") ? "Delivered with " : "Доставляем с ";
		care = language.equals("kk") ? "Қамқорлықпен" : language.equals("en") ? "care" : "заботой";
		suffix = language.equals("kk") ? " жеткіземіз" : "";
		// Everything is drawn on the canvas, so screen readers get the same text through the
		// content description.
		setContentDescription("shop.example. " + prefix + care + suffix + ". " + version);
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		setBackgroundColor(Color.rgb(249, 246, 253));
	}

	public void setPhase(float value) {
		phase = value;
		invalidate();
	}

	/**
	 * Converts dp to pixels; at density 3, dp(14) is 42 px.
	 */
	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() * 0.43f;
		// Cubic ease-out of phase*3, clamped at 1. At phase 0.1: 1 - 0.7^3 = 0.657, and it reaches
		// 1 at phase 1/3.
		float eased = 1f - (float) Math.pow(1f - Math.min(1f, phase * 3f), 3);

		canvas.save();
		// The origin sits at the centre, 43% down. The group starts 14dp low at 90% scale and
		// settles at 100% as eased reaches 1.
		canvas.translate(centerX, centerY + dp(14) * (1f - eased));
		float scale = 0.9f + eased * 0.1f;
		canvas.scale(scale, scale);

		// Soft glow fading to transparent at 145dp; the shader is cleared so later shapes use
		// plain colours.
		paint.setShader(new RadialGradient(0, 0, dp(145), new int[] { 0x238a45da, 0 }, null, Shader.TileMode.CLAMP));
		canvas.drawCircle(0, 0, dp(145), paint);
		paint.setShader(null);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(Color.rgb(223, 205, 243));
		canvas.drawCircle(0, 0, dp(64), paint);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.rgb(129, 65, 196));
		// The arc starts at the top and sweeps round 300 degrees as phase runs from 0 to 1. Its
		// length grows from 70 to 135 degrees.
		canvas.drawArc(new RectF(-dp(64), -dp(64), dp(64), dp(64)), -90 + phase * 300, 70 + phase * 65, false, paint);
		paint.setStyle(Paint.Style.FILL);

		// The icon fills a 94dp square clipped to 24dp corners; save and restore confine the clip
		// to the icon.
		int size = (int) dp(47);
		emblem.setBounds(-size, -size, size, size);
		canvas.save();
		Path rounded = new Path();
		rounded.addRoundRect(new RectF(-size, -size, size, size), dp(24), dp(24), Path.Direction.CW);
		canvas.clipPath(rounded);
		emblem.setAlpha((int) (eased * 255));
		emblem.draw(canvas);
		canvas.restore();

		paint.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
		// Capped by width so the wordmark fits narrow screens: at 360 px wide it is at most 57.1
		// px.
		paint.setTextSize(Math.min(dp(43), getWidth() / 6.3f));
		paint.setColor(Color.rgb(96, 33, 156));
		paint.setAlpha((int) (eased * 255));
		String wordmark = "shop.example";
		canvas.drawText(wordmark, -paint.measureText(wordmark) / 2f, dp(114), paint);

		// Runs from 0 at phase 0.16 to 1 at about 0.577, fading the tagline in while it rises 8dp.
		float lineProgress = Math.min(1f, Math.max(0f, (phase - 0.16f) * 2.4f));
		paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		paint.setTextSize(Math.min(dp(18), getWidth() / 20f));
		paint.setColor(Color.rgb(74, 51, 95));
		paint.setAlpha((int) (255 * lineProgress));
		float x = -paint.measureText(prefix + care + suffix) / 2f;
		float y = dp(151) + dp(8) * (1f - lineProgress);
		canvas.drawText(prefix + care + suffix, x, y, paint);
		// The underline spans exactly the care word, measured with the tagline's text size.
		float highlightStart = x + paint.measureText(prefix);
		float highlightWidth = paint.measureText(care);
		paint.setAlpha(255);
		paint.setColor(Color.rgb(235, 59, 79));
		paint.setStrokeWidth(dp(2.5f));
		// Grows from phase 0.43 and is full width at about 0.763.
		float underline = Math.min(1f, Math.max(0f, (phase - 0.43f) * 3f));
		canvas.drawLine(highlightStart, y + dp(6), highlightStart + highlightWidth * underline, y + dp(6), paint);

		paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		paint.setTextSize(dp(13));
		paint.setColor(Color.rgb(116, 96, 136));
		paint.setAlpha((int) (255 * lineProgress));
		// The version sits 32dp below the tagline and fades in with it.
		canvas.drawText(version, -paint.measureText(version) / 2f, y + dp(32), paint);
		canvas.restore();
	}
}
