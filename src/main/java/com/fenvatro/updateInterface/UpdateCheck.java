/*
 * Checks for a newer app build off the main thread. check starts a thread that fetches the update
 * text through DateSource and compares its first number with the installed versionCode. Any
 * message goes to show, which posts the dialog back to the UI thread. inStart and inMenu differ
 * only in whether an up-to-date result or a failure is reported.
 */
package com.fenvatro.updateInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvatro.c2012041616784.R;
import com.fenvatro.getdata.DateSource;

/**
 * 软件更新检查: the update address answers with the newest versionCode on its first line and the
 * address of its package on the second. A newer versionCode than the installed one brings a dialog
 * that offers the package.
 */
public class UpdateCheck {
	private static final String UPDATE_URL = "http://update.example/c2012041616784/version.txt";
	private Activity activity;

	/** Only keeps the activity: screens create this before their onCreate. */
	public UpdateCheck(Activity activity) {
		this.activity = activity;
	}

	/** On a screen's start: silent unless there is a newer version. */
	public void inStart() {
		check(false);
	}

	/** From the menu: also says when the app is up to date or the address can't be reached. */
	public void inMenu() {
		check(true);
	}

	private void check(final boolean fromMenu) {
		new Thread() {
			public void run() {
				try {
					DateSource ds = new DateSource();
					// Splits on any run of whitespace, not only on line breaks, so a number, a
					// newline and the package address give two tokens. lines[1] is read only when
					// the number is newer.
					String[] lines = ds.webPageContent(ds.httpRequest(UPDATE_URL)).trim().split("\\s+");
					int newest = Integer.parseInt(lines[0]);
					int installed = activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionCode;
					// Example: 7 against an installed 6 offers the package. 6 against 6 stays
					// silent on a start check and says up to date from the menu.
					if (newest > installed) {
						show("发现新版本，是否下载更新？", lines[1]);
					} else if (fromMenu) {
						show("当前已是最新版本", null);
					}
				} catch (Exception e) {
					if (fromMenu) {
						show(activity.getString(R.string.fenvatro_net_error), null);
					}
				}
			}
		}.start();
	}

	/**
	 * Shows message on the main thread, unless the screen has been closed meanwhile; with a package
	 * address, OK opens it.
	 */
	private void show(final String message, final String apkUrl) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(R.string.fenvatro_dialog_title).setMessage(message);
				if (apkUrl == null) {
					// Without a package address the dialog has only an OK button, and it simply
					// closes the dialog.
					builder.setPositiveButton(R.string.fenvatro_yes, null);
				} else {
					builder.setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
						}
					}).setNegativeButton(R.string.fenvatro_cancel, null);
				}
				builder.show();
			}
		});
	}
}
