/*
 * Lists the user's audiobook listening history in pages and opens ListenDetailActivity1 for a
 * tapped entry. getAudioHistory submits a "getAudioHistory" call with uid and page, parses the
 * JSON into the mAudioHistory field with Gson, and finishes the footer or header indicator
 * depending on its third argument. onCreate loads page 0, footer pulls append later pages, and
 * header pulls replace the rows with page 0. Each history entry becomes a map with title, pic,
 * audio, BookId and audioID keys held in mList, which MyCollectAdapter displays.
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

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.MyCollectAdapter;
import com.cyberia.jinmiao.entity.AudioHistory;
import com.cyberia.jinmiao.entity.AudioHistorys;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioHistorysActivity extends Activity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;

	private AudioHistory mAudioHistory;

	private MyCollectAdapter adapter;// mListviewAdapter

	private int currentPage = 0;

	private ListView mListview;

	private TextView mBack, tip;

	/**
	 * Row maps given to the adapter. Item clicks read BookId and audioID from this list by
	 * position.
	 */
	private List<Map<String, String>> mList;

	private String Uid;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_historys);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		Uid = sp.getString("Uid", "");// Uid
		init();
		mList = new ArrayList<Map<String, String>>();
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView
				.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView
				.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		// The third argument is 2, which is not 0, so the header indicator is the one finished. A
		// reply flag of "0" shows the reply's tip as a toast and creates no adapter.
		mAudioHistory = getAudioHistory(Uid, currentPage, 2);
		if (mAudioHistory != null && mAudioHistory.getFlag().equals("0")) {
			Toast.makeText(this, mAudioHistory.getTip(), Toast.LENGTH_LONG).show();
		} else if (mAudioHistory != null) {
			// The adapter is created only when the first page carries a list. With no list, the
			// tip view is made visible with a no-history message instead.
			if (mAudioHistory.getLists() != null) {
				Map<String, String> map;
				for (AudioHistorys mAudioList : mAudioHistory.getLists()) {
					map = new HashMap<String, String>();
					map.put("title", mAudioList.getTitle());
					map.put("pic", mAudioList.getMainpic());
					map.put("audio", "1");
					map.put("BookId", mAudioList.getBookid());
					map.put("audioID", mAudioList.getAudioID());
					mList.add(map);
				}

				adapter = new MyCollectAdapter(mList, this);
				mListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				tip.setVisibility(View.VISIBLE);
				tip.setText("暂无听书历史");
			}
		}
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(AudioHistorysActivity.this,
						ListenDetailActivity1.class);
				// The tapped row's BookId and audioID are forwarded, together with "next" set to
				// "0".
				mIntent.putExtra("BookId", mList.get(position).get("BookId"));
				mIntent.putExtra("audioID", mList.get(position).get("audioID"));
				mIntent.putExtra("next", "0");
				startActivity(mIntent);
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListview = (ListView) findViewById(R.id.listView);
		mBack = (TextView) findViewById(R.id.back);
		tip = (TextView) findViewById(R.id.tip);
	}

	/**
	 * The flag argument is not sent to the server and only chooses which indicator to finish: 0
	 * finishes the footer, and any other value finishes the header. The parsed reply is written to
	 * the mAudioHistory field, and that field is what is returned.
	 */
	private AudioHistory getAudioHistory(String uid, int currentPage, int flag) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getAudioHistory", new Object[]{uid,
				currentPage});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();

			Gson gson = new Gson();
			System.out.println("--loginmReadPlanForPerson----" + resultString);
			mAudioHistory = gson.fromJson(resultString, AudioHistory.class);
			System.out.println("--mPayAudio----" + mAudioHistory);

			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached after success or after an exception, so the pull indicator is finished
		// either way.
		if (flag == 0) {
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
		return mAudioHistory;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page advances before the request, so the first footer load asks for page 1; a load
		// that brings no list takes it back.
		currentPage++;
		mAudioHistory = getAudioHistory(Uid, currentPage, 0);
		if (mAudioHistory == null || mAudioHistory.getLists() == null) {
			currentPage--;
			return;
		}
		Map<String, String> map;
		for (AudioHistorys mAudioList : mAudioHistory.getLists()) {
			map = new HashMap<String, String>();
			map.put("title", mAudioList.getTitle());
			map.put("pic", mAudioList.getMainpic());
			map.put("audio", "1");
			map.put("BookId", mAudioList.getBookid());
			map.put("audioID", mAudioList.getAudioID());
			mList.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Fetches page 0; only a reply with a list replaces the rows, and paging starts over from
		// it. A failed fetch leaves the rows and the page as they were.
		mAudioHistory = getAudioHistory(Uid, 0, 1);
		if (mAudioHistory == null || mAudioHistory.getLists() == null) {
			return;
		}
		currentPage = 0;
		mList.clear();
		Map<String, String> map;
		for (AudioHistorys mAudioList : mAudioHistory.getLists()) {
			map = new HashMap<String, String>();
			map.put("title", mAudioList.getTitle());
			map.put("pic", mAudioList.getMainpic());
			map.put("audio", "1");
			map.put("BookId", mAudioList.getBookid());
			map.put("audioID", mAudioList.getAudioID());
			mList.add(map);
		}
		adapter.notifyDataSetChanged();
	}

}
