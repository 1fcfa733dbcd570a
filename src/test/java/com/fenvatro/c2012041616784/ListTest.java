/*
 * Starts each list screen with the intent the home screen really sends and waits for the first
 * page. Each test then checks the row titles, the load-more footer and the extras a row click
 * passes on. The footer takes the position after the last row, so clicking it starts nothing.
 */
package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The list screens, each started the way the app starts it, on the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.quitWorkers();
	}

	/** Clicks row position and returns the intent it starts. */
	private static Intent row(Activity activity, ListView list, int position) {
		// Passes position as both the position and the id, with no view. On the footer's position
		// nothing starts, and this returns null.
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void canyinLoadsEveryPageUnderTheFirstAndOpensARow() throws Exception {
		// home_bt3 is the home tab that starts this screen, and Host.home captures that intent.
		CanyinActivity activity = Robolectric.buildActivity(CanyinActivity.class, Host.home(R.id.home_bt3)).setup().get();
		ListView list = Host.list(activity, R.id.homelist);
		assertEquals(Arrays.asList("螺蛳粉老店", "柳州酸嘢铺"), Host.titles(list));
		Host.awaitWorkersEnded();
		// Position 2 is the footer below the first two rows.
		assertNull(row(activity, list, 2));
		Host.more(list);
		assertEquals(Arrays.asList("螺蛳粉老店", "柳州酸嘢铺", "侗家油茶馆", "鱼峰烧烤"), Host.titles(list));
		// Four rows plus the footer make 5.
		assertEquals(5, list.getCount());
		Host.more(list);
		Host.more(list);
		assertEquals(6, Host.titles(list).size());
		// After the last page the footer is removed and a toast says everything is loaded, with
		// six rows left.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("全部加载完成，没有更多！", ShadowToast.getTextOfLatestToast());
		Intent intent = row(activity, list, 5);
		// A row passes its link as contenturl, together with its title and the biaoji canyin.
		assertEquals("http://liuzhou.ganji.com/yulecanyin/1097.htm", intent.getStringExtra("contenturl"));
		assertEquals("柳江鱼庄", intent.getStringExtra("title"));
		assertEquals("canyin", intent.getStringExtra("biaoji"));
		assertEquals(WebContentActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void bianminRowOpensItsCategoryList() throws Exception {
		BianminActivity activity = Robolectric.buildActivity(BianminActivity.class, Host.home(R.id.home_bt4)).setup().get();
		ListView list = Host.list(activity, R.id.homelist);
		assertEquals(Arrays.asList("家电维修", "搬家"), Host.titles(list));
		Host.awaitWorkersEnded();
		// Row 1 opens a second list for its category and passes the category address as url.
		Intent intent = row(activity, list, 1);
		assertEquals(SecondListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://liuzhou.baixing.com/banjia/", intent.getStringExtra("url"));
		SecondListActivity second = Robolectric.buildActivity(SecondListActivity.class, intent).setup().get();
		// The second list fills list2 from that address.
		assertEquals(Arrays.asList("蚂蚁搬家"), Host.titles(Host.list(second, R.id.list2)));
	}

	@Test
	public void secondListLoadsTheNextPageUnderTheFirstAndOpensARow() throws Exception {
		SecondListActivity activity = Robolectric.buildActivity(SecondListActivity.class, Host.grid(0, R.id.btn01)).setup().get();
		ListView list = Host.list(activity, R.id.list2);
		assertEquals(Arrays.asList("江滨大酒店", "柳州饭店"), Host.titles(list));
		Host.awaitWorkersEnded();
		assertNull(row(activity, list, 2));
		Host.more(list);
		assertEquals(Arrays.asList("江滨大酒店", "柳州饭店", "龙城宾馆"), Host.titles(list));
		// Here the second page is already the last one, so the all-loaded toast comes with it.
		assertEquals("全部加载完成，没有更多！", ShadowToast.getTextOfLatestToast());
		Intent intent = row(activity, list, 0);
		assertEquals("http://liuzhou.baixing.com/jiudianfuwu/a1001.html", intent.getStringExtra("contenturl"));
		assertEquals("second", intent.getStringExtra("biaoji"));
	}

	@Test
	public void gaikuangRowsLinkUnderTheListAddress() throws Exception {
		ThirdListActivity activity = Robolectric.buildActivity(ThirdListActivity.class, Host.grid(1, R.id.btn01)).setup().get();
		ListView list = Host.list(activity, R.id.list2);
		assertEquals(Arrays.asList("柳州市概况", "历史沿革"), Host.titles(list));
		Intent intent = row(activity, list, 0);
		// The row's relative link is resolved under the list address.
		assertEquals("http://www.liuzhou.gov.cn/rslz/lzgk/jcjs/201204/t20120416_1.htm", intent.getStringExtra("contenturl"));
		assertEquals("gkcontent", intent.getStringExtra("biaoji"));
	}

	@Test
	public void xinwenLoadsPageTwoAndPassesTheLinkEncoded() throws Exception {
		ThirdListActivity activity = Robolectric.buildActivity(ThirdListActivity.class, Host.grid(1, R.id.btn02)).setup().get();
		ListView list = Host.list(activity, R.id.list2);
		Host.awaitWorkersEnded();
		Host.more(list);
		assertEquals(Arrays.asList("柳州新增两条公交线路", "柳江两岸景观工程开工", "市区道路改造完成"), Host.titles(list));
		// With three rows, position 3 is the footer.
		assertNull(row(activity, list, 3));
		// the stand-in has no page 3: a warning, and the footer stays to ask for it again
		Host.more(list);
		assertEquals(activity.getString(R.string.fenvatro_net_warn), ShadowToast.getTextOfLatestToast());
		assertEquals(3, Host.titles(list).size());
		assertEquals(1, list.getFooterViewsCount());
		Intent intent = row(activity, list, 0);
		// The link stays percent-encoded in the extra, the same form ContentTest opens the content
		// screen with.
		assertEquals("http%3a%2f%2fwww.lznews.gov.cn%2findex.php%3fm%3dcontent%26c%3dindex%26a%3dshow%26catid%3d32%26id%3d101",
				intent.getStringExtra("contenturl"));
		assertEquals("xinwen", intent.getStringExtra("biaoji"));
	}

	@Test
	public void lipinReadsThreeFieldsAndLoadsTheNextPage() throws Exception {
		ThirdListActivity activity = Robolectric.buildActivity(ThirdListActivity.class, Host.grid(3, R.id.btn02)).setup().get();
		ListView list = Host.list(activity, R.id.list2);
		// The first page gives two rows, and more appends the third.
		assertEquals(Arrays.asList("柳州奇石", "三江侗绣"), Host.titles(list));
		Host.more(list);
		assertEquals("融水芦笙", Host.titles(list).get(2));
		Intent intent = row(activity, list, 0);
		assertEquals("http://shop.bytravel.cn/produce/439/1001.html", intent.getStringExtra("contenturl"));
		assertEquals("lipin", intent.getStringExtra("biaoji"));
	}

	@Test
	public void carReadsThroughTheHelperAndLoadsTheNextPage() throws Exception {
		ThirdListActivity activity = Robolectric.buildActivity(ThirdListActivity.class, Host.grid(2, R.id.btn02)).setup().get();
		ListView list = Host.list(activity, R.id.list2);
		// The first page gives two rows, and the next page's first row becomes row 2.
		assertEquals(Arrays.asList("新车上市信息", "车辆年检通知"), Host.titles(list));
		Host.more(list);
		assertEquals("驾校报名须知", Host.titles(list).get(2));
		Intent intent = row(activity, list, 0);
		assertEquals("http://www.lzautoinfo.gov.cn/html/43/2012/0416/3001.htm", intent.getStringExtra("contenturl"));
		assertEquals("car", intent.getStringExtra("biaoji"));
	}

	@Test
	public void shoppingRowOpensASecondList() throws Exception {
		ThirdListActivity activity = Robolectric.buildActivity(ThirdListActivity.class, Host.grid(2, R.id.btn03)).setup().get();
		ListView list = Host.list(activity, R.id.list2);
		assertEquals(Arrays.asList("家电维修", "搬家"), Host.titles(list));
		Intent intent = row(activity, list, 0);
		// Unlike the other lists, a shopping row opens a SecondListActivity, passing the category
		// address as url and biaoji bianmin.
		assertEquals(SecondListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://liuzhou.baixing.com/jiadianweixiu/", intent.getStringExtra("url"));
		assertEquals("bianmin", intent.getStringExtra("biaoji"));
	}
}
