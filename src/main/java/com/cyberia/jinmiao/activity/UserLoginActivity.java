/*
 * Login screen for username and password. The login button checks the network and passes the typed
 * password through MD5.encryption before sending the request via login(). On flag "1" it stores
 * Uid, username and the encrypted password in "userInfo", the values StartActivity reads for
 * automatic login, and opens TabBottomActivity. Other views open registration or password change,
 * or close the screen. login() sets the flag and uid fields that onClick reads right after the
 * call.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Login;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.MD5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 登录
 */
public class UserLoginActivity extends Activity implements OnClickListener {

	private EditText mUsername;
	private EditText mPassword;
	private Button mLogin;
	private TextView mRegistration;
	private TextView mFindPassword;
	private TextView mBack;
	private SharedPreferences sp;
	private String uid;
	private String flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Must run before the listeners are attached, because it fills the view fields they use.
		this.init();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mRegistration.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mFindPassword.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void init() {
		mUsername = (EditText) findViewById(R.id.userName);
		mPassword = (EditText) findViewById(R.id.password);
		mLogin = (Button) findViewById(R.id.login);
		mRegistration = (TextView) findViewById(R.id.registration);
		mFindPassword = (TextView) findViewById(R.id.find_password);
		mBack = (TextView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			if(this.isNetworkAvailable(this)){
				String userName = mUsername.getText().toString();
				String passWord = mPassword.getText().toString();
				MD5 aMd5 = new MD5();
				// Only this encrypted value is sent and saved; StartActivity later resends the
				// saved value as is, without encrypting it again.
				String passWord_MD5 = aMd5.encryption(passWord);
				uid = login(userName, passWord_MD5);
				// flag is null if login() threw, so the constant-first equals is needed. On any
				// failure the screen stays open, and login() has already shown a toast for a wrong
				// password.
				if ("1".equals(flag)) {
					Editor editor = sp.edit();
					editor.putString("Uid", uid);
					editor.putString("username", userName);
					editor.putString("password", passWord_MD5);
					editor.commit();
					Intent intent1 = new Intent(UserLoginActivity.this,
							TabBottomActivity.class);
					startActivity(intent1);
					finish();// 移除此界面
				}
			}else{
				Toast.makeText(getApplicationContext(),"当前没有可用网络！",Toast.LENGTH_LONG).show();
			}
			
			break;

		case R.id.registration:
			Intent intent2 = new Intent(UserLoginActivity.this,
					RegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.find_password:
			
			Intent intentW = new Intent(this,ChangePasswordActivity.class);
			// ActivityFlag "1" marks that ChangePasswordActivity was opened from this screen.
			intentW.putExtra("ActivityFlag", "1");
			startActivity(intentW);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Same request flow as StartActivity.login, blocking the UI thread in future.get(). Here,
	 * though, a non-"1" flag only shows a toast and exceptions are only printed. Returns uid from
	 * this call or from an earlier successful one.
	 */
	private String login(String username,
			String password) {
		
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("login", new Object[] {
				username, password });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			System.out.println("--login----" + resultString);
			Login mLogin = gson.fromJson(resultString, Login.class);
			flag = mLogin.getFlag();
			// A missing flag in the response throws here and is only printed by the catch below.
			if(flag.equals("1"))
			{
				uid = mLogin.getUid();
			}else{
				Toast.makeText(getApplicationContext(),"用户名或密码不正确，请重新输入",Toast.LENGTH_LONG).show();
			}
			
			
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}
	/**
	 * Same check as StartActivity: true at the first CONNECTED entry, otherwise false.
	 */
	public boolean isNetworkAvailable(Activity activity){
		boolean result=false;
        Context context = activity.getApplicationContext();  
        ConnectivityManager connectivityManager;  
          
        //获取连接管理  
        connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
          
          
        if (connectivityManager == null) {    
            result = false;    
        } else {  
            //通过循环将网络信息逐个取出来  
            NetworkInfo[] n = connectivityManager.getAllNetworkInfo();  
            if(n != null && n.length > 0){  
                for(int i=0;i < n.length;i++){  
                    System.out.println(i+"===状态==="+n[i].getState());  
                    System.out.println(i+"===类型==="+n[i].getTypeName());  
                    //判断当前网络状态是否为连接状态  
                    if(n[i].getState() == NetworkInfo.State.CONNECTED){  
                        return true;  
                    }  
                }  
            }  
        }  
        return result;  

	}
}
