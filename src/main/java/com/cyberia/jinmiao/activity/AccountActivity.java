/*
 * Shows the signed-in member's account details and links to the password change screen. onCreate
 * reads the stored Uid from the "userInfo" preferences and passes it to getMemberInfo. It then
 * copies the returned fields into the text views. The call waits for its result, so the views are
 * filled before the screen first appears. If the lookup fails, the fields keep their layout text.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.MemberInfo;
import com.cyberia.jinmiao.entity.MemberInfos;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 账户信息
 */
public class AccountActivity extends Activity {

	private TextView mBack, mUsername, mRealname, mTel, mSiteName, mBalance;
	private Button mChangePassword;
	/**
	 * Holds the result of the last getMemberInfo call. It stays null when the lookup or the
	 * parsing fails.
	 */
	private MemberInfos mMemberInfos;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		mBack = (TextView) findViewById(R.id.back);
		mUsername = (TextView) findViewById(R.id.username);
		mRealname = (TextView) findViewById(R.id.realname);
		mTel = (TextView) findViewById(R.id.tel);
		mSiteName = (TextView) findViewById(R.id.siteName);
		mBalance = (TextView) findViewById(R.id.balance);
		mChangePassword = (Button) findViewById(R.id.changePassword);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		//获得用户信息
		mMemberInfos = getMemberInfo(sp.getString("Uid", ""));
		// An empty Uid, meaning nothing was stored, is still sent to the lookup. This null check
		// covers a failed lookup.
		if (mMemberInfos != null) {
			mUsername.setText(mMemberInfos.getUsername());
			mRealname.setText(mMemberInfos.getRealname());
			mTel.setText(mMemberInfos.getTel());
			mSiteName.setText(mMemberInfos.getSiteName());
			mBalance.setText(mMemberInfos.getBalance());
		}

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,
						ChangePasswordActivity.class);
				// "0" 修改密码（changePwd，带 Uid）
				intent.putExtra("ActivityFlag", "0");
				startActivity(intent);
			}
		});
	}

	/**
	 * Submits a CallableImpl for "getMemberInfo" to a new pool and waits on future.get(), so the
	 * caller blocks until the call finishes. The JSON is parsed with Gson into MemberInfo, and its
	 * getInfo() is stored in the field and returned. If anything throws, the exception is printed
	 * and the field's previous value is returned.
	 */
	private MemberInfos getMemberInfo(String uid) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getMemberInfo", new Object[] { uid });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("------getMemberInfo--" + resultString);
			Gson gson = new Gson();
			MemberInfo mMemberInfo = gson.fromJson(resultString, MemberInfo.class);
			mMemberInfos = mMemberInfo.getInfo();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMemberInfos;
	}
}
