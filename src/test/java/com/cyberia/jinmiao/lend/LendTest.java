/*
 * Drives the lending screens end to end through Robolectric against the backend data reached
 * through AppServer.data(), whose members, books and shelves the tests both read and edit
 * directly. Each test logs in or stays logged out, opens a screen and taps views. It then checks
 * the texts shown, the extras of the next started activity, toasts, dialogs and the changed
 * backend records. Some tests switch the backend off and on with backend(...) part way through, to
 * check that failed calls leave lists, buttons and records as they were. Lists fill after a screen
 * is built, so the tests wait with idle() and waitFor(...).
 */
package com.cyberia.jinmiao.lend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.*;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyberia.jinmiao.BackendTest;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.*;

import appservice.AppServer;
import appservice.Data;

public class LendTest extends BackendTest {

	/** Opens a screen (with BookId id and ArticleTypeId "1" when id is given) and lets it load. */
	private <T extends Activity> T open(Class<T> c, Intent i, String id) {
		// With an id, i is ignored and a fresh intent carries only BookId and ArticleTypeId "1";
		// without one, i goes unchanged to the inherited open.
		return open(c, id == null ? i : new Intent().putExtra("BookId", id).putExtra("ArticleTypeId", "1"));
	}

	/**
	 * Throws ClassCastException if the view found is not a TextView, and NullPointerException if v
	 * has no view with that id.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// lend tab: categories, grid page 0, load more, refresh, category tap, grid tap
	@Test
	public void lendTab() throws Exception {
		login("13800000001", "123456");
		TabBottomActivity a = open(TabBottomActivity.class, null, null);
		a.findViewById(R.id.lend_layout).performClick();
		idle();
		ListView l = a.findViewById(R.id.listView);
		GridView g = a.findViewById(R.id.mGridView);
		AbPullToRefreshView p = a.findViewById(R.id.mPullRefreshView);
		// Both counts must be reached: 11 category rows and a first grid page of 10 books.
		waitFor(() -> l.getCount() == 11 && g.getCount() == 10);
		TextView t = l.getAdapter().getView(0, null, l).findViewById(R.id.item_title);
		assertEquals("故事绘本", t.getText().toString());
		// The first category row is expected in #FF7F00 as soon as the tab loads, before any
		// category is tapped.
		assertEquals(Color.parseColor("#FF7F00"), t.getCurrentTextColor());
		// Two rounds, so the second pull-up shows the first refresh reset paging: it again adds
		// exactly one book, to 11, and does not fetch a further page.
		for (int n = 0; n < 2; n++) {
			// Selecting the last of the 10 items puts the grid at its end, where a pull-up asks
			// for the next page.
			g.setSelection(9);
			idle();
			pull(p, false);
			assertEquals(11, g.getCount());
			assertEquals("晚安，小星星", text(g.getAdapter().getView(10, null, g), R.id.item_title));
			// a pull-down fetches page 0 again and paging starts over from it
			g.setSelection(0);
			idle();
			pull(p, true);
			assertEquals(10, g.getCount());
		}
		// Category row 1 holds three books. Grid position 1 among them is book 13, opened with
		// ArticleTypeId "2" rather than the "1" used elsewhere.
		shadowOf(l).performItemClick(1);
		waitFor(() -> g.getCount() == 3);
		g.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LendDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("13", i.getStringExtra("BookId"));
		assertEquals("2", i.getStringExtra("ArticleTypeId"));
	}

	// 更多分类 → a category's books (or none) → the book
	@Test
	public void moreCategories() throws Exception {
		// Runs logged out, so browsing categories needs no member.
		TabBottomActivity t = open(TabBottomActivity.class, null, null);
		t.findViewById(R.id.lend_layout).performClick();
		idle();
		t.findViewById(R.id.more).performClick();
		MoreCatogoryActivity m = open(MoreCatogoryActivity.class, shadowOf(t).getNextStartedActivity(), null);
		GridView g = m.findViewById(R.id.mGridView);
		assertEquals("立体书", text(g.getAdapter().getView(1, null, g), R.id.item_title));
		// The same MoreCatogoryActivity grid is tapped twice, and each tap's intent opens a fresh
		// BookListByMoreCategory: row 1 (立体书) has no books and shows the message, while row 0
		// lists book 20 first.
		g.performItemClick(null, 1, 1);
		BookListByMoreCategory b = open(BookListByMoreCategory.class, shadowOf(m).getNextStartedActivity(), null);
		assertEquals("无该类图书", text(b.getWindow().getDecorView(), R.id.message));
		g.performItemClick(null, 0, 0);
		b = open(BookListByMoreCategory.class, shadowOf(m).getNextStartedActivity(), null);
		ListView l = b.findViewById(R.id.listView1);
		assertEquals("十二生肖的故事", text(l.getAdapter().getView(0, null, l), R.id.item_title));
		l.performItemClick(null, 0, 0);
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals(LendDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("20", i.getStringExtra("BookId"));
	}

	// book detail: top part, 简介 / 信息 / 评论 with filters / 更多
	@Test
	public void bookDetail() throws Exception {
		login("13800000001", "123456");
		// Book 11 has no brief, so its detail shows the 暂无内容 placeholder.
		LendDetailActivity1 d = open(LendDetailActivity1.class, null, "11");
		View v = d.getWindow().getDecorView();
		assertEquals("暂无内容", text(v, R.id.content));
		// Book 2 shows the un-collect button and book 1 the collect button, so the pair follows
		// each book's state for member 1.
		d = open(LendDetailActivity1.class, null, "2");
		assertEquals(View.VISIBLE, d.findViewById(R.id.isNoCollect).getVisibility());
		d = open(LendDetailActivity1.class, null, "1");
		v = d.getWindow().getDecorView();
		assertEquals("小熊找月亮", text(v, R.id.title));
		assertEquals(View.VISIBLE, d.findViewById(R.id.isCollect).getVisibility());
		// The cover URL is read from the view tag stored under the key
		// com.ab.R.drawable.ic_launcher.
		assertTrue(d.findViewById(R.id.pic).getTag(com.ab.R.drawable.ic_launcher).toString().endsWith("/cover/1.png"));
		assertTrue(text(v, R.id.content).startsWith("小熊在夜里出门"));
		d.findViewById(R.id.tab_information).performClick();
		idle();
		// Joining the two fields checks ISBN and author in one assert.
		assertEquals("9787534000379林小禾", text(v, R.id.ISBN) + text(v, R.id.author));
		d.findViewById(R.id.tab_comment).performClick();
		idle();
		// 50.0% matches the counts checked below: 2 good out of 4 comments.
		assertEquals("50.0%", text(v, R.id.tuijain1d));
		// The good, middling and bad counts joined as "2" + "1" + "1".
		assertEquals("211", text(v, R.id.numGood) + text(v, R.id.numMo) + text(v, R.id.numBad));
		ListView l = d.findViewById(R.id.listView);
		int[] n = new int[4];
		int[] ids = { R.id.all, R.id.good, R.id.mo, R.id.bad };
		// Each filter is clicked and the list size read at once, with no idle() between, so each
		// filter must take effect during the click: all 4 = good 2 + middling 1 + bad 1.
		for (int k = 0; k < 4; k++) {
			d.findViewById(ids[k]).performClick();
			n[k] = l.getCount();
		}
		assertArrayEquals(new int[] { 4, 2, 1, 1 }, n);
		// After the loop the bad filter is active, so row 0 is the single bad comment.
		assertEquals("书角有些破损。", text(l.getAdapter().getView(0, null, l), R.id.item_content));
		d.findViewById(R.id.tab_more).performClick();
		idle();
		GridView g = d.findViewById(R.id.mGridView);
		assertEquals(11, g.getCount());
		// Item 2 of 更多 opens book 3 and finishes this screen.
		g.performItemClick(null, 2, 2);
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals("3", i.getStringExtra("BookId"));
		assertEquals("1", i.getStringExtra("ArticleTypeId"));
		assertTrue(d.isFinishing());
	}

	// collect and uncollect with their tips; logged out → login dialog
	@Test
	public void collect() throws Exception {
		// Logged out, a collect tap raises a dialog whose button leads to UserLoginActivity
		// instead of changing readCollect.
		LendDetailActivity1 d = open(LendDetailActivity1.class, null, "1");
		d.findViewById(R.id.isCollect).performClick();
		AlertDialog g = ShadowAlertDialog.getLatestAlertDialog();
		g.findViewById(R.id.login).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		login("13800000001", "123456");
		d = open(LendDetailActivity1.class, null, "1");
		// After a collect only isNoCollect remains on screen, and the member's readCollect on the
		// backend gains "1".
		d.findViewById(R.id.isCollect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.isCollect).getVisibility());
		assertTrue(AppServer.data().member("1").readCollect.contains("1"));
		d.findViewById(R.id.isNoCollect).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.isCollect).getVisibility());
		assertFalse(AppServer.data().member("1").readCollect.contains("1"));
	}

	// 借书: head site → ChangeHBGActivity → back to the book; no plan; on shelf; shelf full; success
	@Test
	public void lend() throws Exception {
		province = "北京市";
		login("13800000001", "123456");
		// Member 1 is still on the head site, so the first 借书 tap asks for a 绘本馆; that dialog's
		// button opens ChangeHBGActivity with isResult 1.
		LendDetailActivity1 d = open(LendDetailActivity1.class, null, "5");
		View b = d.findViewById(R.id.lendBook);
		b.performClick();
		AlertDialog g = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先选择绘本馆", text(g.getWindow().getDecorView(), R.id.title));
		g.findViewById(R.id.login).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("isResult", 0));
		// A last known GPS fix, holding the default coordinates of a new Location, is in place
		// before ChangeHBGActivity opens.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
		ChangeHBGActivity c = open(ChangeHBGActivity.class, i, null);
		ListView l = c.findViewById(R.id.listView1);
		// Choosing row 1 and confirming sets the member's siteId to "2" on the backend.
		l.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.finish).performClick();
		assertEquals("2", AppServer.data().member("1").siteId);
		// The intent that ChangeHBGActivity starts leads back to the book's detail, where the site
		// check now passes and the plan check fails.
		d = open(LendDetailActivity1.class, shadowOf(c).getNextStartedActivity(), null);
		d.findViewById(R.id.lendBook).performClick();
		g = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先选择借阅计划", text(g.getWindow().getDecorView(), R.id.title));
		g.findViewById(R.id.login).performClick();
		assertEquals(LendPlanActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		Data.Member m = AppServer.data().member("1");
		// Plan 1 with 2 left: a shelf of {"5"} trips the already-on-shelf check, and {"3","4"}
		// trips the full-shelf check, so two books fill this plan's shelf.
		m.planId = "1";
		m.planLeft = "2";
		String[][] shelves = { { "5" }, { "3", "4" } };
		String[] tips = { "该书已在借书架中", "借书架已满" };
		for (int k = 0; k < 2; k++) {
			// Wrapped in an ArrayList because a list from Arrays.asList has a fixed size, and the
			// clear() and the add on success below would throw UnsupportedOperationException on
			// it.
			m.shelf = new ArrayList<>(Arrays.asList(shelves[k]));
			d.findViewById(R.id.lendBook).performClick();
			g = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(tips[k], text(g.getWindow().getDecorView(), R.id.title));
		}
		m.shelf.clear();
		// On an empty shelf the book is added and BookRackActivity opens; the backend shelf
		// becomes exactly ["5"].
		d.findViewById(R.id.lendBook).performClick();
		assertEquals(BookRackActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList("5"), m.shelf);
	}

	// review a delivered book: empty → 评论失败！！！; stars and text → closes, shows under 评论
	@Test
	public void review() throws Exception {
		login("13800000001", "123456");
		LendBookHistoryActivity h = open(LendBookHistoryActivity.class, null, null);
		((ListView) h.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// Row 0 of the history is a delivered borrowing, whose detail lists its books, each with a
		// 评论 button.
		LendHistoryDetarlActivity t = open(LendHistoryDetarlActivity.class, shadowOf(h).getNextStartedActivity(), null);
		ListView l = t.findViewById(R.id.listView);
		// The button is pressed on a row built from the adapter. Its activity is started from the
		// application, so the intent is read from the application's shadow, not the screen's.
		l.getAdapter().getView(1, null, l).findViewById(R.id.item_comment).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CommentBookActivity c = open(CommentBookActivity.class, i, null);
		assertEquals("彩虹桥", text(c.getWindow().getDecorView(), R.id.title));
		assertTrue(c.findViewById(R.id.imageView).getTag(com.ab.R.drawable.ic_launcher).toString().endsWith("/cover/6.png"));
		// With no stars and no text the send fails with the toast and the screen stays open.
		c.findViewById(R.id.sendCommentBook).performClick();
		assertEquals("评论失败！！！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		((RatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) c.findViewById(R.id.comment)).setText("颜色很漂亮");
		c.findViewById(R.id.sendCommentBook).performClick();
		assertTrue(c.isFinishing());
		// Book 6's 评论 tab now lists the new review first.
		LendDetailActivity1 d = open(LendDetailActivity1.class, null, "6");
		d.findViewById(R.id.tab_comment).performClick();
		idle();
		ListView r = d.findViewById(R.id.listView);
		assertEquals("颜色很漂亮", text(r.getAdapter().getView(0, null, r), R.id.item_content));
	}

	// lost network: no page appended twice, no former category's books, no crash in a book's detail
	// or when sending a review
	@Test
	public void failures() throws Exception {
		login("13800000001", "123456");
		TabBottomActivity a = open(TabBottomActivity.class, null, null);
		a.findViewById(R.id.lend_layout).performClick();
		idle();
		ListView l = a.findViewById(R.id.listView);
		GridView g = a.findViewById(R.id.mGridView);
		AbPullToRefreshView p = a.findViewById(R.id.mPullRefreshView);
		waitFor(() -> l.getCount() == 11 && g.getCount() == 10);
		g.setSelection(9);
		idle();
		pull(p, false);
		assertEquals(11, g.getCount());
		// The backend is off from here, so this pull-up must not append the same page again, and
		// the count stays 11.
		backend(false);
		g.setSelection(10);
		idle();
		pull(p, false);
		assertEquals(11, g.getCount());
		// Switching category offline empties the grid instead of leaving the former category's
		// books.
		shadowOf(l).performItemClick(1);
		idle();
		assertEquals(0, g.getCount());
		backend(true);
		// The detail loads with the backend on; its tabs and buttons are then used with it off.
		LendDetailActivity1 d = open(LendDetailActivity1.class, null, "2");
		backend(false);
		View v = d.getWindow().getDecorView();
		d.findViewById(R.id.tab_information).performClick();
		idle();
		// The information tab shows an empty book name, and the comment tab its 暂无评论 text.
		assertEquals("", text(v, R.id.bookName));
		d.findViewById(R.id.tab_comment).performClick();
		idle();
		assertEquals("暂无评论", text(v, R.id.information));
		// Neither call succeeds offline, so 借书 starts no screen and 取消收藏 leaves its button in
		// place.
		d.findViewById(R.id.lendBook).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.isNoCollect).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.isNoCollect).getVisibility());
		// Opened offline, book 1 shows the placeholder brief, and its collect button stays after a
		// tap.
		d = open(LendDetailActivity1.class, null, "1");
		assertEquals("暂无内容", text(d.getWindow().getDecorView(), R.id.content));
		d.findViewById(R.id.isCollect).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.isCollect).getVisibility());
		// Opened with only BookId 6, a 4-star review sent offline shows the failure toast and
		// keeps the screen open.
		CommentBookActivity c = open(CommentBookActivity.class, new Intent().putExtra("BookId", "6"));
		((RatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
		c.findViewById(R.id.sendCommentBook).performClick();
		assertEquals("评论失败！！！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}
}
