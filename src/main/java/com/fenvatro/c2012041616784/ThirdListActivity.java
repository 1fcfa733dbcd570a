/*
 * Shows one list screen whose rows are scraped from a web page. onCreate reads URL parts, a
 * template and start/end markers from the starting Intent. A worker thread then picks a GetList
 * parser by the biaoji tag, and updateListRunnable hands the rows to a ListAdapter on the main
 * thread. When num is above 1, a footer button fetches each following page on another thread and
 * appends it to the same informationlist. An empty result or an exception shows an alert that
 * closes the screen, and tapping a row opens WebContentActivity or SecondListActivity with extras
 * built from that row's strings.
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

public class ThirdListActivity extends Activity{
	/**
	 * Rows shared by the worker, the adapter and the load-more code; each row is read as [0] a
	 * link part and [1] a title. After the adapter is set, extra pages are appended here with
	 * addAll and the adapter is notified, rather than a new adapter being built.
	 */
	private ArrayList<String[]> informationlist =new ArrayList<String[]>();
	private Button bt_back;
	private Button bt_more;
	private String url_s;//用于拼接完整url
	private String url_e;//用于拼接完整url
	private String url;//完整url
	private String moban;
	private String start;
	private String end;
	private String title;//标题
	private String biaoji;//标志，判断哪个返回信息列表
	private ListView listView;
	private Handler handler = new Handler();
	/**
	 * Number of the last page loaded, starting at 1 for the first fetch; it is raised before each
	 * extra fetch and lowered again if that fetch fails.
	 */
	private int page=1;
	/**
	 * Total page count; the load-more footer is only added when this is above 1.
	 */
	private int num;
	private AlertDialog.Builder aBuilder;
	private UpdateCheck updateCheck =new UpdateCheck(this);
	private ProgressBar pb;
	private View moreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list2);
        updateCheck.inStart();
        YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");//有米广告
        AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);//有米广告
        LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);//有米广告
        adViewLayout.addView(new AdView(this),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//有米广告
        
        Intent intent=getIntent();
        url_s = intent.getStringExtra("url_s");//取得url的开始部分
        url_e=intent.getStringExtra("url_e");//取得url的结束部分
        moban=intent.getStringExtra("moban");//取得模板
        start=intent.getStringExtra("start");//取得模板开始标示
        end=intent.getStringExtra("end");//取得模板结束标示
        title=intent.getStringExtra("title");//标题
        // With the default of 1 no footer is added, so only the first page is ever shown.
        num=intent.getIntExtra("num", 1);//总页数，默认为1
        biaoji=intent.getStringExtra("biaoji");//返回哪个方法和布局的列表
        //显示当前位置
        TextView textview =(TextView)findViewById(R.id.list2_top);//取得界面的标题栏，便于设置显示的内容
        textview.setText(title);//把标题赋于界面标题栏
		//返回
        bt_back=(Button) findViewById(R.id.back_bt);
        bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	     listView  =(ListView)findViewById(R.id.list2);
	     final ProgressDialog dialog =ProgressDialog.show
	          (this,getResources().getText(R.string.fenvatro_wait),
        		 getResources().getText(R.string.fenvatro_load), true);
			 new Thread(){
				@Override
				public void run() {
					// The worker thread gets its own Looper so it can create dialogs and toasts.
					// Looper.loop() at the end keeps the thread running so those dialogs' button
					// callbacks can run, until the dialog is closed.
					Looper.prepare();
					try {//解析数据
						// A null biaoji makes equals throw, which lands in the catch block below
						// and shows the network alert; a tag matching no branch leaves the list
						// empty and shows the empty-content alert.
						if(biaoji.equals("gaikuang")||biaoji.equals("xinwen")) {//如果是概况和新闻，就不进行拼接链接
							url=url_s;
							informationlist=GetList.GetInformationList(url,moban,start,1,end,1);//一层列表返回			
						}else if (biaoji.equals("lipin")) {
							url=url_s+url_e;
							informationlist=GetList.GetInformationList3(url,moban,start,1,end,1);
						
						}else if (biaoji.equals("car")) {
							url=url_s+url_e;
							informationlist=GetList.GetCaptureList(url,moban);
						}else if (biaoji.equals("shopping")) {
							url=url_s;
							informationlist=GetList.GetHomeList(url,moban,start,1,end,1);
						}
							// The footer must be added before updateListRunnable calls setAdapter,
							// which is why the adapter is later unwrapped from a
							// HeaderViewListAdapter.
							if (num>1) {
									moreview=getLayoutInflater().inflate(R.layout.moredata, null);
									listView.addFooterView(moreview);
									bt_more=(Button)moreview.findViewById(R.id.bt_load);
									pb=(ProgressBar)moreview.findViewById(R.id.pg);
									bt_more.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										bt_more.setVisibility(View.GONE);//隐藏
										pb.setVisibility(View.VISIBLE);//显示
										// Raised before the thread starts so the URL below is
										// built for the page being requested.
										page++;
										// The page is fetched off the main thread; the rows are added on it.
										new Thread(){
										public void run() {
										String url_more;
										ArrayList<String[]>list=null;
										try {
										if(biaoji.equals("lipin")) {
											// lipin URLs put the number in the middle, shifted
											// down by one: for page 2 this builds url_s + "1" +
											// url_e.
											url_more=url_s+(page-1)+url_e;
											list=GetList.GetInformationList3(url_more,moban,start,1,end,1);
										}
										else if (biaoji.equals("car")) {					
											// For page 2 this builds url_s + url_e + "2.htm";
											// every other tag gets url_s + url_e + "2" with no
											// suffix.
											url_more=url_s+url_e+page+".htm";
											list=GetList.GetCaptureList(url_more,moban);
										}else {
											url_more=url_s+url_e+page;
											list=GetList.GetInformationList(url_more,moban,start,1,end,1);
										}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Copied into a final local so the Runnable posted to the
										// main thread can read it; it stays null when the fetch
										// threw.
										final ArrayList<String[]> rows=list;
										handler.post(new Runnable() {
										public void run() {
											bt_more.setVisibility(View.VISIBLE);//显示
											pb.setVisibility(View.GONE);//隐藏
											// A page that can't be fetched is asked for again on the next click.
											if (rows==null) {
												page--;
												Toast.makeText(ThirdListActivity.this, R.string.fenvatro_net_warn, Toast.LENGTH_SHORT).show();
												return;
											}
											informationlist.addAll(rows);
											((ListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
												// With num 3, the footer is removed after the second
												// successful click, when page reaches 3.
												if (page==num) {
													listView.removeFooterView(moreview);
													Toast.makeText(ThirdListActivity.this, "全部加载完成，没有更多！", Toast.LENGTH_SHORT).show();
												}
										}
										});
										}
										}.start();
									}
								});
							}
					// Covers both a parser returning nothing and a biaoji matching none of the
					// branches above.
					if ((informationlist==null)||(informationlist.isEmpty())){//判断获取的内容是否为空
						dialog.dismiss();
						// A screen that was closed meanwhile gets no dialog.
						if (isFinishing()) return;
						aBuilder = new AlertDialog.Builder(ThirdListActivity.this)//内容为空时的提示对话框
				          .setTitle(R.string.fenvatro_dialog_title)//提示标题
				          .setMessage(R.string.fenvatro_loadContent_error)//提示内容
				          .setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								}
				          });
					        //返回一个AlertDialog对象
					  aBuilder.show().setOnDismissListener(endWorker);
					}else {					
					     // handler was created on the main thread, so updateListRunnable sets the
					     // adapter and listeners there.
					     handler.post(updateListRunnable);//回到主线程显示列表
					     // This thread has no dialog to serve.
					     Looper.myLooper().quit();
					   }	
					}catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						if (isFinishing()) return;
						// Only a title of exactly "luxian" gets the "nothing found" message; every
						// other failure shows the network warning.
						if (title.equals("luxian")) {//路线没有找到时的提示
							aBuilder = new AlertDialog.Builder(ThirdListActivity.this)
					          .setTitle(R.string.fenvatro_dialog_title)
					          .setMessage(R.string.fenvatro_dialog_nothing)
					          .setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
									}
					          });
						        //返回一个AlertDialog对象
						  aBuilder.show().setOnDismissListener(endWorker);	
						}else {					
				         aBuilder = new AlertDialog.Builder(ThirdListActivity.this)
				          .setTitle(R.string.fenvatro_dialog_title)//提示标题
				          .setMessage(R.string.fenvatro_net_warn)//提示内容
				          .setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								}
				          });
					        //返回一个AlertDialog对象
					  aBuilder.show().setOnDismissListener(endWorker);	
					}	
					} 
					// Every path that does not return early reaches this dismiss before the loop starts.
					dialog.dismiss();
						Looper.loop();
				};
			}.start();
			// Back while loading closes the progress dialog; returning false leaves the key event
			// to the dialog's normal handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode== KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						 Thread.interrupted();
				      }
					return false;
					}
				});
			
}
		/** Ends the worker thread's loop once the dialog that it shows is closed. */
		final DialogInterface.OnDismissListener endWorker = new DialogInterface.OnDismissListener() {
			// Runs on the worker thread, since the alert was created there, so myLooper is the
			// worker's own Looper and quitting it lets Looper.loop return.
			public void onDismiss(DialogInterface dialogInterface) {
				Looper.myLooper().quit();
			}
		};

		/**
		 * Posted by the worker once rows exist; it fixes the adapter and the click routing for the
		 * screen's whole life.
		 */
		final Runnable updateListRunnable = new Runnable(){

			@Override
			public void run() {
				listView.setAdapter(new ListAdapter(ThirdListActivity.this,informationlist));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					System.out.println(position);
					// The "load more" footer row is no entry.
					if (position >= informationlist.size()) return;
					Intent intent =new Intent();	
					if (biaoji.equals("gaikuang")) {//判断是哪个页签的
					intent.putExtra("title",informationlist.get(position)[1].toString());
					// gaikuang rows hold a path relative to the page that was parsed, so the list
					// URL is prefixed to it.
					intent.putExtra("contenturl", url+informationlist.get(position)[0].toString());
					intent.putExtra("biaoji","gkcontent");
					intent.setClass(ThirdListActivity.this, WebContentActivity.class);
							startActivity(intent);	
				}else if (biaoji.equals("xinwen")) {
					intent.putExtra("title", informationlist.get(position)[1].toString());
					        //对链接中的特殊字符进行编码后再传给contenturl
					String content = informationlist.get(position)[0].toString();
            		// Percent-encodes the link before passing it on; for example "a/b?c=d" becomes
            		// "a%2fb%3fc%3dd". The question mark is escaped because replaceAll treats its
            		// first argument as a regular expression.
            		intent.putExtra("contenturl", content.replaceAll(":", "%3a").replaceAll("/", "%2f")
            				.replaceAll("\\?", "%3f").replaceAll("=", "%3d").replaceAll("&", "%26"));
					intent.putExtra("biaoji", "xinwen");							
					intent.setClass(ThirdListActivity.this, WebContentActivity.class);
					startActivity(intent);									
				}else if (biaoji.equals("lipin")) {
					intent.putExtra("title",informationlist.get(position)[1].toString());
					// lipin rows hold only a path, so a fixed host is put in front of it.
					intent.putExtra("contenturl", "http://shop.bytravel.cn"+
							informationlist.get(position)[0].toString());//前面需要拼接上域名
					intent.putExtra("biaoji","lipin");
					intent.setClass(ThirdListActivity.this, WebContentActivity.class);
							startActivity(intent);	
				}else if (biaoji.equals("car")) {
					intent.putExtra("title", informationlist.get(position)[1].toString());
					// car rows already hold a full link, so it is passed as it is.
					intent.putExtra("contenturl", informationlist.get(position)[0].toString());
					intent.putExtra("biaoji", "car");							
					intent.setClass(ThirdListActivity.this, WebContentActivity.class);
					startActivity(intent);	
					
				}else if (biaoji.equals("shopping")) {
					// shopping rows open another list rather than a page: the host is prefixed to
					// the row's path, and the template below, tag "bianmin" and num 1 tell
					// SecondListActivity how to parse it and to fetch one page only.
					intent.putExtra("url", "http://liuzhou.baixing.com"+informationlist.get(position)[0].toString());
					intent.putExtra("title", informationlist.get(position)[1].toString());
					intent.putExtra("moban","<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");//二次列表模板
		            intent.putExtra("biaoji","bianmin");//告诉程序要用那个类
		            intent.putExtra("num",1);//只取第一页
					intent.setClass(ThirdListActivity.this, SecondListActivity.class);
					startActivity(intent);	
				}
			}	
		});
		  listView.setVerticalScrollBarEnabled(false);
	}};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids run from Menu.FIRST to Menu.FIRST+3, and onOptionsItemSelected switches on
		// these same ids.
		menu.add(Menu.NONE, Menu.FIRST, 0, R.string.fenvatro_menu_item3);
		menu.add(Menu.NONE, Menu.FIRST+1, 0, R.string.fenvatro_menu_item1);
		menu.add(Menu.NONE, Menu.FIRST+2, 0, R.string.fenvatro_menu_item2);
		menu.add(Menu.NONE, Menu.FIRST+3, 0, R.string.fenvatro_back);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the ad network's offer wall.
		case Menu.FIRST+2:
			YoumiOffersManager.showOffers(this, 0);
			break;
		case Menu.FIRST+1:
			// Reads the user's current points and shows them in a message box.
			int point =YoumiPointsManager.queryPoints(this);
			showMessageBox((String)getResources().getText(R.string.fenvatro_menu_item2),
					(String)getResources().getText(R.string.fenvatro_dialog_jifen)+point);
			break;
		case Menu.FIRST:
			// Runs the update check from the menu; onCreate runs it through inStart when the
			// screen opens.
			updateCheck.inMenu();
			break;
			case Menu.FIRST+3:
				finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//弹出消息对话框
	private void showMessageBox(String title, String message) {
		// Any exception while building or showing the box is swallowed, so a failed display shows
		// nothing and does not crash the screen.
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(message)
					.create().show();
		} catch (Exception e) {
		}
	}
}
