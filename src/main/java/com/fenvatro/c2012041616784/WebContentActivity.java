/*
 * Shows one fetched page fragment in a WebView under a title bar and an ad banner. onCreate reads
 * the page address, title and biaoji from the launching Intent, shows a spinner and starts a
 * worker thread, where biaoji picks which extraction request and which clean-up regex the Capture
 * call uses. On success the worker stores the HTML in itemcontent and posts updateContentRunnable
 * to the main-thread handler. On an empty result or an exception it shows an alert from its own
 * Looper and keeps that loop running until the alert closes. The options menu offers an update
 * check, a points balance, an offers wall and closing the screen.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.updateInterface.UpdateCheck;

import es.capture.Capture;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class WebContentActivity extends Activity {
	private Button bt_back;
	private String url, itemcontent,title,biaoji;
	private WebView webview;
	/**
	 * Built while the activity is constructed on the main thread, so runnables the worker posts
	 * here run on the main thread, where the WebView can be touched.
	 */
	private Handler handler = new Handler();
	private UpdateCheck updateCheck = new UpdateCheck(this);
	private TextView tv;
	private AlertDialog.Builder aBuilder;
	private Capture capture;
	/**
	 * Runs through handler once itemcontent holds HTML; no base URL is given, so the fragment is
	 * loaded on its own as UTF-8 text/html.
	 */
	final Runnable updateContentRunnable = new Runnable() {
		public void run() {
			webview.loadDataWithBaseURL(null, itemcontent, "text/html", "utf-8", null);
		}
	};

	/** Ends the worker thread's loop once the dialog that it shows is closed. */
	final DialogInterface.OnDismissListener endWorker = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Dialog callbacks arrive on the thread that showed the dialog, so myLooper() here is
			// the worker's looper, and quitting it lets that thread's Looper.loop() return.
			Looper.myLooper().quit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontent);
		updateCheck.inStart();
		// 初始化接口(应用ID,密码)
		YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");
		AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		// 初始化广告
		LinearLayout adViewLayout = (LinearLayout)findViewById(R.id.adViewLayout3);
		// The banner fills the width of adViewLayout3 and takes only the height it needs.
		AdView adView = new AdView(this);
		adViewLayout.addView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		//获取参数
		Intent intent = getIntent();
		url = intent.getStringExtra("contenturl");
		title = intent.getStringExtra("title");
		biaoji = intent.getStringExtra("biaoji");
		tv = (TextView)findViewById(R.id.webcontent_top);
		tv.setText(title);
		bt_back = (Button)findViewById(R.id.back_bt3);
		// 返回按键
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView)findViewById(R.id.content_web);
		// Indeterminate spinner; the worker dismisses it on each of its paths, success or failure.
		final ProgressDialog progressDialog = ProgressDialog.show(this, getResources().getText(R.string.fenvatro_wait),
				getResources().getText(R.string.fenvatro_load), true);
		new Thread() {
			public void run() {
				// A Looper on this worker lets AlertDialog be built and shown here and delivers
				// its button and dismiss callbacks to this thread.
				Looper.prepare();
				try {
					System.out.println(url);
					// biaoji selects one of six extraction requests, each naming an element path
					// in id and appending the page url as the last query parameter. An unmatched
					// value leaves itemcontent null, and a null biaoji throws on this equals call;
					// both end in an error dialog.
					if(biaoji.equals("gkcontent")){
						capture = new Capture();
						String url_all = "http://helper.example/html/GetAreaSource?id="
								+ "TD_0_TR_1_TBODY_0_myTable" + "&removehref=false&RemoveScript=false&url=" + url;
						itemcontent = capture.getContent(url_all);
					}else if(biaoji.equals("xinwen")){
						capture = new Capture();
						String url_all = "http://helper.example/html/GetAreaSource?id="
								+"Article"+"&removehtml=H1_0_Article&removehref=true&RemoveScript=true&url=" 
								+ url;
						// The greedy [\s\S]* crosses line breaks and runs to the last matching
						// bk15 DIV, so everything from the first pages DIV up to that point is cut
						// out.
						itemcontent = capture.getContent(url_all).replaceAll("<DIV class=text-c id=pages>[\\s\\S]*<DIV class=bk15 .*?></DIV>", "");
					}else if(biaoji.equals("lipin")){
						capture = new Capture();
						String url_all = "http://helper.example/html/GetAreaSource?id="
								+"page_left"+"&removehtml=DIV_0_page_left&removehref=true&RemoveScript=true&url=" 
								+ url;
						itemcontent = capture.getContent(url_all);
					}else if(biaoji.equals("car")){
						capture = new Capture();
						String url_all = "http://helper.example/html/GetAreaSource?id="
								+"TABLE_3_TD_0_TR_1_TBODY_0_view_article"+"&removehref=true&RemoveScript=true&url=" 
								+ url;
						// Cuts from the 图片欣赏 caption through the submit input and puts three
						// closing tags in place of the removed span.
						itemcontent = capture.getContent(url_all).replaceAll("图片欣赏[\\s\\S]*<INPUT .*? type=submit value=提交回复 name=submit>", "</SPAN></SPAN></DIV>");
					}else if(biaoji.equals("canyin")){
						capture = new Capture();
						String url_all = "http://helper.example/html/GetAreaSource?id="
								+"DIV_0_DIV_0_wrapper"+"&removehref=true&RemoveScript=true&url=" 
								+ url;
						itemcontent = capture.getContent(url_all);
					}else if(biaoji.equals("second")){
						capture = new Capture();
						String url_all = "http://helper.example/html/GetAreaSource?id="
								+"DIV_4_main"+"&removehref=true&RemoveScript=true&url=" 
								+ url;
						// Drops one fixed sentence that asks the reader to enable JavaScript.
						itemcontent = capture.getContent(url_all).replaceAll("您的浏览器目前不能运行JavaScript，所以无法看到联系方式，请更改设置后重试。", "");
					}
					// Null and empty both count as a failed load and get the net_warn alert
					// instead of any WebView update.
					if ((itemcontent == null) || (itemcontent.equals(""))) {
						progressDialog.dismiss();
						// A screen that was closed meanwhile gets no dialog.
						if (isFinishing()) return;
						aBuilder = new AlertDialog.Builder(WebContentActivity.this)
								.setTitle(R.string.fenvatro_dialog_title)
								.setMessage(R.string.fenvatro_net_warn)
								.setPositiveButton(R.string.fenvatro_yes,new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
						// show() returns the dialog, and endWorker quits this thread's loop on any
						// dismissal, not only after OK.
						aBuilder.show().setOnDismissListener(endWorker);
					} else {
						handler.post(updateContentRunnable);
						// This thread has no dialog to serve.
						Looper.myLooper().quit();
						System.out.println("获取数组大小：------>" + itemcontent.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("调用获取信息方法有异常！！");
					progressDialog.dismiss();
					if (isFinishing()) return;
					aBuilder = new AlertDialog.Builder(WebContentActivity.this)
							.setTitle(R.string.fenvatro_dialog_title)
							.setMessage(R.string.fenvatro_net_error)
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
				// loop() blocks until the dialog is closed, so the OK button callbacks here
				// can run and call finish().
				Looper.loop();
			}
		}.start();
		// Back closes the spinner while the worker keeps running; returning false leaves the key
		// unconsumed, so the dialog's default handling still applies.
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
     * Menu.FIRST is 1, so the four items carry ids 1 to 4; for example, id 3 (FIRST + 2) opens the
     * offers wall.
     */
    @Override   
    public boolean onOptionsItemSelected(MenuItem item) { 
            switch (item.getItemId()) { 
            case Menu.FIRST + 0:
            		updateCheck.inMenu();
                    break; 
            case Menu.FIRST + 1: 
            		// The balance is read when the item is picked and appended to the dialog_jifen
            		// text.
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
            // Every branch, and any unknown id, falls through to the superclass, whose result is
            // returned.
            return super.onOptionsItemSelected(item); 
    } 
	/**
	 * Shows a plain alert without buttons; any exception while showing it is caught and ignored.
	 */
	private void showMessageBox(String title, String body) {
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(body).create().show();
		} catch (Exception ex) {
		}
	}
}
