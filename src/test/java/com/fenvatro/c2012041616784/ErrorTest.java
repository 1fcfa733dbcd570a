/*
 * Drives each screen into a failure and checks which message its dialog shows. The cases are a
 * missing list or content page, a list page without rows, a content page that yields nothing and
 * text without its markers. A screen closed before its fetch fails must show no dialog at all.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A page that can't be fetched, or that holds nothing, ends in a dialog whose OK closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ErrorTest {
	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
	}

	private static void dialogThenOkFinishes(final Activity activity, int message) throws Exception {
		// Only a dialog that is not a progress dialog counts, because the screens show a progress
		// dialog while they fetch.
		AlertDialog dialog = Host.awaitDialog();
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicking OK must finish the screen. Waiting for the workers afterwards keeps their
		// threads out of the next test.
		Host.await(() -> activity.isFinishing());
		Host.awaitWorkersEnded();
	}

	@Test
	public void listThatCantBeFetchedWarns() throws Exception {
		Intent intent = Host.grid(1, R.id.btn01).putExtra("url_s", "http://www.liuzhou.gov.cn/rslz/missing/");
		dialogThenOkFinishes(Robolectric.buildActivity(ThirdListActivity.class, intent).setup().get(), R.string.fenvatro_net_warn);
	}

	@Test
	public void listWithoutRowsSaysLoadError() throws Exception {
		Intent intent = Host.grid(1, R.id.btn01).putExtra("url_s", "http://liuzhou.baixing.com/yule/");
		dialogThenOkFinishes(Robolectric.buildActivity(ThirdListActivity.class, intent).setup().get(),
				R.string.fenvatro_loadContent_error);
	}

	@Test
	public void contentThatCantBeFetchedSaysNetError() throws Exception {
		// A missing content page reports a network error, while a missing list page warns with a
		// different message.
		Intent intent = Host.content("second", "http://liuzhou.baixing.com/jiudianfuwu/a9999.html");
		dialogThenOkFinishes(Robolectric.buildActivity(WebContentActivity.class, intent).setup().get(), R.string.fenvatro_net_error);
	}

	@Test
	public void screenClosedBeforeItsFetchFailsShowsNoDialog() throws Exception {
		// the request is never answered: closing the proxy makes it fail
		ServerSocket silent = Host.silentProxy();
		Intent intent = Host.content("second", "http://liuzhou.baixing.com/jiudianfuwu/a1001.html");
		// finish() comes before the socket is closed, so the failure reaches a screen that is
		// already closing.
		Robolectric.buildActivity(WebContentActivity.class, intent).setup().get().finish();
		silent.close();
		Host.awaitWorkersEnded();
		// The latest dialog is still the progress dialog, which shows that no error dialog was
		// built after the close.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void emptyContentWarns() throws Exception {
		Intent intent = Host.content("gkcontent", "http://www.liuzhou.gov.cn/rslz/lzgk/jcjs/");
		dialogThenOkFinishes(Robolectric.buildActivity(WebContentActivity.class, intent).setup().get(), R.string.fenvatro_net_warn);
	}

	@Test
	public void textWithoutItsMarkersSaysLoadError() throws Exception {
		// A page that loads but lacks the markers gives the load error rather than a network
		// message.
		Intent intent = Host.grid(3, R.id.btn01).putExtra("contenturl", "http://liuzhou.baixing.com/yule/");
		dialogThenOkFinishes(Robolectric.buildActivity(YsContentActivity.class, intent).setup().get(),
				R.string.fenvatro_loadContent_error);
	}
}
