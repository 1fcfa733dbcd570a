/*
 * Fetches a page, splits it into records with StringResolution.sourceToList (or Capture), and
 * copies chosen fields of each record into new String arrays. The list methods differ mainly in
 * how the page is fetched: GetSource with a fixed charset and 10, or DateSource, which picks the
 * charset from the response. Most keep fields 0 and 1; GetInformationList3 reorders three fields.
 * getInFormationItemContent returns one content string instead of a list.
 */
package com.fenvatro.getdata;

import es.capture.Capture;

import java.util.ArrayList;
import java.util.List;

import lst.resolution.GetSource;
import lst.resolution.StringResolution;

public class GetList {
	
	/*
	 * 抓取列表
	 */
	public  static ArrayList<String[]> GetCaptureList(String url,String moban){
		ArrayList<String[]> arrayList = new  ArrayList<String[]>();
		Capture capture =new Capture();
		// Capture does both fetching and parsing here, and moban is its only template argument.
		List<String[]> l =capture.getList(url,moban);
		for (int i = 0; i < l.size(); i++) {
			// New two-element arrays drop any extra fields; a record with fewer than two fields
			// throws ArrayIndexOutOfBoundsException.
			String[] strings = { l.get(i)[0],l.get(i)[1] };
			arrayList.add(strings);
		}
		return arrayList;
	}
	
	//得到列表
	public static ArrayList<String[]> GetInformationList(String url,String moban,String start,int s,String end,int d){
		ArrayList<String[]> arrayList = new  ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		String source = new GetSource().getSource(url,"gbk",10);
		// s and d go straight to sourceToList alongside start and end.
		List<String[]> l = sr.sourceToList(source, moban, start, s, end, d);
		for (int i = 0; i < l.size(); i++) {
			String[] strings = { l.get(i)[0],l.get(i)[1] };
			arrayList.add(strings);
		}
		return arrayList;
	}
	
	//得到列表
	public static ArrayList<String[]> GetInformationList3(String url,String moban,String start,int s,String end,int d){
		ArrayList<String[]> arrayList = new  ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		String source = new GetSource().getSource(url,"gbk",10);
		List<String[]> l = sr.sourceToList(source, moban, start, s, end, d);
		for (int i = 0; i < l.size(); i++) {
			// Record {"a","b","c"} becomes {"b","c","a"}; records with fewer than three fields
			// throw.
			String[] strings = { l.get(i)[1],l.get(i)[2],l.get(i)[0] };
			arrayList.add(strings);
		}
		return arrayList;
	}
	
	/*
	 * 得到首页列表
	 */
	public static ArrayList<String[]> GetHomeList(String url,String moban,String start,int s,String end,int d){
		ArrayList<String[]> arrayList = new  ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		// This is the only GetSource call in this class that passes utf-8; the others pass gbk.
		String source = new GetSource().getSource(url,"utf-8",10);
		List<String[]> l = sr.sourceToList(source, moban, start, s, end, d);
		for (int i = 0; i < l.size(); i++) {
			String[] strings = { l.get(i)[0],l.get(i)[1] };
			arrayList.add(strings);
		}
		return arrayList;
	}
	
	/*
	 * 得到首页列表
	 */
	public static ArrayList<String[]> GetHomeList2(String url,String moban,String start,int s,String end,int d){
		ArrayList<String[]> arrayList = new  ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		DateSource DS =new DateSource();
		// On a failed request DateSource returns "", and that empty string is still passed to
		// sourceToList.
		String source =DS.webPageContent(DS.httpRequest(url));
		List<String[]> l = sr.sourceToList(source, moban, start, s, end, d);
		for (int i = 0; i < l.size(); i++) {
			String[] strings = { l.get(i)[0],l.get(i)[1] };
			arrayList.add(strings);
		}
		return arrayList;
	}
	
	/*
	 * 得到首页图片列表
	 */
	public static ArrayList<String[]> GetImageList(String url,String moban,String start,int s,String end,int d){
		ArrayList<String[]> arrayList = new  ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		String source = new GetSource().getSource(url,"gbk",10);
		List<String[]> l = sr.sourceToList(source, moban, start, s, end, d);
		for (int i = 0; i < l.size(); i++) {
			String[] strings = { l.get(i)[0],l.get(i)[1] };
			arrayList.add(strings);
		}
		return arrayList;
	}

	
	public static String getInFormationItemContent(String url,String start,String end,String moban){
		StringResolution sr = new StringResolution();
		DateSource DS =new DateSource();
		String source =DS.webPageContent(DS.httpRequest(url));
		// Uses the same DateSource fetch as GetHomeList2 but returns a single string from
		// sourceToContent rather than a list.
		String str=sr.sourceToContent(source, start, end,moban);
		return str;
	}
}
