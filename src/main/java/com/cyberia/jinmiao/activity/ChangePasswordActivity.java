/*
 * Lets a user either change the password or reset a forgotten one, using a phone number, an SMS
 * verification code and a new password. onCreate reads the stored Uid and the ActivityFlag extra,
 * binds the views and routes every click to onClick. The getCode button fetches a code through
 * sendMobileCode, and the go button calls changePwd when ActivityFlag is "0" and forgetPwd
 * otherwise. Each server call runs a CallableImpl on a new thread pool, blocks on its Future and
 * parses the JSON reply with Gson. It leaves its result in fields (mMobileCode, flag1 and tip,
 * flag2 and tip2) that onClick reads right after the call returns.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.entity.PutRegistor;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ChangePasswordActivity extends Activity implements
		View.OnClickListener {
	private EditText mPhone;
	private EditText mPassword;
	private EditText mCode;
	private Button mGo;
	private Button mGetCode;
	/**
	 * Holds the last parsed code reply; sendMobileCode both assigns and returns it, so its value
	 * can outlive a single request.
	 */
	private MobileCode mMobileCode;
	private String flag;
	private SharedPreferences sp;
	/**
	 * User id read from the "userInfo" preferences, or an empty string when none is stored; only
	 * changePwd sends it.
	 */
	private String Uid;
	/**
	 * Tip from the last changePwd reply, used as the title of the success dialog.
	 */
	private String tip;
	private TextView mBack;
	/**
	 * Comes from the launching intent: "0" selects changing the password, and any other value
	 * selects the forgot-password path.
	 */
	private String mActivityFlag;
	/**
	 * flag1 and tip belong to changePwd, while flag2 and tip2 belong to forgetPwd, so the two
	 * paths never read each other's results.
	 */
	private String flag1;
	private String flag2;
	private String tip2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanage_password);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// getString falls back to "" when no Uid was saved, and changePwd then sends that empty
		// id.
		Uid = sp.getString("Uid", "");
		// init has to run before the listeners below are attached, because it fills the view
		// fields they are set on.
		init();
		mActivityFlag = getIntent().getStringExtra("ActivityFlag");
		/** 绑定事件监听器 */
		mGetCode.setOnClickListener(this);
		mGo.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void init() {
		mGo = (Button) findViewById(R.id.go);
		mGetCode = (Button) findViewById(R.id.getCode);
		mPhone = (EditText) findViewById(R.id.phone);
		mPassword = (EditText) findViewById(R.id.password);
		mCode = (EditText) findViewById(R.id.code);
		mBack = (TextView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getCode:
			// Only an empty field is rejected here; the format of the number is left to the
			// server.
			if (!mPhone.getText().toString().isEmpty()) {

				// This call returns only after the server answers, so the toast reflects the real
				// outcome. A flag of "1" means the code was sent; otherwise the server's tip is
				// shown. A failed call shows nothing.
				mMobileCode = sendMobileCode(mPhone.getText().toString());
				if (mMobileCode != null && "1".equals(mMobileCode.getFlag())) {
					Toast.makeText(getApplicationContext(), "请注意查收手机验证码",
							Toast.LENGTH_LONG).show();
				} else if (mMobileCode != null) {
					Toast.makeText(getApplicationContext(),
							mMobileCode.getTip(), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请填写手机号",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.go:
			// equals is called on mActivityFlag, so the intent has to carry the ActivityFlag extra
			// for this click to work.
			if (mActivityFlag.equals("0")) {
				changePwd(mPhone.getText().toString(), mCode.getText()
						.toString(), mPassword.getText().toString());
				// The dialog, titled with the server's tip, appears only when flag1 is "1". Any
				// other flag, or a failed call, shows nothing.
				if ("1".equals(flag1)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(tip);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					dialog.show();
				}
			} else {
				forgetPwd(mPhone.getText().toString(), mCode.getText()
						.toString(), mPassword.getText().toString());
				// A failed call leaves flag2 null and skips the dialog.
				if ("1".equals(flag2)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(tip2);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					dialog.show();
				}
			}
			break;
		}
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param mobile
	 * @return
	 */
	private MobileCode sendMobileCode(String mobile) {
		// Each request builds its own pool and submits one task, then waits on the Future, so the
		// method returns only with the answer or after a failure.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("sendMobileCode",
				new Object[] { mobile });
		String resultString;
		try {
			Future<String> future = exc.submit(callableImpl);
			resultString = future.get();// 获取结果
			System.out.println("==resultString==" + resultString);
			Gson gson = new Gson();
			// If Gson yields null for an empty body, mMobileCode becomes null, getFlag throws into
			// the catch, and null is returned. If the request itself throws first, the field keeps
			// its earlier reply.
			mMobileCode = gson.fromJson(resultString, MobileCode.class);
			flag = mMobileCode.getFlag();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMobileCode;
	}

	/**
	 * 修改密码
	 * 
	 * @param mobile
	 */
	private void changePwd(String mobile, String code, String newPwd) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// Arguments go in the order Uid, mobile, code, new password; forgetPwd sends the same
		// values without the Uid.
		CallableImpl callableImpl = new CallableImpl("changePwd", new Object[] {
				Uid, mobile, code, newPwd });
		String resultString;
		PutRegistor mPutRegistor;
		try {
			System.out.println("--Uid----" + Uid);
			Future<String> future = exc.submit(callableImpl);
			resultString = future.get();// 获取结果
			Gson gson = new Gson();
			System.out.println("--changePwd----" + resultString);
			// A null parse result makes getFlag throw here, and the call lands in the catch below.
			mPutRegistor = gson.fromJson(resultString, PutRegistor.class);
			flag1 = mPutRegistor.getFlag();
			tip = mPutRegistor.getTip();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing flag1 on failure keeps a "1" from an earlier successful call from showing a
			// dialog for this failed attempt.
			flag1 = null;
		}
	}

	/**
	 * 忘记密码
	 * 
	 * @param mobile
	 */
	private void forgetPwd(String mobile, String code, String newPwd) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("forgetPwd", new Object[] {
				mobile, code, newPwd });
		String resultString;
		PutRegistor mPutRegistor;
		try {
			System.out.println("--Uid----" + Uid);
			Future<String> future = exc.submit(callableImpl);
			resultString = future.get();// 获取结果
			Gson gson = new Gson();
			System.out.println("--changePwd----" + resultString);
			mPutRegistor = gson.fromJson(resultString, PutRegistor.class);
			flag2 = mPutRegistor.getFlag();
			tip2 = mPutRegistor.getTip();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			// Same reset as in changePwd, so a stale "1" from an earlier reset cannot bring the
			// dialog back.
			flag2 = null;
		}
	}

}
