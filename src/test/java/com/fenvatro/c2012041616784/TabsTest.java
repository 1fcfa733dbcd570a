/*
 * Robolectric test that goes round the bottom tabs from the home screen through three screens and
 * back home. The tab helper clicks a tab, checks that the current screen finishes, reads the
 * intent it started and builds the next screen from that same intent. On each screen the button
 * for that screen's own tab must be disabled. The two list screens share the list_* ids and are
 * told apart by their top title.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom tabs, followed round from the home screen through 招商, 餐饮 and 便民 back home. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
	}

	/** Clicks the tab, checks that the screen finishes, and starts the screen the tab opens. */
	private static <T extends Activity> T tab(Activity from, int tab, Class<T> to) {
		from.findViewById(tab).performClick();
		assertTrue(from.isFinishing());
		// Robolectric records each startActivity call; a tab that starts nothing gives null here
		// and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		// The next screen is built from the recorded intent itself, so it receives whatever extras
		// the tab put in.
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	@Test
	public void tabsMoveRoundAndTheCurrentOneIsDisabled() {
		LiuzhouActivity home = Robolectric.buildActivity(LiuzhouActivity.class).setup().get();
		ZhaoShanActivity zhaoshan = tab(home, R.id.home_bt2, ZhaoShanActivity.class);
		assertFalse(zhaoshan.findViewById(R.id.zhaoshan_bt2).isEnabled());
		// Only the current tab is off; the other tabs must stay clickable.
		assertTrue(zhaoshan.findViewById(R.id.zhaoshan_bt1).isEnabled());
		CanyinActivity canyin = tab(zhaoshan, R.id.zhaoshan_bt3, CanyinActivity.class);
		assertFalse(canyin.findViewById(R.id.list_bt3).isEnabled());
		// CanyinActivity and BianminActivity use the same layout ids, so only this title shows
		// which list opened.
		assertEquals("餐饮", ((TextView) canyin.findViewById(R.id.list_top)).getText().toString());
		BianminActivity bianmin = tab(canyin, R.id.list_bt4, BianminActivity.class);
		assertFalse(bianmin.findViewById(R.id.list_bt4).isEnabled());
		assertEquals("便民", ((TextView) bianmin.findViewById(R.id.list_top)).getText().toString());
		// The route is home_bt2, zhaoshan_bt3, list_bt4, then list_bt1 back to the home screen,
		// whose own tab home_bt1 is then disabled.
		LiuzhouActivity back = tab(bianmin, R.id.list_bt1, LiuzhouActivity.class);
		assertFalse(back.findViewById(R.id.home_bt1).isEnabled());
	}
}
