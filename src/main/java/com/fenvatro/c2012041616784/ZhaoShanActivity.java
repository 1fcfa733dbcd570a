/*
 * Shows a screen with four bottom buttons: the second is disabled, and each of the others opens
 * LiuzhouActivity, CanyinActivity or BianminActivity and closes this one. The last two pass a
 * title, a page address, a moban pattern and start and end markers as extras, and CanyinActivity
 * also gets num. Back must be pressed twice within two seconds to end the process, using the
 * static isExit and hasTask flags and a TimerTask. The menu key opens an options menu with an
 * update check, a points balance, an offers wall and an exit that asks first.
 */
package com.fenvatro.c2012041616784;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvatro.updateInterface.UpdateCheck;

import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class ZhaoShanActivity extends Activity {
	private Button bottom_bt1, bottom_bt2, bottom_bt3, bottom_bt4;
	/**
	 * Static, so these flags outlive one instance and are shared by every instance of this screen
	 * in the process.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private UpdateCheck updateCheck = new UpdateCheck(this);
	Timer tExit = new Timer();
	/**
	 * Runs two seconds after the first back press and clears isExit so a later press warns again;
	 * hasTask then stays true, so this task is never scheduled a second time.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaoshan);
		updateCheck.inStart();
		// 初始化接口(应用ID,密码)
		YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");
		bottom_bt1 = (Button)findViewById(R.id.zhaoshan_bt1);
		bottom_bt2 = (Button)findViewById(R.id.zhaoshan_bt2);
		bottom_bt3 = (Button)findViewById(R.id.zhaoshan_bt3);
		bottom_bt4 = (Button)findViewById(R.id.zhaoshan_bt4);
		// 设置按钮是否可以单击
		bottom_bt1.setEnabled(true);
		// The second button stays disabled and gets no click listener.
		bottom_bt2.setEnabled(false);
		bottom_bt3.setEnabled(true);
		bottom_bt4.setEnabled(true);
		bottom_bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhaoShanActivity.this, LiuzhouActivity.class);
				startActivity(intent);
				// Finishing here keeps this screen off the back stack behind the one just opened.
				finish();
			}
		});
		bottom_bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "餐饮");
				intent.putExtra("url", "http://liuzhou.ganji.com/yulecanyin/");
				intent.putExtra("moban", "<a target=\"_blank\" href=\"&need;\" class=\"ft-14\">&need;</a>");
				intent.putExtra("start", "<!--end会员信息广告-->");
				intent.putExtra("end", "<div id='ad_container_link' style=\"display:none;\">");
				// num is sent only to CanyinActivity; the BianminActivity intent has no num.
				intent.putExtra("num", 4);
				intent.setClass(ZhaoShanActivity.this, CanyinActivity.class);
				startActivity(intent);
				finish();
			}
		});
		bottom_bt4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "便民");
				intent.putExtra("url", "http://liuzhou.baixing.com/jiazhengfuwu/");
				intent.putExtra("moban", "<li>.*?<a href=\"&need;\" target=\"_blank\" style=\"font-weight:bold\">&need; :</a>");
				intent.putExtra("start", "<div class=\"navigator\">");
				intent.putExtra("end", "<div class=\"blank10\">");
				intent.setClass(ZhaoShanActivity.this, BianminActivity.class);
				startActivity(intent);
				finish();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Trace: back at 0 s sets isExit and schedules the reset for 2 s. A second press at 1
			// s finds isExit true and exits, while a press at 3 s finds it cleared and only warns
			// again.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, R.string.fenvatro_exit_again, Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					tExit.schedule(task, 2000);
				}
			} else {
				finish();
				// System.exit ends the whole process, not just this screen.
				System.exit(0);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the options menu built below.
			openOptionsMenu();
		}
		// Back and menu are consumed; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 0, 0, R.string.fenvatro_menu_item3);
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item1);
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item2);
		menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids run from 1 (Menu.FIRST) to 4, and the last one is the exit item.
		switch (item.getItemId()) {
		case Menu.FIRST + 0: {
			updateCheck.inMenu();
			break;
		}
		case Menu.FIRST + 1: {
			int pointsBalance = YoumiPointsManager.queryPoints(this);
			showMessageBox((String) getResources().getText(R.string.fenvatro_menu_item2), (String) getResources().getText(R.string.fenvatro_dialog_jifen) + pointsBalance);
			break;
		}
		case Menu.FIRST + 2:
			YoumiOffersManager.showOffers(this, 0);
			break;
		case Menu.FIRST + 3: {
			// Exit asks first: Yes closes the alert and ends the process, and Cancel only closes
			// the alert.
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(ZhaoShanActivity.this).setTitle(R.string.fenvatro_dialog_title).setMessage(R.string.fenvatro_dialog_exit_ask).setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					System.exit(0);
				}
			}).setNegativeButton(R.string.fenvatro_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			aBuilder.show();
			break;
		}
		}
		// Every branch falls through to the superclass, whose result is returned.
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
