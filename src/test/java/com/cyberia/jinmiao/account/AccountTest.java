/*
 * Drives the account screens under Robolectric against the backend from BackendTest. Each test
 * either writes a saved login into the userInfo shared preferences or fills the login, register
 * and password forms, then clicks through. It then checks the toast text, the next started
 * activity, and what landed in the preferences or in AppServer's data. Values read back within a
 * test (Uid, username, MD5 of the password) follow what earlier steps of that same test stored.
 * The private password helper holds the shared forgotten/changed password flow and is called with
 * the two expected success titles.
 */
package com.cyberia.jinmiao.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.jinmiao.BackendTest;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.*;
import com.cyberia.jinmiao.fragment.*;
import com.cyberia.jinmiao.utils.MD5;

import appservice.AppServer;

public class AccountTest extends BackendTest {
	// launch routing
	@Test
	public void launch() throws Exception {
		// The tests read the same userInfo preferences file: Uid, username and password, with the
		// password kept as its MD5 hash.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The two arrays line up by index: no saved credentials go to the login screen, the right
		// password 123456 goes to the tabs, and a wrong one goes to the welcome screen.
		String[] pw = { null, "123456", "bad" };
		Class<?>[] to = { UserLoginActivity.class, TabBottomActivity.class, WelcomeActivity.class };
		for (int k = 0; k < 3; k++) {
			// A null password case also stores a null username, so case 0 keeps only the Uid.
			sp.edit().putString("Uid", "1").putString("username", pw[k] == null ? null : "13800000001")
					.putString("password", pw[k] == null ? null : new MD5().encryption(pw[k])).commit();
			// setupActivity runs the activity up to resumed, and the one-second idle lets routing
			// posted to the main looper run before the splash is checked for finishing.
			Activity a = Robolectric.setupActivity(StartActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(a.isFinishing());
			// getNextStartedActivity pops the queued intent, so each iteration sees only the
			// launch its own splash made.
			assertEquals(to[k].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// first_time is false now: a failed auto-login still leaves the splash for the login screen
		backend(false);
		// The right credentials are written again because case 2 left the bad password stored.
		sp.edit().putString("username", "13800000001").putString("password", new MD5().encryption("123456")).commit();
		Activity b = Robolectric.setupActivity(StartActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(b.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// With the default network inactive, StartActivity is expected to toast and go to login at
		// once, so this part is checked without idling the looper.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setDefaultNetworkActive(false);
		Activity a = Robolectric.setupActivity(StartActivity.class);
		assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// log in on the login screen
	@Test
	public void loginScreen() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A wrong password ("1") must keep the user here: error toast, no intent queued, activity
		// not finishing.
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) a.findViewById(R.id.userName)).setText("13800000001");
		((EditText) a.findViewById(R.id.password)).setText("1");
		a.findViewById(R.id.login).performClick();
		assertEquals("用户名或密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.login).performClick();
		// Joining the three stored values into one string checks Uid, phone and hashed password in
		// one assert; the phone 13800000001 belongs to Uid 1.
		assertEquals("1 13800000001 " + new MD5().encryption("123456"),
				sp.getString("Uid", "") + " " + sp.getString("username", "") + " " + sp.getString("password", ""));
		assertEquals(TabBottomActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// the 我的 tab's own login form; 注册 and 忘记密码
	@Test
	public void myTabLogin() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		TabBottomActivity a = Robolectric.setupActivity(TabBottomActivity.class);
		// The 我的 tab is opened by clicking its layout, and idle() lets the fragment show its form
		// before its buttons are looked up through the activity.
		a.findViewById(R.id.my_layout).performClick();
		idle();
		a.findViewById(R.id.registration).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// This intent is read separately because the register intent was already popped by the
		// previous assert.
		a.findViewById(R.id.find_password).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), i.getComponent().getClassName());
		// ActivityFlag "1" marks the forgotten-password entry; changePassword below expects "0"
		// from the account screen.
		assertEquals("1", i.getStringExtra("ActivityFlag"));
		((EditText) a.findViewById(R.id.userName)).setText("13800000002");
		((EditText) a.findViewById(R.id.password)).setText("654321");
		a.findViewById(R.id.login).performClick();
		// Logging in from the tab form stores user 2 and starts TabBottomActivity again.
		assertEquals("2 13800000002 " + new MD5().encryption("654321"),
				sp.getString("Uid", "") + " " + sp.getString("username", "") + " " + sp.getString("password", ""));
		assertEquals(TabBottomActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// register, choose a 绘本馆, then the tabs; a taken phone; an empty field
	@Test
	public void register() {
		province = "广东省";
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The new phone 13800000003 runs the full path; 13800000001 is already registered and the
		// loop returns on it, so the steps after the if run only for the first phone.
		for (String phone : new String[] { "13800000003", "13800000001" }) {
			RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
			((EditText) a.findViewById(R.id.phone)).setText(phone);
			// With only the phone filled, register gives the empty-field toast.
			a.findViewById(R.id.register).performClick();
			assertEquals("请填写手机号、验证码和密码", ShadowToast.getTextOfLatestToast());
			// The verification code is read from the server's codes map keyed by phone, so the
			// test never depends on how codes are made.
			a.findViewById(R.id.getCode).performClick();
			assertEquals("请注意查收手机验证码", ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(R.id.code)).setText(AppServer.data().codes.get(phone));
			((EditText) a.findViewById(R.id.password)).setText("abcdef");
			a.findViewById(R.id.register).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			if (phone.endsWith("1")) {
				assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
				assertNull(i);
				return;
			}
			// Registration stores the phone and MD5 password in preferences and opens the 绘本馆
			// chooser with isResult 3.
			assertEquals("13800000003 " + new MD5().encryption("abcdef"), sp.getString("username", "") + " " + sp.getString("password", ""));
			assertEquals(ChangeHBGActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(3, i.getIntExtra("isResult", 0));
			// A last-known GPS location is set before ChangeHBGActivity is built on the next line.
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
			ChangeHBGActivity c = Robolectric.buildActivity(ChangeHBGActivity.class, i).setup().get();
			idle();
			ListView lv = c.findViewById(R.id.listView1);
			// Picking the first row opens a dialog whose finish button leads to the tabs; the
			// member's siteId then reads 3, so the first listed site has id 3.
			lv.performItemClick(lv, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.finish).performClick();
			assertEquals(TabBottomActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
			assertEquals("3", AppServer.data().memberByPhone(phone).siteId);
		}
	}

	/** Empty phone, a wrong code (no dialog, old password stays), the right code (dialog with the tip, new password). */
	private void password(Intent i, String tip) throws Exception {
		// The caller supplies the intent, so these steps cover both the forgotten-password and the
		// change-password entry; only the success title differs.
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, i).setup().get();
		a.findViewById(R.id.getCode).performClick();
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.phone)).setText("13800000001");
		a.findViewById(R.id.getCode).performClick();
		// The wrong code is picked so it can never equal the real one: 000000, or 111111 when the
		// real code is 000000.
		String code = AppServer.data().codes.get("13800000001");
		((EditText) a.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
		((EditText) a.findViewById(R.id.password)).setText("abcdef");
		// Holding the latest dialog before the click and asserting the same instance after it
		// proves no new dialog opened.
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.go).performClick();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// The old password 123456 is still expected to log in after the wrong code.
		login("13800000001", "123456");
		((EditText) a.findViewById(R.id.code)).setText(code);
		a.findViewById(R.id.go).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(tip, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// After the right code, the new password abcdef is the one expected to log in.
		login("13800000001", "abcdef");
		// a lost network: no second success dialog, and no code toast or crash
		backend(false);
		d = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.go).performClick();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// Clearing toasts first makes the null check mean getCode showed no toast at all, not
		// merely the same one again.
		ShadowToast.reset();
		a.findViewById(R.id.getCode).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// forgotten password (登录 → 忘记密码)
	@Test
	public void forgotPassword() throws Exception {
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		a.findViewById(R.id.find_password).performClick();
		// 密码已重置 is the success-dialog title expected on this path.
		password(shadowOf(a).getNextStartedActivity(), "密码已重置");
	}

	// change password (我的 → 账户信息 → 修改密码)
	@Test
	public void changePassword() throws Exception {
		// User 1 is stored before the tabs start, so the 我的 tab shows the account entry.
		login("13800000001", "123456");
		TabBottomActivity t = Robolectric.setupActivity(TabBottomActivity.class);
		t.findViewById(R.id.my_layout).performClick();
		idle();
		t.findViewById(R.id.countInformation).performClick();
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class, shadowOf(t).getNextStartedActivity())
				.setup().get();
		// ids and want align by index: user 1's phone, real name, site name and a zero balance.
		int[] ids = { R.id.username, R.id.realname, R.id.siteName, R.id.balance };
		String[] want = { "13800000001", "王丽", "金苗绘本馆总站", "0.00" };
		for (int k = 0; k < ids.length; k++)
			assertEquals(want[k], ((TextView) a.findViewById(ids[k])).getText().toString());
		a.findViewById(R.id.changePassword).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// ActivityFlag "0" marks the change-password entry, against "1" from 忘记密码.
		assertEquals("0", i.getStringExtra("ActivityFlag"));
		password(i, "密码修改成功");
	}

	// welcome → login screen
	@Test
	public void welcome() {
		WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
		// Enter both starts the login screen and finishes the welcome screen.
		a.findViewById(R.id.enter).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	// tab bar — fragments, icons, text colours; back once
	@Test
	public void tabs() throws Exception {
		login("13800000001", "123456");
		TabBottomActivity a = Robolectric.setupActivity(TabBottomActivity.class);
		// The arrays align by tab index: layout, icon view, text view, selected icon, plain icon,
		// and the fragment class expected in R.id.content.
		int[] lay = { R.id.find_layout, R.id.listen_layout, R.id.lend_layout, R.id.my_layout };
		int[] img = { R.id.find_image, R.id.listen_image, R.id.lend_image, R.id.my_image };
		int[] txt = { R.id.find_text, R.id.listen_text, R.id.lend_text, R.id.my_text };
		int[] on = { R.drawable.foot_icon01_click, R.drawable.foot_icon02_click, R.drawable.foot_icon03_click,
				R.drawable.foot_icon04_click };
		int[] off = { R.drawable.foot_icon01, R.drawable.foot_icon02, R.drawable.foot_icon03, R.drawable.foot_icon04 };
		Class<?>[] f = { IndexFragment.class, ListenFragment.class, LendFragment.class, MyFragment.class };
		// Walking from the last tab to the first makes every click move the selection away from
		// the tab chosen just before.
		for (int k = 3; k >= 0; k--) {
			a.findViewById(lay[k]).performClick();
			idle();
			// idle lets the fragment replacement commit before the content container is inspected.
			assertEquals(f[k], a.getFragmentManager().findFragmentById(R.id.content).getClass());
			for (int j = 0; j < 4; j++) {
				// Only the clicked tab k shows its _click icon and the affff colour; every other
				// tab shows its plain icon and afff.
				assertEquals((j == k ? on : off)[j],
						shadowOf(((ImageView) a.findViewById(img[j])).getDrawable()).getCreatedFromResId());
				assertEquals(a.getResources().getColor(j == k ? R.color.affff : R.color.afff),
						((TextView) a.findViewById(txt[j])).getCurrentTextColor());
			}
		}
		// One back press only toasts and keeps the activity alive.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Thread.sleep(2100);
	}
}
