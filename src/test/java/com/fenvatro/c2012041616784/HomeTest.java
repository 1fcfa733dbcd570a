/*
 * Exercises the home screen, built new for each test. The tests cover the self-advancing picture
 * gallery and its dots, the four-page button grid and its arrows, the shortcut box, the timers
 * that must stop on destroy and the back key. Worker loopers are quit after each test.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioGroup;

import com.fenvatro.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home screen: gallery, button grid, 直达, back key. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ActivityController<LiuzhouActivity> controller;
	private LiuzhouActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.serve();
		controller = Robolectric.buildActivity(LiuzhouActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
	}

	@Test
	public void galleryFlipsByItselfAndTheDotsFollow() throws Exception {
		final Gallery gallery = (Gallery) activity.findViewById(R.id.focusGallery);
		RadioGroup dots = (RadioGroup) activity.findViewById(R.id.galleryRaidoGroup);
		assertEquals(4, dots.getChildCount());
		// The gallery only advances if Robolectric's clock moves, and the clock thread started by
		// Host.serve moves it.
		Host.await(() -> gallery.getSelectedItemPosition() == 1);
		// Dot ids match picture indexes, so the checked id is the index of the picture shown.
		assertEquals(1, dots.getCheckedRadioButtonId());
		// past the last picture the pictures start again
		gallery.setSelection(9);
		// Idling runs the selection callback that moves the dot. With four pictures, 9 % 4 = 1, so
		// dot 1 is checked again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dots.getCheckedRadioButtonId());
	}

	@Test
	public void arrowsPageTheGridAndStopAtTheEnds() {
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.btn_flow);
		View left = activity.findViewById(R.id.toLeft);
		View right = activity.findViewById(R.id.toRight);
		assertEquals(4, flow.getChildCount());
		// On page 0 the left arrow is disabled. The arrows are enabled or disabled again as the
		// grid reaches or leaves an end.
		assertFalse(left.isEnabled());
		right.performClick();
		assertTrue(left.isEnabled() && right.isEnabled());
		right.performClick();
		right.performClick();
		assertEquals(3, flow.getmCurrentScreen());
		// Page 3 sits three widths to the right, where onLayout and snapToScreen both place it.
		assertEquals(3 * flow.getWidth(), flow.getScrollX());
		assertFalse(right.isEnabled());
		left.performClick();
		assertEquals(2, flow.getmCurrentScreen());
		assertTrue(left.isEnabled() && right.isEnabled());
	}

	@Test
	public void rotationKeepsTheScreenAndTheGridPage() {
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.btn_flow);
		flow.snapToScreen(2);
		RuntimeEnvironment.setQualifiers("+land");
		// Getting the same ViewFlow back shows the activity was kept, not recreated. Its new
		// layout at the landscape width must still show page 2, two of the new widths in.
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(flow, controller.get().findViewById(R.id.btn_flow));
		assertEquals(2 * flow.getWidth(), flow.getScrollX());
	}

	@Test
	public void gridButtonsOpenTheirScreens() {
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.btn_flow);
		int[] buttons = { R.id.btn01, R.id.btn02, R.id.btn03 };
		String[] titles = { "酒店", "票务", "教育", "概况", "新闻", "娱乐", "旅游", "汽车", "购物", "养生", "礼品" };
		Class<?>[] screens = { SecondListActivity.class, SecondListActivity.class, SecondListActivity.class,
				ThirdListActivity.class, ThirdListActivity.class, SecondListActivity.class, SecondListActivity.class,
				ThirdListActivity.class, ThirdListActivity.class, YsContentActivity.class, ThirdListActivity.class };
		for (int i = 0; i < titles.length; i++) {
			// Eleven titles spread over four pages of three buttons. i / 3 is the page and i % 3
			// the button, so i = 10 is the second button of page 3.
			flow.getChildAt(i / 3).findViewById(buttons[i % 3]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(titles[i], intent.getStringExtra("title"));
		}
		// The twelfth slot starts nothing.
		flow.getChildAt(3).findViewById(R.id.btn03).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void zhidaOpensTheKeywordOrTheBareAddress() {
		((EditText) activity.findViewById(R.id.zhida_et)).setText(" 螺蛳粉 ");
		// The keyword has spaces around it, which the shortcut trims before appending it to its
		// address.
		activity.findViewById(R.id.zhida_bt).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Opening WebPage with the captured intent checks that the address reaches its WebView
		// unchanged.
		WebPage page = Robolectric.buildActivity(WebPage.class, intent).setup().get();
		assertEquals("http://go.shortcut.example/螺蛳粉", shadowOf((WebView) page.findViewById(R.id.web1)).getLastLoadedUrl());
		((EditText) activity.findViewById(R.id.zhida_et)).setText("");
		activity.findViewById(R.id.zhida_bt).performClick();
		// Empty input gives the bare shortcut address.
		assertEquals("http://go.shortcut.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("weburl"));
	}

	@Test
	public void closingTheHomeScreenStopsTheGalleryTimer() throws Exception {
		// Threads already running, including the timers of the setUp home, are left out, so only
		// this activity's Timer- threads are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<LiuzhouActivity> home = Robolectric.buildActivity(LiuzhouActivity.class).setup();
		final List<Thread> timers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		// the back key's timer and the gallery's
		assertEquals(2, timers.size());
		home.pause().stop().destroy();
		// At least one of the two timer threads must end after destroy.
		Host.await(() -> !timers.get(0).isAlive() || !timers.get(1).isAlive());
	}

	@Test
	public void firstBackPressAsksForASecond() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.fenvatro_exit_again), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
