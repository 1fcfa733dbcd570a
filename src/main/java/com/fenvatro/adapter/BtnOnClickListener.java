/*
 * Opens a content screen chosen by the pair of a button's view id and its row index, packing the
 * scrape settings for that screen into Intent extras. The adapter builds one listener per button
 * per row, so each instance only knows its row; onClick reads which of the three buttons was
 * pressed from the view id and then branches on the row. Three extra layouts are used: lists from
 * one address go to SecondListActivity, lists with two address parts and start and end markers go
 * to ThirdListActivity, and one text page goes to YsContentActivity.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvatro.c2012041616784.R;
import com.fenvatro.c2012041616784.SecondListActivity;
import com.fenvatro.c2012041616784.ThirdListActivity;
import com.fenvatro.c2012041616784.YsContentActivity;

public class BtnOnClickListener implements View.OnClickListener{
	private int position;
	private Context context;
	
	/**
	 * The context is used directly for startActivity without a new-task flag, so it has to be an
	 * Activity context.
	 */
	public BtnOnClickListener(int position,Context context){
		this.position=position;
		this.context=context;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each branch builds a new Intent, fills it, sets the target class and starts it at once;
		// the break after the inner if-chain keeps a btn01 click from reaching the btn02 cases.
		case R.id.btn01:
			if(position==0){
				Intent intent = new  Intent();
				intent.putExtra("title","酒店");
				intent.putExtra("url","http://liuzhou.baixing.com/jiudianfuwu/");
				// The moban pattern is passed as plain text, with its &need; markers unchanged.
				intent.putExtra("moban","<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");
				intent.putExtra("biaoji","bianmin");
				intent.putExtra("num",2);
				intent.setClass(context,SecondListActivity.class);
				context.startActivity(intent); 
			}else if(position==1){
				Intent intent = new  Intent();
				intent.putExtra("title","概况");
				// ThirdListActivity takes the address in two parts, url_s and url_e, plus start
				// and end text markers; here url_e is empty.
				intent.putExtra("url_s","http://www.liuzhou.gov.cn/rslz/lzgk/jcjs/");
				intent.putExtra("url_e","");
				intent.putExtra("moban","<a href=\"./&need;\" .*? title=\"&need;\" .*?>");
				intent.putExtra("start","文章列表开始");
				intent.putExtra("end","文章列表结束");
				intent.putExtra("num",1);
				intent.putExtra("biaoji","gaikuang");
				intent.setClass(context,ThirdListActivity.class);
				context.startActivity(intent);
			}else if(position==2){
				Intent intent = new  Intent();
				intent.putExtra("title","旅游");
				intent.putExtra("url","http://liuzhou.baixing.com/lvxingshe/");
				intent.putExtra("moban","<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");
				intent.putExtra("biaoji","bianmin");
				intent.putExtra("num",1);
				intent.setClass(context,SecondListActivity.class);
				context.startActivity(intent);
			}else if(position==3){
				Intent intent = new  Intent();
				intent.putExtra("title","养生");
				// This screen gets its own key set: zhengze is a pattern that matches any tag
				// non-greedily or the &nbsp; entity, and contentstart and contentend are literal
				// HTML fragments around the text.
				intent.putExtra("contenturl","http://www.balincan2.com/hrz/About.asp?ClassPath=867,869,");
				intent.putExtra("zhengze","<.*?>|&nbsp;");
				intent.putExtra("contentstart","<div style=\" width:528px; margin:0px auto; padding:0px; font-size:14px;\">");
				intent.putExtra("contentend","<div class=\"rightyuandi\">");
				intent.setClass(context,YsContentActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.btn02:
			if(position==0){
				Intent intent = new  Intent();
				intent.putExtra("title","票务");
				intent.putExtra("url","http://liuzhou.baixing.com/jipiaofuwu/");
				intent.putExtra("moban","<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");
				intent.putExtra("biaoji","bianmin");
				intent.putExtra("num",1);
				intent.setClass(context,SecondListActivity.class);
				context.startActivity(intent);
			}else if(position==1){
				Intent intent = new  Intent();
				intent.putExtra("title","新闻");
				// num differs per entry, 47 here and 1 for the entry above, and is passed as a
				// plain int extra.
				intent.putExtra("url_s","http://www.lznews.gov.cn/index.php?m=content&c=index&a=lists&catid=32");
				intent.putExtra("url_e","&page=");
				intent.putExtra("moban", "<a href=\"&need;\" .*? >&need;</a></li>");
				intent.putExtra("start","<ul class=\"list lh24 f14\">");
				intent.putExtra("end","频道总排行");
				intent.putExtra("num",47);
				intent.putExtra("biaoji","xinwen");
				intent.setClass(context,ThirdListActivity.class);
				context.startActivity(intent);
			}else if(position==2){
				Intent intent = new  Intent();
				intent.putExtra("title","汽车");
				// Unlike the other rows, url_s here is a query address ending in a url= parameter
				// and url_e is a full page address, while start and end are empty strings.
				intent.putExtra("url_s","http://helper.vendor.example/html/GetAreaSource?id=TABLE_1_TD_0_TR_1_TBODY_0_list_article&removehref=false&RemoveScript=false&url=");
				intent.putExtra("url_e","http://www.lzautoinfo.gov.cn/html/43/");
				intent.putExtra("moban","<A.*? href=\"&need;\".*?>&need;</A>");
				intent.putExtra("start","");
				intent.putExtra("end","");
				intent.putExtra("num",27);
				intent.putExtra("biaoji","car");
				intent.setClass(context,ThirdListActivity.class);
				context.startActivity(intent);
			}else if(position==3){
				Intent intent = new  Intent();
				intent.putExtra("title","礼品");
				intent.putExtra("url_s","http://shop.bytravel.cn/produce/index439_list");
				intent.putExtra("url_e",".html");
				// This pattern has three &need; markers where the others have two.
				intent.putExtra("moban","<img src=&need; .*?></a></td><td .*?><div .*?><a  href=&need; .*?>&need;</a>");
				intent.putExtra("start","<div style=\"margin:5px\">");
				intent.putExtra("end","[第1页]");
				intent.putExtra("num",6);
				intent.putExtra("biaoji","lipin");
				intent.setClass(context,ThirdListActivity.class);
				context.startActivity(intent);
			}
			break;
		// Row 3 has no branch for the third button, and rows above 3 have none for any button, so
		// such a click opens nothing.
		case R.id.btn03:
			if(position==0){
				Intent intent = new  Intent();
				intent.putExtra("title","教育");
				intent.putExtra("url","http://liuzhou.baixing.com/jiaoyupeixun/");
				intent.putExtra("moban","<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");
				intent.putExtra("biaoji","bianmin");
				intent.putExtra("num",3);
				intent.setClass(context,SecondListActivity.class);
				context.startActivity(intent);
			}else if(position==1){
				Intent intent = new  Intent();
				intent.putExtra("title","娱乐");
				intent.putExtra("url","http://liuzhou.baixing.com/yule/");
				intent.putExtra("moban","<A class=topicLink .*? href=\"&need;\" target=_blank>&need;</A>");
				intent.putExtra("biaoji","bianmin");
				intent.putExtra("num",1);
				intent.setClass(context,SecondListActivity.class);
				context.startActivity(intent);
			}else if(position==2){
				Intent intent = new  Intent();
				intent.putExtra("title","购物");
				intent.putExtra("url_s","http://liuzhou.baixing.com/jiazhengfuwu/");
				intent.putExtra("url_e","");
				intent.putExtra("moban","<li>.*?<a href=\"&need;\" target=\"_blank\" style=\"font-weight:bold\">&need; :</a>");
				intent.putExtra("start", "<div class=\"navigator\">");
				intent.putExtra("end","<div class=\"blank10\">");
				intent.putExtra("num",1);
				intent.putExtra("biaoji","shopping");
				intent.setClass(context,ThirdListActivity.class);
				context.startActivity(intent);
			}
			break;
		}
		
	}

}
