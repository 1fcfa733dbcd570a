/*
 * Shared test plumbing. serve starts the local site server once per JVM and sends HTTP to it
 * through the proxy properties. await pumps the main looper while it polls a condition. home, grid
 * and started capture the intents the home screen starts, and list, titles and more read a
 * ListView and page through it. awaitWorkersEnded and quitWorkers handle the screens' background
 * loopers.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.fenvatro.widget.ViewFlow;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.SiteServer;

/** Test helpers: the site stand-in on loopback, the screens' worker threads, the ways between screens. */
final class Host {
	private static HttpServer server;

	/**
	 * Starts the stand-in on stubs/sites once and points the JVM's HTTP proxy at it. Also lets
	 * Robolectric's clock follow real time: it stands still otherwise, and the home gallery's fling
	 * reposts itself until its time is up.
	 */
	static void serve() throws IOException {
		if (server == null) {
			// Port 0 takes any free port, and every later test reuses the static server.
			server = SiteServer.start(new File("stubs/sites"), 0);
			Thread clock = new Thread() {
				public void run() {
					while (true) {
						// Each round moves Robolectric's clock 10 ms and then waits 10 ms of real
						// time, so fake time keeps pace with wall time.
						SystemClock.sleep(10);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			// A daemon thread, so its endless loop does not keep the JVM running.
			clock.setDaemon(true);
			clock.start();
		}
		// Pointed again on every call, because a test may have moved the proxy to another server
		// or to a silent socket.
		proxy(server.getAddress().getPort());
	}

	/** Points the JVM's HTTP proxy at port on loopback. */
	static void proxy(int port) {
		// HttpURLConnection sends plain http requests for every host to this proxy, so requests
		// meant for any site reach the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A loopback socket made the proxy: it takes the requests and answers none until the test does. */
	static ServerSocket silentProxy() throws IOException {
		// Bound on loopback with a backlog of 50. Connections wait there without being accepted,
		// so a request hangs until the socket is closed.
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		proxy(socket.getLocalPort());
		return socket;
	}

	/** Runs the main looper until done says so, for at most ten seconds. */
	static void await(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms give the ten seconds. Each round idles the main looper first, so
		// work posted from worker threads runs before the check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for an alert dialog other than a progress dialog, shown from any thread. */
	static AlertDialog awaitDialog() throws Exception {
		// ProgressDialog extends AlertDialog, so it has to be left out explicitly.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The intent that the home screen's view with this id starts when clicked (a tab). */
	static Intent home(int id) {
		// A whole home activity is built only to click one view, and started destroys it again so
		// its timers stop.
		ActivityController<LiuzhouActivity> home = Robolectric.buildActivity(LiuzhouActivity.class).setup();
		home.get().findViewById(id).performClick();
		return started(home);
	}

	/** The intent that a button of the home grid starts: page 0 to 3, button R.id.btn01 to btn03. */
	static Intent grid(int page, int button) {
		ActivityController<LiuzhouActivity> home = Robolectric.buildActivity(LiuzhouActivity.class).setup();
		ViewFlow flow = (ViewFlow) home.get().findViewById(R.id.btn_flow);
		flow.getChildAt(page).findViewById(button).performClick();
		return started(home);
	}

	/** The intent started last from controller's activity, which is then destroyed. */
	static Intent started(ActivityController<? extends Activity> controller) {
		// Null when the click started nothing.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		controller.pause().stop().destroy();
		return intent;
	}

	/** The intent a list row gives WebContentActivity. */
	static Intent content(String biaoji, String contenturl) {
		return new Intent().putExtra("contenturl", contenturl).putExtra("title", "标题").putExtra("biaoji", biaoji);
	}

	/** Waits for the worker thread to fill the list with this id, then returns it. */
	static ListView list(Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/** The titles of a list's rows. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Footers come last in the adapter, so they are cut off by count. Two rows and the
		// load-more footer give a count of 3, and positions 0 and 1 are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((String[]) list.getAdapter().getItem(i))[1]);
		}
		return titles;
	}

	/** Clicks the list's "load more" footer: the spinner shows until the page has come. */
	static void more(ListView list) throws Exception {
		// The footer is the adapter's last item, and for that position the wrapping adapter
		// returns the footer view itself.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		final View button = footer.findViewById(R.id.bt_load);
		button.performClick();
		assertEquals(View.VISIBLE, footer.findViewById(R.id.pg).getVisibility());
		// The button shows again once the page has arrived, which marks the end of the load.
		await(() -> button.getVisibility() == View.VISIBLE);
	}

	/** Waits until the screens' worker threads have ended by themselves. */
	static void awaitWorkersEnded() throws Exception {
		await(() -> {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Every looper other than the main one belongs to a worker thread, and all of them
				// must have stopped.
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Ends the screens' worker threads, which loop for their dialogs. */
	static void quitWorkers() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				// quitSafely lets messages that are already due run before the loop ends.
				looper.quitSafely();
			}
		}
	}
}
