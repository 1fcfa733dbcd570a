/*
 * Stand-in for the Youmi offers wall (a third-party ad SDK, not rebuilt here). No offer can be
 * completed here, so the wall it shows is empty.
 */
package net.youmi.android.appoffers;

import android.app.AlertDialog;
import android.content.Context;

public class YoumiOffersManager {
	public static void init(Context context, String appId, String appSecret) {
	}

	/**
	 * Ignores type and shows one fixed dialog in place of Youmi's offers wall.
	 */
	public static void showOffers(Context context, int type) {
		new AlertDialog.Builder(context).setTitle("积分墙").setMessage("暂无可完成的推荐应用")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
