/*
 * Stand-in for the Youmi points account (a third-party ad SDK, not rebuilt here). No offer can be
 * completed here, so no points are ever earned.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiPointsManager {
	/**
	 * Always 0, where Youmi's returns the user's stored point balance.
	 */
	public static int queryPoints(Context context) {
		return 0;
	}
}
