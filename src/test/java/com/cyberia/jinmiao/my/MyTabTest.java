/*
 * Exercises the 我的 tab and its screens: site switching by location, reading plans, the book shelf,
 * borrowing history, collections, delivery address, audio cards, listening history, balance and
 * top-up, and the same screens with the backend down. Screens open through the inherited open(...)
 * or Robolectric and are driven by taps on views and dialogs. They are checked through the next
 * started intent, toasts, dialog texts and the member records in AppServer.data(), which some
 * tests also seed. The helpers read the next intent, the latest dialog, a TextView's text in an
 * activity or dialog, and a descendant found by its text.
 */
package com.cyberia.jinmiao.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cyberia.jinmiao.BackendTest;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.*;

import appservice.AppServer;
import appservice.Data;

public class MyTabTest extends BackendTest {
	private Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * o must be an Activity or a Dialog; anything else fails the cast.
	 */
	private String text(Object o, int id) {
		View v = o instanceof Activity ? ((Activity) o).findViewById(id) : ((Dialog) o).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private Dialog dlg() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * findViewsWithText collects the views whose text contains s, ignoring case; returns the first
	 * one in tree order, or null if there is none.
	 */
	private View find(View root, String s) {
		ArrayList<View> out = new ArrayList<>();
		root.findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
		return out.isEmpty() ? null : out.get(0);
	}

	/**
	 * Opens the tab screen and switches to 我的, idling so that its content loads.
	 */
	private Activity my() throws Exception {
		Activity a = open(TabBottomActivity.class, null);
		a.findViewById(R.id.my_layout).performClick();
		idle();
		return a;
	}

	// 我的 logged in: name, 绘本馆, each entry opens its screen
	@Test
	public void myTab() throws Exception {
		login("13800000001", "123456");
		Activity a = my();
		assertEquals("13800000001", text(a, R.id.name));
		assertEquals("金苗绘本馆总站", text(a, R.id.school));
		int[] ids = { R.id.changeHBG, R.id.yue, R.id.pay, R.id.countInformation, R.id.lendPlan, R.id.myBookRack,
				R.id.history, R.id.myCollect, R.id.myCollectAudio, R.id.myLessonBookHistory, R.id.myVoiceCard,
				R.id.addressManager };
		Class<?>[] cs = { ChangeHBGActivity.class, BalanceActivity.class, PayActivity.class, AccountActivity.class,
				LendPlanActivity.class, BookRackActivity.class, LendBookHistoryActivity.class, MyCollectActivity.class,
				MyCollectActivity.class, AudioHistorysActivity.class, MyVoiceCardActivity.class,
				ManagerAddressActivity.class };
		// ids and cs run in parallel. k == 2 is 充值, which carries balance "0.00"; k 7 and 8 both
		// open MyCollectActivity, with audio 0 and 1 (k - 7).
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			Intent i = next(a);
			assertEquals(cs[k].getName(), i.getComponent().getClassName());
			if (k == 2)
				assertEquals("0.00", i.getStringExtra("balance"));
			if (k > 6 && k < 9)
				assertEquals(k - 7, i.getIntExtra("audio", -1));
		}
	}

	// 切换绘本馆 by location, back to 我的 with the new name
	@Test
	public void changeHBG() throws Exception {
		province = "广东省";
		login("13800000001", "123456");
		Activity a = my();
		a.findViewById(R.id.changeHBG).performClick();
		Intent i = next(a);
		assertEquals(0, i.getIntExtra("isResult", -1));
		Activity c = open(ChangeHBGActivity.class, i);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.13);
		l.setLongitude(113.32);
		// A fix at lat 23.13, lon 113.32 loads two nearby sites, one of them 金苗绘本馆南山馆.
		shadowOf(c.getSystemService(LocationManager.class)).simulateLocation(l);
		ListView lv = c.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getCount());
		assertNotNull(find(lv, "金苗绘本馆南山馆"));
		// Row 1 plus the confirm gives the toast, siteId "4", result code 100 and a finished
		// screen.
		lv.performItemClick(null, 1, 1);
		dlg().findViewById(R.id.finish).performClick();
		assertEquals("已选择金苗绘本馆南山馆", ShadowToast.getTextOfLatestToast());
		assertEquals("4", AppServer.data().member("1").siteId);
		assertTrue(c.isFinishing());
		assertEquals(100, shadowOf(c).getResultCode());
		// The result is handed back to 我的 by hand, and 我的 then shows the new site's name.
		shadowOf(a).receiveResult(i, 100, shadowOf(c).getResultIntent());
		assertEquals("金苗绘本馆南山馆", text(a, R.id.school));
	}

	// 取书计划: the tip, then choosing a B plan shows its details
	@Test
	public void lendPlan() throws Exception {
		login("13800000001", "123456");
		Activity a = open(LendPlanActivity.class, null);
		assertEquals("您还没有选择借阅计划", text(a, R.id.tip));
		a.findViewById(R.id.choosePlan).performClick();
		Intent i = next(a);
		Activity c = open(ChooseReadPlanActivity.class, i);
		// The A list holds 2 plans; row 0 of the B list is 家庭计划.
		ListView al = c.findViewById(R.id.AListview), bl = c.findViewById(R.id.BListview);
		assertEquals(2, al.getCount());
		assertNotNull(find(bl, "家庭计划"));
		bl.performItemClick(null, 0, 0);
		dlg().findViewById(R.id.finish).performClick();
		assertEquals("已选择家庭计划", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		// Hands the chooser's own result code and intent back to the plan screen.
		shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.planLayout).getVisibility());
		assertEquals("家庭计划", text(a, R.id.planTitle));
		// 家庭计划 allows 5 books per borrowing and has 12 borrowings left.
		assertEquals("每次可借：5本", text(a, R.id.planBookNum));
		assertEquals("剩余借阅次数：12", text(a, R.id.planRemain));
	}

	// 借书架: 还差N本书, 一键换书, swipe 删除, 借书 → 待配送, empty shelf
	@Test
	public void bookRack() throws Exception {
		login("13800000001", "123456");
		Data.Member m = AppServer.data().member("1");
		// Plan 3 with 12 left, and books 1 and 2 on the shelf.
		m.planId = "3";
		m.planLeft = "12";
		m.shelf.addAll(Arrays.asList("1", "2"));
		Activity a = open(BookRackActivity.class, null);
		SwipeMenuListView lv = a.findViewById(R.id.mListView);
		assertEquals(2, lv.getCount());
		// 2 of 5 books on the shelf, so 3 are missing.
		assertEquals("还差3本书", text(a, R.id.poorBook));
		// 一键换书 fills the shelf up to 5.
		a.findViewById(R.id.onKeyChange).performClick();
		idle();
		assertEquals(5, lv.getCount());
		// Opens row 0's swipe menu so that its 删除 item is in the view tree for find().
		lv.smoothOpenMenu(0);
		find(lv, "删除").performClick();
		dlg().findViewById(R.id.finish).performClick();
		idle();
		assertEquals("已从借书架删除", ShadowToast.getTextOfLatestToast());
		// Book 1 is gone, 4 books remain, and 1 is missing.
		assertEquals(Arrays.asList("2", "3", "4", "5"), m.shelf);
		assertEquals(4, lv.getCount());
		assertEquals("还差1本书", text(a, R.id.poorBook));
		a.findViewById(R.id.AddBookrack).performClick();
		// Confirming 借书 empties the shelf: the borrowing appears as 待配送, and reopening the shelf
		// shows its empty dialog.
		dlg().findViewById(R.id.login).performClick();
		assertEquals("借书成功，等待配送", text(dlg(), R.id.title));
		Activity h = open(LendBookHistoryActivity.class, null);
		assertNotNull(find(h.findViewById(R.id.listView), "待配送"));
		open(BookRackActivity.class, null);
		assertEquals("借书架无图书", text(dlg(), R.id.title));
	}

	// 借阅历史 and a borrowing's books; none → 无借阅历史
	@Test
	public void history() throws Exception {
		login("13800000001", "123456");
		Activity a = open(LendBookHistoryActivity.class, null);
		ListView lv = a.findViewById(R.id.listView);
		assertNotNull(find(lv, "已送达"));
		lv.performItemClick(null, 0, 0);
		Intent i = next(a);
		// A delivered borrowing opens with flag 1 and lists 3 books.
		assertEquals(1, i.getIntExtra("flag", 0));
		ListView d = open(LendHistoryDetarlActivity.class, i).findViewById(R.id.listView);
		assertEquals(3, d.getCount());
		assertNotNull(find(d, "颜色在哪里"));
		login("13800000002", "654321");
		assertEquals("无借阅历史", text(open(LendBookHistoryActivity.class, null), R.id.Tip));
	}

	// 我的收藏 / 我的音频收藏: open, swipe 删除, 全部删除, 暂无收藏
	@Test
	public void collect() throws Exception {
		login("13800000001", "123456");
		// audio 0 lists collected books; row 0 is book 2.
		Activity a = open(MyCollectActivity.class, new Intent().putExtra("audio", 0));
		ListView lv = a.findViewById(R.id.listView);
		assertNotNull(find(lv, "会飞的帽子"));
		lv.performItemClick(null, 0, 0);
		Intent i = next(a);
		assertEquals(LendDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("BookId"));
		Data.Member m = AppServer.data().member("1");
		// With 2 and 3 added, the list has 3 rows, so "1" was already there; row 0 opens audio
		// 101.
		m.audioCollect.addAll(Arrays.asList("2", "3"));
		a = open(MyCollectActivity.class, new Intent().putExtra("audio", 1));
		SwipeMenuListView sl = a.findViewById(R.id.listView);
		assertEquals(3, sl.getCount());
		sl.performItemClick(null, 0, 0);
		i = next(a);
		assertEquals(ListenDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("audioID"));
		// Deleting row 1 removes "2" and leaves ["1","3"].
		sl.smoothOpenMenu(1);
		find(sl, "删除").performClick();
		dlg().findViewById(R.id.finish).performClick();
		idle();
		assertEquals(Arrays.asList("1", "3"), m.audioCollect);
		assertEquals(2, sl.getCount());
		// 全部删除 clears the rest and shows 暂无收藏.
		a.findViewById(R.id.allDelete).performClick();
		dlg().findViewById(R.id.finish).performClick();
		idle();
		assertTrue(m.audioCollect.isEmpty());
		assertEquals(0, sl.getCount());
		assertEquals("暂无收藏", text(a, R.id.tip));
		login("13800000002", "654321");
		// Member 2, opened with no audio extra, has an empty list.
		assertEquals("暂无收藏", text(open(MyCollectActivity.class, null), R.id.tip));
	}

	// 地址管理: details, 编辑, weekday picker, 提交, reopen; 提交 before 编辑
	@Test
	public void address() throws Exception {
		login("13800000001", "123456");
		Activity a = open(ManagerAddressActivity.class, null);
		assertEquals("王丽", text(a, R.id.consigneeTextView));
		assertEquals("北京市海淀区学院路2号", text(a, R.id.addressTextView));
		// 提交 before 编辑 only shows a toast.
		a.findViewById(R.id.save).performClick();
		assertEquals("请点击编辑按钮", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.edit).performClick();
		assertEquals("王丽", text(a, R.id.consigneeEditText));
		assertEquals("不限", text(a, R.id.songTimeEditText));
		((TextView) a.findViewById(R.id.addressEditText)).setText("广州市天河区1号");
		a.findViewById(R.id.songTimeEditText).performClick();
		// The picker's week3 sets 星期三, stored on the backend as sendweekday "3".
		dlg().findViewById(R.id.week3).performClick();
		assertEquals("星期三", text(a, R.id.songTimeEditText));
		a.findViewById(R.id.save).performClick();
		// Success shows as the dialog's own title.
		assertEquals("保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("3", AppServer.data().member("1").sendweekday);
		a = open(ManagerAddressActivity.class, null);
		assertEquals("星期三", text(a, R.id.songTimeTextView));
		assertEquals("广州市天河区1号", text(a, R.id.addressTextView));
	}

	// 听书卡: + and −, 余额不足 → 去充值; a member gets the end date from 我的
	@Test
	public void voiceCard() throws Exception {
		login("13800000001", "123456");
		Activity a = open(MyVoiceCardActivity.class, null);
		View add = a.findViewById(R.id.add), sub = a.findViewById(R.id.subtract);
		// Each + adds 10 to the total, so two give 20; three − taps stop at 0 and do not go
		// negative.
		add.performClick();
		add.performClick();
		assertEquals("20", text(a, R.id.allMoney));
		for (int k = 0; k < 3; k++)
			sub.performClick();
		assertEquals("0", text(a, R.id.number));
		assertEquals("0", text(a, R.id.allMoney));
		add.performClick();
		// Buying one card with a balance of 0.00 leads, after the first confirm, to the 余额不足
		// dialog, whose button opens PayActivity; audioEnd stays "".
		a.findViewById(R.id.buyVoiceCard).performClick();
		dlg().findViewById(R.id.login).performClick();
		Dialog d = dlg();
		assertEquals("您的余额不足", text(d, R.id.title));
		assertEquals("去充值", text(d, R.id.login));
		d.findViewById(R.id.login).performClick();
		assertEquals(PayActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("", AppServer.data().member("1").audioEnd);
		// For a member with an end date, 我的 shows only a dialog and opens no screen.
		AppServer.data().member("1").audioEnd = "2099-12-31";
		a = my();
		a.findViewById(R.id.myVoiceCard).performClick();
		assertNull(next(a));
		assertEquals("您已经是听书会员，听书到期日期是：2099-12-31", text(dlg(), R.id.title));
	}

	// 听书历史: rows, more on pulling up, page 0 on pulling down, a row opens the audio; none → 暂无听书历史, pulls do nothing
	@Test
	public void audioHistory() throws Exception {
		login("13800000001", "123456");
		Activity a = open(AudioHistorysActivity.class, null);
		ListView lv = a.findViewById(R.id.listView);
		View p = a.findViewById(R.id.mPullRefreshView);
		assertEquals(5, lv.getCount());
		// The second round's pull-up gives 6 again, so the refresh reset paging.
		for (int n = 0; n < 2; n++) {
			lv.setSelection(4);
			idle();
			pull(p, false);
			idle();
			assertEquals(6, lv.getCount());
			if (n == 0) {
				// a pull-down shows page 0 and paging starts over from it
				lv.setSelection(0);
				idle();
				pull(p, true);
				assertEquals(5, lv.getCount());
			}
		}
		// Row 5, the one added by the pull-up, opens book 12 with audio 106.
		lv.performItemClick(null, 5, 5);
		Intent i = next(a);
		assertEquals(ListenDetailActivity1.class.getName(), i.getComponent().getClassName());
		assertEquals("12", i.getStringExtra("BookId"));
		assertEquals("106", i.getStringExtra("audioID"));
		login("13800000002", "654321");
		Activity e = open(AudioHistorysActivity.class, null);
		assertEquals("暂无听书历史", text(e, R.id.tip));
		// an empty list is left alone by pulls
		pull(e.findViewById(R.id.mPullRefreshView), true);
		pull(e.findViewById(R.id.mPullRefreshView), false);
	}

	// 余额 → 充值: billing answers unpaid, the balance stays; an empty amount pays nothing
	@Test
	public void balance() throws Exception {
		login("13800000001", "123456");
		Activity a = open(BalanceActivity.class, null);
		assertEquals("0.00", text(a, R.id.yue));
		a.findViewById(R.id.toPay).performClick();
		Activity p = open(PayActivity.class, next(a));
		assertEquals("0.00", text(p, R.id.balance));
		// An empty amount is refused before any payment is made.
		p.findViewById(R.id.pay).performClick();
		idle();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((TextView) p.findViewById(R.id.amount)).setText("50");
		p.findViewById(R.id.pay).performClick();
		idle();
		// The billing answer leaves the payment unfinished, so the screen and the backend balance
		// both stay at 0.00.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", text(p, R.id.balance));
		assertEquals("0.00", AppServer.data().member("1").balance);
	}

	// the backend goes down: no screen crashes, and no failed call shows as done
	@Test
	public void failures() throws Exception {
		login("13800000001", "123456");
		Data.Member m = AppServer.data().member("1");
		m.planId = "3";
		m.planLeft = "12";
		m.shelf.addAll(Arrays.asList("1", "2"));
		// These screens load while the backend is up; their actions are tried after it goes down.
		Activity t = open(TabBottomActivity.class, null);
		Activity r = open(BookRackActivity.class, null);
		Activity c = open(MyCollectActivity.class, new Intent().putExtra("audio", 1));
		Activity ad = open(ManagerAddressActivity.class, null);
		ad.findViewById(R.id.edit).performClick();
		Activity p = open(ChooseReadPlanActivity.class, null);
		backend(false);
		t.findViewById(R.id.my_layout).performClick();
		idle();
		// Offline, 我的 has no balance to pass to 充值, and 听书卡 opens nothing.
		t.findViewById(R.id.pay).performClick();
		assertNull(next(t).getStringExtra("balance"));
		t.findViewById(R.id.myVoiceCard).performClick();
		assertNull(next(t));
		Activity b = open(BalanceActivity.class, null);
		assertEquals("", text(b, R.id.yue));
		b.findViewById(R.id.toPay).performClick();
		assertNull(next(b).getStringExtra("balance"));
		assertEquals("无借阅历史", text(open(LendBookHistoryActivity.class, null), R.id.Tip));
		// d is the latest dialog after this offline 编辑; a 提交 on the screen edited while online
		// must raise no new dialog.
		open(ManagerAddressActivity.class, null).findViewById(R.id.edit).performClick();
		Dialog d = dlg();
		ad.findViewById(R.id.save).performClick();
		assertSame(d, dlg());
		// 借书架: open, 一键换书, 借书, 删除
		open(BookRackActivity.class, null);
		SwipeMenuListView lv = r.findViewById(R.id.mListView);
		// Offline, 一键换书, 借书 and 删除 all leave the 2 rows in place.
		r.findViewById(R.id.onKeyChange).performClick();
		assertEquals(2, lv.getCount());
		r.findViewById(R.id.AddBookrack).performClick();
		dlg().findViewById(R.id.login).performClick();
		lv.smoothOpenMenu(0);
		find(lv, "删除").performClick();
		dlg().findViewById(R.id.finish).performClick();
		assertEquals(2, lv.getCount());
		// 音频收藏: 删除 and 全部删除 leave the row
		SwipeMenuListView sl = c.findViewById(R.id.listView);
		sl.smoothOpenMenu(0);
		find(sl, "删除").performClick();
		dlg().findViewById(R.id.finish).performClick();
		c.findViewById(R.id.allDelete).performClick();
		dlg().findViewById(R.id.finish).performClick();
		idle();
		assertEquals(1, sl.getCount());
		// 选择计划: the screen stays, with no result 100
		((ListView) p.findViewById(R.id.BListview)).performItemClick(null, 0, 0);
		dlg().findViewById(R.id.finish).performClick();
		assertFalse(p.isFinishing());
		assertNotEquals(100, shadowOf(p).getResultCode());
	}

	// 切换绘本馆: a province without a name, a failed setSite, no location after the screen is gone
	@Test
	public void changeHBGFailures() throws Exception {
		province = "广东省";
		login("13800000001", "123456");
		// Opened directly with isResult 0.
		Activity c = open(ChangeHBGActivity.class, new Intent().putExtra("isResult", 0));
		LocationManager lm = c.getSystemService(LocationManager.class);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.13);
		l.setLongitude(113.32);
		shadowOf(lm).simulateLocation(l);
		ListView lv = c.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null);
		// An empty province, the case of a province without a name, for the next fix.
		province = "";
		// Moves the fix's elapsed time on by 1 s, so the second fix is newer than the first.
		l.setElapsedRealtimeNanos(l.getElapsedRealtimeNanos() + 1000000000L);
		shadowOf(lm).simulateLocation(l);
		idle();
		// With the backend off, choosing a site still finishes the screen, with flag "0" in the
		// result.
		backend(false);
		lv.performItemClick(null, 1, 1);
		dlg().findViewById(R.id.finish).performClick();
		assertTrue(c.isFinishing());
		assertEquals("0", shadowOf(c).getResultIntent().getStringExtra("flag"));
		backend(true);
		// A screen built while province is null and then destroyed at once must not get an adapter
		// from a later fix.
		province = null;
		var gone = Robolectric.buildActivity(ChangeHBGActivity.class, new Intent()).setup().destroy();
		province = "广东省";
		shadowOf(lm).simulateLocation(l);
		idle();
		assertNull(((ListView) gone.get().findViewById(R.id.listView1)).getAdapter());
	}
}
