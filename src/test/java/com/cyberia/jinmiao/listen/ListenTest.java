/*
 * Covers the listening screens: the 听书 tab's category list and paged grid, and
 * ListenDetailActivity1 with its texts, 更多 grid, collect buttons and history popup. It also covers
 * the audio-membership gate on the play controls and behaviour when the backend goes away. Screens
 * are built with Robolectric and opened with BookId, audioID, next and ArticleTypeId extras. They
 * are checked through the intents they start and through the backend records in AppServer.data().
 * The gate, history and failure tests call setMyServiceRunning(true) before they tap 播放, 历史 or
 * 下一首.
 */
package com.cyberia.jinmiao.listen;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.cyberia.jinmiao.BackendTest;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.*;

import appservice.AppServer;
import appservice.Data;

public class ListenTest extends BackendTest {

	// listen tab: categories, grid of category 1, paging, refresh, category tap, grid tap
	@Test
	public void listenTab() {
		// Six extra books, ids "90" to "95", each in sort "1" with audioID "900" to "905", join
		// the backend before the tab is built, and the counts asserted below include them.
		for (int i = 0; i < 6; i++) {
			Data.Book b = new Data.Book();
			b.id = "9" + i; b.sort = "1"; b.audioID = "90" + i;
			AppServer.data().books.add(b);
		}
		Activity a = Robolectric.buildActivity(TabBottomActivity.class).setup().get();
		a.findViewById(R.id.listen_layout).performClick();
		idle();
		ListView l = a.findViewById(R.id.listView);
		GridView g = a.findViewById(R.id.mGridView);
		// Waits only until both adapters exist; the counts are checked afterwards.
		waitFor(() -> l.getAdapter() != null && g.getAdapter() != null);
		assertEquals("故事绘本", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.item_title)).getText());
		assertEquals(11, l.getCount());
		assertEquals(10, g.getCount());
		// Two rounds, so the second pull-up shows that the first pull-down reset the page.
		for (int n = 0; n < 2; n++) {
			g.setSelection(9);
			idle();
			pull(a.findViewById(R.id.mPullRefreshView), false);
			assertEquals(11, g.getCount());
			// a pull-down fetches page 0 again and paging starts over from it
			g.setSelection(0);
			idle();
			pull(a.findViewById(R.id.mPullRefreshView), true);
			assertEquals(10, g.getCount());
		}
		// Category row 1 holds one book, book 12 with audio 106; its intent carries next "0" and
		// ArticleTypeId "2".
		l.performItemClick(l, 1, 1);
		idle();
		assertEquals(1, g.getCount());
		g.performItemClick(g, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ListenDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("12 106 0 2", i.getStringExtra("BookId") + " " + i.getStringExtra("audioID") + " "
				+ i.getStringExtra("next") + " " + i.getStringExtra("ArticleTypeId"));
	}

	// audio detail: texts and cover; a tap in the 更多 grid replaces the screen
	@Test
	public void detail() {
		Activity a = open("1", "101", "0");
		String s = "";
		// Joined with "|" so a single assert checks all five texts and their order; content must
		// equal book 1's brief on the backend.
		for (int id : new int[] { R.id.title1, R.id.zb, R.id.author, R.id.timeLong, R.id.content }) {
			s += ((TextView) a.findViewById(id)).getText() + "|";
		}
		assertEquals("小熊找月亮|小雨姐姐|林小禾|6分钟|" + AppServer.data().book("1").brief + "|", s);
		assertTrue(((String) a.findViewById(R.id.ImageView).getTag(com.ab.R.drawable.ic_launcher)).endsWith("/cover/1.png"));
		GridView g = a.findViewById(R.id.mGridView);
		assertEquals(5, g.getCount());
		// Item 2 of 更多 opens book 3 with audio 103 and finishes this screen.
		g.performItemClick(g, 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("3 103", i.getStringExtra("BookId") + " " + i.getStringExtra("audioID"));
		assertTrue(a.isFinishing());
	}

	// 播放, 历史 and 下一首 without audio membership show the tip; logged out, the login dialog
	@Test
	public void gate() throws Exception {
		// Logged out, 播放 shows a dialog whose login button opens UserLoginActivity.
		Activity a = open("1", "101", "0");
		a.findViewById(R.id.listen).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// This member is logged in but, going by the expected tip, is not an audio member.
		login("13800000002", "654321");
		a = open("1", "101", "0");
		setMyServiceRunning(true);
		for (int id : new int[] { R.id.listen, R.id.lestenHistory, R.id.next_music }) {
			// Cleared before each tap, so the dialog read afterwards is the one that tap raised
			// and not one left from the previous tap.
			ShadowAlertDialog.reset();
			a.findViewById(id).performClick();
			assertEquals("您还不是听书会员，请先购买听书卡",
					((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText());
		}
		// None of the gated taps started MyService.
		assertNull(shadowOf(getApplication()).getNextStartedService());
	}

	// collect and uncollect an audio book
	@Test
	public void collect() throws Exception {
		login("13800000001", "123456");
		Activity a = open("2", "102", "0");
		TextView c = a.findViewById(R.id.cancleListenCollect);
		// Before collecting, only the collect button is shown.
		assertFalse(c.isShown());
		a.findViewById(R.id.listenCollect).performClick();
		assertTrue(AppServer.data().memberByPhone("13800000001").audioCollect.contains("2"));
		assertTrue(c.isShown());
		c.performClick();
		assertFalse(AppServer.data().memberByPhone("13800000001").audioCollect.contains("2"));
		assertFalse(c.isShown());
	}

	// the history popup lists the listening list and a row opens that book; 下一首 opens and plays the next
	@Test
	public void history() throws Exception {
		login("13800000001", "123456");
		// An audioEnd far in the future lets member 1 past the gate for 历史 and 下一首.
		AppServer.data().memberByPhone("13800000001").audioEnd = "2099-12-31";
		Activity a = open("1", "101", "0");
		a.findViewById(R.id.lestenHistory).performClick();
		PopupWindow p = shadowOf(getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView l = p.getContentView().findViewById(R.id.mListView);
		// Member 1's listening list has six rows; row 2 opens book 3 with audio 103 and next "0",
		// and closes this screen.
		assertEquals(6, l.getCount());
		assertEquals("会飞的帽子", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.item_title)).getText());
		l.performItemClick(l, 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("3 103 0", i.getStringExtra("BookId") + " " + i.getStringExtra("audioID") + " " + i.getStringExtra("next"));
		assertTrue(a.isFinishing());
		a = open("1", "101", "0");
		setMyServiceRunning(true);
		// 下一首 from book 1 gives book 2 with audio 102 and next "1"; building a screen from that
		// intent starts MyService with the matching audio URL.
		a.findViewById(R.id.next_music).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("2 102 1", i.getStringExtra("BookId") + " " + i.getStringExtra("audioID") + " " + i.getStringExtra("next"));
		Robolectric.buildActivity(ListenDetailActivity1.class, i).setup();
		assertTrue(shadowOf(getApplication()).getNextStartedService().getStringExtra("url").endsWith("/audio/102.mp3"));
	}

	// a lost network: 加载更多 adds nothing, 听书历史 keeps its rows and page, no tap on the detail screen crashes
	@Test
	public void failures() throws Exception {
		// Exceptions on other threads do not fail a test by themselves, so a handler stores them
		// in bg[0]; finally restores the previous handler so that later tests keep it.
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] bg = { null };
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> bg[0] = e);
		try {
			Activity a = Robolectric.buildActivity(TabBottomActivity.class).setup().get();
			a.findViewById(R.id.listen_layout).performClick();
			idle();
			GridView g = a.findViewById(R.id.mGridView);
			waitFor(() -> g.getCount() > 0);
			int n = g.getCount();
			// Offline, a pull-up at the end of the first page adds nothing.
			backend(false);
			g.setSelection(n - 1);
			idle();
			pull(a.findViewById(R.id.mPullRefreshView), false);
			assertEquals(n, g.getCount());

			backend(true);
			login("13800000001", "123456");
			// Logged in online, then opened offline, the history shows no rows.
			backend(false);
			assertEquals(0, open(AudioHistorysActivity.class, null).<ListView>findViewById(R.id.listView).getCount());
			backend(true);
			Activity h2 = open(AudioHistorysActivity.class, null);
			ListView lv = h2.findViewById(R.id.listView);
			View pv = h2.findViewById(R.id.mPullRefreshView);
			// With the rows loaded, an offline pull-up and pull-down leave 5 rows; back online,
			// the next pull-up gives 6, so the failed pulls did not move the page.
			backend(false);
			lv.setSelection(4);
			idle();
			pull(pv, false);
			lv.setSelection(0);
			idle();
			pull(pv, true);
			assertEquals(5, lv.getCount());
			backend(true);
			lv.setSelection(4);
			idle();
			pull(pv, false);
			assertEquals(6, lv.getCount());

			AppServer.data().memberByPhone("13800000001").audioEnd = "2099-12-31";
			setMyServiceRunning(true);
			int[] taps = { R.id.listen, R.id.lestenHistory, R.id.next_music, R.id.listenCollect, R.id.cancleListenCollect };
			backend(false);
			// First pass: a detail built offline with next "1" has every control tapped. Second
			// pass: a detail loaded online has them all tapped after the backend goes off.
			Intent i = new Intent().putExtra("BookId", "1").putExtra("audioID", "101").putExtra("next", "1");
			Activity d = Robolectric.buildActivity(ListenDetailActivity1.class, i).setup().get();
			for (int id : taps)
				d.findViewById(id).performClick();
			backend(true);
			d = open("1", "101", "0");
			backend(false);
			for (int id : taps)
				d.findViewById(id).performClick();
			idle();
			// No tap started a screen, and no background thread threw.
			assertNull(shadowOf(d).getNextStartedActivity());
			assertNull(bg[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(h);
		}
	}

	/**
	 * Builds ListenDetailActivity1 with the three extras and ArticleTypeId "1", and returns once
	 * the title has text, that is, once the detail has loaded.
	 */
	private Activity open(String book, String audio, String next) {
		Intent i = new Intent().putExtra("BookId", book).putExtra("audioID", audio).putExtra("next", next)
				.putExtra("ArticleTypeId", "1");
		Activity a = Robolectric.buildActivity(ListenDetailActivity1.class, i).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.title)).length() > 0);
		return a;
	}
}
