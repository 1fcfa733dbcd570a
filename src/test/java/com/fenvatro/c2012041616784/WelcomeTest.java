/*
 * Robolectric test of the launch path: the splash screen's progress bar has a maximum of 50 and
 * must be full by the time the screen finishes. The test waits through Host.await for the splash
 * screen to finish on its own. It then follows the recorded intent to LiuzhouActivity and checks
 * that the home tab there is disabled.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app the way its launcher does: the splash screen, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
	}

	@Test
	public void barFillsThenTheHomeScreenOpens() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ProgressBar bar = (ProgressBar) welcome.findViewById(R.id.progressBar1);
		assertEquals(50, bar.getMax());
		Host.await(() -> welcome.isFinishing());
		// Checked only after finishing, so the bar must have reached its maximum before the home
		// screen was started.
		assertEquals(50, bar.getProgress());
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LiuzhouActivity.class.getName(), intent.getComponent().getClassName());
		LiuzhouActivity home = Robolectric.buildActivity(LiuzhouActivity.class, intent).setup().get();
		assertFalse(home.findViewById(R.id.home_bt1).isEnabled());
	}
}
