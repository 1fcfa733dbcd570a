/*
 * Shows a list of entries taken from a web page whose address, template (moban), start and end
 * markers, title and page count (num) arrive in the launching Intent. A worker thread with its own
 * Looper fetches the first page through GetList.GetHomeList2 and posts updateListRunnable to the
 * main-thread handler, which binds a ListAdapter over informationlist. When num is above 1, a
 * footer button fetches each later page on another thread and appends it to the same list. On an
 * empty or failing fetch, the worker shows an alert from its own looper, and endWorker quits that
 * looper once the alert is dismissed. The bottom buttons switch screens, Back must be pressed
 * twice to exit, and the menu offers an update check, points, offers and exit.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class CanyinActivity extends Activity {
	/**
	 * Shared by the worker threads and the main thread: the first fetch replaces it, and later
	 * pages are appended with addAll on the main thread. Each row is read as [0] a path joined to
	 * a fixed host and [1] a title.
	 */
	private ArrayList<String[]> informationlist = new ArrayList<String[]>();
	private AlertDialog.Builder aBuilder;
	private ListView listView;
	/**
	 * Created during field initialisation on the main thread, so every Runnable posted to it runs
	 * on the main thread.
	 */
	private Handler handler = new Handler();
	private String url, moban, start, end,title;
	private Button bottom_bt1,bottom_bt2,bottom_bt3,bottom_bt4;
	private Button bt_more;
	private View moreview;
	private ProgressBar pb;
	/**
	 * page counts the pages loaded so far, starting at 1. num is the total page count; its default
	 * of 1 means no "load more" footer is added.
	 */
	private int page = 1, num;
	private UpdateCheck updateCheck = new UpdateCheck(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		updateCheck.inStart();
		YoumiOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		// 获取网址
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		moban = intent.getStringExtra("moban");
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		title = intent.getStringExtra("title");
		num = intent.getIntExtra("num", 1);
		TextView textview=(TextView)findViewById(R.id.list_top);
		textview.setText(title);
		//设置下方按钮的监听事件
		bottom_bt1=(Button)findViewById(R.id.list_bt1);
		bottom_bt2=(Button)findViewById(R.id.list_bt2);
		bottom_bt3=(Button)findViewById(R.id.list_bt3);
		bottom_bt4=(Button)findViewById(R.id.list_bt4);
		bottom_bt1.setEnabled(true);
		bottom_bt2.setEnabled(true);
		// The third button stays disabled because it stands for this screen.
		bottom_bt3.setEnabled(false);
		bottom_bt4.setEnabled(true);
		bottom_bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CanyinActivity.this, LiuzhouActivity.class);
					startActivity(intent);
					// Finishing here lets the bottom buttons replace this screen rather than stack
					// a new one on top of it.
					finish();
			}
		});
		bottom_bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CanyinActivity.this, ZhaoShanActivity.class);
					startActivity(intent);
					finish();
			}
		});
		bottom_bt4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 向Activity传递关键字
				Intent intent = new Intent();

				// Fills the same extra keys that this screen reads, using fixed values for the
				// target screen.
				intent.putExtra("title", "便民");
				intent.putExtra("url",
						"http://liuzhou.baixing.com/jiazhengfuwu/");
				intent.putExtra("moban",
						"<li>.*?<a href=\"&need;\" target=\"_blank\" style=\"font-weight:bold\">&need; :</a>");
				intent.putExtra("start", "<div class=\"navigator\">");
				intent.putExtra("end", "<div class=\"blank10\">");
				intent.setClass(CanyinActivity.this, BianminActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		listView = (ListView) findViewById(R.id.homelist);
		// An indeterminate wait dialog; the worker dismisses it on every path.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				getResources().getText(R.string.fenvatro_wait),
				getResources().getText(R.string.fenvatro_load),
				true);
		new Thread() {
			@Override
			public void run() {
				// 将获取的数据显示到lsitview
				Looper.prepare();
				try {
					informationlist = GetList.GetHomeList2(url, moban, start, 1,
									end, 1);

					if (num > 1) {
						// The footer is added before updateListRunnable sets the adapter, so the
						// ListView wraps the adapter in a HeaderViewListAdapter, which the cast in
						// the footer callback relies on.
						moreview = getLayoutInflater().inflate(R.layout.moredata,
								null);
						listView.addFooterView(moreview);
						bt_more = (Button) moreview.findViewById(R.id.bt_load);
						pb = (ProgressBar) moreview.findViewById(R.id.pg);
						bt_more.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Hiding the button while the spinner shows keeps a second tap
								// from starting another fetch.
								bt_more.setVisibility(View.GONE);
								pb.setVisibility(View.VISIBLE);
								page++;
								// The offset grows by 32 for each page: page 2 gives i = 32 and
								// fetches url + "f32/", and page 3 gives "f64/".
								int i = (page - 1) * 32;
								final String url1 = url + "f" + i + "/";
								// The page is fetched off the main thread; the rows are added on it.
								new Thread() {
									@Override
									public void run() {
										final ArrayList<String[]> informationlist2 = GetList.GetHomeList2(url1,
												moban, start, 1, end, 1);
										handler.post(new Runnable() {
											public void run() {
												informationlist.addAll(informationlist2);
												((ListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
												bt_more.setVisibility(View.VISIBLE);
												pb.setVisibility(View.GONE);
												// With num = 3, the footer is removed and the toast
												// appears after the third page has been appended.
												if (page == num) {
													listView.removeFooterView(moreview);
													Toast.makeText(CanyinActivity.this, "全部加载完成，没有更多！",
															Toast.LENGTH_SHORT).show();
												}
											}
										});
									}
								}.start();
							}
						});
					}
					// A null or empty first page leads to the load-error alert instead of a list.
					if (informationlist == null || informationlist.isEmpty()) {
						progressDialog.dismiss();
						// A screen that was closed meanwhile gets no dialog.
						if (isFinishing()) return;

						aBuilder = new AlertDialog.Builder(CanyinActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_loadContent_error)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}

										});
						// The alert belongs to this worker thread, so its dismiss callback
						// (endWorker) runs here and quits this thread's looper.
						aBuilder.show().setOnDismissListener(endWorker);
					} else {
						// handler was created on the main thread with the activity, so
						// updateListRunnable runs there and can set up the list. This thread has no
						// dialog to serve.
						handler.post(updateListRunnable);
						// Quitting before the Looper.loop call at the end makes that loop return
						// at once, so the worker thread ends.
						Looper.myLooper().quit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					if (isFinishing()) return;
					// A title of "luxian" picks the nothing-found message; any other title gets
					// the network warning.
					if (title.equals("luxian")) {

						aBuilder = new AlertDialog.Builder(CanyinActivity.this)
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
					} else {

						aBuilder = new AlertDialog.Builder(CanyinActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_net_warn)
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
				}
				// On the success path this is the only place where the wait dialog is dismissed.
				progressDialog.dismiss();
				Looper.loop();
			}
		}.start();
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the wait dialog; returning false leaves the key to its default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					Thread.interrupted();
				}
				return false;
			}
		});

	}

	/** Ends the worker thread's loop once the dialog that it shows is closed. */
	final DialogInterface.OnDismissListener endWorker = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Because the dialog was built on the worker thread, myLooper here is the worker's
			// looper, not the main one.
			Looper.myLooper().quit();
		}
	};

	final Runnable updateListRunnable = new Runnable() {
		@Override
		public void run() {
			// The adapter is given informationlist, the same list that later pages are appended to
			// before notifyDataSetChanged.
			listView.setAdapter(new ListAdapter(CanyinActivity.this,
					informationlist));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					System.out.println(position);
					// The "load more" footer row is no entry.
					if (position >= informationlist.size()) return;
					Intent intent = new Intent();
					// The content address is a fixed host followed by entry [0]; the "biaoji"
					// extra tags the request as coming from this screen.
					intent
							.putExtra("contenturl",
									"http://liuzhou.ganji.com"
											+ informationlist.get(position)[0]
													.toString());
					intent.putExtra("title", informationlist.get(position)[1]
							.toString());
					intent.putExtra("biaoji", "canyin");
					intent.setClass(CanyinActivity.this,
							WebContentActivity.class);
					startActivity(intent);
				}
			});
			listView.setVerticalScrollBarEnabled(false);
		}
	};

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	/**
	 * These are static, so they are shared by every instance of this activity. isExit marks that a
	 * first Back press is waiting for a second one, and hasTask turns true once the reset task has
	 * run.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * Runs 2000 ms after the first Back press to cancel the pending exit.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: shows the "press again" toast and arms the exit. A second press before
			// the task resets isExit finishes the screen and ends the process.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, R.string.fenvatro_exit_again,
						Toast.LENGTH_SHORT).show();
				// The single TimerTask is scheduled only while hasTask is false, because a
				// TimerTask cannot be scheduled a second time.
				if (!hasTask) {
					tExit.schedule(task, 2000);
				}

			} else {
				this.finish();

				System.exit(0);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		}
		// Back and menu are consumed; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 to 4 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.fenvatro_menu_item3);
		menu.add(0, 2, 0, R.string.fenvatro_menu_item1);
		menu.add(0, 3, 0, R.string.fenvatro_menu_item2);
		menu.add(0, 4, 0, R.string.fenvatro_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case 1:

			updateCheck.inMenu();

			break;

		case 2:
			// The current points total is appended to the localized message text.
			int points = YoumiPointsManager.queryPoints(this);
			showMessageBox((String) getResources().getText(
					R.string.fenvatro_menu_item2), (String) getResources()
					.getText(R.string.fenvatro_dialog_jifen)
					+ points);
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
									// System.exit ends the whole process, not just this screen.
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
	 * Any exception while building or showing the box is ignored, so a failure simply shows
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
