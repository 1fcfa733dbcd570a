/*
 * Stand-in for the Youmi ad banner (a third-party ad SDK, not rebuilt here): a plain strip that
 * shows where the banner stands.
 */
package net.youmi.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	/**
	 * Shows fixed text, where Youmi's AdView fetches and shows ads.
	 */
	public AdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setPadding(0, 8, 0, 8);
		setTextColor(0xff333333);
		setBackgroundColor(0xffffe9a8);
	}
}
