package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.CommunityAdapter;
import com.cyberia.jinmiao.entity.AllowInfo;
import com.cyberia.jinmiao.entity.NoticeNum;
import com.cyberia.jinmiao.entity.Topic;
import com.cyberia.jinmiao.entity.TopicList;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Community feed screen that shows topic pages, loads the next page from the list footer, posts
 * new topics and offers an overflow menu for replies, own posts and notices. Every server call
 * waits for its result before returning.
 */
public class CommunityActivity extends Activity implements OnClickListener,
		OnFooterLoadListener{
	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private CommunityAdapter adapter;
	private List<TopicList> mTopicList;
	private Topic mTopic;
	private Topic mTopicRight;
	private List<Map<String, String>> mList;
	/**
	 * Pages start at 0. onFooterLoad increments before fetching, so the first footer load asks for
	 * page 1.
	 */
	private int currentPage = 0;
	private String Uid;
	private String mUsername;
	private ImageView mSendTitle;
	private EditText mCommunityTitle;
	private LinearLayout mSendMessage;
	private TextView mCancle;
	private TextView mSend;
	private TextView mBack;
	private ImageView mMore;
	private LinearLayout mTitleBar;
	private LinearLayout mRight;
	private AllowInfo mAllowInfo;
	private SharedPreferences sp;
	private boolean isLogin = true;
	private PopupWindow popWind;
	private LinearLayout myDo;
	private LinearLayout myTongzi;
	private LinearLayout mTiezi;
	private TextView mMessage;
	private NoticeNum mNoticeNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		// Missing keys default to "". An empty username is what JudgeLogin treats as logged out.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Uid = sp.getString("Uid", "");
		mUsername = sp.getString("username", "");
		init();
		mList = new ArrayList<Map<String, String>>();
		mTopicList = new ArrayList<TopicList>();
		mTopic = getTopicList(Uid, currentPage);
		if (mTopic!= null) {
			mTopicList = mTopic.getLists();
			adapter = new CommunityAdapter(mTopicList, getApplicationContext(),
					Uid);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mSendTitle.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(CommunityActivity.this,
						CommunityDetailActivity.class);
				// The position indexes mTopicList, so whenever mTopicList is reassigned a new
				// adapter built on it must be set too, or clicks map to the wrong topic.
				intent.putExtra("tid", mTopicList.get(position).getTid());
				intent.putExtra("uuid", mTopicList.get(position).getUid());
				startActivity(intent);
			}});
	
	}
	/**
	 * @Title: init
	 * @Description: 初始化布局
	 * @return void 返回类型
	 */
	private void init() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mSendTitle = (ImageView) findViewById(R.id.sendTitle);
		mCommunityTitle = (EditText) findViewById(R.id.communityTitle);
		mSendMessage = (LinearLayout) findViewById(R.id.sendMessage);
		mCancle = (TextView) findViewById(R.id.cancle);
		mSend = (TextView) findViewById(R.id.send);
		mBack = (TextView) findViewById(R.id.back);
		mMore = (ImageView) findViewById(R.id.more);
		mTitleBar = (LinearLayout) findViewById(R.id.titleBar);
		mRight = (LinearLayout) findViewById(R.id.right);
	}

	/**
	 * @Title: getTopicList
	 * @Description: 获取最新数据展示页面
	 * @param uid
	 * @param page
	 * @return Topic 返回类型
	 */
	private Topic getTopicList(String uid, int page) {
		// future.get() waits for the call to finish, so the caller receives the parsed page
		// directly rather than through a callback.
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(
				Share.GETTOPICLIST, new Object[] {uid, page, 2});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			// A failed call gives null here, and so does any exception (see the catch), so no
			// earlier page is handed back as if it were new.
			mTopic = gson.fromJson(resultString, Topic.class);
			exc.shutdown();
			// The footer spinner is stopped here, or in the catch when fetch or parse fails.
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
			mTopic = null;
			mAbPullToRefreshView.onFooterLoadFinish();
		}
		return mTopic;
	}
	/**
	 * @Title: getReplyList
	 * @Description: 获取最新回复信息
	 * @param uid
	 * @param page
	 * @return Topic 返回类型
	 */
	private Topic getReplyList(String uid, int page) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(
				Share.GETREPLYLIST, new Object[] {uid, page});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			// mTopicRight is shared by the replies, own-posts and notices loaders, so a failure in
			// any of them returns whichever of those lists loaded last.
			mTopicRight = gson.fromJson(resultString, Topic.class);
			System.out.println("mTopicRight"+mTopicRight);
			exc.shutdown();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTopicRight;
	}
	/**
	 * @Title: getMyTopicList
	 * @Description: 获取我的发表的信息
	 * @param uid
	 * @param page
	 * @return Topic 返回类型
	 */
	private Topic getMyTopicList(String uid, int page) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(
				"getMyTopicList", new Object[] {uid, page});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			mTopicRight = gson.fromJson(resultString, Topic.class);
			System.out.println("mTopicRight"+mTopicRight);
			exc.shutdown();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTopicRight;
	}
	/**
	 * @Title: getMyNoticeList
	 * @Description: 获取我的通知
	 * @param uid
	 * @param page
	 * @return Topic 返回类型
	 */
	private Topic getMyNoticeList(String uid, int page) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(
				"getMyNoticeList", new Object[] {uid, page});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			mTopicRight = gson.fromJson(resultString, Topic.class);
			System.out.println("mTopicRight"+mTopicRight);
			exc.shutdown();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTopicRight;
	}
	/*
	 * @Title: onClick
	 * @Description: 单击事件
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendTitle:
			// A logged-out user gets the login dialog instead of the compose box, and the overflow
			// button is hidden for the rest of this screen.
			if(!(JudgeLogin(mUsername))){
				mMore.setVisibility(View.GONE);
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).
						inflate(R.layout.public_choose_login_dialog, null);
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				// The custom layout is set after show() because AlertDialog fills its window with
				// its own content when first shown.
				dialog.getWindow().setContentView(layout);
				Button cancle = (Button) layout.findViewById(R.id.cancle);
				Button login = (Button) layout.findViewById(R.id.login);
				cancle.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						
					}});
				login.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						// Uid and username are read only in onCreate, so logging in from here
						// takes effect only after this activity is created again.
						Intent intent = new Intent(CommunityActivity.this,UserLoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}});
			}else{
				mSendMessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.more:
			popUpMyOverflow();
			break;
		case R.id.cancle:
			mSendMessage.setVisibility(View.GONE);
			break;
		case R.id.send:
			Map<String,String> map = new HashMap<String, String>();
			map.put("uid", Uid);
			map.put("message", mCommunityTitle.getText().toString());
			System.out.println("putTopic11"+ mCommunityTitle.getText().toString());
			// putTopic sends the first entry, so keep only the current message
			mList.clear();
			mList.add(map);
			putTopic(mList);
			mSendMessage.setVisibility(View.GONE);
			// Reloads page 0 after posting so the new topic is visible at the top, and pages on
			// from there once it has loaded; a failed reload leaves the shown pages and paging as
			// they were. The feed takes footer pages again.
			mTopic = getTopicList(Uid, 0);
		
			if(mTopic!=null){
				currentPage = 0;
				mAbPullToRefreshView.setOnFooterLoadListener(this);
				mTopicList.clear();
				// getLists() returns a different list object, so the adapter is rebuilt rather
				// than only notified.
				mTopicList = mTopic.getLists();
				adapter = new CommunityAdapter(mTopicList, getApplicationContext(),Uid);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				}
			

			break;
		default:
			break;
		}
	}
	/**
	 * @Title: putTopic
	 * @Description: 发表话题
	 * @param list
	 * @return void 返回类型
	 */
	private void putTopic(List<Map<String, String>> list) {
		System.out.println("putTopiclist1"+list);
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(Share.PUTTOPIC,
				new Object[]{list.get(0)});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			// The server's tip is shown whether or not the post was accepted. On an exception only
			// the stack trace is printed and no toast appears.
			mAllowInfo = gson.fromJson(resultString, AllowInfo.class);
			Toast.makeText(getApplicationContext(), mAllowInfo.getTip(),
					Toast.LENGTH_LONG).show();
			System.out.println("putTopiclist"+ list);
			System.out.println("putTopic"+ resultString);
			exc.shutdown();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * @Title: onFooterLoad
	 * @Description: 加载下一页
	 * @param view
	 * @see com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener#onFooterLoad(com.ab.view.pullview.AbPullToRefreshView)
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		currentPage++;
		mTopic = getTopicList(Uid,currentPage);
		// A failed page (null) adds nothing.
		if(mTopic!=null){
			mTopicList.addAll(mTopic.getLists());
		}
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * @Title: popUpMyOverflow
	 * @Description: 我的设定
	 * @return void 返回类型
	 */
	public void popUpMyOverflow() {
		View parentView = getLayoutInflater().inflate(
				R.layout.activity_community, null);
		View popView = this.getLayoutInflater().inflate(
				R.layout.fragment_popup_more1, null);

		popListview(popView);

		popWind = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,true);
		// Giving the popup a background, even one with a null bitmap, is what lets outside taps
		// and the back key dismiss it on older Android versions.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		// Anchored at the top right, offset down by the title bar's height so the menu opens just
		// below it.
		popWind.showAtLocation(parentView, Gravity.TOP
				| Gravity.RIGHT, 0, mTitleBar.getHeight());
	}
	/**
	 * @Title: Dp2Px
	 * @Description: 屏幕像素转化
	 * @param context
	 * @param dp
	 * @return int 返回类型
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * @Title: popListview
	 * @Description: 获取用户通知信息
	 * @param view
	 * @return void 返回类型
	 */
	private void popListview(View view) {
		mNoticeNum = getNoticeNum(Uid);
		System.out.println("mNoticeNum"+mNoticeNum);
		// The count arrives as a string. Integer.parseInt throws NumberFormatException if it is
		// not a plain integer. A failed call (null) counts as 0.
		int num = mNoticeNum == null ? 0 : Integer.parseInt(mNoticeNum.getCount());
		System.out.println("numnumnum"+num);
		mMessage = (TextView) view.findViewById(R.id.message);
		myDo = (LinearLayout) view.findViewById(R.id.myDo);
		mTiezi = (LinearLayout) view.findViewById(R.id.tiezi);
		myTongzi = (LinearLayout) view.findViewById(R.id.tongzhi);
		myDo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each menu entry replaces the feed with a different list, fetched from page 1,
				// and swaps in a new adapter for it; the footer then loads no feed pages into it.
				// A failed fetch (null) leaves the shown list and the menu as they are.
				mTopicRight = getReplyList(Uid, 1);
				if(mTopicRight==null) return;
				mAbPullToRefreshView.setOnFooterLoadListener(null);
				mTopicList = mTopicRight.getLists();
				adapter = new CommunityAdapter(mTopicList, getApplicationContext(),Uid);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				popWind.dismiss();
			}});
		mTiezi.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mTopicRight = getMyTopicList(Uid, 1);
				if(mTopicRight==null) return;
				mAbPullToRefreshView.setOnFooterLoadListener(null);
				mTopicList = mTopicRight.getLists();
				adapter = new CommunityAdapter(mTopicList, getApplicationContext(),Uid);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				popWind.dismiss();
			}});
		myTongzi.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mTopicRight = getMyNoticeList(Uid, 1);
				if(mTopicRight==null) return;
				mAbPullToRefreshView.setOnFooterLoadListener(null);
				mTopicList = mTopicRight.getLists();
				adapter = new CommunityAdapter(mTopicList, getApplicationContext(),Uid);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				popWind.dismiss();
			}});
		// With a count of 0 the badge keeps the visibility it has in the layout.
		if(num!=0){
			mMessage.setVisibility(View.VISIBLE);
			mMessage.setText(num+"");
		}	
	}
	/**
	 * @Title: getNoticeNum
	 * @Description: 获取用户信息
	 * @param uid
	 * @return NoticeNum 返回类型
	 */
	private NoticeNum getNoticeNum(String uid) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl("getNoticeNum", new Object[] {
				uid });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			mNoticeNum = gson.fromJson(resultString, NoticeNum.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNoticeNum;
	}
	/**
	 * @Title: JudgeLogin
	 * @Description: 登录判断
	 * @param username
	 * @return Boolean 返回类型
	 */
	private Boolean JudgeLogin(String username){
		// Also updates isLogin as a side effect, and returns the same value.
		if(username.equals("")){
			isLogin = false;
		}else {
			isLogin = true;
		}
		return isLogin;
	}
	
}
