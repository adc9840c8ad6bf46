package com.cyberia.jinmiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;

import com.cyberia.jinmiao.entity.Login;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.MD5;
import com.cyberia.jinmiao.utils.Share;
import com.google.gson.Gson;

import appservice.AppServer;

/**
 * Base of the tests: the backend stand-in (stubs/server) runs in-process on a free port, Share.URL
 * points at it, and its data is put back to the seed before each test. Seeded members:
 * 13800000001 / 123456 and 13800000002 / 654321. A test reaches the data with AppServer.data().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BackendTest.ShadowServices.class, BackendTest.ShadowGeo.class })
public abstract class BackendTest {
	/**
	 * A device answers getRunningServices with an ArrayList, as ServiceisWorked casts it; Robolectric's
	 * shadow answers another List, so this shadow hands on a copy as an ArrayList.
	 */
	@Implements(ActivityManager.class)
	public static class ShadowServices extends ShadowActivityManager {
		@Implementation
		@Override
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			return new ArrayList<>(super.getRunningServices(maxNum));
		}
	}

	/** Province every Geocoder answers (each screen makes its own Geocoder); null answers no address. */
	protected static String province;

	@Implements(Geocoder.class)
	public static class ShadowGeo {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (province == null) {
				return Collections.emptyList();
			}
			Address address = new Address(null);
			address.setAdminArea(province);
			return Collections.singletonList(address);
		}
	}

	/** One stand-in per Robolectric sandbox (its class loader holds this field). */
	private static String url;

	@Before
	public void startBackend() throws Exception {
		if (url == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			url = AppServer.start(port);
		}
		AppServer.reset();
		province = null;
		Share.URL = url;
	}

	/** Points Share.URL at a closed port, so each call fails as on a lost network (up: back at the stand-in). */
	protected void backend(boolean up) throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			Share.URL = up ? url : "http://127.0.0.1:" + socket.getLocalPort() + "/app/Request";
		}
	}

	/** Logs a member in through the stand-in and saves "userInfo" (the password as its MD5) as UserLoginActivity does; answers the Uid. */
	protected String login(String phone, String password) throws Exception {
		String answer = new CallableImpl("login", new Object[] { phone, new MD5().encryption(password) }).call();
		Login login = new Gson().fromJson(answer, Login.class);
		assertEquals("login " + phone, "1", login.getFlag());
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("Uid", login.getUid()).putString("username", phone).putString("password", new MD5().encryption(password))
				.commit();
		return login.getUid();
	}

	/** Starts a screen with the intent (none when null) and lets it load. */
	protected <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
		idle();
		return a;
	}

	/** Tells the system shadow whether MyService runs, as ServiceisWorked asks it. */
	protected void setMyServiceRunning(boolean running) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName("com.cyberia.jinmiao", "com.cyberia.jinmiao.service.MyService");
			services.add(info);
		}
		ShadowActivityManager am = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class));
		am.setServices(services);
	}

	/** Drags a finger 300 px down (pull to refresh) or up (pull to load more) across the view. */
	protected void pull(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		float from = down ? 100 : 400, to = down ? 400 : 100;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** Runs the main looper (and lets background threads work) until the condition holds; fails after 10 s. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			sleep(20);
		}
	}

	/** Runs the main looper until it has stayed idle for a while (background calls had time to post). */
	protected void idle() {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			if (main.isIdle()) {
				quiet++;
			} else {
				quiet = 0;
				main.idle();
			}
			sleep(20);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
