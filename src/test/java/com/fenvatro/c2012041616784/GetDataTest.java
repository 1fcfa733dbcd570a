/*
 * Calls the page-count, image-list and DateSource helpers directly against locally served pages,
 * outside any screen. Each &need; in a pattern marks the part that is read out.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvatro.getdata.CatchPage;
import com.fenvatro.getdata.DateSource;
import com.fenvatro.getdata.GetList;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SiteServer;

/** The library calls of com.fenvatro.getdata that no screen makes, on the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class GetDataTest {
	private static final String NEWS = "http://www.lznews.gov.cn/index.php?m=content&c=index&a=lists&catid=32";
	private static final String GIFTS = "http://shop.bytravel.cn/produce/index439_list.html";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@Test
	public void pageCountsAndImageList() {
		// 47 and 6 are the page counts found on the served news list page and gift list page.
		assertEquals(47, CatchPage.CatchPageLx(NEWS, "<span>&need;</span>", "<div id=\"pages\">", "</div>"));
		assertEquals(6, CatchPage.CatchPageJd(GIFTS, "共&need;页", "[第1页]", "</div>"));
		// Two &need; marks give two fields per result: the image path at [0] and the item link at
		// [1].
		List<String[]> images = GetList.GetImageList(GIFTS, "<img src=&need; .*?></a></td><td .*?><div .*?><a  href=&need; ",
				"<div style=\"margin:5px\">", 1, "[第1页]", 1);
		assertEquals(2, images.size());
		assertEquals("/pic/1002.jpg", images.get(1)[0]);
		assertEquals("/produce/439/1002.html", images.get(1)[1]);
	}

	@Test
	public void dateSourceReadsAPageThatDeclaresUtf8InCapitalsAndQuotes() throws Exception {
		File page = new File(folder.getRoot(), "liuzhou.ganji.com/index.html");
		page.getParentFile().mkdirs();
		// The page declares its charset in capitals and quotes, and its Chinese text must come
		// through decoding unchanged.
		Files.write(page.toPath(), "<meta charset=\"UTF-8\"><p>柳州</p>".getBytes("utf-8"));
		// A second server on a free port serves only the temp folder, with one directory per host.
		// The next setUp's serve points the proxy back at the main server.
		HttpServer server = SiteServer.start(folder.getRoot(), 0);
		Host.proxy(server.getAddress().getPort());
		try {
			DateSource ds = new DateSource();
			assertTrue(ds.webPageContent(ds.httpRequest("http://liuzhou.ganji.com/")).contains("<p>柳州</p>"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void dateSourceMainPrintsEachImageLinkOnce() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// An autoflushing PrintStream captures what main prints, and finally restores stdout even
		// if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			DateSource.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// Only the end of the output is checked: the two image links, each printed once.
		assertTrue(out.toString().endsWith("\nhttp://img.china.alibaba.com/img/ibank/2012/101.jpg\n"
				+ "http://img.china.alibaba.com/img/ibank/2012/102.jpg\n"));
	}
}
