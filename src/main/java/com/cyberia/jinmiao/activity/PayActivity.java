/*
 * Shows the member's balance and starts a top-up through BillingClient. The first balance shown
 * comes from the "balance" extra when the caller passes one, otherwise from a blocking
 * getMemberInfo query. After a payment is reported as successful, the balance is fetched from the
 * server again rather than worked out locally.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.billing.BillingClient;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.MemberInfo;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 充值：余额取 extra "balance"，没有时取 getMemberInfo。
 * 支付只经 BillingClient；本页不调用任何加钱的接口。
 */
public class PayActivity extends Activity {

	private TextView mBack, mBalance;
	private EditText mAmount;
	private Button mPay;
	private SharedPreferences sp;
	private BillingClient mBillingClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		mBack = (TextView) findViewById(R.id.back);
		mBalance = (TextView) findViewById(R.id.balance);
		mAmount = (EditText) findViewById(R.id.amount);
		mPay = (Button) findViewById(R.id.pay);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mBillingClient = new BillingClient(this);

		String balance = getIntent().getStringExtra("balance");
		// Only a null extra triggers the lookup; an empty string is shown as it is. If the lookup
		// also fails, setText receives null and the view shows nothing.
		if (balance == null) {
			balance = getBalance(sp.getString("Uid", ""));
		}
		mBalance.setText(balance);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 金额为空时不付款
				if (mAmount.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_LONG).show();
					return;
				}
				// Only emptiness is checked. Any other text, such as a non-number, reaches
				// BillingClient unchanged.
				mBillingClient.pay(mAmount.getText().toString(),
						new BillingClient.PayCallback() {

							@Override
							public void onResult(boolean paid, String message) {
								Toast.makeText(getApplicationContext(), message,
										Toast.LENGTH_LONG).show();
								// 支付成功时余额以服务器为准
								if (paid) {
									// Runs inside the BillingClient callback. If this refresh
									// fails, getBalance returns null and the balance view ends up
									// empty.
									mBalance.setText(getBalance(sp.getString("Uid", "")));
								}
							}
						});
			}
		});
	}

	/**
	 * 获取余额，失败时返回 null
	 */
	private String getBalance(String uid) {
		// Stays null when the request, the parsing or getInfo() throws, because the exception is
		// caught here.
		String balance = null;
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getMemberInfo", new Object[] { uid });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("------getMemberInfo--" + resultString);
			Gson gson = new Gson();
			MemberInfo mMemberInfo = gson.fromJson(resultString, MemberInfo.class);
			balance = mMemberInfo.getInfo().getBalance();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return balance;
	}
}
