/*
 * Registers a new member with a phone number, an SMS code and a password, then signs them in
 * straight away. One onClick reads all three inputs and branches on the clicked view: one branch
 * asks for a code, the other registers. After a successful registration it logs in with the MD5 of
 * the password and saves the session to "userInfo". It then opens ChangeHBGActivity with isResult
 * 3 and closes. Each server call blocks on a future and returns null on failure.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Login;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.entity.PutRegistor;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.MD5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 注册：手机号、验证码、密码。注册成功后登录，再选择绘本馆（ChangeHBGActivity isResult 3）
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText mPhone;
	private EditText mCode;
	private EditText mPassword;
	private Button mGetCode;
	private Button mRegister;
	private TextView mBack;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mPhone = (EditText) findViewById(R.id.phone);
		mCode = (EditText) findViewById(R.id.code);
		mPassword = (EditText) findViewById(R.id.password);
		mGetCode = (Button) findViewById(R.id.getCode);
		mRegister = (Button) findViewById(R.id.register);
		mBack = (TextView) findViewById(R.id.back);

		mGetCode.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The inputs are read before the switch on every click, including back, so each branch
		// works from the same snapshot.
		String phone = mPhone.getText().toString();
		String code = mCode.getText().toString();
		String password = mPassword.getText().toString();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getCode:
			if (phone.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请填写手机号",
						Toast.LENGTH_LONG).show();
				break;
			}
			// A null result, from a failed call or an unparsable reply, shows no message. Flag "1"
			// confirms the code was sent; any other flag shows the server's tip.
			MobileCode mMobileCode = sendMobileCode(phone);
			if (mMobileCode != null && "1".equals(mMobileCode.getFlag())) {
				Toast.makeText(getApplicationContext(), "请注意查收手机验证码",
						Toast.LENGTH_LONG).show();
			} else if (mMobileCode != null) {
				Toast.makeText(getApplicationContext(), mMobileCode.getTip(),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.register:
			// Only emptiness is checked, so values made only of spaces pass through.
			if (phone.isEmpty() || code.isEmpty() || password.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请填写手机号、验证码和密码",
						Toast.LENGTH_LONG).show();
				break;
			}
			// The password is sent as typed; only the login that follows uses the MD5 value.
			PutRegistor mPutRegistor = putRegistor(phone, code, password);
			// A failed registration call ends the click silently, with no message.
			if (mPutRegistor == null) {
				break;
			}
			if ("1".equals(mPutRegistor.getFlag())) {
				// 注册成功后用 MD5 密码登录，保存用户信息
				String passWord_MD5 = new MD5().encryption(password);
				Login mLogin = login(phone, passWord_MD5);
				if (mLogin != null && "1".equals(mLogin.getFlag())) {
					// The saved password is the MD5 value that login was called with, not the text
					// the user typed.
					Editor editor = sp.edit();
					editor.putString("Uid", mLogin.getUid());
					editor.putString("username", phone);
					editor.putString("password", passWord_MD5);
					// commit writes before it returns, so the values are stored before
					// ChangeHBGActivity starts.
					editor.commit();
					// 选择绘本馆，然后进入首页
					Intent intent = new Intent(RegisterActivity.this,
							ChangeHBGActivity.class);
					intent.putExtra("isResult", 3);
					startActivity(intent);
					finish();
				} else {
					// This message appears when login returns null or a flag other than "1", even
					// though registration itself succeeded.
					Toast.makeText(getApplicationContext(), "用户名或密码不正确，请重新输入",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), mPutRegistor.getTip(),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	private MobileCode sendMobileCode(String mobile) {
		MobileCode mMobileCode = null;
		// Each request helper in this class creates a new pool and blocks on get(). Any exception
		// is printed and the result stays null.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("sendMobileCode",
				new Object[] { mobile });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("--sendMobileCode----" + resultString);
			Gson gson = new Gson();
			mMobileCode = gson.fromJson(resultString, MobileCode.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMobileCode;
	}

	/**
	 * 注册（明文密码，同 changePwd/forgetPwd）
	 */
	private PutRegistor putRegistor(String mobile, String code, String password) {
		PutRegistor mPutRegistor = null;
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("putRegistor",
				new Object[] { mobile, code, password });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("--putRegistor----" + resultString);
			Gson gson = new Gson();
			mPutRegistor = gson.fromJson(resultString, PutRegistor.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPutRegistor;
	}

	/**
	 * 登录
	 */
	private Login login(String username, String password) {
		Login mLogin = null;
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("login", new Object[] {
				username, password });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("--login----" + resultString);
			Gson gson = new Gson();
			mLogin = gson.fromJson(resultString, Login.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLogin;
	}
}
