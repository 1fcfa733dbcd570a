/*
 * Fetches web page source over HTTP. httpRequest opens a connection with a read timeout and a
 * browser User-Agent. webPageContent reads the whole body and decodes it with a charset taken from
 * Content-Type; when that header names neither utf-8 nor gb, it uses the page's own charset
 * declaration. Failures are printed rather than thrown: httpRequest can return null, and
 * webPageContent then returns "". getList collects the distinct regex matches in a string.
 */
package com.fenvatro.getdata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作用：访问网络获取页面源码
 */
public class DateSource {
	/**
	 * Read timeout in milliseconds, since setReadTimeout takes milliseconds: 1,500,000 ms is 25
	 * minutes.
	 */
	private final static int TIMEOUT = 1500000;// 超时时间
	
	/**
	 * Used only to get the package name for log messages.
	 */
	private static final DateSource dateSource = new DateSource();

	/**
	 * 函数作用：发送HTTP请求
	 */
	public  HttpURLConnection httpRequest(String url) {
		return httpRequest(url, TIMEOUT);
	}

	/**
	 * 函数作用：发送HTTP请求.（可指定超时时间）
	 */
	public  HttpURLConnection httpRequest(String url, int timeout) {
		HttpURLConnection huc = null;
		try {
			URL u = new URL(url);
			// openConnection does not contact the server; the request goes out when webPageContent
			// first asks for the content type, so connection errors surface there.
			huc = (HttpURLConnection) u.openConnection();
			huc.setReadTimeout(timeout);
			huc.setRequestProperty("User-Agent","Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		} catch (MalformedURLException e) {
			System.out.println(dateSource.getClass().getPackage().getName()+".DateSource.httpRequest异常,请检测URL:" + url+ "网络地址是否正常");
		} catch (IOException e) {
			System.out.println(dateSource.getClass().getPackage().getName()+".DateSource.httpRequest异常,请检测网络连接是否正常");
		}
		return huc;
	}

	/**
	 * 函数作用：获取网页源码
	 */
	public  String webPageContent(HttpURLConnection huc) {
		if (huc == null) {
			return "";
		}
		String encode = "utf-8";
		String result = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in = null;
		boolean isClose = false;
		try {
			String line = huc.getContentType();
			// A missing or blank Content-Type header, as after a failed connection, ends with an
			// empty result.
			if (line == null || line.trim().equals("")) {
				return "";
			}
			// "text/html; charset=UTF-8" picks utf-8, "charset=GB2312" picks gbk because it
			// contains "gb", and a plain "text/html" falls through to gb2312, which marks the page
			// for the charset scan below.
			if (line.toLowerCase().indexOf("utf-8") == -1) {
				encode = "gbk";
				if (line.toLowerCase().indexOf("gb") == -1) {
					encode = "gb2312";
				}
			}
			in = huc.getInputStream();
			byte[] b = new byte[1024];
			int len = 0;
			// The whole body is buffered in memory in 1024-byte chunks before it is decoded.
			while ((len = in.read(b, 0, b.length)) != -1) {
				baos.write(b, 0, len);
				baos.flush();
			}
			b = baos.toByteArray();
			result = new String(b, encode);
			/*
			 * Content-Type 未指明编码时，按页面中 charset 声明重新解码
			 */
			if (encode.equals("gb2312")) {
				// The search ignores case and quotes after "charset=". If there is no
				// "charset=utf-8", the page is decoded as gbk. If only utf-8 is declared, it is
				// decoded as utf-8. If both appear and utf-8 comes later, it is decoded as gbk;
				// otherwise it stays gb2312.
				String declared = result.toLowerCase().replaceAll("charset=[\"']", "charset=");
				int indexUTF8 = declared.indexOf("charset=utf-8");
				int indexGBK = declared.indexOf("charset=gb");
				if (indexUTF8 == -1) {
					result = new String(b, "gbk");
				} else {
					if (indexGBK == -1) {
						result = new String(b, "utf-8");
					} else {
						if (indexUTF8 > indexGBK) {
							result = new String(b, "gbk");
						}
					}
				}
			}
		} catch (IOException ioe) {
			System.out.println(dateSource.getClass().getPackage().getName()+".DateSource.webPageContent异常,请检测网络连接是否正常");
		}catch (Exception e) {
			System.out.println(dateSource.getClass().getPackage().getName()+".DateSource.webPageContent异常,请检测网络连接是否正常");
			e.printStackTrace();
		}finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ioe) {
				System.out.println(dateSource.getClass().getPackage().getName()+".DateSource.webPageContent异常,关闭流出错");
			}
		}
		return result;
	}

	/**
	 * 函数作用：获取http请求流
	 */
	public  InputStream getInputStream(HttpURLConnection huc)
			throws IOException {
		// Unlike webPageContent there is no null check, so a null from httpRequest throws
		// NullPointerException here.
		return huc.getInputStream();
	}
	public static void main(String[] args) {

DateSource d=new DateSource();
String url="http://laputa.china.alibaba.com/offer/ajax/OfferDesc.do?offerId=1114209338&callback=1";
// Dropping backslashes turns escaped quotes such as \" into plain quotes that the src regex can
// match.
String content=d.webPageContent(d.httpRequest(url)).replaceAll("\n","").replaceAll("\r","").replaceAll("\\\\","");
System.out.println(content);
List<String> list=getList(content, "src=\".*?\"");
for (int i = 0; i < list.size(); i++) {
	// Keeps only the quoted value, so src="a.jpg" prints a.jpg.
	System.out.println(list.get(i).replaceAll("src=\"(.*?)\"", "$1"));
}

	}

	/**
	 * Returns each distinct whole match in order of first occurrence, and prints a blank line on
	 * every call; MULTILINE only changes how ^ and $ match.
	 */
	public static List<String> getList(String htmlsource,String regex){
		List<String> list=new ArrayList<String>();
		Pattern pattern = Pattern.compile(regex,Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlsource);
		System.out.println();
		while (matcher.find())
            if (!list.contains(matcher.group())){
            	list.add(matcher.group());
            }
        return list;
		
	}
}
