/*
 * Exercises the home tab and the screens reached from it under Robolectric, against the backend
 * set up by BackendTest. It covers the recommended grid and slider, article lists and their
 * paging, the community feed and topic detail, search, barcode scanning and the map. Most tests
 * open an activity, click through with tap, read list rows with row, and compare them with what
 * AppServer.data() holds. The failure tests switch the backend off with backend(false) and check
 * that the shown rows and paging stay as they were. Scanning uses the Cam camera shadow so the
 * test can reach the camera the app opened and feed it a drawn preview frame.
 */
package com.cyberia.jinmiao.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.cyberia.jinmiao.BackendTest;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.*;
import com.cyberia.jinmiao.map.LocationOverlayDemo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import appservice.AppServer;
import appservice.Data;

public class HomeTest extends BackendTest {
	/**
	 * Camera shadow that keeps the camera the app opened, so scan() can read its preview size and
	 * push frames to its preview callback; it applies only where a test's Config names it.
	 */
	@Implements(Camera.class)
	public static class Cam extends ShadowCamera {
		/**
		 * Static because the app opens the camera itself; each open overwrites it, so it always
		 * holds the most recent one.
		 */
		static Camera last;

		@Implementation
		protected static Camera open() {
			return last = ShadowCamera.open();
		}
	}

	/**
	 * Clicks a view and returns the intent it queued, or null when the click started nothing;
	 * popping it means the next call sees only its own intent.
	 */
	private Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Builds the adapter's view for one position with no recycled view and returns a child's text,
	 * so a row can be read whether or not the list has laid it out.
	 */
	private static String row(AdapterView<?> v, int pos, int id) {
		return ((TextView) v.getAdapter().getView(pos, null, v).findViewById(id)).getText().toString();
	}

	// recommended grid, its tap, the slider
	@Test
	public void home() {
		// Even with a fourth slider entry added on the server, the checks below expect exactly
		// three slides whose images end in 1.png to 3.png.
		AppServer.data().sliders.add("4");
		TabBottomActivity a = open(TabBottomActivity.class, null);
		GridView g = a.findViewById(R.id.grid);
		// The grid holds nine books, in the server's recommend order, each titled from its book
		// record.
		assertEquals(9, g.getAdapter().getCount());
		for (int i = 0; i < 9; i++)
			assertEquals(AppServer.data().book(AppServer.data().recommend.get(i)).title, row(g, i, R.id.item_title));
		// Position 1 opens book 12 in LendDetailActivity1, so recommend's second entry is book 12.
		g.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LendDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("12", i.getStringExtra("BookId"));
		AbSlidingPlayView s = a.findViewById(R.id.mAbSlidingPlayView);
		assertEquals(3, s.getChildCount());
		// The image URL sits in a view tag keyed by the library's ic_launcher id; only the path
		// ending is compared.
		for (int k = 0; k < 3; k++)
			assertTrue(((String) s.getChildAt(k).findViewById(R.id.mPlayImage).getTag(com.ab.R.drawable.ic_launcher))
					.endsWith("/img/slider/" + (k + 1) + ".png"));
	}

	// 活动, 资讯, 课程 lists, paging, a row's page
	@Test
	public void articles() throws Exception {
		TabBottomActivity a = open(TabBottomActivity.class, null);
		// ids, titles and firsts align by index; each button opens ActivityActivity with its own
		// title and first row, the first two lists showing five rows and 课程 two.
		int[] ids = { R.id.activity, R.id.new1, R.id.lesson };
		String[] titles = { "活动", "资讯", "课程" };
		String[] firsts = { "春季亲子共读会", "新书上架通知", "亲子共读第一课" };
		ActivityActivity l = null;
		for (int k = 0; k < 3; k++) {
			l = open(ActivityActivity.class, tap(a, ids[k]));
			assertEquals(titles[k], ((TextView) l.findViewById(R.id.title)).getText().toString().trim());
			ListView v = l.findViewById(R.id.listView);
			assertEquals(firsts[k], row(v, 0, R.id.item_title));
			assertEquals(k < 2 ? 5 : 2, v.getAdapter().getCount());
		}
		// A fresh 资讯 list tests paging: a bottom pull appends a sixth item, and a top pull reloads
		// back to the first five.
		l = open(ActivityActivity.class, tap(a, R.id.new1));
		ListView v = l.findViewById(R.id.listView);
		pull(l.findViewById(R.id.mPullRefreshView), false);
		assertEquals(6, v.getAdapter().getCount());
		assertEquals("会员积分说明", row(v, 5, R.id.item_title));
		pull(l.findViewById(R.id.mPullRefreshView), true);
		assertEquals(5, v.getAdapter().getCount());
		v.performItemClick(null, 1, 1);
		// The WebView's last loaded URL is fetched, and its body is read whole; the \A delimiter
		// makes Scanner return the entire stream as one token.
		WebView w = open(WebViewActivity.class, shadowOf(l).getNextStartedActivity()).findViewById(R.id.webView);
		String url = shadowOf(w).getLastLoadedUrl();
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("借阅规则调整说明"));
	}

	// 更多 → the seven sections
	@Test
	public void more() {
		IndexMoreActivity m = open(IndexMoreActivity.class, tap(open(TabBottomActivity.class, null), R.id.more));
		// Sections map to flag values 1 to 7 in order; the expected rows are the first five server
		// articles of that type, and the row count must equal how many were compared.
		int[] ids = { R.id.new2, R.id.vedio, R.id.zhutiyuedu, R.id.guoxue, R.id.dianzihuiben, R.id.mamadaogou, R.id.huiyuanfengcai };
		String[] titles = { "资讯", "视频课堂", "主题阅读", "国学吟诵", "电子绘本", "妈妈团购", "会员风采" };
		for (int k = 0; k < 7; k++) {
			Intent i = tap(m, ids[k]);
			assertEquals("" + (k + 1), i.getStringExtra("flag"));
			ActivityActivity l = open(ActivityActivity.class, i);
			assertEquals(titles[k], ((TextView) l.findViewById(R.id.title)).getText().toString());
			ListView v = l.findViewById(R.id.listView);
			int n = 0;
			for (Data.Article x : AppServer.data().articles)
				if (x.type.equals("" + (k + 1)) && n < 5)
					assertEquals(x.title, row(v, n++, R.id.item_title));
			assertEquals(n, v.getAdapter().getCount());
		}
	}

	// community feed, posting, overflow lists, 赞
	@Test
	public void community() throws Exception {
		// Logged out, the feed shows, a bottom pull grows it to four rows, and row 3 is topic 2;
		// posting asks to log in, and that dialog's button opens the login screen.
		CommunityActivity c = open(CommunityActivity.class, null);
		ListView v = c.findViewById(R.id.mListView);
		assertEquals("配送很快，第二天就到了。", row(v, 0, R.id.item_message));
		pull(c.findViewById(R.id.mPullRefreshView), false);
		assertEquals(4, v.getAdapter().getCount());
		v.performItemClick(null, 3, 3);
		assertEquals("2", shadowOf(c).getNextStartedActivity().getStringExtra("tid"));
		c.findViewById(R.id.sendTitle).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456");
		c = open(CommunityActivity.class, null);
		v = c.findViewById(R.id.mListView);
		// Before each pull the list is scrolled to row 2k-1 (1, then 3); after both pulls it holds
		// five rows.
		for (int k = 1; k <= 2; k++) {
			v.setSelection(2 * k - 1);
			idle();
			pull(c.findViewById(R.id.mPullRefreshView), false);
		}
		assertEquals(5, v.getAdapter().getCount());
		c.findViewById(R.id.sendTitle).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.sendMessage).getVisibility());
		((EditText) c.findViewById(R.id.communityTitle)).setText("新帖子");
		// A successful post puts the new topic at row 0, and the check after it shows paging
		// restarted from the reloaded first page.
		c.findViewById(R.id.send).performClick();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新帖子", row(v, 0, R.id.item_message));
		// paging starts over from the reloaded page 0
		v.setSelection(1);
		idle();
		pull(c.findViewById(R.id.mPullRefreshView), false);
		assertEquals(4, v.getAdapter().getCount());
		// myDo, tiezi and tongzhi each replace the list, giving 2, 3 and 4 rows; the popup's
		// message badge reads 2 every time it opens.
		int[] menu = { R.id.myDo, R.id.tiezi, R.id.tongzhi };
		String[] first = { "今天借到了《小熊找月亮》，孩子很喜欢。", "新帖子", "我们也想借这本。" };
		int[] counts = { 2, 3, 4 };
		for (int k = 0; k < 3; k++) {
			c.findViewById(R.id.more).performClick();
			View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals("2", ((TextView) p.findViewById(R.id.message)).getText());
			p.findViewById(menu[k]).performClick();
			assertEquals(counts[k], v.getAdapter().getCount());
			assertEquals(first[k], row(v, 0, R.id.item_message));
		}
		c = open(CommunityActivity.class, null);
		v = c.findViewById(R.id.mListView);
		// Tapping row 1's like button twice toggles user 1 in topic 5's favs, first 已赞 then 已取消赞,
		// and the row label follows; the toast is waited for rather than asserted at once.
		for (String t : new String[] { "已赞", "已取消赞" }) {
			View r = v.getAdapter().getView(1, null, v);
			r.findViewById(R.id.item_fav).performClick();
			waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(t.equals("已赞"), AppServer.data().topic("5").favs.contains("1"));
			assertEquals(t.equals("已赞") ? "已赞" : "赞", row(v, 1, R.id.item_fav));
		}
	}

	// a menu list takes no feed pages; on a bad line a failed post, page, notice count or
	// menu list leaves the shown rows and paging alone
	@Test
	public void communityFailures() throws Exception {
		login("13800000001", "123456");
		CommunityActivity c = open(CommunityActivity.class, null);
		ListView v = c.findViewById(R.id.mListView);
		AbPullToRefreshView f = c.findViewById(R.id.mPullRefreshView);
		c.findViewById(R.id.more).performClick();
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Once a menu list is shown, a bottom pull adds no feed pages and myDo's two rows stay.
		p.findViewById(R.id.myDo).performClick();
		pull(f, false);
		assertEquals(2, v.getAdapter().getCount());

		c = open(CommunityActivity.class, null);
		v = c.findViewById(R.id.mListView);
		f = c.findViewById(R.id.mPullRefreshView);
		pull(f, false);
		assertEquals(4, v.getAdapter().getCount());
		// With the backend off, a failed post keeps four rows; after backend(true) the next page
		// still loads as row 4, so the failure did not advance paging.
		backend(false);
		c.findViewById(R.id.sendTitle).performClick();
		((EditText) c.findViewById(R.id.communityTitle)).setText("新帖子");
		c.findViewById(R.id.send).performClick();
		assertEquals(4, v.getAdapter().getCount());
		backend(true);
		v.setSelection(3);
		idle();
		pull(f, false);
		assertEquals(5, v.getAdapter().getCount());
		assertEquals("有没有适合三岁宝宝的绘本推荐？", row(v, 4, R.id.item_message));
		// A second failed page and a failed myDo list both leave the five rows shown.
		backend(false);
		v.setSelection(4);
		idle();
		pull(f, false);
		assertEquals(5, v.getAdapter().getCount());
		c.findViewById(R.id.more).performClick();
		p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		p.findViewById(R.id.myDo).performClick();
		assertEquals(5, v.getAdapter().getCount());
	}

	// topic detail, its replies and the reply bar
	@Test
	public void topic() throws Exception {
		// Topic 2 is written by user 1; while logged out, the bottom reply bar is gone.
		Intent i = new Intent().putExtra("tid", "2").putExtra("uuid", "1");
		assertEquals(View.GONE, open(CommunityDetailActivity.class, i).findViewById(R.id.buttom).getVisibility());
		login("13800000002", "654321");
		// Logged in as user 2, the header fills once loaded, five replies show, and louzhu sets
		// the hint to @楼主.
		CommunityDetailActivity d = open(CommunityDetailActivity.class, i);
		TextView m = d.findViewById(R.id.message);
		waitFor(() -> m.getText().length() > 0);
		assertEquals("今天借到了《小熊找月亮》，孩子很喜欢。", m.getText().toString());
		assertEquals("小明妈妈", ((TextView) d.findViewById(R.id.nickname)).getText().toString());
		ListView v = d.findViewById(R.id.listView1);
		assertEquals(5, v.getAdapter().getCount());
		EditText e = d.findViewById(R.id.sendText);
		d.findViewById(R.id.louzhu).performClick();
		assertEquals("@楼主", e.getHint().toString().trim());
		e.setText("楼主好");
		d.findViewById(R.id.send).performClick();
		// the new reply is the seventh, on a page not shown yet; the shown rows stay once each
		assertEquals(5, v.getAdapter().getCount());
		// Scrolling to the last row and pulling loads the rest: the existing sixth reply and the
		// new seventh.
		v.setSelection(4);
		idle();
		pull(d.findViewById(R.id.mPullRefreshView), false);
		assertEquals(7, v.getAdapter().getCount());
		assertEquals("我们也想借这本。", row(v, 5, R.id.item_message));
		assertEquals("楼主好", row(v, 6, R.id.item_message));
		// Replying to row 1 targets its author 小明妈妈, and this reply is appended at once as the
		// eighth row.
		v.getAdapter().getView(1, null, v).findViewById(R.id.item_reply).performClick();
		idle();
		assertEquals("@小明妈妈", e.getHint().toString());
		e.setText("回复你");
		d.findViewById(R.id.send).performClick();
		assertEquals(8, v.getAdapter().getCount());
		assertEquals("回复你", row(v, 7, R.id.item_message));
		// 回复 on a row, then 回复楼主: the notice goes to the topic's author again
		v.getAdapter().getView(0, null, v).findViewById(R.id.item_reply).performClick();
		idle();
		d.findViewById(R.id.louzhu).performClick();
		e.setText("再问楼主");
		d.findViewById(R.id.send).performClick();
		assertEquals("再问楼主", row(v, 8, R.id.item_message));
		// Counts unread notices addressed to user 1, the topic's author; together with the replies
		// sent above they must total five.
		int unread = 0;
		for (Data.Reply r : AppServer.data().replies)
			if (r.tuid.equals("1") && !r.read)
				unread++;
		assertEquals(5, unread);
	}

	// on a bad line: no replies and no header, and a failed page or send keeps the shown rows
	@Test
	public void topicFailures() throws Exception {
		login("13800000002", "654321");
		Intent i = new Intent().putExtra("tid", "2").putExtra("uuid", "1");
		backend(false);
		// Opened with the backend off, the reply list is empty and the header text blank.
		CommunityDetailActivity d = open(CommunityDetailActivity.class, i);
		assertEquals(0, ((ListView) d.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("", ((TextView) d.findViewById(R.id.message)).getText().toString());
		backend(true);
		d = open(CommunityDetailActivity.class, i);
		ListView v = d.findViewById(R.id.listView1);
		// The backend drops after a good load, so a failed page and a failed send must both keep
		// the five rows and the same first reply.
		backend(false);
		v.setSelection(4);
		idle();
		pull(d.findViewById(R.id.mPullRefreshView), false);
		assertEquals(5, v.getAdapter().getCount());
		((EditText) d.findViewById(R.id.sendText)).setText("你好");
		d.findViewById(R.id.send).performClick();
		assertEquals(5, v.getAdapter().getCount());
		assertEquals("我家也在读这本！", row(v, 0, R.id.item_message));
	}

	// search needs a 绘本馆 other than the head site
	@Test
	public void search() throws Exception {
		login("13800000001", "123456");
		TabBottomActivity a = open(TabBottomActivity.class, null);
		EditText s = a.findViewById(R.id.search);
		s.setText("月亮");
		// tap returns null because nothing starts while the member sits at the head site; setting
		// siteId to 2 on the server lets the next search proceed.
		assertNull(tap(a, R.id.searchBtn));
		assertEquals("请确定是否选择绘本馆", ShadowToast.getTextOfLatestToast());
		AppServer.data().memberByPhone("13800000001").siteId = "2";
		// 月亮 finds two books, and row 1 is 月亮船, book 4.
		SearchActivity r = open(SearchActivity.class, tap(a, R.id.searchBtn));
		ListView v = r.findViewById(R.id.listView);
		assertEquals(2, v.getAdapter().getCount());
		assertEquals("月亮船", row(v, 1, R.id.item_title));
		v.performItemClick(null, 1, 1);
		assertEquals("4", shadowOf(r).getNextStartedActivity().getStringExtra("BookId"));
		s.setText("恐龙");
		// A query with no hits still opens SearchActivity, which shows its tip view.
		TextView t = open(SearchActivity.class, tap(a, R.id.searchBtn)).findViewById(R.id.tip);
		assertEquals(View.VISIBLE, t.getVisibility());
		assertEquals("没有找到相关图书", t.getText().toString());
	}

	// 扫一扫 decodes a book's EAN-13 and opens it; an unknown ISBN toasts
	@Test
	@Config(shadows = Cam.class)
	public void scan() throws Exception {
		TabBottomActivity a = open(TabBottomActivity.class, null);
		// The first ISBN belongs to book 2; the second matches no book and should toast.
		for (String isbn : new String[] { "9787534000744", "9787534009990" }) {
			MipcaActivityCapture c = open(MipcaActivityCapture.class, tap(a, R.id.scan));
			// The preview size comes from the camera the capture screen opened through the Cam
			// shadow.
			Camera.Size z = Cam.last.getParameters().getPreviewSize();
			// The barcode is drawn at two thirds of the frame width and half its height, then
			// scaled up to fill the frame.
			BitMatrix b = new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, z.width * 2 / 3, z.height / 2);
			// The buffer has the NV21 preview size: width*height luminance bytes plus half as many
			// chroma bytes, all set to 128 before only the luminance plane is drawn.
			byte[] f = new byte[z.width * z.height * 3 / 2];
			java.util.Arrays.fill(f, (byte) 128);
			// Each pixel (x, y) samples module (x*2/3, y/2), clamped to the matrix edge, giving
			// black 0 and white 255; with a 640-wide frame the matrix is 426 wide, and x=639
			// samples column min(426, 425)=425.
			for (int y = 0; y < z.height; y++)
				for (int x = 0; x < z.width; x++)
					f[y * z.width + x] = (byte) (b.get(Math.min(x * 2 / 3, b.getWidth() - 1), Math.min(y / 2, b.getHeight() - 1)) ? 0 : 255);
			// The frame reaches the preview callback as if the camera had produced it; the capture
			// screen then starts an intent with the decoded digits as result.
			shadowOf(Cam.last).invokePreviewCallback(f);
			Intent i = shadowOf(c).getNextStartedActivity();
			assertEquals(isbn, i.getStringExtra("result"));
			// BookByISBNActivity looks the ISBN up and either opens the book or toasts.
			BookByISBNActivity k = open(BookByISBNActivity.class, i);
			Intent l = shadowOf(k).getNextStartedActivity();
			if (isbn.endsWith("44"))
				assertEquals("2", l.getStringExtra("BookId"));
			else
				assertEquals("无对应的图书", ShadowToast.getTextOfLatestToast());
		}
	}

	// on a bad line: the list's spinners stop, search and a scanned code refuse
	@Test
	public void homeFailures() throws Exception {
		login("13800000001", "123456");
		TabBottomActivity a = open(TabBottomActivity.class, null);
		ActivityActivity l = open(ActivityActivity.class, tap(a, R.id.new1));
		AbPullToRefreshView f = l.findViewById(R.id.mPullRefreshView);
		// With the backend off, failed pulls hide the footer and header spinners and keep the five
		// rows.
		backend(false);
		pull(f, false);
		assertEquals(View.GONE, f.getFooterView().getVisibility());
		assertEquals(5, ((ListView) l.findViewById(R.id.listView)).getAdapter().getCount());
		pull(f, true);
		assertEquals(View.GONE, f.getHeaderView().getVisibility());
		// Search refuses again with the site toast, and the ISBN that found book 2 now finds
		// nothing.
		assertNull(tap(a, R.id.searchBtn));
		assertEquals("请确定是否选择绘本馆", ShadowToast.getTextOfLatestToast());
		open(BookByISBNActivity.class, new Intent().putExtra("result", "9787534000744"));
		assertEquals("无对应的图书", ShadowToast.getTextOfLatestToast());
	}

	// 地图 shows the position the location service gives
	@Test
	public void map() {
		// A simulated GPS fix goes to the map screen's location manager; after idling, the label
		// shows the latitude and longitude as given.
		LocationOverlayDemo d = open(LocationOverlayDemo.class, tap(open(TabBottomActivity.class, null), R.id.map));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.3);
		shadowOf(d.getSystemService(LocationManager.class)).simulateLocation(l);
		idle();
		assertEquals("纬度：39.9\n经度：116.3", ((TextView) d.findViewById(R.id.latlng)).getText().toString());
	}
}
