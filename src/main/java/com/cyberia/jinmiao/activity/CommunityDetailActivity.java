/*
 * Shows one forum topic with its replies and lets a user with a stored username post a reply.
 * onCreate reads the user's id and name from the "userInfo" preferences and the topic id from the
 * intent. It then loads the first page of five replies synchronously into the list that backs
 * CommunityDetailAdapter, and starts a thread that fetches the topic header and posts it to
 * myHandler as message 1. The same handler is handed to the adapter, and a message 0 carrying
 * nickName, uid and pid sets the reply target that the send button uses. Reaching the footer
 * appends the next page, and sending a reply fetches all shown pages again.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.CommunityDetailAdapter;
import com.cyberia.jinmiao.entity.TopicReplay;
import com.cyberia.jinmiao.entity.TopicReplayList;
import com.cyberia.jinmiao.entity.Topics;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommunityDetailActivity extends Activity implements AbPullToRefreshView.OnFooterLoadListener{

	private TextView mBack;
	private String tid;
	private TextView mSend;
	private TextView mNickName;
	private TextView mPosttime;
	private TextView mMessage;
	private ImageView mPic;
	private ListView mListView;
	private EditText mSendText;
	private Topics mTopics;
	private List<TopicReplayList> list;
	/**
	 * Uid of the user being replied to, sent as "tuid". It starts as the intent's "uuid" extra and
	 * is replaced by message 0 or reset by the louzhu button.
	 */
	private String mHuifuUid;
	/**
	 * Reply id sent as "pid". It stays null until message 0 or the louzhu button sets it; the
	 * louzhu button sets "0".
	 */
	private String pid;
	private int flag=0;
	private TopicReplay mTopicReplay;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Zero-based index of the last five-reply page loaded. onFooterLoad raises it before fetching,
	 * and the send handler uses it to size its refetch.
	 */
	private int currentPage = 0;
	private String Uid;
	private SharedPreferences sp;
	private CommunityDetailAdapter adapter;
	private TextView mLouzhu;
	private String mUsername;
	private LinearLayout mButtom;
	private boolean isLogin=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		list=new ArrayList<TopicReplayList>();
		init();
		// A missing "Uid" or "username" comes back as an empty string.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		Uid=sp.getString("Uid", "");
		mUsername = sp.getString("username", "");
		System.out.println("Uid"+Uid);
		tid=getIntent().getStringExtra("tid");
		mHuifuUid = getIntent().getStringExtra("uuid");
		// JudgeLogin treats the empty default name as logged out, so those users get no reply bar.
		if(!JudgeLogin(mUsername)){
			mButtom.setVisibility(View.GONE);
		}
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		
		// This fetch blocks until the request returns, so the first page is in place before the
		// adapter is built. A failed fetch (null) leaves the list empty.
		mTopicReplay=getTopicReplayList(tid,currentPage,5);
		if(mTopicReplay!=null){
			list.addAll(mTopicReplay.getLists());
		}
		// The adapter is given this same list object, so the list must be changed in place and
		// never reassigned for notifyDataSetChanged to show the changes.
		adapter=new CommunityDetailAdapter(myHandler,list,getApplicationContext());
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		new Thread(runnable).start();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		mLouzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pid="0";
				mHuifuUid = getIntent().getStringExtra("uuid");
				mSendText.setHint("@楼主  ");
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one map is built, and replyTopic sends only its first entry.
				List<Map<String, String>> list=new ArrayList<Map<String,String>>();
				Map<String, String> map=new HashMap<String, String>();
				map.put("uid", Uid);
				map.put("tid", tid);
				map.put("tuid", mHuifuUid);
				map.put("pid", pid);
				map.put("message", mSendText.getText().toString());
				list.add(map);
				// replyTopic blocks until the server answers, and its result is only printed, so
				// the refetch below runs whether or not the reply was accepted.
				replyTopic(list);
				System.out.println("listlistlist"+list);
				// After sending, the pages shown so far are fetched again in one request and take
				// the place of the shown list; a failed fetch (null) leaves the shown list.
				mTopicReplay=getTopicReplayList(tid, 0, 5 * (currentPage + 1));
				if(mTopicReplay!=null){
					// The qualified name is needed because the local list declared above shadows
					// the field.
					CommunityDetailActivity.this.list.clear();
					CommunityDetailActivity.this.list.addAll(mTopicReplay.getLists());
				}
				adapter.notifyDataSetChanged();
				System.out.println("mHuifuUid--"+mHuifuUid);
			}
		});
	}
	private void init(){
		mNickName = (TextView) findViewById(R.id.nickname);
		mPosttime = (TextView) findViewById(R.id.posttime);
		mMessage = (TextView) findViewById(R.id.message);
		mPic = (ImageView) findViewById(R.id.pic);
		mListView = (ListView) findViewById(R.id.listView1);
		mBack = (TextView) findViewById(R.id.back);
		mSend = (TextView) findViewById(R.id.send);
		mSendText = (EditText) findViewById(R.id.sendText);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mLouzhu = (TextView) findViewById(R.id.louzhu);
		mButtom = (LinearLayout) findViewById(R.id.buttom);
	}
	/**
	 * Waits on future.get() for the detail request, parses the JSON into mTopics, and fills the
	 * header texts and avatar. Any exception is printed, and the current mTopics is returned,
	 * which may be null.
	 */
	private Topics getTopicDetail(String tid) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
        CallableImpl callableImpl = new CallableImpl(Share.GETTOPICDETAIL, new Object[]{tid});
        
        try{
        	Future<String> future = exc.submit(callableImpl);
        	String resultString=future.get();
        	Gson gson=new Gson();
        	mTopics=gson.fromJson(resultString, Topics.class);
        	System.out.println("mTopicsmTopics"+mTopics);
            mNickName.setText(mTopics.getInfo().getNickname().toString());
            mPosttime.setText(mTopics.getInfo().getPosttime().toString());
        	mMessage.setText(mTopics.getInfo().getMessage().toString());
        	mAbImageLoader = AbImageLoader.getInstance(this);
        	mAbImageLoader.display(mPic, mTopics.getInfo().getAvatar());
        	//关闭
        	exc.shutdown();
        	
            }catch(Exception e){
            e.printStackTrace();
            }
        return mTopics;
	}
	/**
	 * Blocks the calling thread until the server answers. A failed call or any exception returns
	 * null, never the result of an earlier call.
	 */
	private TopicReplay getTopicReplayList(String topicid,
			int currentPage, int pageNum) {
		// Each call makes its own pool, and future.get() waits for the one task submitted to it.
		ExecutorService exc = Executors.newFixedThreadPool(10);
        CallableImpl callableImpl = new CallableImpl(Share.GETTOPICREPLAYLIST, new Object[]{topicid,currentPage,pageNum});
        
        try{
        	Future<String> future = exc.submit(callableImpl);
        	String resultString=future.get();
        	Gson gson=new Gson();
        	mTopicReplay=gson.fromJson(resultString, TopicReplay.class);
        	System.out.println("TopicReplay"+mTopicReplay);
        	//关闭
        	exc.shutdown();
        	
            }catch(Exception e){
            e.printStackTrace();
            mTopicReplay=null;
            }
        return mTopicReplay;
	}
	private void replyTopic(List<Map<String, String>> list) {
		ExecutorService exc = Executors.newFixedThreadPool(10);
        CallableImpl callableImpl = new CallableImpl(Share.REPLYTOPIC, new Object[]{list.get(0)});
        
        try{
        	Future<String> future = exc.submit(callableImpl);
        	String resultString=future.get();
        	Gson gson=new Gson();
        	System.out.println("replyTopic"+resultString);
        	
        	//关闭
        	exc.shutdown();
        	
            }catch(Exception e){
            e.printStackTrace();
            }
	}
	/**
	 * Example: after the first page (0), a footer load asks for page 1 with size 5 and appends
	 * those replies to the end of the list.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		currentPage++;
		mTopicReplay=getTopicReplayList(tid, currentPage, 5);
		if(mTopicReplay!=null){
			list.addAll(mTopicReplay.getLists());
		}
		System.out.println("listlist"+list);
		System.out.println("currentPage"+currentPage);
		adapter.notifyDataSetChanged();
	
		
		// Runs after every load, whether or not it returned data, so the footer stops its progress
		// display.
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	/**
	 * The handler is created as the activity is constructed, on the main thread, so the header and
	 * the reply hint are changed on that thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Topics mTopics1 = (Topics) msg.obj;
				System.out.println("mTopics1mTopics1"+mTopics1);
				// A failed detail call posts null; the header then stays empty.
				if(mTopics1==null) break;
				mNickName.setText(mTopics1.getInfo().getNickname().toString());
	            mPosttime.setText(mTopics1.getInfo().getPosttime().toString());
	        	mMessage.setText(mTopics1.getInfo().getMessage().toString());
	        	mAbImageLoader = AbImageLoader.getInstance(CommunityDetailActivity.this);
	        	mAbImageLoader.display(mPic, mTopics1.getInfo().getAvatar());
				break;
			// Message 0 picks the reply target: the map's uid and pid replace mHuifuUid and pid.
			// The hint becomes "@" plus its nickName, so nickName "abc" gives "@abc".
			case 0:
				flag=1;
				Map<String, String> map=(Map<String, String>) msg.obj;
				String hintString="@"+map.get("nickName");
				mHuifuUid=map.get("uid");
				pid=map.get("pid");
				mSendText.setHint(hintString);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	AbImageLoader mAbImageLoader = null;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The result is kept in mTopics and then posted. If no detail was ever parsed, message
			// 1 carries null.
			mTopics = getTopicDetail(tid);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mTopics;
			myHandler.sendMessage(msg);
		}
	};
	/**
	 * Any name but the empty string counts as logged in; the result is also kept in isLogin.
	 */
	private Boolean JudgeLogin(String username) {
		if (username.equals("")) {
			isLogin=false;
		} else {
			isLogin=true;
		}
		return isLogin;
	}
}
