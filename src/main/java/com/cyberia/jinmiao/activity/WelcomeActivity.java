/*
 * Shows a welcome screen whose single button opens UserLoginActivity. The welcome screen closes as
 * it opens the login page, so pressing back there does not return here.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyberia.jinmiao.R;

/**
 * 欢迎页：一张图片和“进入”按钮，进入登录页
 */
public class WelcomeActivity extends Activity {

	private Button mEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		mEnter = (Button) findViewById(R.id.enter);
		mEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();// 移除此界面
			}
		});
	}
}
