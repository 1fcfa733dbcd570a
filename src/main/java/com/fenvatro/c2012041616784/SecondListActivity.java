/*
 * Shows a paged list of entries fetched from an address passed in the launching Intent, along with
 * an ad banner and an options menu. onCreate reads the extras, shows a progress dialog and starts
 * a worker thread that fetches the first page through GetList. On success the worker posts
 * updateListRunnable through handler to set the adapter; on failure it shows an error dialog and
 * keeps its looper running until endWorker quits it. When more than one page exists, a footer
 * button fetches each further page on its own thread and appends it to the shared informationlist.
 * Tapping a row opens WebContentActivity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.adapter.ListAdapter;
import com.fenvatro.getdata.GetList;
import com.fenvatro.updateInterface.UpdateCheck;

import java.util.ArrayList;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

/**
 *  通用数据列表
 */
public class SecondListActivity extends Activity {

	private String url;	// 访问地址
	private String moban; // 抓取模板栏目名称
	private String title; // 当前标题名称
	private String biaoji; // 参数标记
	private String url_all; // 第一页抓取的地址
	private ListView listView;
	/**
	 * Shared by the worker threads and the UI thread; each row holds the entry address at index 0
	 * and its title at index 1. The adapter is built on this list object, so addAll followed by
	 * notifyDataSetChanged shows appended pages.
	 */
	private ArrayList<String[]> informationlist = new ArrayList<String[]>();
	/**
	 * Created during field initialisation on the main thread, so everything posted to it runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	private Button bt_back;
	private AlertDialog.Builder aBuilder;
	/**
	 * Number of the last page loaded. It is raised before a request is made and lowered again if
	 * that request fails.
	 */
	private int page = 1; // 第一次加载
	/**
	 * Comes from the "num" extra, which defaults to 1; the load-more footer is added only when it
	 * is above 1.
	 */
	private int num; // 总的页数
	private View moreview;
	private Button bt_more;
	private ProgressBar pb;
	// 软件更新检查
	private UpdateCheck updateCheck = new UpdateCheck(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list2);
		
		updateCheck.inStart();
		
		// 初始化积分墙
        YoumiOffersManager.init(SecondListActivity.this, "YOUR_APP_ID",
				"YOUR_APP_SECRET");
		// 初始化广告
		AdManager.init(SecondListActivity.this, "YOUR_APP_ID",
				"YOUR_APP_SECRET", 30, false);
		// 获取您之前定义的布局视图资源
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);
		// 实例化广告条
		AdView adView = new AdView(this);
		// 使用 AdView（布局文件）在自定义的布局中设置广告条
		adViewLayout.addView(adView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

        
		final Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		moban = intent.getStringExtra("moban");
		title = intent.getStringExtra("title");
		biaoji =intent.getStringExtra("biaoji");
		num = intent.getIntExtra("num", 1);
		
		TextView textview = (TextView)findViewById(R.id.list2_top);
		textview.setText(title);
		
		bt_back = (Button)findViewById(R.id.back_bt);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SecondListActivity.this.finish();
			}
		});
		
		listView = (ListView) findViewById(R.id.list2);
		
		// Shown on the main thread before the worker starts; the worker dismisses it on every
		// path.
		final ProgressDialog progressDialog = ProgressDialog.show(
				SecondListActivity.this,
				this.getResources().getText(R.string.fenvatro_wait),
				this.getResources().getText(R.string.fenvatro_load), true);
		new Thread() {
			@Override
			public void run() {
				// A looper is prepared on this worker thread so the dialogs built below can be
				// shown from it; Looper.loop at the end keeps the thread running to serve them
				// until they are closed.
				Looper.prepare();
				try {
					// 拼接抓取地址
					if (biaoji.equals("bianmin")){
						url_all = "http://helper.example/html/GetAreaSource?id=listingHead&removehref=false&RemoveScript=false&url="+ url;
						informationlist = GetList.GetCaptureList(url_all, moban);
					}
							
					// The footer is added before updateListRunnable sets the adapter. ListView
					// then wraps the adapter in a HeaderViewListAdapter, which the cast in the
					// load-more callback relies on.
					if(num >1){
						   moreview = getLayoutInflater().inflate(R.layout.moredata, null);
						   listView.addFooterView(moreview);
                           bt_more = (Button)moreview.findViewById(R.id.bt_load);
                           pb = (ProgressBar)moreview.findViewById(R.id.pg);

                           bt_more.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 更新多页数据，每次更新一页
								bt_more.setVisibility(View.GONE);
								pb.setVisibility(View.VISIBLE);
								// On the first click, page goes from 1 to 2 and the request goes
								// to url_all followed by "?page=2".
								page += 1;
								final String url_more = url_all+"?page="+page;
								// The page is fetched off the main thread; the rows are added on it.
								new Thread() {
									public void run() {
										ArrayList<String[]> list = null;
										try {
											list = GetList.GetCaptureList(url_more, moban);
										} catch (Exception e) {
											e.printStackTrace();
										}
										final ArrayList<String[]> informationlist2 = list;
										handler.post(new Runnable() {
											public void run() {
												bt_more.setVisibility(View.VISIBLE);
												pb.setVisibility(View.GONE);
												// A page that can't be fetched is asked for again on the next click.
												if (informationlist2 == null) {
													page -= 1;
													Toast.makeText(SecondListActivity.this, R.string.fenvatro_net_warn, Toast.LENGTH_SHORT).show();
													return;
												}
												informationlist.addAll(informationlist2);
												((ListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
												// With num 3, the second click loads page 3, the
												// counts match, and the footer is removed so no
												// further click is possible.
												if(page == num){
													listView.removeFooterView(moreview);
													 Toast.makeText(SecondListActivity.this, "全部加载完成，没有更多！", Toast.LENGTH_SHORT).show();
												}
											}
										});
									}
								}.start();
							}
						});
 					}
					// A null or empty result is treated as a failed load.
					if (informationlist == null || informationlist.isEmpty()) {
						progressDialog.dismiss();
						// A screen that was closed meanwhile gets no dialog.
						if (isFinishing()) return;
						aBuilder = new AlertDialog.Builder(
								SecondListActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_loadContent_error)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												SecondListActivity.this
														.finish();
											}
										});
						// The dialog was created on this worker, so its dismiss callback runs on
						// the worker's looper. endWorker's myLooper therefore stops this thread's
						// loop.
						aBuilder.show().setOnDismissListener(endWorker);
					} else {
						// handler was created with the activity on the main thread, so the adapter
						// is set on the UI thread. This thread has no dialog to serve.
						handler.post(updateListRunnable);
						// Quitting before Looper.loop is reached makes loop return at once, so the
						// worker ends.
						Looper.myLooper().quit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					if (isFinishing()) return;
					// A screen titled "luxian" gets its own message on failure; every other title
					// gets the network warning. Each dialog's OK button closes the activity.
					if(title.equals("luxian")){
			    		aBuilder = new AlertDialog.Builder(
								SecondListActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_dialog_nothing)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												SecondListActivity.this
														.finish();
											}
										});
						aBuilder.show().setOnDismissListener(endWorker);
			    	}else {
			    		aBuilder = new AlertDialog.Builder(
								SecondListActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_net_warn)
								.setPositiveButton(R.string.fenvatro_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												SecondListActivity.this.finish();
											}
										});
						aBuilder.show().setOnDismissListener(endWorker);
					}
		    	}
				// Covers the success path, where no earlier dismiss ran.
				progressDialog.dismiss();
				Looper.loop();
			};
		}.start();
		// Pressing back dismisses the progress dialog. Returning false still lets the dialog
		// handle the key itself.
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
	
	/** Ends the worker thread's loop once the dialog that it shows is closed. */
	final DialogInterface.OnDismissListener endWorker = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Must be attached to a dialog created on the worker thread, so that myLooper returns
			// the worker's looper rather than the main one.
			Looper.myLooper().quit();
		}
	};

	/**
	 * 更新list
	 */
	final Runnable updateListRunnable =  new Runnable() {
		public void run() {
			// Must run on the UI thread, which is why the worker posts it through handler instead
			// of calling it.
			listView.setAdapter(new ListAdapter(SecondListActivity.this,
					informationlist));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					System.out.println(position);
					// The "load more" footer row is no entry.
					if (position >= informationlist.size()) return;
					Intent intent = new Intent();
					// Sends the row's address and title, plus a fixed "second" for biaoji, to
					// WebContentActivity.
					intent.putExtra("contenturl",
							informationlist.get(position)[0].toString());
					intent.putExtra("title",
							informationlist.get(position)[1].toString());
					intent.putExtra("biaoji","second");
					intent.setClass(SecondListActivity.this,
							WebContentActivity.class);
					startActivity(intent);
				}
			});
			listView.setVerticalScrollBarEnabled(false);
		}
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}
	
	/**
	 * 添加menu菜单栏
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids 1 to 4 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.fenvatro_menu_item3);
		menu.add(0, 2, 0, R.string.fenvatro_menu_item1);
		menu.add(0, 3, 0, R.string.fenvatro_menu_item2);
		menu.add(0, 4, 0, R.string.fenvatro_back);
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// 手动设置软件更新
			updateCheck.inMenu();
			break;
		case 2:
			// 积分查询
			int points = YoumiPointsManager.queryPoints(SecondListActivity.this);
			// The point count queried from the offers service is appended to the label text and
			// shown in a plain dialog.
			showMessageBox((String)this.getResources().getText(R.string.fenvatro_menu_item2),(String)this.getResources().getText(R.string.fenvatro_dialog_jifen)+points);
			break;
		case 3:
			// 推荐应用下载
			YoumiOffersManager.showOffers(SecondListActivity.this, 0);
			break;
		case 4:
			// 关闭
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 显示内容框
	 * 
	 * @param title
	 * @param str
	 */
	private void showMessageBox(String title, String str) {
		// Any exception raised while building or showing the dialog is swallowed, so a menu action
		// never fails because of it.
		try {
			new AlertDialog.Builder(SecondListActivity.this).setTitle(title)
					.setMessage(str).create().show();
		} catch (Exception e) {
		}
	}

}
