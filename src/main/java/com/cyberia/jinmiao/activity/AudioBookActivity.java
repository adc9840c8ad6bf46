/*
 * Shows a seek bar for audio playback that is handled by MyService. Only when ServiceisWorked
 * reports the service as running does it register a receiver for "com.cyberia.jinmiao" broadcasts
 * and attach the seek listener. The receiver keeps the latest duration and position. When the user
 * releases the bar, the listener turns the bar value into the duration's units and sends it to
 * MyService as the "seekTo" extra.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.SeekBar;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.service.MyService;
import com.cyberia.jinmiao.service.ServiceisWorked;

/**
 * 
 * 音频播放
 *
 */
public class AudioBookActivity extends Activity{
	private SeekBar  musicProgress;
	private String ArticleTypeId,mBookID,mAudioID;
	private int duration;
	private int position;
	private IntentFilter filter;
	private ComponentName component;
	private MyReceiver receiver=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_audiobook);
		
		Init();
		
		// setComponent on this name makes the seek intent explicit, so it is delivered to
		// MyService whatever its action string.
		component = new ComponentName(AudioBookActivity.this,
				MyService.class);
		boolean isWorkedS = ServiceisWorked.isWorked(getApplicationContext());
		if(isWorkedS){
			receiver=new MyReceiver();
			
			filter=new IntentFilter();
			filter.addAction("com.cyberia.jinmiao");

			registerReceiver(receiver, filter);
			
			musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
			
		}
		
	}
	
	private void Init(){
		musicProgress=(SeekBar) findViewById(R.id.music_progress);
	}
	
	
	/**
	 * Reads BookID, AudioID, ArticleTypeId and "percent" from each "com.cyberia.jinmiao" broadcast.
	 * It only logs them, and keeps "duration" and "position" for seeking; the seek bar is not moved.
	 */
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getExtras();
			
			    mBookID=bundle.getString("BookID");//图书ID
			    mAudioID=bundle.getString("AudioID");//伴读ID
			    ArticleTypeId=bundle.getString("ArticleTypeId");
					
					
			int count=bundle.getInt("percent");
			duration=intent.getIntExtra("duration", 0); position=intent.getIntExtra("position", 0);
			
			System.out.println("=====--wwwwww----------" + mBookID);
			System.out.println("=====--wwwwww----------" + mAudioID);
			System.out.println("=====--wwwwww----------" + ArticleTypeId);
			System.out.println("=====--wwwwww----------" + count);
		}
	}
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progres,
				boolean fromUser) {
			// Scales the bar value to the duration's units. With a max of 100 and a duration of
			// 240000, a bar value of 25 gives 25*240000/100 = 60000.
			this.progress = progres * duration / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字

			Intent mIntent4 = new Intent(
					"com.csq.ServiceTest.NEXT_ACTION");
			// progress is the last value computed in onProgressChanged. Until a broadcast has set
			// duration, duration is 0, so this sends 0.
			mIntent4.putExtra("seekTo", progress);
			mIntent4.setComponent(component);
			startService(mIntent4);

		}
	}
}
