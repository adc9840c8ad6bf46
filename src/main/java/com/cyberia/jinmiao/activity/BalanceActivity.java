package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
 * 账户余额
 * 
 */
public class BalanceActivity extends Activity {

	private TextView yue,mBack, mToPay;

	private MemberInfos mMemberInfos;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		
		yue = (TextView) findViewById(R.id.yue);
		mBack = (TextView) findViewById(R.id.back);
		mToPay = (TextView) findViewById(R.id.toPay);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		//获得用户信息
		mMemberInfos = getMemberInfo(sp.getString("Uid", ""));
		//返回
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The balance string comes straight from MemberInfos. If the request failed, mMemberInfos
		// is still null here and the balance stays blank.
		yue.setText(mMemberInfos == null ? null : mMemberInfos.getBalance());
		
		mToPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(BalanceActivity.this, PayActivity.class);
				// The same balance string is handed to PayActivity (none if the request failed, and
				// PayActivity asks for it). This screen finishes, so going back from payment skips it.
				mIntent.putExtra("balance", mMemberInfos == null ? null : mMemberInfos.getBalance());
				startActivity(mIntent);
				finish();
			}
		});
	}
	
	/**
	 * Blocks the caller until the remote call returns. If the call or the JSON parse throws, it
	 * returns the field's current value, which is null on the first call.
	 */
	private MemberInfos getMemberInfo(String uid){
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// 用来设置返回值
		CallableImpl callableImpl = new CallableImpl("getMemberInfo", new Object[]{uid});
		try {
			Future<String> future = exc.submit(callableImpl);
			// 拿到返回值，也就是输出去的东东
			String resultString = future.get();
			System.out.println("------getMemberInfo--" + resultString);
			Gson gson = new Gson();
			MemberInfo mMemberInfo = gson.fromJson(resultString, MemberInfo.class);
			mMemberInfos = mMemberInfo.getInfo();
			// 停止线程
			exc.shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMemberInfos;
	}
}
