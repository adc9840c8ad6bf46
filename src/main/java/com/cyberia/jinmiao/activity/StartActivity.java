/*
 * Splash screen that decides, after a one-second delay, whether to log in again automatically or
 * send the user to the login screen. With no connected network it shows a toast and opens
 * UserLoginActivity at once. Otherwise it reads username, password and Uid from the "userInfo"
 * preferences. With none of them it opens login; with all three it repeats the login request and,
 * on flag "1", saves the credentials again and opens TabBottomActivity. login() sets the flag and
 * uid fields that the delayed runnable then reads, and it opens the login screen itself when the
 * request fails.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Login;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class StartActivity extends Activity {

	private SharedPreferences sp;
	private String username;
	private String password;
	private String uuid;
	private String uid;
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_start);
		
		// Same preferences file that UserLoginActivity writes after a successful login, with keys
		// "username", "password" and "Uid".
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if(this.isNetworkAvailable(this)){
			
			username = sp.getString("username",null);
			password = sp.getString("password",null);
			uuid = sp.getString("Uid",null);
			

			// The Handler is created on the UI thread in onCreate, so the runnable and the
			// blocking login() call inside it both run on the UI thread after 1000 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SharedPreferences prefs = 
						      PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
					// first_time lives in the default preferences, not in "userInfo", and reads
					// true until the welcome branch below sets it to false.
					boolean firstTime = prefs.getBoolean("first_time", true);
					// When only one of the credentials is saved, or the Uid is missing, control
					// falls through to the final else and still goes to login.
					if (username == null && password == null) {
						Intent intent = new Intent(StartActivity.this, UserLoginActivity.class);  
						startActivity(intent);
						finish();   // 移除此界面 
					}else if(username != null && password != null && uuid != null)
					{
							// 保存的是密码的 MD5
							uid = login(username,password);
							// flag stays null if login() threw, so the constant-first equals
							// avoids a null dereference.
							if("1".equals(flag))
							{
								Editor editor = sp.edit();
								editor.putString("Uid", uid);
								editor.putString("username", username);
								editor.putString("password", password);
								editor.commit();
								
								Intent intent = new Intent(StartActivity.this, TabBottomActivity.class);  
								startActivity(intent);
								finish();//移除此界面
							}else{
								 // On a non-"1" flag, login() has already started
								 // UserLoginActivity. On the first run this branch also opens
								 // WelcomeActivity and clears first_time, so later runs skip it.
								 if(firstTime)
									{
									 Editor pEdit = prefs.edit(); pEdit.putBoolean("first_time", false);
									 pEdit.commit();
									 Intent intent = new Intent(StartActivity.this, WelcomeActivity.class);  
									 startActivity(intent);
									 finish();   // 移除此界面
									}
							}
							
						
					}else{

						Intent intent = new Intent(StartActivity.this, UserLoginActivity.class);  
						startActivity(intent);
						finish();//移除此界面
					}
				}
			}, 1000); // 1秒后执行Runnable中的run方法
		}
		else{
			Toast.makeText(getApplicationContext(),"当前没有可用网络！",Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, UserLoginActivity.class);  
	        startActivity(intent);
			finish();//移除此界面
		}
		 
	}
	/**
	 * Submits a CallableImpl named "login" with the two arguments to a new three-thread pool, then
	 * blocks in future.get() until the response string arrives. It parses that string as JSON into
	 * Login. Returns the uid field, which keeps its earlier value (null on first use) unless the
	 * flag is "1".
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
			// A response with no flag makes this line throw; the catch below then routes to the
			// login screen.
			if(flag.equals("1"))
			{
				uid = mLogin.getUid();
			}else{
				Intent intent = new Intent(this, UserLoginActivity.class);  
		        startActivity(intent);
				finish();//移除此界面
			}
			
			
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			// 登录请求失败时同样回到登录界面
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			finish();
		}
		return uid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	/**
	 * Returns true as soon as any NetworkInfo entry is CONNECTED. It returns false when the
	 * connectivity service is unavailable or no entry is connected, and logs each entry's state
	 * and type while scanning.
	 */
	public boolean isNetworkAvailable(Activity activity){
		boolean result=false;
        Context context = activity.getApplicationContext();  
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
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
