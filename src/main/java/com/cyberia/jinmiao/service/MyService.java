/*
 * Plays one audio URL at a time. onStartCommand dispatches four actions. play() creates or resets
 * the single MediaPlayer and prepares it asynchronously, and once it is prepared a main-thread
 * Runnable broadcasts progress every second. The prepared flag guards every player call, so pause,
 * resume and seek requests sent before preparation finishes are ignored. onDestroy removes the
 * Runnable and releases the player.
 */
package com.cyberia.jinmiao.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

/**
 * 音频播放服务
 * PLAY_ACTION 播放 url，PAUSE_ACTION 暂停，PREVIOUS_ACTION 继续播放，NEXT_ACTION 跳到 "seekTo" 毫秒。
 * 播放时约每秒发一次 "com.cyberia.jinmiao" 广播：BookID, AudioID, ArticleTypeId, percent, position, duration。
 */
public class MyService extends Service {

	private MediaPlayer mediaPlayer;
	/**
	 * Set true only in onPrepared and cleared by play() and onDestroy; calling pause or seekTo on
	 * a MediaPlayer that is not yet prepared would put it in an error state.
	 */
	private boolean prepared;
	/**
	 * The last buffering percentage from onBufferingUpdate; it is reset to 0 for each new URL and
	 * sent with every progress broadcast.
	 */
	private int percent;
	private String mBookID;
	private String mAudioID;
	private String ArticleTypeId;
	private Handler handler = new Handler(Looper.getMainLooper());

	// 每秒发送一次播放进度
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (prepared && mediaPlayer.isPlaying()) {
				Intent intent = new Intent("com.cyberia.jinmiao");
				intent.putExtra("BookID", mBookID);
				intent.putExtra("AudioID", mAudioID);
				intent.putExtra("ArticleTypeId", ArticleTypeId);
				intent.putExtra("percent", percent);
				intent.putExtra("position", mediaPlayer.getCurrentPosition());
				// max(1, ...) keeps duration at least 1, so a receiver dividing position by
				// duration never divides by zero; a stream reporting 0 or -1 sends 1.
				intent.putExtra("duration", Math.max(1, mediaPlayer.getDuration()));
				sendBroadcast(intent);
			}
			// Reschedules itself even while paused, so once started the loop keeps ticking until
			// play() or onDestroy removes it, and broadcasts resume with playback.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent gives a null action that matches no branch, and START_NOT_STICKY keeps the
		// system from restarting the service with a null intent after killing it.
		String action = intent == null ? null : intent.getAction();
		if ("com.csq.ServiceTest.PLAY_ACTION".equals(action)) {
			mBookID = intent.getStringExtra("mBookID");
			mAudioID = intent.getStringExtra("mAudioID");
			ArticleTypeId = intent.getStringExtra("ArticleTypeId");
			play(intent.getStringExtra("url"));
		} else if ("com.csq.ServiceTest.PAUSE_ACTION".equals(action)) {
			if (prepared) {
				mediaPlayer.pause();
			}
		} else if ("com.csq.ServiceTest.PREVIOUS_ACTION".equals(action)) {// 继续播放
			if (prepared) {
				mediaPlayer.start();
			}
		} else if ("com.csq.ServiceTest.NEXT_ACTION".equals(action)) {// 拖动进度条
			if (prepared) {
				mediaPlayer.seekTo(intent.getIntExtra("seekTo", 0));
			}
		}
		return START_NOT_STICKY;
	}

	private void play(String url) {
		prepared = false;
		percent = 0;
		// Removes the old progress loop first, so a new track never runs two loops side by side;
		// onPrepared posts a fresh one.
		handler.removeCallbacks(progress);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			// reset() returns the reused player to the idle state that setDataSource requires.
			mediaPlayer.reset();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				handler.post(progress);
			}
		});
		// 缓冲进度，作为进度条的第二进度
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int p) {
				percent = p;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// On IOException the player stays unprepared, so pause, resume and seek are ignored
			// until another PLAY_ACTION arrives.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(progress);
		if (mediaPlayer != null) {
			// stop() is called only after preparation, because MediaPlayer rejects stop in the
			// idle state; release() runs either way.
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}
}
