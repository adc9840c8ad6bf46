/*
 * Shows a pull-to-refresh list of activities or articles fetched from a remote service, and opens
 * a tapped row's url in WebViewActivity. The "flag" extra picks the source: "0" calls getActivity,
 * and "1" to "7" call getArticle with the flag as the article type and show the "title" extra as
 * the heading. Both fetch methods parse the reply with Gson into id/title/url maps and append them
 * to the shared mList, the list the IndexAdapter was given. onCreate loads page 0, a footer pull
 * appends the next page, and a header pull clears the rows and reloads page 0.
 */
package com.cyberia.jinmiao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.IndexAdapter;
import com.cyberia.jinmiao.entity.ActivityList;
import com.cyberia.jinmiao.entity.Activitys;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ActivityActivity extends AbActivity implements
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;

	private ListView mListView;

	/**
	 * Row maps with keys id, title and url. The fetch methods append to this same object and
	 * return it, so the reassignments elsewhere keep it the list the adapter was built on.
	 */
	private List<Map<String, String>> mList;

	private IndexAdapter adapter;// mListviewAdapter

	private TextView mBack;

	private String title;

	private SharedPreferences sp;

	private String userId;

	/**
	 * Taken from the intent and compared in every handler: "0" means activities, and "1" to "7"
	 * mean articles, with the flag also sent as the article type.
	 */
	private String flag;

	/**
	 * Page index sent with each request. It is 0 on create and after a header refresh, and it is
	 * raised by one before each footer load, so the first footer pull asks for page 1.
	 */
	private int currentPage = 0;

	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);

		// Uid is "" when no user id has been stored.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("Uid", "");
		flag = getIntent().getStringExtra("flag");
		title = getIntent().getStringExtra("title");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);

		mListView = (ListView) findViewById(R.id.listView);
		mBack = (TextView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		mList = new ArrayList<Map<String, String>>();
		mList.clear();
		// A flag outside "0" to "7" fetches nothing and leaves the list empty. Only the article
		// branches set the heading text.
		if (flag.equals("0")) {
			mList = getActivity("getActivity", userId, currentPage);
		}else if (flag.equals("1")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}else if (flag.equals("2")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}else if (flag.equals("3")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}else if (flag.equals("4")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}else if (flag.equals("5")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}else if (flag.equals("6")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}else if (flag.equals("7")) {
			mList = getArticle("getArticle", flag, userId ,currentPage);
			mTitle.setText(title);
		}
		
		// Built after the first fetch, so it starts with page 0's rows. Later pages reach it
		// through the same mList object, followed by notifyDataSetChanged.
		adapter = new IndexAdapter(mList, getApplicationContext());
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(ActivityActivity.this,
						WebViewActivity.class);
				// position indexes mList, the list the adapter was given. The row's "url" value is
				// passed on as the "URL" extra.
				mIntent.putExtra("URL", mList.get(position).get("url"));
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
	 * Blocks the calling thread in future.get until the remote call returns. Each entry of the
	 * parsed Activitys becomes an id/title/url map appended to mList. On any exception it returns
	 * mList unchanged; the header and footer indicators are told to finish either way.
	 */
	private List<Map<String, String>> getActivity(String method,
			String uid, int curPage) {
		// A new pool is made on each call, and only one task is submitted to it. It is shut down
		// after a successful parse.
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(method, new Object[]{uid, curPage});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();

			Gson gson = new Gson();
			Map<String, String> map;
			Activitys mActivity = gson.fromJson(resultString, Activitys.class);
			// If the reply has no list, getLists returns null and the loop throws. Control then
			// goes to the catch, and nothing is appended.
			for (ActivityList mLists : mActivity.getLists()) {
				map = new HashMap<String, String>();
				map.put("id", mLists.getId());
				map.put("title", mLists.getTitle());
				map.put("url", mLists.getUrl());
				mList.add(map);
			}
			System.out.println("getActivity" + resultString);
			exc.shutdown();

			// Both indicators are finished whichever pull started the load, so one method serves
			// create, header refresh and footer load.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
		return mList;
	}

	/**
	 * Same flow as getActivity, but it sends type, uid and page to "getArticle". Because type is
	 * the screen's flag, one reply shape (Activitys) serves all seven article kinds.
	 */
	private List<Map<String, String>> getArticle(String method,
			String type, String uid, int curPage) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(method, new Object[]{type, uid,
				curPage});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();

			Gson gson = new Gson();
			Map<String, String> map;
			Activitys mActivity = gson.fromJson(resultString, Activitys.class);
			for (ActivityList mLists : mActivity.getLists()) {
				map = new HashMap<String, String>();
				map.put("id", mLists.getId());
				map.put("title", mLists.getTitle());
				map.put("url", mLists.getUrl());
				mList.add(map);
			}
			System.out.println("getArticle" + mList);
			exc.shutdown();

			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
		return mList;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Each branch advances the page and then appends that page's rows. For example, after two
		// footer pulls currentPage is 2 and the list holds pages 0, 1 and 2.
		if (flag.equals("1")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("2")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("3")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("4")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("5")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("6")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("7")) {
			currentPage++;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("0")) {
			currentPage++;
			Toast.makeText(getApplicationContext(), "--======-3----"+currentPage, Toast.LENGTH_LONG).show();
			mList = getActivity("getActivity", userId, currentPage);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clearing before the fetch drops the old rows even when the fetch fails, which leaves an
		// empty list. Resetting currentPage to 0 makes the next footer pull ask for page 1 again.
		if (flag.equals("0")) {
			currentPage = 0;
			mList.clear();
			mList = getActivity("getActivity", userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("1")) {
			mList.clear();
			currentPage = 0;
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("2")) {
			currentPage = 0;
			mList.clear();
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("3")) {
			currentPage = 0;
			mList.clear();
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("4")) {
			currentPage = 0;
			mList.clear();
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("5")) {
			currentPage = 0;
			mList.clear();
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("6")) {
			currentPage = 0;
			mList.clear();
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}else if (flag.equals("7")) {
			currentPage = 0;
			mList.clear();
			mList = getArticle("getArticle", flag, userId, currentPage);
			adapter.notifyDataSetChanged();
		}
	}

}
