/*
 * Launches MainActivity under Robolectric for a given locale and lets the main looper run past the
 * splash animation. It then checks that BrandSplash ends at phase 1 with its description in the
 * expected language.
 */
package kz.norderel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Launches MainActivity, runs its animation to the end and returns the splash's description. */
	private static String launch() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Three seconds of idle time covers the animator's 1800 ms, so its last update has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup content = activity.findViewById(android.R.id.content);
		BrandSplash splash = (BrandSplash) content.getChildAt(0);
		// phase is private, so it is read by reflection; renaming the field breaks this test.
		Field phase = BrandSplash.class.getDeclaredField("phase");
		phase.setAccessible(true);
		assertEquals(1f, phase.getFloat(splash), 0f);
		return splash.getContentDescription().toString();
	}

	@Test
	@Config(qualifiers = "en")
	public void splashRunsToItsEnd() throws Exception {
		assertEquals("shop.example. Delivered with care. Version 0.1", launch());
	}

	@Test
	public void splashSpeaksKazakhAndRussianForOtherLanguages() throws Exception {
		RuntimeEnvironment.setQualifiers("kk");
		assertEquals("shop.example. Қамқорлықпен жеткіземіз. Нұсқа 0.1", launch());
		// German has no text of its own, so the Russian text is expected.
		RuntimeEnvironment.setQualifiers("de");
		assertEquals("shop.example. Доставляем с заботой. Версия 0.1", launch());
	}
}
