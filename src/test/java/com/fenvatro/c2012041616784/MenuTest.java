/*
 * Robolectric tests of the version check and menu items 1 to 4 on the home and inner screens.
 * Host.serve() runs before each test and Host.quitWorkers() after it, and the update server is
 * stopped if one was started. updateAnswers writes version.txt under the temporary folder, starts
 * standin.SiteServer on a free port and passes that port to Host.proxy. The version text holds a
 * version number line, then a package address line. After each click the main looper is idled so
 * that posted work runs before the checks.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The update check and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * JUnit makes a fresh root for each test and deletes it afterwards, so one test's version.txt
	 * never reaches another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set only by updateAnswers; it stays null in tests that never call it.
	 */
	private HttpServer update;

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
		// The guard is needed because most tests start no update server.
		if (update != null) {
			update.stop(0);
		}
	}

	/** Has a stand-in of its own answer the update address with this text, or with 404 for null. */
	private void updateAnswers(String text) throws Exception {
		File dir = new File(folder.getRoot(), "update.example/c2012041616784");
		dir.mkdirs();
		// With null the folder exists but holds no version.txt, so SiteServer's read fails and it
		// answers 404.
		if (text != null) {
			Files.write(new File(dir, "version.txt").toPath(), text.getBytes("utf-8"));
		}
		// Port 0 lets the system pick a free port, which is read back from the server's address on
		// the next line.
		update = standin.SiteServer.start(folder.getRoot(), 0);
		Host.proxy(update.getAddress().getPort());
	}

	private static String message(AlertDialog dialog) {
		// The shadow returns a CharSequence, so it is turned into a String for assertEquals.
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void newerVersionOnStartOffersItsPackage() throws Exception {
		// Version 2 with a package address; the test expects the VIEW intent to carry exactly that
		// second line.
		updateAnswers("2\nhttp://update.example/c2012041616784/liuzhou-2.apk\n");
		ZhaoShanActivity activity = Robolectric.buildActivity(ZhaoShanActivity.class).setup().get();
		AlertDialog dialog = Host.awaitDialog();
		assertEquals("发现新版本，是否下载更新？", message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click only posts its work; idle() runs it so that the started activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://update.example/c2012041616784/liuzhou-2.apk", intent.getDataString());
	}

	@Test
	public void newerVersionFoundAfterTheScreenClosedShowsNoDialog() throws Exception {
		// the proxy answers only once the screen is closed
		ServerSocket late = Host.silentProxy();
		Robolectric.buildActivity(ZhaoShanActivity.class).setup().get().finish();
		Socket socket = late.accept();
		BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
		// Reads header lines until the blank line that ends the HTTP request, so the reply goes
		// out only after the whole request has arrived.
		while (!request.readLine().isEmpty()) {
		}
		// HTTP/1.0 with no Content-Length: the body ends when the socket is closed two lines
		// later.
		socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n"
				+ "2\nhttp://update.example/c2012041616784/liuzhou-2.apk\n").getBytes("utf-8"));
		socket.close();
		late.close();
		// The wait and the idle() give any reaction to the late answer time to reach the main
		// thread before the check that no dialog appeared.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void upToDateIsSaidFromTheMenuOnly() throws Exception {
		// No updateAnswers here, so the update address is answered by whatever Host.serve()
		// provides.
		ZhaoShanActivity activity = Robolectric.buildActivity(ZhaoShanActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(1);
		assertEquals("当前已是最新版本", message(Host.awaitDialog()));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one shown dialog, so the check run at start must not have shown a message of its
		// own besides the menu's.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void updateFromTheMenuWithoutAnAnswerSaysNetError() throws Exception {
		// The update address answers 404, which the menu check must report as the network error
		// text.
		updateAnswers(null);
		LiuzhouActivity activity = Robolectric.buildActivity(LiuzhouActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(1);
		assertEquals(activity.getString(R.string.fenvatro_net_error), message(Host.awaitDialog()));
	}

	@Test
	public void menuShowsPointsAndOffersAndAsksBeforeExit() {
		LiuzhouActivity activity = Robolectric.buildActivity(LiuzhouActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(2);
		AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.fenvatro_menu_item2), shadowOf(points).getTitle().toString());
		// The points line is the resource text followed by the number; it is 0 because the stub
		// YoumiPointsManager.queryPoints always returns 0.
		assertEquals(activity.getString(R.string.fenvatro_dialog_jifen) + 0, message(points));
		shadowOf(activity).clickMenuItem(3);
		// Item 3 must show a new dialog, not leave the points one as the latest.
		assertNotSame(points, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(activity).clickMenuItem(4);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.fenvatro_dialog_exit_ask), message(exit));
		// The negative button only dismisses the exit question; the home screen must keep running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void innerScreensGoBackFromTheMenu() {
		// An inner screen, started with the intent Host.grid builds, finishes straight from item 4
		// without the exit question that the home screen asks.
		SecondListActivity activity = Robolectric.buildActivity(SecondListActivity.class, Host.grid(0, R.id.btn01)).setup().get();
		shadowOf(activity).clickMenuItem(4);
		assertTrue(activity.isFinishing());
	}
}
