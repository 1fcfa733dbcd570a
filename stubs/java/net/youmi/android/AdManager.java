/*
 * Stand-in for the Youmi ad service's set-up call (a third-party ad SDK, not rebuilt here): it
 * takes the application id and secret and does nothing with them.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	/**
	 * Ignores every argument, while Youmi's init keeps the app id and secret for its ad requests.
	 */
	public static void init(Context context, String appId, String appSecret, int requestInterval, boolean testMode) {
	}
}
