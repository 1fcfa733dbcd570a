/*
 * Fetches a page as gbk through GetSource, takes the first field of the first match that
 * StringResolution finds between start and end, and parses it as a page count.
 */
package com.fenvatro.getdata;

import lst.resolution.GetSource;
import lst.resolution.StringResolution;

public class CatchPage {
	/*
	 * 抓取页数
	 */
	public static int CatchPageLx(String url,String moban,String start,String end){
		StringResolution sr = new StringResolution();
		String result = new GetSource().getSource(url,"gbk",100);
		// Removing "1/" turns a match such as "1/12" into 12; nothing is caught, so an empty match
		// list or non-numeric text throws.
		int num = Integer.parseInt(sr.sourceToList(result, moban, start, 1, end, 1).get(0)[0].replace("1/", ""));
		return num;
	}

	/*
	 * 抓取页数
	 * jd 
	 */
	
	public static int CatchPageJd(String url,String moban,String start,String end){
		StringResolution sr = new StringResolution();
		String result = new GetSource().getSource(url,"gbk",100);
		// Strips tags and &nbsp; before parsing, so "<b>8</b>&nbsp;" gives 8.
		int num = Integer.parseInt(sr.sourceToList(result, moban, start, 1, end, 1).get(0)[0].replaceAll("<.*?>|&nbsp;", ""));
		return num;
	}
	
}
