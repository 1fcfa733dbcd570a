/*
 * Checks what each content screen takes from a page. A test starts the screen with the extras a
 * list row would pass, waits for the result to reach the view and compares it. setUp sends HTTP
 * through the local site server, and tearDown ends any worker loopers still running.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The content screens, opened with the extras their list rows give, on the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
	}

	/** What WebContentActivity gives its WebView for this row. */
	private static String content(String biaoji, String contenturl) throws Exception {
		// setup() takes the activity through create, start and resume, which starts its fetch.
		// Only biaoji and contenturl change from one test to the next.
		WebContentActivity activity = Robolectric.buildActivity(WebContentActivity.class, Host.content(biaoji, contenturl)).setup().get();
		final ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.content_web));
		// The test waits for the loaded data and then for the worker to end, so one test's thread
		// never runs on into the next.
		Host.await(() -> web.getLastLoadDataWithBaseURL() != null);
		Host.awaitWorkersEnded();
		return web.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void gkcontentShowsTheTableCell() throws Exception {
		assertEquals("<TD class=text><P>柳州位于广西中北部，是一座山水工业城市。</P></TD>",
				content("gkcontent", "http://www.liuzhou.gov.cn/rslz/lzgk/jcjs/201204/t20120416_1.htm"));
	}

	@Test
	public void xinwenDropsTheHeadingLinksAndPager() throws Exception {
		// The link is given percent-encoded, which is the form the news list passes on in its row
		// extras.
		String data = content("xinwen",
				"http%3a%2f%2fwww.lznews.gov.cn%2findex.php%3fm%3dcontent%26c%3dindex%26a%3dshow%26catid%3d32%26id%3d101");
		assertTrue(data.contains("<P>本报讯 两条新公交线路今日开通。<A>返回首页</A></P>"));
		assertFalse(data.contains("<H1>"));
		assertFalse(data.contains("pages"));
	}

	@Test
	public void lipinDropsTheFirstDiv() throws Exception {
		String data = content("lipin", "http://shop.bytravel.cn/produce/439/1001.html");
		assertTrue(data.startsWith("<DIV id=page_left>"));
		assertTrue(data.contains("<H1>柳州奇石</H1>"));
		assertFalse(data.contains("crumb"));
	}

	@Test
	public void carCutsTheGalleryAndReplyForm() throws Exception {
		// Compared exactly: the extracted fragment keeps its unbalanced closing tags and the line
		// breaks of the source.
		assertEquals("<TABLE><TR><TD><DIV><SPAN><SPAN>本周多款新车上市。\n</SPAN></SPAN></DIV></FORM>\n</SPAN></SPAN></DIV></TD></TR></TABLE>",
				content("car", "http://www.lzautoinfo.gov.cn/html/43/2012/0416/3001.htm"));
	}

	@Test
	public void canyinDropsScriptsAndLinks() throws Exception {
		String data = content("canyin", "http://liuzhou.ganji.com/yulecanyin/1001.htm");
		assertTrue(data.startsWith("<DIV class=info><H2>螺蛳粉老店</H2>"));
		assertTrue(data.contains("<A>更多餐饮</A>"));
		assertFalse(data.contains("SCRIPT"));
	}

	@Test
	public void secondDropsTheJavaScriptNotice() throws Exception {
		String data = content("second", "http://liuzhou.baixing.com/jiudianfuwu/a1001.html");
		assertTrue(data.contains("<P>联系方式：</P>"));
		assertTrue(data.startsWith("<DIV class=content>"));
	}

	@Test
	public void yangshengShowsTheTextBetweenTheMarkers() throws Exception {
		// The first grid button on page 3 starts the text screen. It shows plain text in a
		// TextView rather than HTML in a WebView.
		YsContentActivity activity = Robolectric.buildActivity(YsContentActivity.class, Host.grid(3, R.id.btn01)).setup().get();
		final TextView text = (TextView) activity.findViewById(R.id.content_tv);
		Host.await(() -> text.getText().length() > 0);
		Host.awaitWorkersEnded();
		// The whole text must match, including the newlines at both ends.
		assertEquals("\n春季养生\n春天宜早睡早起，多到户外走动。\n饮食宜清淡，少吃油腻。\n", text.getText().toString());
	}
}
