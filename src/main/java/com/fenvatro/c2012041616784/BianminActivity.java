/*
 * Shows one list screen whose rows are fetched on a worker thread from the url, moban, start and
 * end strings passed in its Intent. onCreate wires the bottom navigation, shows a progress dialog
 * and starts the worker; on success the worker posts updateListRunnable to the main-thread
 * handler, which installs the adapter and a row click opening SecondListActivity. On an empty
 * result or an exception the worker shows an error dialog on its own looper, whose confirm button
 * finishes the screen and whose dismissal quits that looper through endWorker. A back press arms
 * exit and a second one ends the process.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.adapter.ListAdapter;
import com.fenvatro.getdata.GetList;
import com.fenvatro.updateInterface.UpdateCheck;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class BianminActivity extends Activity {
	private String url, moban, start, end, title;
	private Button bottom_bt1, bottom_bt2, bottom_bt3, bottom_bt4;
	private ListView listView;
	/**
	 * Replaced wholesale by the worker's result; the main thread reads it only in
	 * updateListRunnable, which the worker posts after assigning it.
	 */
	private ArrayList<String[]> informationlist = new ArrayList<String[]>();
	/**
	 * Created during construction on the main thread, so runnables posted to it run there.
	 */
	private Handler handler = new Handler();
	private UpdateCheck updateCheck = new UpdateCheck(this);
	private AlertDialog.Builder aBuilder;
	/** Ends the worker thread's loop once the dialog that it shows is closed. */
	final DialogInterface.OnDismissListener endWorker = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Dialog callbacks run on the thread whose looper created the dialog, so myLooper here
			// is the worker's, and quitting it lets Looper.loop() return and the thread end.
			Looper.myLooper().quit();
		}
	};
	final Runnable updateListRunnable = new Runnable() {
		public void run() {
			// Runs on the main thread; views may only be touched there, which is why the worker
			// posts this instead of calling it.
			listView.setAdapter(new ListAdapter(BianminActivity.this,
					informationlist));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						View clickedView, int position, long id) {
					System.out.println(position);
					Intent intent = new Intent();
					// Each entry is a String[] with a relative link at index 0 and a title at
					// index 1; the link is appended to a fixed site address.
					intent.putExtra("url", "http://liuzhou.baixing.com"
							+ informationlist.get(position)[0].toString());
					intent.putExtra("title", informationlist.get(position)[1]
							.toString());
					intent.putExtra("moban",
							"<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");
					intent.putExtra("biaoji", "bianmin");
					intent.putExtra("num", 1);
					intent.setClass(BianminActivity.this,
							SecondListActivity.class);
					startActivity(intent);
				}
			});
			listView.setVerticalScrollBarEnabled(false);
		}
	};

	/**
	 * Static, so the state is shared by every instance and outlives this screen.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * Clears isExit 2000 ms after the first back press; a TimerTask can be scheduled only once,
	 * and hasTask turning true here keeps onKeyDown from scheduling it again.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		updateCheck.inStart();
		// 初始化应用appID和密钥
		YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID",
				"YOUR_YOUMI_APP_SECRET");
		
		Intent intent = this.getIntent();
		this.url = intent.getStringExtra("url");
		this.moban = intent.getStringExtra("moban");
		this.start = intent.getStringExtra("start");
		this.end = intent.getStringExtra("end");
		this.title = intent.getStringExtra("title");

		TextView textview = (TextView) findViewById(R.id.list_top);
		textview.setText(title);
		bottom_bt1 = (Button) findViewById(R.id.list_bt1);
		bottom_bt2 = (Button) findViewById(R.id.list_bt2);
		bottom_bt3 = (Button) findViewById(R.id.list_bt3);
		bottom_bt4 = (Button) findViewById(R.id.list_bt4);
		// The fourth button is the only one disabled; the other three each open another screen and
		// finish this one.
		bottom_bt1.setEnabled(true);
		bottom_bt2.setEnabled(true);
		bottom_bt3.setEnabled(true);
		bottom_bt4.setEnabled(false);

		bottom_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BianminActivity.this, LiuzhouActivity.class);
				startActivity(intent);
				BianminActivity.this.finish();
			}
		});

		bottom_bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BianminActivity.this, ZhaoShanActivity.class);
				startActivity(intent);
				BianminActivity.this.finish();
			}
		});

		bottom_bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "餐饮");
				intent.putExtra("url", "http://liuzhou.ganji.com/yulecanyin/");
				intent.putExtra("moban",
						"<a target=\"_blank\" href=\"&need;\" class=\"ft-14\">&need;</a>");
				intent.putExtra("start", "<!--end会员信息广告-->");
				intent.putExtra("end", "<div id='ad_container_link' style=\"display:none;\">");
				intent.putExtra("num", 4);
				intent.setClass(BianminActivity.this, CanyinActivity.class);
				startActivity(intent);
				BianminActivity.this.finish();
			}
		});

		listView = (ListView) findViewById(R.id.homelist);
		// Shown before the worker starts, so the worker can dismiss it on whichever path it takes.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				getResources().getText(R.string.fenvatro_wait),
				getResources().getText(R.string.fenvatro_load), true);
		new Thread() {
			public void run() {
				// A looper is prepared because the dialogs built on this thread need one.
				// Looper.loop() at the end keeps the thread alive to serve them until they are
				// closed.
				Looper.prepare();
				try {
					// Blocking fetch, kept off the main thread; an exception from it goes to the
					// catch below with informationlist unchanged.
					informationlist = GetList.GetHomeList(url, moban, start, 1,
							end, 1);
					// A null or empty list shows the load error, and confirming it finishes the activity.
					if (informationlist == null || informationlist.isEmpty()) {
						progressDialog.dismiss();
						// A screen that was closed meanwhile gets no dialog.
						if (isFinishing()) return;
						aBuilder = new AlertDialog.Builder(BianminActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_loadContent_error)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												BianminActivity.this.finish();
											}
										});
						// endWorker is attached to the shown dialog, so closing it by button or
						// back key quits this thread's looper.
						aBuilder.show().setOnDismissListener(endWorker);
					} else {
						handler.post(updateListRunnable);
						// This thread has no dialog to serve.
						Looper.myLooper().quit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The catch path repeats the empty-result handling but chooses the message by
					// title: a title equal to luxian gets the nothing-found text, any other the
					// network warning.
					progressDialog.dismiss();
					if (isFinishing()) return;
					if (title.equals("luxian")) {
						aBuilder = new AlertDialog.Builder(BianminActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_dialog_nothing)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												BianminActivity.this.finish();
											}
										});
						aBuilder.show().setOnDismissListener(endWorker);
					} else {
						aBuilder = new AlertDialog.Builder(BianminActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_net_warn)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												BianminActivity.this.finish();
											}
										});
						aBuilder.show().setOnDismissListener(endWorker);
					}
				}
				// Reached unless an isFinishing check returned; loop() then blocks until endWorker
				// quits the looper, or returns at once on the success path, which quit it already.
				progressDialog.dismiss();
				Looper.loop();
			}
		}.start();
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back only closes the progress dialog here; returning false leaves the key event
				// to the dialog's normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					Thread.interrupted();
				}
				return false;
			}
		});
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press sets isExit and shows a toast; a press while isExit is still true
			// finishes and calls System.exit(0), ending the whole process rather than only this
			// screen.
			if (!isExit) {
				isExit = true;
				Toast.makeText(BianminActivity.this,
						R.string.fenvatro_exit_again, Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					tExit.schedule(task, 2000);
				}
			} else {
				finish();
				System.exit(0);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		}
		// Back and menu are consumed, so the default back handling never runs; other keys keep
		// theirs.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are the cases handled in onOptionsItemSelected; the order of add calls
		// sets the display order.
		menu.add(0, 1, 0, R.string.fenvatro_menu_item3);
		menu.add(0, 2, 0, R.string.fenvatro_menu_item1);
		menu.add(0, 3, 0, R.string.fenvatro_menu_item2);
		menu.add(0, 4, 0, R.string.fenvatro_exit);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			updateCheck.inMenu();
			break;
		case 2:

			// Points are read from the offers library and appended to the localized prefix text.
			int points = YoumiPointsManager.queryPoints(this);
			showMessageBox(
					(String) getResources().getText(R.string.fenvatro_menu_item2),
					(String) getResources()
							.getText(R.string.fenvatro_dialog_jifen) + points);
			break;
		case 3:
			YoumiOffersManager.showOffers(this, 0);
			break;
		case 4:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.fenvatro_dialog_title)
					.setMessage(R.string.fenvatro_dialog_exit_ask)
					.setPositiveButton(R.string.fenvatro_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Confirming exit ends the process outright without finishing
									// the activity.
									System.exit(0);
								}
							})
					.setNegativeButton(R.string.fenvatro_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			builder.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Any exception while building or showing the dialog is caught and dropped, so a failure shows
	 * nothing.
	 */
	private void showMessageBox(String title, String message) {
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(message)
					.create().show();
		} catch (Exception e) {
		}
	}
}
