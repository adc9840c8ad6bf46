/*
 * Main screen with four bottom tabs and a play button. setTabSelection first resets every tab icon
 * and colour through clearSelection, then highlights the chosen tab and replaces the R.id.content
 * container with a newly created fragment, so each tab tap builds a fresh fragment. A receiver
 * registered in onCreate for action "com.cyberia.jinmiao" stores the book, audio and article-type
 * IDs. The play button forwards these to ListenDetailActivity1 while the service reports it is
 * running. Leaving the app needs two back presses within two seconds and then ends the process.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.fragment.IndexFragment;
import com.cyberia.jinmiao.fragment.LendFragment;
import com.cyberia.jinmiao.fragment.ListenFragment;
import com.cyberia.jinmiao.fragment.MyFragment;
import com.cyberia.jinmiao.service.ServiceisWorked;

import java.util.Timer;
import java.util.TimerTask;

public class TabBottomActivity extends Activity implements OnClickListener {

	/**
	 * Must be set before setTabSelection(0) runs in onCreate, since every tab switch commits a
	 * transaction through it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Each fragment field holds the latest instance created by setTabSelection and is replaced on
	 * every tap of that tab.
	 */
	private IndexFragment indexFragment;
	private LendFragment lendFragment;
	private ListenFragment listenFragment;
	private MyFragment myFragment;
	

	private RelativeLayout findLayout;
	private ImageView findImage;
	private TextView findText;
	
	
	private RelativeLayout lendLayout;
	private ImageView lendImage;
	private TextView lendText;
	
	
	private RelativeLayout listenLayout;
	private ImageView listenImage;
	private TextView listenText;
	
	
	private RelativeLayout myLayout;
	private ImageView myImage;
	private TextView myText;
	
	
	private ImageView mPlay;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private MyReceiver receiver = null;// 广播接收者
	private IntentFilter filter;// intent的过滤器
	
	
	/**
	 * Filled only by MyReceiver. Until the first broadcast arrives these are null, and the play
	 * button passes null extras.
	 */
	private String mBookID;
	private String mAudioID;
	private String ArticleTypeId;
	private int duration;
	private int position;
	
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this line has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_buttom1);
		
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// 获取Fragment管理者
		fragmentManager = getFragmentManager();
		// 初始化
		initViews();
		// 默认选中首页
		setTabSelection(0);
		
		receiver = new MyReceiver();
		filter = new IntentFilter();
		// 添加广播接收的action
		filter.addAction("com.cyberia.jinmiao");
		this.registerReceiver(receiver, filter);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		 findLayout = (RelativeLayout) findViewById(R.id.find_layout);
		 findImage = (ImageView) findViewById(R.id.find_image);
		 findText = (TextView) findViewById(R.id.find_text);
		 
		 lendLayout = (RelativeLayout) findViewById(R.id.lend_layout);
		 lendImage = (ImageView) findViewById(R.id.lend_image);
		 lendText = (TextView) findViewById(R.id.lend_text);
		 
		 listenLayout = (RelativeLayout) findViewById(R.id.listen_layout);
		 listenImage = (ImageView) findViewById(R.id.listen_image);
		 listenText = (TextView) findViewById(R.id.listen_text);
		 
		 myLayout = (RelativeLayout) findViewById(R.id.my_layout);
		 myImage = (ImageView) findViewById(R.id.my_image);
		 myText = (TextView) findViewById(R.id.my_text);
		
		 mPlay = (ImageView) findViewById(R.id.play);
		

		// All five views share onClick, which dispatches on the clicked view's ID.
		findLayout.setOnClickListener(this);
		lendLayout.setOnClickListener(this);
		listenLayout.setOnClickListener(this);
		myLayout.setOnClickListener(this);
		mPlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play:
				// When ServiceisWorked reports false, the tap does nothing; when it reports true,
				// the stored IDs are forwarded with "next" set to "2".
				boolean state = ServiceisWorked.isWorked(TabBottomActivity.this.getApplicationContext());
				if (state) {
					Intent intent = new Intent(TabBottomActivity.this,
							ListenDetailActivity1.class);
					intent.putExtra("BookId", mBookID);
					intent.putExtra("audioID", mAudioID);
					intent.putExtra("next", "2");
					intent.putExtra("ArticleTypeId", ArticleTypeId);
					this.startActivity(intent);
				}
				break;
			// Tab indexes are find 0, listen 1, lend 2 and my 3, matching the cases of
			// setTabSelection.
			case R.id.find_layout:
				setTabSelection(0);
				break;
			case R.id.listen_layout:
		
				setTabSelection(1);
				break;
			case R.id.lend_layout:
			
				setTabSelection(2);
				break;
			case R.id.my_layout:
			
				setTabSelection(3);
				break;
	
			default:
				break;
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the keys "BookID", "AudioID" and "ArticleTypeId", whose casing differs from
			// the "BookId" and "audioID" extras later sent to ListenDetailActivity1.
			Bundle bundle = intent.getExtras();
			// 接收要展示歌曲的bookID和audioID
			mBookID = bundle.getString("BookID");
			mAudioID = bundle.getString("AudioID");
			ArticleTypeId = bundle.getString("ArticleTypeId");

			// getInt returns 0 when "percent" is absent; the value is only logged.
			int percent = bundle.getInt("percent");
		
	
			System.out.println("=====--wwwwww----------" + mBookID);
			System.out.println("=====--wwwwww----------" + mAudioID);
			System.out.println("=====--wwwwww----------" + ArticleTypeId);
			System.out.println("=====--wwwwww----------" + percent);

		}

	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示听书，2表示借阅，3表示我的。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// Example: index 2 leaves all four tabs reset, then sets the lend icon to
		// foot_icon03_click and its text to affff, and swaps in a new LendFragment. An index
		// outside 0 to 3 leaves every tab unselected and the content unchanged.
		switch (index) {
		case 0:
			// 当点击了首页tab时，改变控件的图片和文字颜色
			indexFragment = new IndexFragment();
			fragmentManager.beginTransaction()
					.replace(R.id.content, indexFragment).commit();
			findImage.setImageResource(R.drawable.foot_icon01_click);
			findText.setTextColor(getResources().getColor(R.color.affff));
			break;
		case 1:
			// 当点击了听书tab时，改变控件的图片和文字颜色
			listenImage.setImageResource(R.drawable.foot_icon02_click);
			listenText.setTextColor(getResources().getColor(R.color.affff));
			listenFragment = new ListenFragment();
			 fragmentManager.beginTransaction()
			    .replace(R.id.content, listenFragment).commit();
			break;
		case 2:
			// 当点击了借阅tab时，改变控件的图片和文字颜色
			lendImage.setImageResource(R.drawable.foot_icon03_click);
			lendText.setTextColor(getResources().getColor(R.color.affff));
			lendFragment = new LendFragment();
			 fragmentManager.beginTransaction()
			  .replace(R.id.content, lendFragment).commit(); 
			break;
		case 3:
			// 当点击了我的tab时，改变控件的图片和文字颜色
			myImage.setImageResource(R.drawable.foot_icon04_click);
			myText.setTextColor(getResources().getColor(R.color.affff));
			myFragment = new MyFragment();
			fragmentManager.beginTransaction()
			    .replace(R.id.content, myFragment).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		findImage.setImageResource(R.drawable.foot_icon01);
		findText.setTextColor(getResources().getColor(R.color.afff));
		listenImage.setImageResource(R.drawable.foot_icon02);
		listenText.setTextColor(getResources().getColor(R.color.afff));
		lendImage.setImageResource(R.drawable.foot_icon03);
		lendText.setTextColor(getResources().getColor(R.color.afff));
		myImage.setImageResource(R.drawable.foot_icon04);
		myText.setTextColor(getResources().getColor(R.color.afff));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (indexFragment != null) {
			transaction.hide(indexFragment);
		}
		if (lendFragment != null) {
			transaction.hide(lendFragment);
		}
		if (listenFragment != null) {
			transaction.hide(listenFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// 广播注销
		this.unregisterReceiver(receiver);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The break key runs the double-press exit logic and returns false; every other key,
		// including back, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BREAK) {
			this.onBackPressed();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Static, so the flag is shared by every instance of this activity in the process and outlives
	 * a single instance.
	 */
	private static boolean mBackKeyPressed = false;// 记录是否有首次按键

	@Override
	public void onBackPressed() {
		if (!mBackKeyPressed) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mBackKeyPressed = true;
			// Timer runs on its own thread and clears the flag after 2000 ms. Example: a press at
			// 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s only shows the
			// toast again.
			new Timer().schedule(new TimerTask() {// 延时两秒，如果超出则擦错第一次按键记录

						@Override
						public void run() {
							mBackKeyPressed = false;
						}
					}, 2000);

		} else {// 退出程序
			this.finish();
			// Ends the whole process, not just this activity.
			System.exit(0);
		}
	}
}
