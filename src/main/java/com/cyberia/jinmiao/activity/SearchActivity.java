/*
 * Runs one book search on creation, using the stored Uid and the "search" extra, and lists the
 * results. Each result becomes a string map with title, pic, BookId and audio set to "0", and
 * MyCollectAdapter renders these maps. Tapping a row opens LendDetailActivity1 with that row's
 * BookId. A flag of "0" shows the server's tip instead of rows. A failed request leaves the list
 * empty with no message.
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

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.MyCollectAdapter;
import com.cyberia.jinmiao.entity.SearchBook;
import com.cyberia.jinmiao.entity.SearchBookList;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 搜索：按 extra "search" 搜书，点击一行打开借阅详情
 */
public class SearchActivity extends Activity {

	private ListView mListview;
	private TextView mBack, tip;
	private MyCollectAdapter adapter;
	/**
	 * Row data shared by the adapter and the click listener, so a ListView position indexes
	 * straight into this list.
	 */
	private List<Map<String, String>> mList;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mListview = (ListView) findViewById(R.id.listView);
		mBack = (TextView) findViewById(R.id.back);
		tip = (TextView) findViewById(R.id.tip);
		mList = new ArrayList<Map<String, String>>();

		// A missing "search" extra is passed on as null inside the argument array.
		SearchBook mSearchBook = searchBook(sp.getString("Uid", ""),
				getIntent().getStringExtra("search"));
		if (mSearchBook != null) {
			if ("0".equals(mSearchBook.getFlag())) {
				tip.setVisibility(View.VISIBLE);
				tip.setText(mSearchBook.getTip());
			} else if (mSearchBook.getLists() != null) {
				Map<String, String> map;
				for (SearchBookList mBook : mSearchBook.getLists()) {
					map = new HashMap<String, String>();
					map.put("title", mBook.getTitle());
					map.put("pic", mBook.getMainpic());
					map.put("BookId", mBook.getBookID());
					// audio is set to "0" on every search row; nothing here marks a row otherwise.
					map.put("audio", "0");
					mList.add(map);
				}
			}
		}
		// The adapter is attached even when no rows were added, so the click listener below always
		// has a list to index.
		adapter = new MyCollectAdapter(mList, this);
		mListview.setAdapter(adapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(SearchActivity.this,
						LendDetailActivity1.class);
				// Only BookId is passed, not ArticleTypeId, so the detail screen gets no
				// ArticleTypeId extra from this path.
				mIntent.putExtra("BookId", mList.get(position).get("BookId"));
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

	/**
	 * 搜索书籍
	 */
	private SearchBook searchBook(String uid, String keyword) {
		// Returns null if anything in the request or the parsing throws.
		SearchBook mSearchBook = null;
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("searchBook", new Object[] {
				uid, keyword });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("--searchBook----" + resultString);
			Gson gson = new Gson();
			mSearchBook = gson.fromJson(resultString, SearchBook.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSearchBook;
	}
}
