/*
 * Shows one item's text in a TextView under a title bar and an ad banner. onCreate reads title,
 * start, end, zhengze and the page address from the Intent, shows a spinner and starts a worker
 * thread that passes those values to GetList.getInFormationItemContent. A non-empty result is
 * stored in itemcontent and posted through the main-thread handler, which shows it with whitespace
 * runs turned into line breaks. An empty result or an exception gets an alert shown from the
 * worker's own Looper, which keeps running until the alert closes. The options menu offers an
 * update check, a points balance, an offers wall and leaving the screen.
 */
package com.fenvatro.c2012041616784;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.getdata.GetList;
import com.fenvatro.updateInterface.UpdateCheck;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class YsContentActivity extends Activity {

	private String start, end, zhengze, itemcontent, url, title;
	/**
	 * This is created on the main thread, so updateContentRunnable runs on the main thread.
	 */
	private Handler handler = new Handler();
	private UpdateCheck updateCheck = new UpdateCheck(this);
	private TextView tv, title_tv;
	private Button bt_back;
	private AlertDialog.Builder aBuilder;
	/**
	 * Turns each run of two or more whitespace characters into one newline while single spaces
	 * stay; for example "a  \n  b c" becomes "a\nb c".
	 */
	final Runnable updateContentRunnable = new Runnable() {
		public void run() {
			tv.setText(itemcontent.replaceAll("\\s{2,}","\n"));
		}
	};

	/** Ends the worker thread's loop once the dialog that it shows is closed. */
	final DialogInterface.OnDismissListener endWorker = new DialogInterface.OnDismissListener() {
		// Dialog callbacks arrive on the thread that showed the dialog, so myLooper() is the
		// worker's looper and its Looper.loop() returns.
		public void onDismiss(DialogInterface dialog) {
			Looper.myLooper().quit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		updateCheck.inStart();
		// 初始化接口(应用ID,密码)
		YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");
		AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		// 初始化广告
		LinearLayout adViewLayout = (LinearLayout)findViewById(R.id.adViewLayout2);
		// The banner fills the width of adViewLayout2 and takes only the height it needs.
		AdView adView = new AdView(this);
		adViewLayout.addView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// These extras go to GetList unchanged, and any missing one arrives there as null.
		start = intent.getStringExtra("contentstart");
		end = intent.getStringExtra("contentend");
		zhengze = intent.getStringExtra("zhengze");
		url = intent.getStringExtra("contenturl");
		tv = (TextView)findViewById(R.id.content_tv);
		title_tv = (TextView)findViewById(R.id.content_top);
		title_tv.setText(title);
		bt_back = (Button)findViewById(R.id.back_bt2);
		// 返回按键
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Indeterminate spinner, dismissed by the worker on each path.
		final ProgressDialog progressDialog = ProgressDialog.show(this, getResources().getText(R.string.fenvatro_wait),
				getResources().getText(R.string.fenvatro_load), true);
		new Thread() {
			public void run() {
				// Gives this worker a Looper so the alert can be built and shown here and its
				// callbacks run on this thread.
				Looper.prepare();
				try {
					// Blocking fetch on the worker; its result alone picks the branch below.
					itemcontent = GetList.getInFormationItemContent(url, start,end, zhengze);
					// Null and empty both count as failure and get the loadContent_error alert,
					// leaving the TextView unchanged.
					if ((itemcontent == null) || (itemcontent.equals(""))) {
						progressDialog.dismiss();
						// A screen that was closed meanwhile gets no dialog.
						if (isFinishing()) return;
						aBuilder = new AlertDialog.Builder(YsContentActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_loadContent_error)
								.setPositiveButton(R.string.fenvatro_yes,new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
						// endWorker quits this thread's loop on any dismissal of the alert.
						aBuilder.show().setOnDismissListener(endWorker);
					} else {
						// Text is set on the main thread, because this thread must not touch the
						// TextView.
						handler.post(updateContentRunnable);
						// This thread has no dialog to serve.
						Looper.myLooper().quit();
						System.out.println("获取数组大小：------>" + itemcontent.length());
					}
				} catch (Exception e) {
					// The exception is not printed here, and the alert uses the dialog_nothing
					// message.
					progressDialog.dismiss();
					if (isFinishing()) return;
					aBuilder = new AlertDialog.Builder(YsContentActivity.this)
							.setTitle(R.string.fenvatro_dialog_title)
							.setMessage(R.string.fenvatro_dialog_nothing)
							.setPositiveButton(R.string.fenvatro_yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
					aBuilder.show().setOnDismissListener(endWorker);
				}
				// On success quit() has already run, so the loop() below returns at once and the
				// thread ends.
				progressDialog.dismiss();
				// loop() blocks until the dialog is closed, so the OK button callbacks can
				// run and call finish().
				Looper.loop();
			}
		}.start();
		// Back closes the spinner but leaves the worker running; returning false keeps the
		// dialog's default key handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					Thread.interrupted();
				}
				return false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}
    @Override   
    public boolean onCreateOptionsMenu(Menu menu) { 
            menu.add(Menu.NONE, Menu.FIRST + 0, 0, R.string.fenvatro_menu_item3);
            menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item1);
            menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item2);
			menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_back);
            return super.onCreateOptionsMenu(menu); 
    } 
    /**
     * Item ids run from 1 (Menu.FIRST) to 4; each action is chosen by id, not by position.
     */
    @Override   
    public boolean onOptionsItemSelected(MenuItem item) { 
            switch (item.getItemId()) { 
            case Menu.FIRST + 0:
            		updateCheck.inMenu();
                    break; 
            case Menu.FIRST + 1: 
            		int pointsBalance = YoumiPointsManager.queryPoints(this);
            		showMessageBox((String) getResources().getText(R.string.fenvatro_menu_item2), (String) getResources().getText(R.string.fenvatro_dialog_jifen)+pointsBalance);
                    break;       
            case Menu.FIRST + 2:
            		YoumiOffersManager.showOffers(this, 0);
					break;
            case Menu.FIRST + 3:
            		finish();
					break;
            } 
            return super.onOptionsItemSelected(item); 
    } 
	/**
	 * Shows a plain alert without buttons; any exception while showing it is ignored.
	 */
	private void showMessageBox(String title, String body) {
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(body).create().show();
		} catch (Exception ex) {
		}
	}
}
