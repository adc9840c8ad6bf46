/*
 * Lets the user pick a number of voice cards with minus and plus controls, shows a total at 10 per
 * card, and buys them after a confirmation dialog. The confirm button sends the user id from the
 * "userInfo" preferences and the shown count to payAudio, which runs one CallableImpl request on a
 * new pool, waits for it, and parses the reply into PayAudio with Gson. The flag inside the
 * reply's account update picks either an insufficient-balance dialog, which can lead to
 * PayActivity, or a success dialog.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.PayAudio;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyVoiceCardActivity extends Activity implements OnClickListener{

	private TextView mSubtract;//-
	private TextView mAdd;//+
	private TextView mNumber;
	/**
	 * Card count shown in mNumber; each change also sets the total text to Number*10, so 3 cards
	 * show 30.
	 */
	private int Number=0;
	private TextView mAllMoney;
	private Button mBuyVoiceCard;
	private TextView mBack;
	private SharedPreferences sp;
	private PayAudio mPayAudio;
	private int Number1;
	private String Uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_voice_card);
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		Uid=sp.getString("Uid", "");
		init();
		
		mSubtract.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mBuyVoiceCard.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void init() {
		mSubtract = (TextView) findViewById(R.id.subtract);
		mAdd = (TextView) findViewById(R.id.add);
		mNumber = (TextView) findViewById(R.id.number);
		mAllMoney = (TextView) findViewById(R.id.allMoney);
		mBuyVoiceCard = (Button) findViewById(R.id.buyVoiceCard);
		mBack = (TextView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.subtract:
			// At 0 the count cannot go lower: only the count text is reset to "0" and the total
			// text is left unchanged.
			if (Number==0) {
				mNumber.setText("0");
			}else {
				Number=--Number;
				mNumber.setText(String.valueOf(Number));
				mAllMoney.setText(String.valueOf(Number*10));
			}
			break;
		case R.id.add:
				Number=++Number;
				mNumber.setText(String.valueOf(Number));
				mAllMoney.setText(String.valueOf(Number*10));
			break;
		case R.id.buyVoiceCard:
			// A duration of 1 is the value of Toast.LENGTH_LONG; the toast shows the total and the
			// count joined by "---".
			Toast.makeText(getApplicationContext(), mAllMoney.getText()+"---"+mNumber.getText(), 1).show();
			final LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.public_choose_login_dialog,null);
			Button cancle = (Button) lin.findViewById(R.id.cancle);
			Button login = (Button) lin.findViewById(R.id.login);
			TextView title = (TextView) lin.findViewById(R.id.title);
			title.setText("您确定要购买该听书卡？我们会在账户余额中扣除该费用");
			login.setText("确定");
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(lin);
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is read back from mNumber's text rather than from Number and sent
					// as the request's month argument; the confirmation dialog closes before the
					// result dialog opens.
					mPayAudio=payAudio(Uid, mNumber.getText().toString());
					dialog.dismiss();
					// Only the flag inside getUpdateAccount() picks the branch: "0" opens the
					// insufficient-balance dialog, and any other value is reported as a successful
					// purchase.
					if (mPayAudio.getUpdateAccount().getFlag().equals("0")) {
						final LinearLayout lin3 = (LinearLayout) LayoutInflater.from(MyVoiceCardActivity.this).inflate(R.layout.public_choose_login_dialog,null);
						Button cancle = (Button) lin3.findViewById(R.id.cancle);
						Button login = (Button) lin3.findViewById(R.id.login);
						TextView title = (TextView) lin3.findViewById(R.id.title);
						title.setText("您的余额不足");
						login.setText("去充值");
						// This dialog variable shadows the outer one, so the listeners below
						// dismiss only the balance dialog.
						final AlertDialog dialog = new AlertDialog.Builder(MyVoiceCardActivity.this).create();
						dialog.show();
						dialog.getWindow().setContentView(lin3);
						cancle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						login.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Going to top up starts PayActivity and also finishes this
								// screen, so the chosen count is not kept.
								Intent intentq = new Intent(MyVoiceCardActivity.this, PayActivity.class);
								startActivity(intentq);
								dialog.dismiss();
								finish();
							}
						});
					}else{
						final LinearLayout lin3 = (LinearLayout) LayoutInflater.from(MyVoiceCardActivity.this).inflate(R.layout.public_book_dialog,null);
						Button login = (Button) lin3.findViewById(R.id.finish);
						TextView title = (TextView) lin3.findViewById(R.id.title);
						title.setText("购买成功");
						final AlertDialog dialog = new AlertDialog.Builder(MyVoiceCardActivity.this).create();
						dialog.show();
						dialog.getWindow().setContentView(lin3);
						login.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
					
				}
			});
			// This runs when the confirmation dialog opens, before any confirm click, so it prints
			// the previous purchase result, or null before the first purchase.
			System.out.println("mPayAudio1"+mPayAudio);
			break;
		}
	}
	/**
	 * 购买听书卡
	 * */
	private PayAudio payAudio(String uid, String month) {
		// A new pool is created on each call to run the "payAudio" request, and future.get() waits
		// for the reply before parsing.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		Callable<String> who = new CallableImpl("payAudio", new Object[]{uid, month});
		Future<String> future = null;
		try {
			future = exc.submit(who);
			String resultString = future.get();
			Gson gson = new Gson();
			System.out.println("--loginmReadPlanForPerson----" + resultString);
			mPayAudio = gson.fromJson(resultString, PayAudio.class);
			System.out.println("--mPayAudio----" + mPayAudio);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an exception the mPayAudio field is not reset, so the previous purchase result, or
		// null before the first purchase, is what gets returned.
		return mPayAudio;
	}
}
