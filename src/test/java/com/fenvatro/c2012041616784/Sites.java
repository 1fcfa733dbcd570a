package com.fenvatro.c2012041616784;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.SiteServer;

/** Test helpers: the site stand-in on loopback, waiting for the screens' worker threads. */
final class Sites {
	private static HttpServer server;

	/**
	 * Starts the stand-in on stubs/sites once and points the JVM's HTTP proxy at it. Also lets
	 * Robolectric's clock follow real time: it stands still otherwise, and the home gallery's fling
	 * reposts itself until its time is up.
	 */
	static void serve() throws IOException {
		if (server == null) {
			server = SiteServer.start(new File("stubs/sites"), 0);
			Thread clock = new Thread() {
				public void run() {
					while (true) {
						SystemClock.sleep(10);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			clock.setDaemon(true);
			clock.start();
		}
		proxy(server);
	}

	static void proxy(HttpServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Runs the main looper until done says so, for at most ten seconds. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for a new alert dialog, shown from any thread. */
	static AlertDialog awaitDialog() throws Exception {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Ends the screens' worker threads, which loop for their dialogs. */
	static void quitWorkers() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				looper.quitSafely();
			}
		}
	}
}
