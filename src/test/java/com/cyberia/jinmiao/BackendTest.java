package com.cyberia.jinmiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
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
public abstract class BackendTest {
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
		Share.URL = url;
	}

	/** Logs a member in through the stand-in and saves "userInfo" as UserLoginActivity does; answers the Uid. */
	protected String login(String phone, String password) throws Exception {
		String answer = new CallableImpl("login", new Object[] { phone, new MD5().encryption(password) }).call();
		Login login = new Gson().fromJson(answer, Login.class);
		assertEquals("login " + phone, "1", login.getFlag());
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("Uid", login.getUid()).putString("username", phone).putString("password", password)
				.commit();
		return login.getUid();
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
