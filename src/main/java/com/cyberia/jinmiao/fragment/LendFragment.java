/*
 * Shows a category list beside a paged grid of lend items, with pull-to-refresh and load-more.
 * onCreateView starts two threads: one fetches the categories and the other fetches page 0 of
 * category "1". Each thread posts its list to the Handler, which binds the adapters and dismisses
 * the progress dialog. Tapping a category reloads page 0 for it, pulling down refreshes the
 * current category from page 0, and pulling up appends the next page to mlList, the list the grid
 * adapter holds. currentPage and ArticleTypeId carry the paging state between these callbacks.
 */
package com.cyberia.jinmiao.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.LendDetailActivity1;
import com.cyberia.jinmiao.activity.MoreCatogoryActivity;
import com.cyberia.jinmiao.adapter.LendGridViewAdapter;
import com.cyberia.jinmiao.adapter.LendListViewAdapter;
import com.cyberia.jinmiao.entity.ListBySort;
import com.cyberia.jinmiao.entity.ListBySorts;
import com.cyberia.jinmiao.entity.Sort;
import com.cyberia.jinmiao.entity.Sorts;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LendFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mAbPullToRefreshView;
	private TextView mMore = null;
	private ListView mListView = null;
	private GridView mGridView = null;
	private SharedPreferences sp = null;
	private String userId = null;
	private LendListViewAdapter adapter = null;
	private LendGridViewAdapter mGrideViewAdapter = null;
	private List<Sorts> mList = null;
	private List<ListBySorts> mListBySorts = null;
	/**
	 * Zero-based index of the last page loaded for the current category.
	 */
	private int currentPage = 0;
	/**
	 * Category used for the first grid load, and for paging and detail intents until a category is
	 * tapped.
	 */
	private String ArticleTypeId = "1";
	/**
	 * Backing list of the grid adapter. Grid clicks and load-more read it, so it must stay the
	 * same object the adapter holds.
	 */
	private List<ListBySorts> mlList;
	ProgressDialog pd;

	// 更新界面
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				List<ListBySorts> mListBySorts = (List<ListBySorts>) msg.obj;
				// The old page is cleared before mlList points at the new one, so later appends
				// and grid taps use the new list.
				mlList.clear();
				mlList = mListBySorts;
				mGrideViewAdapter = new LendGridViewAdapter(mlList, getActivity());
				mGridView.setAdapter(mGrideViewAdapter);
				mGrideViewAdapter.notifyDataSetChanged();
				break;
			case 1:
				List<Sorts> mList = (List<Sorts>) msg.obj;
				adapter = new LendListViewAdapter(mList, getActivity());
				mListView.setAdapter(adapter);
				// Marks the first row as selected while the grid shows the initial category.
				adapter.setSelectedPosition(0);
				adapter.notifyDataSetChanged();
				// Cases 1 and 2 both dismiss the dialog, so it closes when the first of the two
				// initial loads arrives.
				pd.dismiss();
				break;
			case 2:
				List<ListBySorts> mlList = (List<ListBySorts>) msg.obj;
				mGrideViewAdapter = new LendGridViewAdapter(mlList, getActivity());
				mGridView.setAdapter(mGrideViewAdapter);
				mGrideViewAdapter.notifyDataSetChanged();
				pd.dismiss();
				break;

			default:
				break;
			}
		}
	};
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			mList = getSorts();
			Message msg = Handler.obtainMessage(1, mList);
			Handler.sendMessage(msg);
		}
	};
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			mListBySorts = getGridViewList(ArticleTypeId, currentPage);
			// Assigned before posting, so grid clicks and load-more use the same list that case 2
			// binds.
			mlList = mListBySorts;
			Message msg = Handler.obtainMessage(2, mlList);
			Handler.sendMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lend, null);
		pd = ProgressDialog.show(getActivity(), "", "loading...", true, true);
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("Uid", "");
		mlList = new ArrayList<ListBySorts>();

		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);

		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		mListView = (ListView) view.findViewById(R.id.listView);
		mGridView = (GridView) view.findViewById(R.id.mGridView);
		// AbViewUtil scales the column width from 200 units; with AUTO_FIT, the number of columns
		// follows the grid's width.
		mGridView.setColumnWidth(AbViewUtil.scaleValue(getActivity(), 200)); // 列宽
		mGridView.setGravity(Gravity.CENTER); // 位置居中
		mGridView.setHorizontalSpacing(5); // 列间隔
		mGridView.setNumColumns(GridView.AUTO_FIT); // 设置列数量=AUTO_FIT
		mGridView.setPadding(0, 0, 0, 0); // 表格距离周围的距离
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 横向延伸
		mGridView.setVerticalSpacing(20); // 垂直间隔

		mMore = (TextView) view.findViewById(R.id.more);
		mList = new ArrayList<>();
		mListBySorts = new ArrayList<>();

		// Both lists are created before the threads start, so the fields are never null while the
		// threads run.
		new Thread(runnable1).start();
		new Thread(runnable2).start();

		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MoreCatogoryActivity.class);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new category restarts paging, so the next load-more asks for page 1.
				currentPage = 0;
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// This runs from a click on the UI thread, so runOnUiThread runs the task at once:
				// the fetch waits here, and the Handler rebinds the grid afterwards.
				getActivity().runOnUiThread(new runnable(position));
				// Set after the load because runnable reads the id from mList itself;
				// ArticleTypeId then serves later paging, refresh and detail intents.
				ArticleTypeId = (mList.get(position)).getId();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), LendDetailActivity1.class);
				// mlList is the adapter's list, so position picks the tapped book.
				intent.putExtra("BookId", mlList.get(position).getBookID());
				intent.putExtra("ArticleTypeId", ArticleTypeId);
				startActivity(intent);
			}
		});
		return view;
	}

	// 加载所选分类第0页的数据并交给Handler更新界面
	class runnable implements Runnable {
		private int position;

		public runnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// Always loads page 0 of the tapped category, matching the currentPage reset in the
			// click listener.
			mListBySorts = getGridViewList(mList.get(position).getId(), 0);
			System.out.println("==mListBySorts" + String.valueOf(mListBySorts));
			Message msg = Handler.obtainMessage(0, mListBySorts);
			Handler.sendMessage(msg);
		}
	};

	private List<Sorts> getSorts() {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// Calls Share.GETSORT with the arguments 0 and 13, waits for the String result and parses
		// it as Sort. On an exception, the previous mList is returned.
		CallableImpl callableImpl = new CallableImpl(Share.GETSORT, new Object[] { 0, 13 });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			Sort mSort = gson.fromJson(resultString, Sort.class);
			mList = mSort.getLists();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	// page:页数从第0页开始
	// pagesize:每页显示多少项
	private List<ListBySorts> getGridViewList(String ArticleTypeId, int currentPage) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// For example, currentPage 2 with a page size of 10 asks for the third page of ten items.
		CallableImpl callableImpl = new CallableImpl(Share.GETLISTBYSORT,
				new Object[] { userId, 2, ArticleTypeId, currentPage, 10 });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			ListBySort mListBySort = gson.fromJson(resultString, ListBySort.class);
			mListBySorts = mListBySort.getLists();
			System.out.println("---------mListBySort" + mListBySort);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			mListBySorts = new ArrayList<ListBySorts>();
		}
		// On exception an empty list is returned, so load-more appends nothing.
		return mListBySorts;
	}

	// flag==0:加载更多数据
	// flag==1:刷新
	private void selectDefult(int flag, String ArticleTypeId, int currentPage) {
		// flag 0 fetches and appends in place. Because the grid adapter holds mlList,
		// notifyDataSetChanged shows the new items without rebinding. flag 1 fetches the given
		// page, rebinds the grid to it and pages on from there.
		if (flag == 0) {
			// 数据的拼接
			mListBySorts = getGridViewList(ArticleTypeId, currentPage);
			// Appending works only while mlList is the very list the adapter was built from.
			mlList.addAll(mListBySorts);
			System.out.println("mlListmlListmlList" + mlList);
			mGrideViewAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onFooterLoadFinish();
		} else if (flag == 1) {
			// A refresh passes 0, so paging restarts and the next load-more requests page 1.
			this.currentPage = currentPage;
			mlList = getGridViewList(ArticleTypeId, currentPage);
			mGrideViewAdapter = new LendGridViewAdapter(mlList, getActivity());
			mGridView.setAdapter(mGrideViewAdapter);
			mGrideViewAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	// 加载更多
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Incremented before fetching: after the initial page 0, the first pull-up requests page 1
		// and the second requests page 2.
		currentPage++;
		System.out.println("currentPage" + currentPage);
		System.out.println("ArticleTypeId" + ArticleTypeId);
		selectDefult(0, ArticleTypeId, currentPage);
	}

	// 刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A refresh always restarts at page 0 of the current category.
		selectDefult(1, ArticleTypeId, 0);
	}

}
