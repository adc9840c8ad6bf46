// Stand-in for a payment (billing) service, which this build does not have: every pay call answers
// unpaid, with the message "支付未完成", on the main thread.
package com.cyberia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

	public interface PayCallback {
		void onResult(boolean paid, String message);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public BillingClient(Context context) {
	}

	public void pay(String amount, final PayCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(false, "支付未完成");
			}
		});
	}
}
