/*
 * Fetches the stored user's reading plans once in onCreate and splits them by their Leixing value
 * into an "A" list and a "B" list. Each list is shown in its own ListView through
 * ChooseReadPlanAdapter. Tapping a row opens a custom confirm dialog, and its finish button calls
 * selectReadPlan with that row's plan id. Both network calls block on a Future from a CallableImpl
 * run on a new thread pool and parse the reply with Gson. The two subset lists must be filled
 * before the adapters and click handlers index into them by position.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.ChooseReadPlanAdapter;
import com.cyberia.jinmiao.entity.PlanList;
import com.cyberia.jinmiao.entity.PlanLists;
import com.cyberia.jinmiao.entity.PutRegistor;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Lists the reading plans for the stored user, split by type into two lists. Picking one and
 * confirming sends it to the server and returns result code 100; if the request fails, the dialog
 * stays open.
 */
public class ChooseReadPlanActivity extends Activity {
	/**
	 * Holds every plan from the server; mAList and mBList hold the "A" and "B" subsets, and each
	 * adapter and click handler indexes its own subset by row position.
	 */
	private List<PlanLists> mList;
	private List<PlanLists> mAList;
	private List<PlanLists> mBList;
	private ListView mAListView;
	private ListView mBListView;
	private ChooseReadPlanAdapter Aadapter;
	private ChooseReadPlanAdapter Badapter;
	private SharedPreferences sp;
	private String uid;
	/**
	 * Tip of the last selectReadPlan reply, shared by the dialogs of both lists.
	 */
	private String tip;
	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_read_plan);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string is used when no Uid is stored.
		uid = sp.getString("Uid", "");
		init();
		// mList starts as an empty list, so if getPlanList throws before assigning it, the loop
		// below sees no plans and both lists come out empty.
		mList = new ArrayList<PlanLists>();
		mAList = new ArrayList<PlanLists>();
		mBList = new ArrayList<PlanLists>();
		mList = getPlanList(uid);
		// Plans whose Leixing is neither "A" nor "B" are dropped and appear in neither list.
		for (PlanLists pl : mList) {
			if (pl.getLeixing().equals("A")) {
				mAList.add(pl);
			} else if (pl.getLeixing().equals("B")) {
				mBList.add(pl);
			}
		}
		System.out.println("mAList" + mAList);
		System.out.println("mBList" + mBList);
		// The adapters receive lists that are already filled, so the notifyDataSetChanged calls
		// only refresh data the adapters already hold.
		Aadapter = new ChooseReadPlanAdapter(mAList, getApplicationContext());
		mAListView.setAdapter(Aadapter);
		Aadapter.notifyDataSetChanged();
		Badapter = new ChooseReadPlanAdapter(mBList, getApplicationContext());
		mBListView.setAdapter(Badapter);
		Badapter.notifyDataSetChanged();
		mAListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is final so that the finish handler, which runs later, can still pick
				// the tapped plan out of mAList.
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						ChooseReadPlanActivity.this).inflate(
						R.layout.public_choose_read_plan_dialog, null);
				final AlertDialog dialog = new AlertDialog.Builder(
						ChooseReadPlanActivity.this).create();
				// The dialog is shown before its window content is replaced with the inflated
				// layout. The buttons are then looked up inside that layout, not in the activity.
				dialog.show();
				dialog.getWindow().setContentView(layout);
				Button finish;
				Button cancle;
				cancle = (Button) layout.findViewById(R.id.cancle);
				finish = (Button) layout.findViewById(R.id.finish);
				// 点击取消
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// 点击完成
				finish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This blocks until the server answers. For example, tapping position 2
						// sends the id of the third plan in mAList.
						tip = selectReadPlan(uid, mAList.get(position).getId());
						// 请求失败时没有提示，不返回结果，对话框保留
						if (tip == null) return;
						Toast.makeText(getApplicationContext(), tip,
								Toast.LENGTH_LONG).show();
						// The intent only carries data back: setResult hands code 100 to the
						// activity that started this one for a result, and finish returns to it.
						Intent i = new Intent(ChooseReadPlanActivity.this,
								LendPlanActivity.class);
						ChooseReadPlanActivity.this.setResult(100, i);
						ChooseReadPlanActivity.this.finish();
					}
				});
			}
		});
		mBListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						ChooseReadPlanActivity.this).inflate(
						R.layout.public_choose_read_plan_dialog, null);
				final AlertDialog dialog = new AlertDialog.Builder(
						ChooseReadPlanActivity.this).create();
				dialog.show();
				dialog.getWindow().setContentView(layout);
				Button finish;
				Button cancle;
				cancle = (Button) layout.findViewById(R.id.cancle);
				finish = (Button) layout.findViewById(R.id.finish);
				// 点击取消
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// 点击完成
				finish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same flow as the A list, but the plan comes from mBList and the dialog
						// is dismissed before the activity finishes.
						tip = selectReadPlan(uid, mBList.get(position).getId());
						if (tip == null) return;
						Toast.makeText(getApplicationContext(), tip,
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(ChooseReadPlanActivity.this,
								LendPlanActivity.class);
						ChooseReadPlanActivity.this.setResult(100, i);
						dialog.dismiss();
						ChooseReadPlanActivity.this.finish();
					}
				});
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseReadPlanActivity.this.finish();
			}
		});
	}

	private void init() {
		mAListView = (ListView) findViewById(R.id.AListview);
		mBListView = (ListView) findViewById(R.id.BListview);
		mBack = (TextView) findViewById(R.id.back);
	}

	/**
	 * 获取计划列表
	 * 
	 * @param uid
	 * @return
	 */
	private List<PlanLists> getPlanList(String uid) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getPlanList",
				new Object[] { uid });
		String resultString;
		try {
			Future<String> future = exc.submit(callableImpl);
			resultString = future.get();// 获取结果
			Gson gson = new Gson();
			PlanList mPlanList = gson.fromJson(resultString, PlanList.class);
			// The field mList is what gets returned: the server's plan list on success, or, if the
			// call throws, whatever mList held before, which is the empty list from onCreate.
			mList = mPlanList.getPlanlist();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 选择计划
	 * 
	 * @param uid
	 * @param ReadPlanId
	 * @return
	 */
	private String selectReadPlan(String uid, String ReadPlanId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("selectReadPlan",
				new Object[] { uid, ReadPlanId });
		String resultString;
		PutRegistor mPutRegistor;

		try {
			Future<String> future = exc.submit(callableImpl);
			resultString = future.get();// 获取结果
			Gson gson = new Gson();
			mPutRegistor = gson.fromJson(resultString, PutRegistor.class);
			// The tip field is returned, so a request that throws returns the tip of an earlier
			// successful selection, or null if none has succeeded.
			tip = mPutRegistor.getTip();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}

}
