/*
 * Shows the signed-in user's read or audio collection in a swipe list, chosen by the integer
 * "audio" intent extra, and lets audio entries be removed one at a time by swiping or all at once.
 * The user id comes from the "userInfo" preferences. Each load or delete runs one CallableImpl
 * request on a new thread pool while the caller waits, and Gson parses the JSON reply. Both
 * loaders append rows to the shared mList field and return that same list, so setSlect binds a new
 * adapter to it and each reload after a delete clears mList first. Tapping a row opens a read or
 * listen detail screen and closes this one.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.MyCollectAdapter;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.entity.MyAudioCollect;
import com.cyberia.jinmiao.entity.MyAudioCollectList;
import com.cyberia.jinmiao.entity.MyReadcollect;
import com.cyberia.jinmiao.entity.MyReadcollectList;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyCollectActivity extends Activity implements OnClickListener{
	private SharedPreferences sp;
	private SwipeMenuListView mListView;
	/**
	 * Adapter rows, each map holding "title", "pic", "BookId" and "audio"; "audio" is "0" for read
	 * entries and the entry's audio id for audio entries, which is how the item click picks a
	 * detail screen.
	 */
	private List<Map<String, String>> mList;
	private TextView mBack;
	private MyCollectAdapter adapter;
	private ImageView mAllDelete;
	private TextView tip;
	private MobileCode mMobileCode;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// A value of 0, which is also the default when the extra is absent, loads read
		// collections. A value of 1 loads audio collections and enables deleting, and any other
		// value loads nothing.
		int audio = getIntent().getIntExtra("audio", 0);
		// init must run before setSlect, because the loaders write to tip when the server returns
		// no list.
		init();
		// Created before any load, because both loaders add rows to this field instead of making
		// their own list.
		mList = new ArrayList<Map<String,String>>();
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userId = sp.getString("Uid", "");
		mBack.setOnClickListener(this);
		if (audio == 0) {
			setSlect(0);
		} else if (audio == 1) {
			// The delete-all button is made visible only in audio mode, though its click listener
			// is attached further down in every mode.
			mAllDelete.setVisibility(View.VISIBLE);
			setSlect(1);

			//		      листвью с кнопками
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {

					SwipeMenuItem openItem = new SwipeMenuItem( MyCollectActivity.this);

					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));

					openItem.setWidth(dp2px(90));
					//			        set item title
					openItem.setTitle("删除");
					//			        set item title fontsize
					openItem.setTitleSize(18);
					//			        set item title font color
					openItem.setTitleColor(Color.WHITE);

					menu.addMenuItem(openItem);
				}
			};
			mListView.setMenuCreator(creator);
			mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu,
						int index) {
					// The creator adds one item per row, so index 0 is the delete button and the
					// only case handled.
					switch (index) {
					case 0:
						final LinearLayout lin3 = (LinearLayout) LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.public_delete_book_dialog,null);
						final AlertDialog dialog = new AlertDialog.Builder(MyCollectActivity.this).create();
						dialog.show();
						dialog.getWindow().setContentView(lin3);
						Button cancle = (Button) lin3.findViewById(R.id.cancle);
						Button finish = (Button) lin3.findViewById(R.id.finish);
						cancle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						finish.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// position is the swiped row, captured by the final parameter; its
								// BookId and the user id are sent to cancel that single
								// collection.
								mMobileCode = unAudiocollect(userId,mList.get(position).get("BookId"));
								// 请求失败时不删除，行和对话框保留
								if (mMobileCode == null) return;
								// Flag "1" counts as success and triggers a full reload from the
								// server; any other flag keeps the rows as they are and shows the
								// server's tip text.
								if(mMobileCode.getFlag().equals("1")) {
									dialog.dismiss();
									// the reload appends to mList, so drop the old entries first
									mList.clear();
									setSlect(1);
								}else{
									dialog.dismiss();
									Toast.makeText(getApplicationContext(), mMobileCode.getTip(), Toast.LENGTH_LONG).show();
								}
							}
						});
						break;

					}
				}
			});
			// set SwipeListener
			mListView.setOnSwipeListener(new OnSwipeListener() {

				@Override
				public void onSwipeStart(int position) {
					// swipe start
				}

				@Override
				public void onSwipeEnd(int position) {
					// swipe end
				}
			});
		}
		// Read rows carry "0" under "audio" and go to LendDetailActivity1. Audio rows go to
		// ListenDetailActivity1 with their id as "audioID", plus fixed "ArticleTypeId" "1" and
		// "next" "0". Both branches finish this screen after starting the next one.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//信息收藏
				if (mList.get(position).get("audio").equals("0")) {
					Intent intent = new Intent(MyCollectActivity.this,
							LendDetailActivity1.class);
					intent.putExtra("BookId", mList.get(position).get("BookId"));
					startActivity(intent);
					finish();
				}else {
					Intent intent = new Intent(MyCollectActivity.this,
							ListenDetailActivity1.class);
					intent.putExtra("BookId", mList.get(position).get("BookId"));
					intent.putExtra("audioID", mList.get(position).get("audio"));
					intent.putExtra("ArticleTypeId","1");
					intent.putExtra("next","0");
					startActivity(intent);
					finish();
				}
			}
		});
		mAllDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final LinearLayout lin3 = (LinearLayout) LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.public_delete_book_dialog,null);
				final AlertDialog dialog = new AlertDialog.Builder(MyCollectActivity.this).create();
				dialog.show();
				dialog.getWindow().setContentView(lin3);
				Button cancle = (Button) lin3.findViewById(R.id.cancle);
				Button finish = (Button) lin3.findViewById(R.id.finish);
				TextView title=(TextView) lin3.findViewById(R.id.title);
				title.setText("确定要删除所有收藏？");
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				finish.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Delete-all sends the same cancel request with an empty BookId. Unlike
						// the swipe delete, the reply's flag is not checked, so any non-null reply
						// leads to a reload of the audio list.
						mMobileCode = unAudiocollect(userId,"");
						System.out.println("mMobileCode"+mMobileCode);
						// A failed request (null) deletes nothing, so the list stays as shown.
						if (mMobileCode == null) return;
						mList.clear();
						mList=MyAudiocollect(userId);
						System.out.println("--=mList---mList=="+mList);
						// A new adapter is bound directly here rather than through setSlect, so
						// the rows shown come straight from the reloaded mList.
						adapter = new MyCollectAdapter(mList, getApplicationContext());
						mListView.setAdapter(adapter);
					}
				});
			}
		});
	}
	/**
	 * Looks up the views used by the listeners and loaders; it has to follow setContentView, or
	 * the lookups find nothing.
	 */
	private void init() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		mBack = (TextView) findViewById(R.id.back);
		mAllDelete = (ImageView) findViewById(R.id.allDelete);
		tip = (TextView) findViewById(R.id.tip);
	}

	/**
	 * Loads mode 0 (read) or 1 (audio) into mList and binds a new adapter over it; any other
	 * number does nothing. The loaders return the shared field itself, so this assignment keeps
	 * the same list object.
	 */
	private void setSlect(int num) {
		if (num == 0) {
			mList=getMyReadcollect(userId);
			System.out.println("--=mList---mList=="+mList);
			if (mList != null) {
				adapter = new MyCollectAdapter(mList, getApplicationContext());
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}else if (num == 1) {
			mList=MyAudiocollect(userId);
			System.out.println("--=mList---mList=="+mList);
			if (mList != null) {
				adapter = new MyCollectAdapter(mList, getApplicationContext());
				mListView.setAdapter(adapter);
			}
		}
	}
	/**
	 * 我的阅读收藏
	 */
	private List<Map<String, String>> getMyReadcollect(String userId) {
		// A new pool is created on each call to run the "MyReadcollect" request; future.get()
		// makes this thread wait until the reply string arrives.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		Callable<String> who = new CallableImpl("MyReadcollect", new Object[] { userId });
		MyReadcollect mMyReadcollect;
		List<MyReadcollectList> mLists;
		Map<String, String> map ;
		try{
			Future<String> future = exc.submit(who);
			String resultString = future.get();
			Gson gson = new Gson();
			mMyReadcollect = gson.fromJson(resultString, MyReadcollect.class);
			System.out.println("--=mMyReadcollect=="+mMyReadcollect.getLists());
			// A null list shows the empty-collection tip and adds no rows; otherwise each entry
			// becomes one row map, with "audio" set to "0" to mark it as a read item.
			if(mMyReadcollect.getLists()==null){
				tip.setVisibility(View.VISIBLE);
				tip.setText("暂无收藏");
			}else{
				mLists = mMyReadcollect.getLists();
				for (MyReadcollectList list : mLists) {
					System.out.println("--=list=="+list);
					map = new HashMap<String, String>();
					map.put("title", list.getTitle());
					map.put("pic", list.getMainpic());
					map.put("BookId", list.getBookID());
					map.put("audio", "0");
					mList.add(map);
				}
			}
			System.out.println("--=mList=="+mList);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every path returns the shared mList, so after a failure the caller gets whatever rows
		// were added before the exception; since mList is created in onCreate before any load, the
		// result is not null.
		return mList;
	}
	/**
	 * 我的听书收藏
	 */
	private List<Map<String, String>> MyAudiocollect(String userId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		Callable<String> who = new CallableImpl("MyAudiocollect", new Object[] { userId });
		MyAudioCollect mMyAudiocollect;
		List<MyAudioCollectList> mLists;
		Map<String, String> map ;
		try{
			Future<String> future = exc.submit(who);
			String resultString = future.get();
			Gson gson = new Gson();
			mMyAudiocollect = gson.fromJson(resultString, MyAudioCollect.class);
			if(mMyAudiocollect.getLists()==null){
				tip.setVisibility(View.VISIBLE);
				tip.setText("暂无收藏");
			}else{
				mLists = mMyAudiocollect.getLists();
				for (MyAudioCollectList list : mLists) {
					map = new HashMap<String, String>();
					map.put("title", list.getTitle());
					map.put("pic", list.getMainpic());
					map.put("BookId", list.getBookID());
					// The audio id stored here is what the item click later passes on as
					// "audioID".
					map.put("audio", list.getAudioID());
					mList.add(map);
				}
			}
			System.out.println("--=mList=="+mList);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so back is the only case.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	/**
	 * 取消收藏
	 */
	private MobileCode unAudiocollect(String userId,String BookId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		Callable<String> who = new CallableImpl("unAudiocollect", new Object[] { userId,BookId });
		try{
			Future<String> future = exc.submit(who);
			String resultString = future.get();
			Gson gson = new Gson();
			System.out.println("--=mMyReadcollect=="+String.valueOf(resultString));
			// The reply is kept in the mMobileCode field as well as returned.
			mMobileCode = gson.fromJson(resultString, MobileCode.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting the field on failure means an earlier successful reply is not returned
			// after a failed request, so callers see null and delete nothing.
			mMobileCode = null;
		}
		return mMobileCode;
	}

	//dp转px
	private int dp2px(int dp) {
		// For example, 90 dp at density 2.0 gives 180 px, and the cast drops any fraction.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
		return px;
	}
}
