/*
 * Runs the home screen: a picture gallery that turns itself with indicator dots, a paged grid of
 * buttons with left and right arrows, a text box that opens a built address in WebPage, and bottom
 * tabs that start other screens. A background Timer posts empty messages to a main-thread Handler,
 * which fakes a fling on the gallery. The gallery's selection listener then checks the matching
 * dot. Back must be pressed twice within two seconds to quit, and the options menu offers an
 * update check, a points query, the offers wall and an exit prompt.
 */
package com.fenvatro.c2012041616784;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenvatro.adapter.BtnFlowAdapter;
import com.fenvatro.adapter.FocusAdapter;
import com.fenvatro.updateInterface.UpdateCheck;
import com.fenvatro.widget.ViewFlow;

import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class LiuzhouActivity extends Activity {
	private Gallery gallery;// 广告栏ViewPager
	private ViewFlow btnFlow;// ViewFlow
	private ImageButton left;// 营中左翻页button
	private ImageButton right;// 营中右翻页button
	private EditText zd_et;// 直达输入框
	private Button zd_btn;// 直达Button

	private Button bottom_bt1;// 底部tap，home
	private Button bottom_bt2;// 底部tap，zhaoshan
	private Button bottom_bt3;// 底部tap，live
	private Button bottom_bt4;// 底部tap，bianmin

	private RadioGroup gallery_points;// 广告栏小点RadioGroup
	/**
	 * Holds one dot per entry of gallery_pics, and each dot's id equals its index, so check() can
	 * reach it from a gallery position.
	 */
	private RadioButton[] gallery_point;// 广告栏小点RadioButton
	// 广告图片
	private int[] gallery_pics = new int[] { R.drawable.gallery_pic01,
			R.drawable.gallery_pic02, R.drawable.gallery_pic03,
			R.drawable.gallery_pic04 };
	// 底部导航图片
	private int[] btns = new int[] { R.drawable.bt_home_01,
			R.drawable.bt_home_02, R.drawable.bt_home_03, R.drawable.bt_home_04,
			R.drawable.bt_home_05, R.drawable.bt_home_06, R.drawable.bt_home_07,
			R.drawable.bt_home_08, R.drawable.bt_home_09, R.drawable.bt_home_10,
			R.drawable.bt_home_11 };
	private Timer timer;// 广告栏自动翻页timer
	// 升级类
	private UpdateCheck updateCheck = new UpdateCheck(this);
	// 广告栏自动翻页
	final Handler handler = new Handler() {
		// Runs on the main thread, where the Handler was created, so it may touch the gallery. The
		// speed of the fling comes from the velocity argument, and a negative horizontal velocity
		// makes Gallery advance to the next item.
		public void handleMessage(Message msg) {
			final MotionEvent e1 = MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, 89.333336f, 265.33334f, 0);
			final MotionEvent e2 = MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_UP, 300.0f, 238.00003f, 0);
			gallery.onFling(e2, e1, -800, 0);

			super.handleMessage(msg);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 检查升级
		updateCheck.inStart();

		// 有米广告 , 填入后启动
		YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID",
				"YOUR_YOUMI_APP_SECRET");

		zd_et = (EditText) findViewById(R.id.zhida_et);
		zd_btn = (Button) findViewById(R.id.zhida_bt);
		zd_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直达tap按钮点击事件
				String trueurlString = "http://go.shortcut.example/"
						+ zd_et.getText().toString().trim();
				Intent intent = new Intent();
				// The target screen receives the built address under the key weburl.
				intent.putExtra("weburl", trueurlString);
				intent.setClass(LiuzhouActivity.this, WebPage.class);
				startActivity(intent);
			}
		});

		// 底部导航（tap）
		bottom_bt1 = (Button) findViewById(R.id.home_bt1);
		bottom_bt2 = (Button) findViewById(R.id.home_bt2);
		bottom_bt3 = (Button) findViewById(R.id.home_bt3);
		bottom_bt4 = (Button) findViewById(R.id.home_bt4);
		// The home tab is disabled because this is the home screen. Each other tab starts its own
		// screen and then calls finish(), so pressing back there does not return here.
		bottom_bt1.setEnabled(false);
		bottom_bt2.setEnabled(true);
		bottom_bt3.setEnabled(true);
		bottom_bt4.setEnabled(true);
		bottom_bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiuzhouActivity.this, ZhaoShanActivity.class);
				startActivity(intent);
				finish();
			}
		});
		bottom_bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Extras describe the page the target screen works on: a title, a source url, a
				// pattern template in which &need; appears twice, and start and end marker
				// strings. Only this tab also sends num, set to 4.
				it.putExtra("title", "餐饮");
				it.putExtra("url", "http://liuzhou.ganji.com/yulecanyin/");
				it.putExtra("moban",
						"<a target=\"_blank\" href=\"&need;\" class=\"ft-14\">&need;</a>");
				it.putExtra("start", "<!--end会员信息广告-->");
				it.putExtra("end", "<div id='ad_container_link' style=\"display:none;\">");
				it.putExtra("num", 4);
				it.setClass(LiuzhouActivity.this, CanyinActivity.class);
				startActivity(it);
				finish();
			}
		});
		bottom_bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("title", "便民");
				it.putExtra("url", "http://liuzhou.baixing.com/jiazhengfuwu/");
				// Sends the same keys as the dining tab except num.
				it.putExtra("moban","<li>.*?<a href=\"&need;\" target=\"_blank\" style=\"font-weight:bold\">&need; :</a>");
				it.putExtra("start", "<div class=\"navigator\">");
				it.putExtra("end", "<div class=\"blank10\">");
				it.setClass(LiuzhouActivity.this, BianminActivity.class);
				startActivity(it);
				finish();
			}
		});

		// 广告显示
		gallery = (Gallery) findViewById(R.id.focusGallery);
		FocusAdapter focusAdapter = new FocusAdapter(this, gallery_pics);// 绑定并装载广告栏
		gallery.setAdapter(focusAdapter);

		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
		// Sizes the dot array from gallery_pics, so adding a picture adds a dot automatically.
		gallery_point = new RadioButton[gallery_pics.length];
		for (int i = 0; i < gallery_point.length; i++) {// 创建广告栏小点RadioButton
			gallery_point[i] = new RadioButton(this);
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.gallery_radio);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					10, 10);
			layoutParams.setMargins(5, 0, 5, 0);
			gallery_point[i].setLayoutParams(layoutParams);
			// Dots ignore taps, so only the gallery's selection moves the checked dot.
			gallery_point[i].setClickable(false);
			gallery_points.addView(gallery_point[i]);
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo turns any position into a dot index. For example, position 6 with
				// four dots checks dot 2.
				gallery_points.check(gallery_point[position
						% gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Sends a message right away and then every 5000 ms, so the first flip happens as soon as
		// the activity opens. onDestroy stops it.
		timer = new Timer();
		// TimerTask runs on the timer's own thread, so it only sends a message and leaves the view
		// work to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message m = new Message();
				handler.sendMessage(m);
			}
		}, 0, 5000);

		// 营中列表
		btnFlow = (ViewFlow) findViewById(R.id.btn_flow);
		BtnFlowAdapter btnFlowAdapter = new BtnFlowAdapter(this, btns);
		btnFlow.setAdapter(btnFlowAdapter);
		btnFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				// Enables the arrows from the page index, with three buttons per page. With 11
				// buttons, 11 % 3 = 2, so the last page is 11 / 3 = 3 and pages run 0 to 3. With
				// 12 buttons the last page would be 12 / 3 - 1 = 3.
				if (position <= 0) {// 第一页
					left.setEnabled(false);
					right.setEnabled(true);
				} else if (position >= (btns.length % 3 == 0 ? (btns.length / 3 - 1)
						: (btns.length / 3))) {// 最后一页
					left.setEnabled(true);
					right.setEnabled(false);
				} else {// 中间页
					left.setEnabled(true);
					right.setEnabled(true);
				}
			}
		});

		// Starts disabled to match the first-page state set in onSwitched; right stays enabled.
		left = (ImageButton) findViewById(R.id.toLeft);
		left.setEnabled(false);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 左翻页button点击事件
				btnFlow.snapToScreen(btnFlow.getmCurrentScreen() - 1);

			}
		});

		right = (ImageButton) findViewById(R.id.toRight);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 右翻页button点击事件
				btnFlow.snapToScreen(btnFlow.getmCurrentScreen() + 1);
			}
		});
	}

	// 停止广告栏自动翻页
	protected void onDestroy() {
		super.onDestroy();
		// Stops the auto-flip messages once the activity is gone.
		timer.cancel();
	}

	// 横竖屏切换
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Passes the new configuration to the ViewFlow so it can adjust its pages.
		btnFlow.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	/**
	 * Static fields are shared by every instance of this activity within the process.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * Clears isExit when it fires, closing the window for a second back press. It also sets
	 * hasTask, because a TimerTask can be scheduled only once and a second schedule call throws
	 * IllegalStateException.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	/**
	 * A second back press while isExit is still true ends the activity and the process. Back and
	 * menu are consumed, so their default handling never runs; other keys keep theirs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, R.string.fenvatro_exit_again,
						Toast.LENGTH_SHORT).show();
				if (hasTask == false) {
					// Two seconds is the window in which a second back press quits.
					tExit.schedule(task, 2000);
				}
			} else {
				finish();
				// After finish() this ends the whole process, not only this screen.
				System.exit(0);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.openOptionsMenu();
		}
		// Returns true for back and menu so the system default handling is skipped for them.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, e);
	}

	// 菜单按钮（创建菜单项）
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are the cases matched in onOptionsItemSelected. All orders are 0, so the
		// items appear in the order they are added.
		menu.add(0, 1, 0, R.string.fenvatro_menu_item3);
		menu.add(0, 2, 0, R.string.fenvatro_menu_item1);
		menu.add(0, 3, 0, R.string.fenvatro_menu_item2);
		menu.add(0, 4, 0, R.string.fenvatro_exit);

		return super.onCreateOptionsMenu(menu);
	}

	// 菜单按钮点击事件
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			updateCheck.inMenu();
			break;
		}
		case 2: {
			// 查询有米积分墙内的总分
			int point_num = YoumiPointsManager.queryPoints(this);
			showMessageBox((String) getResources()
				.getText(R.string.fenvatro_menu_item2),
				(String) getResources().getText(R.string.fenvatro_dialog_jifen)
						+ point_num);
			break;
		}
		case 3: {
			YoumiOffersManager.showOffers(this, 0);
			break;
		}
		case 4: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.fenvatro_dialog_title)
					.setMessage(R.string.fenvatro_dialog_exit_ask)
					.setPositiveButton(R.string.fenvatro_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Ends the process at once without calling finish() on the
									// activity.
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
		}
		// Every case breaks out to here, so the superclass result is always returned.
		return super.onOptionsItemSelected(item);
	}

	// 信息提示
	private void showMessageBox(String title, String msg) {
		// Any exception thrown while building or showing the dialog is caught and ignored, so a
		// failure just shows nothing.
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
					.create().show();
		} catch (Exception e) {
		}
	}
}
