/*
 * Shows a category list beside a paged grid of items. On creation, two background threads fetch
 * the categories and the first page of category "1", then post their results to a Handler that
 * builds the list and grid adapters and closes the loading dialog. Tapping a category reloads the
 * grid from page 0, and tapping a grid item opens a detail screen with that item's book and audio
 * ids. Pulling the footer appends the next page to mlList, and pulling the header rebuilds the
 * grid from page 0, using the shared currentPage and ArticleTypeId.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.ListenDetailActivity1;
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

/**
 * 图书的精听间使用的fragment
 */
public class ListenFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private GridView mGridView = null;
	private List<ListBySorts> mListBySorts;
	/**
	 * The list the grid adapter is built on; grid clicks index into it and footer loads append to
	 * it, so it must stay the same object the current adapter holds.
	 */
	private List<ListBySorts> mlList;
	private List<Sorts> mList;
	private LendGridViewAdapter mGrideViewAdapter;
	private TextView mMore;
	private ListView mListView;
	private LendListViewAdapter adapter;
	private SharedPreferences sp;
	private String userId;
	ProgressDialog pd;
	/**
	 * Zero-based page of the current category; footer loads increment it, while category clicks
	 * and header refreshes reset it to 0.
	 */
	private int currentPage = 0;
	/**
	 * Category id used for paging and passed to the detail screen; starts at "1" for the first
	 * grid load.
	 */
	private String ArticleTypeId = "1";
	private AbPullToRefreshView mAbPullToRefreshView;

	/**
	 * Created with the fragment, so handleMessage runs on the thread that built it; what 0, 1 and
	 * 2 carry results from the category-click runnable, runnable1 and runnable2.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// The new list replaces mlList and becomes the backing list of a fresh adapter,
				// keeping grid clicks and footer appends in step with what is shown.
				List<ListBySorts> mListBySorts = (List<ListBySorts>) msg.obj;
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
				// Highlights the first category on the first load.
				adapter.setSelectedPosition(0);
				adapter.notifyDataSetChanged();
				// Case 1 and case 2 both dismiss the dialog because the two initial fetches can
				// finish in either order.
				pd.dismiss();
				break;

			case 2:

				List<ListBySorts> mlList = (List<ListBySorts>) msg.obj;
				mGrideViewAdapter = new LendGridViewAdapter(mlList, getActivity());
				mGridView.setAdapter(mGrideViewAdapter);
				mGrideViewAdapter.notifyDataSetChanged();
				pd.dismiss();
				break;
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listen, null);

		// A cancelable, indeterminate dialog stays up until the first-load results reach the
		// handler.
		pd = ProgressDialog.show(getActivity(), "", "loading...", true, true);
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// This is an empty string when no user id is stored; it is sent with every grid request.
		userId = sp.getString("Uid", "");

		// The lists are created before the threads start, so the handler and footer loads have a
		// list to work on.
		mlList = new ArrayList<ListBySorts>();
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mListView = (ListView) view.findViewById(R.id.listView);
		mGridView = (GridView) view.findViewById(R.id.mGridView);
		// The column width is scaled from 200. With AUTO_FIT and STRETCH_COLUMN_WIDTH, the grid
		// fits as many columns as the width allows and stretches them to fill it.
		mGridView.setColumnWidth(AbViewUtil.scaleValue(this.getActivity(), 200));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(5);
		mGridView.setNumColumns(GridView.AUTO_FIT);
		mGridView.setPadding(0, 0, 0, 0);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(20);
		mMore = (TextView) view.findViewById(R.id.more);
		mList = new ArrayList<Sorts>();
		mListBySorts = new ArrayList<ListBySorts>();
		// Categories and the first grid page are fetched in parallel, and each posts its own
		// message.
		new Thread(runnable1).start();
		new Thread(runnable2).start();
		mMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MoreCatogoryActivity.class);
				startActivity(intent);
			}

		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Paging restarts for the newly chosen category.
				currentPage = 0;
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// Called on the UI thread, runOnUiThread runs the runnable at once, before
				// ArticleTypeId below changes; the runnable reads the id from mList itself.
				getActivity().runOnUiThread(new runnable(position));
				ArticleTypeId = mList.get(position).getId();
			}

		});

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),ListenDetailActivity1.class);
				// position indexes mlList, so mlList must hold the same items as the grid's
				// adapter.
				intent.putExtra("BookId", mlList.get(position).getBookID());
				intent.putExtra("audioID", mlList.get(position).getAudio());
				intent.putExtra("next", "0");
				intent.putExtra("ArticleTypeId", ArticleTypeId);
				startActivity(intent);
			}
		});
		return view;
	}

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			mList = getSorts();
			// Posts the category list to the handler as what 1.
			Message msg = handler.obtainMessage(1, mList);
			handler.sendMessage(msg);
		}
	};

	/**
	 * 请求文章分类并进行解析
	 */
	private List<Sorts> getSorts() {
		// future.get blocks this background thread until the callable returns the response string.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// Sends Share.GETSORT with arguments 0 and 13, parses the JSON reply into Sort and returns
		// its lists.
		CallableImpl callableImpl = new CallableImpl(Share.GETSORT, new Object[] { 0, 13 });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			Sort mSort = gson.fromJson(resultString, Sort.class);
			mList = mSort.getLists();
			exc.shutdown();
		} catch (Exception e) {
			// On any failure mList keeps its previous value, which is the empty list from
			// onCreateView on the first load.
			e.printStackTrace();
		}
		return mList;
	}

	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Loads page currentPage (0 at start) of ArticleTypeId ("1" at start).
			mListBySorts = getGridViewList(ArticleTypeId, currentPage);
			mlList = mListBySorts;
			Message msg = handler.obtainMessage(2, mlList);
			handler.sendMessage(msg);
		}
	};

	/**
	 * 请求GridView数据并进行解析
	 */
	private List<ListBySorts> getGridViewList(String ArticleTypeId, int currentPage) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// Passes userId, 1, the category id, the page index and 10, then parses the reply into
		// ListBySort.
		CallableImpl callableImpl = new CallableImpl(Share.GETLISTBYSORT, new Object[] { userId, 1, ArticleTypeId,
				currentPage, 10 });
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
		// On failure this returns an empty list, so a footer load appends nothing.
		return mListBySorts;
	}

	/**
	 * Loads page 0 of the tapped category and posts it as what 0.
	 */
	class runnable implements Runnable {
		private int position;

		public runnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			mListBySorts = getGridViewList(mList.get(position).getId(), 0);
			System.out.println("==mListBySorts" + mListBySorts);
			Message msg = handler.obtainMessage(0, mListBySorts);
			handler.sendMessage(msg);
		}

	}

	/**
	 * flag 0 fetches the next page, appends it to the current list and keeps the adapter. flag 1
	 * fetches the given page, rebuilds the grid from it and pages on from there. Any other flag
	 * does nothing.
	 */
	private void selectDefult(int flag, String ArticleTypeId, int currentPage) {
		// For example, a footer pull on page 2 sets currentPage to 3, and this branch appends page
		// 3 to mlList; the existing adapter shows it after notifyDataSetChanged because it holds
		// mlList.
		if (flag == 0) {
			mListBySorts = getGridViewList(ArticleTypeId, currentPage);
			mlList.addAll(mListBySorts);
			System.out.println("mlListmlListmlList" + mlList);
			mGrideViewAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onFooterLoadFinish();
		} else if (flag == 1) {
			// Stores the page so later footer loads continue from it.
			this.currentPage = currentPage;
			mlList = getGridViewList(ArticleTypeId, currentPage);
			mGrideViewAdapter = new LendGridViewAdapter(mlList, getActivity());
			mGridView.setAdapter(mGrideViewAdapter);
			mGrideViewAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page advances before fetching, so from page 0 the first pull loads page 1.
		currentPage++;
		System.out.println("currentPage" + currentPage);
		System.out.println("ArticleTypeId" + ArticleTypeId);

		selectDefult(0,ArticleTypeId,currentPage);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A refresh always restarts at page 0 of the current category.
		selectDefult(1, ArticleTypeId, 0);
	}

}
