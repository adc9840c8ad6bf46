/*
 * Builds the home screen. onCreateView binds the views and wires one click listener. It then loads
 * the recommended books and the slider image names, sizes a one-row grid from them and fills a
 * three-page auto-playing slider. Each remote call wraps a CallableImpl in a new thread pool and
 * waits on future.get(), so the calling thread stops until Gson has parsed the answer. getSlider
 * and getRecommend write into the fields map and mList and also return them. onClick maps each
 * view id to the screen it opens, and for search it first fetches member info the same way.
 */
package com.cyberia.jinmiao.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.image.AbImageLoader;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.ActivityActivity;
import com.cyberia.jinmiao.activity.CommunityActivity;
import com.cyberia.jinmiao.activity.IndexMoreActivity;
import com.cyberia.jinmiao.activity.LendDetailActivity1;
import com.cyberia.jinmiao.activity.MipcaActivityCapture;
import com.cyberia.jinmiao.activity.SearchActivity;
import com.cyberia.jinmiao.adapter.IndexGridViewAdapter;
import com.cyberia.jinmiao.entity.MemberInfo;
import com.cyberia.jinmiao.entity.Recommend;
import com.cyberia.jinmiao.entity.Recommends;
import com.cyberia.jinmiao.entity.Slider;
import com.cyberia.jinmiao.map.LocationOverlayDemo;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IndexFragment extends AbFragment implements View.OnClickListener {
	private GridView mGridView;
	private LinearLayout mActivity;
	private LinearLayout mLesson;
	private LinearLayout mNew;
	private LinearLayout mCommunity;
	private LinearLayout mMore;
	private TextView mScan;
	private TextView mMap;
	private EditText mSearch;
	private ImageView mSearchBtn;
	private SharedPreferences sp;
	/**
	 * userId comes from the Uid entry in the private userInfo preferences and is empty when none
	 * was saved; every remote call here sends it.
	 */
	private String userId;
	private List<Recommends> mList;
	ProgressDialog pd;
	private IndexGridViewAdapter adapter;
	private MemberInfo mMemberInfo;

	public LayoutInflater mInflater;
	View mPlayView;
	View mPlayView1;
	View mPlayView2;
	ImageView mPlayImage;
	ImageView mPlayImage1;
	ImageView mPlayImage2;
	/**
	 * Keys are slide positions written as strings, "0", "1" and so on, filled by getSlider.
	 */
	private Map<String, String> map;

	AbSlidingPlayView mSlidingPlayView = null;
	AbImageLoader mAbImageLoader = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, null);
		// The dialog is shown and dismissed within this same method, around the blocking loads
		// below.
		pd = ProgressDialog.show(getActivity(), "", "loading...", true, true);
		// init must run first, or the listeners below would be set on null fields.
		init(view);
		mActivity.setOnClickListener(this);
		mLesson.setOnClickListener(this);
		mNew.setOnClickListener(this);
		mCommunity.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mScan.setOnClickListener(this);
		mMap.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mSlidingPlayView = (AbSlidingPlayView) view
				.findViewById(R.id.mAbSlidingPlayView);
		mGridView = (GridView) view.findViewById(R.id.grid);
		// map must exist before getSlider runs, because getSlider writes into this field instead
		// of making a new map.
		map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		mList = new ArrayList<Recommends>();
		// userId is read before the two loads below, which pass it as their first argument.
		userId = sp.getString("Uid", "");
		// On any failure getRecommend hands back the empty list created just above.
		mList = getRecommend();
		// setGridView runs after the load because it sizes the grid from mList.size().
		setGridView();
		map = getSlider();
		mAbImageLoader = AbImageLoader.getInstance(getActivity());
		mInflater = LayoutInflater.from(getActivity());
		mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
		// Only keys "0" to "2" are read, so at most the first three sliders from the response are
		// shown; a missing key yields null from map.get.
		mAbImageLoader.display(mPlayImage, map.get("0"));

		mPlayView1 = mInflater.inflate(R.layout.play_view_item, null);
		mPlayImage1 = (ImageView) mPlayView1.findViewById(R.id.mPlayImage);
		mAbImageLoader.display(mPlayImage1, map.get("1"));

		mPlayView2 = mInflater.inflate(R.layout.play_view_item, null);
		mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
		mAbImageLoader.display(mPlayImage2, map.get("2"));
		// 设置导航的位置靠右
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
		// 添加显示的View到自定义的AbSlidingPlayView中
		mSlidingPlayView.addView(mPlayView);
		mSlidingPlayView.addView(mPlayView1);
		mSlidingPlayView.addView(mPlayView2);
		// 开始滚动图片
		mSlidingPlayView.startPlay();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), LendDetailActivity1.class);
				// position indexes mList, the same list given to the grid adapter, so the tapped
				// cell and the BookId extra refer to the same entry; ArticleTypeId is always "1"
				// from this screen.
				intent.putExtra("BookId", mList.get(position).getBookID());
				intent.putExtra("ArticleTypeId", "1");
				startActivity(intent);
			}
		});

		pd.dismiss();
		return view;
	}

	// 设置GridView参数，绑定数据
	private void setGridView() {
		// Lays every item out in a single row: the column count equals the item count, and the
		// grid is made just wide enough for all of them.
		int size = mList.size();
		int gridviewWidth = 0;
		int itemWidth = 0;
		itemWidth = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width is 104 dp per item turned into pixels: with 9 items at density 2.0 that is 104 * 9
		// * 2 = 1872 px, and each column is 100 * 2 = 200 px. An empty list gives width 0 and zero
		// columns.
		gridviewWidth = (int) ((itemWidth + 4) * size * density);
		itemWidth = (int) (itemWidth * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);
		// This spacing is in raw pixels, not scaled by density like the widths above.
		mGridView.setHorizontalSpacing(5);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
		IndexGridViewAdapter adapter = new IndexGridViewAdapter(mList, getActivity());
		mGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	// 初始化控件
	private void init(View view) {
		mActivity = (LinearLayout) view.findViewById(R.id.activity);
		mLesson = (LinearLayout) view.findViewById(R.id.lesson);
		mNew = (LinearLayout) view.findViewById(R.id.new1);
		mCommunity = (LinearLayout) view.findViewById(R.id.community);
		mMore = (LinearLayout) view.findViewById(R.id.more);
		mScan = (TextView) view.findViewById(R.id.scan);
		mMap = (TextView) view.findViewById(R.id.map);
		mSearchBtn = (ImageView) view.findViewById(R.id.searchBtn);
		mSearch = (EditText) view.findViewById(R.id.search);
	}

	// 获取首页轮播图片
	private Map<String, String> getSlider() {
		// A fresh three-thread pool is made for each call, but only one task runs; future.get()
		// blocks until the CallableImpl returns the raw JSON string.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getSlider",
				new Object[] { userId });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			Slider slider = gson.fromJson(resultString, Slider.class);
			// Each slider's image name is stored under its index as a string key, so the first
			// becomes "0". A failure partway leaves map with whatever was put before it.
			for (int i = 0; i < slider.getSliders().size(); i++) {
				map.put(i + "", slider.getSliders().get(i).getImagename());
			}
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	// 获取推荐书籍列表
	private List<Recommends> getRecommend() {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// Share.GETRECOMMEND names the remote call; userId, 0 and 9 are sent with it as its
		// arguments.
		CallableImpl callableImpl = new CallableImpl(Share.GETRECOMMEND,
				new Object[] { userId, 0, 9 });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			Recommend mRecommend = gson.fromJson(resultString, Recommend.class);
			// The parsed list replaces the field directly, so mList and the returned value are the
			// same object.
			mList = mRecommend.getLists();
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the call or the parsing throws, the field is returned unchanged.
		return mList;
	}

	@Override
	public void onClick(View v) {
		// Each clickable view id opens its own screen. ActivityActivity serves three ids, told
		// apart by the flag extra ("0", "2" or "1") and labelled by the title extra.
		switch (v.getId()) {
		case R.id.activity:
			Intent intent = new Intent(getActivity(), ActivityActivity.class);
			intent.putExtra("flag", "0");
			intent.putExtra("title", "活动");
			startActivity(intent);
			break;
		case R.id.lesson:
			Intent intent2 = new Intent(getActivity(), ActivityActivity.class);
			intent2.putExtra("flag", "2");
			intent2.putExtra("title", "课程 ");
			startActivity(intent2);
			break;
		case R.id.new1:
			Intent intent1 = new Intent(getActivity(), ActivityActivity.class);
			intent1.putExtra("flag", "1");
			intent1.putExtra("title", "资讯");
			startActivity(intent1);
			break;
		case R.id.community:
			Intent intent4 = new Intent(getActivity(), CommunityActivity.class);
			startActivity(intent4);
			break;
		case R.id.more:
			Intent intent3 = new Intent(getActivity(), IndexMoreActivity.class);
			startActivity(intent3);
			break;
		case R.id.scan:
			Toast.makeText(getActivity(), "扫一扫", Toast.LENGTH_LONG).show();
			Intent intent5 = new Intent(getActivity(), MipcaActivityCapture.class);
			startActivity(intent5);
			break;
		case R.id.map:
			Intent intent6 = new Intent(getActivity(), LocationOverlayDemo.class);
			startActivity(intent6);
			break;
		case R.id.searchBtn:
			// The click waits here until the member info call returns.
			mMemberInfo = getMemberInfo(userId);
			// Search stays blocked while the member's site equals the fixed head-site name, or
			// when the member info could not be fetched (null). Only other sites open SearchActivity.
			boolean isSiteNull = mMemberInfo == null || mMemberInfo.getInfo().getSiteName()
					.equals("金苗绘本馆总站");
			if (isSiteNull) {
				Toast.makeText(getActivity(), "请确定是否选择绘本馆", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent7 = new Intent(getActivity(), SearchActivity.class);
				// The search box text is sent as typed, even when it is empty.
				intent7.putExtra("search", mSearch.getText().toString());
				startActivity(intent7);
			}
			break;
		default:
			break;
		}
	}

	// 获取用户信息
	private MemberInfo getMemberInfo(String uid) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getMemberInfo",
				new Object[] { uid });
		// CallableImpl获取数据
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			// The raw response is written to standard output before parsing.
			System.out.println("------getMemberInfo--" + resultString);
			Gson gson = new Gson();
			// The result is stored in the field as well as returned. If the call or the parsing
			// throws, the value from an earlier click is returned, which is null only until one
			// call has succeeded.
			mMemberInfo = gson.fromJson(resultString, MemberInfo.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMemberInfo;
	}
}
