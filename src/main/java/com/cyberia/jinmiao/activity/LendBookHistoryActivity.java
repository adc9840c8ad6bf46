/*
 * Lists the stored user's borrow history and opens a detail screen for a chosen entry. onCreate
 * reads "Uid" from the "userInfo" preferences and fetches the history synchronously with
 * getBorrowHistory. It then either shows the empty text or fills the list through
 * BorrowHistoryAdapter. A tap sends that entry's huibens list and a delivery flag to
 * LendHistoryDetarlActivity.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.BorrowHistoryAdapter;
import com.cyberia.jinmiao.entity.BorrowHistory;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LendBookHistoryActivity extends Activity {

	private ListView mListView;
	private BorrowHistoryAdapter adapter;
	private TextView mBack;
	private TextView Tip;
	private BorrowHistory mBorrowHistory;
	private SharedPreferences sp;
	private String uid;
	/**
	 * Set to 1 when the tapped entry's state equals "已送达" and to 0 otherwise. It is passed on as
	 * an int extra.
	 */
	private int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lend_history);
		mListView = (ListView) findViewById(R.id.listView);
		mBack = (TextView) findViewById(R.id.back);
		Tip = (TextView) findViewById(R.id.Tip);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("Uid", "");

		// The whole screen's content is chosen from this one result, fetched before any view is
		// filled.
		mBorrowHistory = getBorrowHistory(uid);
		// Flag "0" marks a failed lookup, and its tip is shown. A failed request, or a null list
		// with any other flag, only shows the empty text.
		if (mBorrowHistory != null && mBorrowHistory.getFlag().equals("0")) {
			Toast.makeText(LendBookHistoryActivity.this,
					mBorrowHistory.getTip(), Toast.LENGTH_LONG).show();
			Tip.setText("无借阅历史");
		} else if (mBorrowHistory == null || mBorrowHistory.getLists() == null) {
			Tip.setText("无借阅历史");
		} else {
			adapter = new BorrowHistoryAdapter(mBorrowHistory.getLists(),
					getApplicationContext());
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Rows exist only when the adapter was set in the else branch above, so mBorrowHistory and
		// its list are non-null whenever a tap arrives here.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mBorrowHistory.getLists().get(position).getState()
						.equals("已送达")) {
					flag = 1;
				} else {
					flag = 0;
				}
				Intent intent = new Intent(LendBookHistoryActivity.this,
						LendHistoryDetarlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The detail screen reads this extra with getSerializableExtra and casts it to
				// ArrayList<BorrowHistoryHuibens>, so the value put here must match that type.
				intent.putExtra("BorrowHistoryHuibens",mBorrowHistory.getLists()
								.get(position).getHuibens());
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});
	}

	/**
	 * Waits on future.get() for the "getBorrowHistory" call and parses the JSON string with Gson.
	 * On an exception the stack trace is printed and mBorrowHistory keeps its earlier value, which
	 * is null on the first call from onCreate.
	 */
	private BorrowHistory getBorrowHistory(String uid) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getBorrowHistory",
				new Object[]{uid});

		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("resultString" + resultString);
			Gson gson = new Gson();
			mBorrowHistory = gson.fromJson(resultString, BorrowHistory.class);
			System.out.println("mBorrowHistory" + mBorrowHistory);
			// 关闭
			exc.shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBorrowHistory;
	}
}
