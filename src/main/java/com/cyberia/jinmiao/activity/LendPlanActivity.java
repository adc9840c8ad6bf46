/*
 * Shows the member's current reading plan or, when there is none, a tip supplied by the server.
 * The Uid is read from preferences once in onCreate and reused by every loadPlan call. loadPlan
 * runs on creation and again when ChooseReadPlanActivity returns result code 100. It switches
 * between the tip view and the plan layout so that only one is visible. The plan query blocks on a
 * background future before the views are filled.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.ReadPlanForPerson;
import com.cyberia.jinmiao.entity.ReadPlanForPersonInfo;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 取书计划：显示会员当前的计划；没有计划时显示提示。
 * “选择计划”打开 ChooseReadPlanActivity，返回 100 时重新加载。
 */
public class LendPlanActivity extends Activity {

	private TextView mBack, mTip;
	private TextView mTitle, mFee, mDeposit, mCount, mBookNum, mBegin, mEnd,
			mRemain, mIsPay;
	private LinearLayout mPlanLayout;
	private Button mChoosePlan;
	private SharedPreferences sp;
	/**
	 * Member id read once in onCreate and passed to every getReadPlanForPerson call. It is an
	 * empty string when nothing is stored.
	 */
	private String Uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lend_plan);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		Uid = sp.getString("Uid", "");
		// init must run before loadPlan, because loadPlan writes into the views that init looks
		// up.
		init();
		loadPlan();

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mChoosePlan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LendPlanActivity.this,
						ChooseReadPlanActivity.class);
				// onActivityResult never checks request code 0; only the result code decides
				// whether the plan reloads.
				startActivityForResult(intent, 0);
			}
		});
	}

	private void init() {
		mBack = (TextView) findViewById(R.id.back);
		mTip = (TextView) findViewById(R.id.tip);
		mPlanLayout = (LinearLayout) findViewById(R.id.planLayout);
		mTitle = (TextView) findViewById(R.id.planTitle);
		mFee = (TextView) findViewById(R.id.planFee);
		mDeposit = (TextView) findViewById(R.id.planDeposit);
		mCount = (TextView) findViewById(R.id.planCount);
		mBookNum = (TextView) findViewById(R.id.planBookNum);
		mBegin = (TextView) findViewById(R.id.planBegin);
		mEnd = (TextView) findViewById(R.id.planEnd);
		mRemain = (TextView) findViewById(R.id.planRemain);
		mIsPay = (TextView) findViewById(R.id.planIsPay);
		mChoosePlan = (Button) findViewById(R.id.choosePlan);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseReadPlanActivity 选好计划后返回 100
		if (resultCode == 100) {
			loadPlan();
		}
	}

	private void loadPlan() {
		ReadPlanForPerson mReadPlanForPerson = getReadPlanForPerson(Uid);
		// A failed lookup returns here without changing visibility. The views keep whatever state
		// the layout or an earlier load gave them.
		if (mReadPlanForPerson == null) {
			return;
		}
		// Flag "0" means there is no plan. Any other flag value, including null, takes the plan
		// branch and reads getInfo().
		if ("0".equals(mReadPlanForPerson.getFlag())) {
			mPlanLayout.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mTip.setText(mReadPlanForPerson.getTip());
		} else {
			ReadPlanForPersonInfo info = mReadPlanForPerson.getInfo();
			mTip.setVisibility(View.GONE);
			mPlanLayout.setVisibility(View.VISIBLE);
			mTitle.setText(info.getJihua_title());
			mFee.setText("会员费：" + info.getJihua_huiyuanfei());
			mDeposit.setText("押金：" + info.getJihua_yajin());
			mCount.setText("借阅次数：" + info.getJihua_jieyuecishu());
			mBookNum.setText("每次可借：" + info.getJihua_benshu() + "本");
			mBegin.setText("开始日期：" + info.getJihua_begin());
			mEnd.setText("结束日期：" + info.getJihua_end());
			mRemain.setText("剩余借阅次数：" + info.getShengyu_jieyuecishu());
			// An Ispay value of "1" shows paid. Every other value, including null, shows unpaid.
			mIsPay.setText("1".equals(info.getIspay()) ? "已付款" : "未付款");
		}
	}

	/**
	 * 获取会员的取书计划
	 */
	private ReadPlanForPerson getReadPlanForPerson(String uid) {
		// Stays null if the submit, the wait or the Gson parsing throws; the exception is only
		// printed.
		ReadPlanForPerson mReadPlanForPerson = null;
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getReadPlanForPerson",
				new Object[] { uid });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("--loginmReadPlanForPerson----" + resultString);
			Gson gson = new Gson();
			mReadPlanForPerson = gson.fromJson(resultString, ReadPlanForPerson.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mReadPlanForPerson;
	}
}
