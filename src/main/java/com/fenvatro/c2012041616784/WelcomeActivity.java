/*
 * Shows a splash screen whose progress bar climbs in ten half-second steps on a background thread,
 * then opens LiuzhouActivity and closes itself.
 */
package com.fenvatro.c2012041616784;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

	private ProgressBar progressBar;
	private Thread thread;
	private int icount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < 10; i++) {
						// icount runs 5, 10, … 50, and ten 500 ms sleeps take about five seconds.
						icount = (i + 1) * 5;
						Thread.sleep(500);
						progressBar.setProgress(icount);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Still reached after an exception in the loop.
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this,LiuzhouActivity.class);
				startActivity(intent);
				finish();
			}
		});
		thread.start();
	}
}
