/*
 * Shows the books of one borrow-history entry. onCreate takes the list from the
 * "BorrowHistoryHuibens" extra and the int "flag" extra (0 when absent), hands both to
 * BorrowHistoryDetailAdapter, and the back view closes the screen.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.BorrowHistoryDetailAdapter;
import com.cyberia.jinmiao.entity.BorrowHistoryHuibens;

import java.util.ArrayList;

public class LendHistoryDetarlActivity extends Activity {

	
	private TextView mBack;
	private ListView mListView;
	private BorrowHistoryDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lend_history_detail);
		mBack=(TextView)findViewById(R.id.back);
		mListView=(ListView)findViewById(R.id.listView);
		
		// The cast is unchecked because a Serializable extra carries no element type. A missing
		// extra yields null, which is passed to the adapter as is.
		@SuppressWarnings("unchecked")
		ArrayList<BorrowHistoryHuibens> mBorrowHistoryHuibens=(ArrayList<BorrowHistoryHuibens>) getIntent().getSerializableExtra("BorrowHistoryHuibens");
		System.out.println("mBorrowHistoryHuibens"+mBorrowHistoryHuibens);
		int flag=getIntent().getIntExtra("flag", 0);
		adapter=new BorrowHistoryDetailAdapter(flag,mBorrowHistoryHuibens,getApplicationContext());
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
						}
		});
	}
}
