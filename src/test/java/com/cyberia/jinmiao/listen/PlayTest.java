/*
 * Tests playback of book 15, audio 107, across ListenDetailActivity1, TabBottomActivity,
 * AudioBookActivity and MyService. play() logs in a paid member, registers a 120000 ms media file
 * for the shown URL with ShadowMediaPlayer, taps 播放 and builds MyService from the intent that was
 * started. Later controls reach that same service through onStartCommand, called with each newly
 * started intent. The main looper's idleFor moves time forward, which drives the progress bar.
 */
package com.cyberia.jinmiao.listen;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyberia.jinmiao.BackendTest;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.*;
import com.cyberia.jinmiao.service.MyService;

import appservice.AppServer;

public class PlayTest extends BackendTest {
	/**
	 * Set by play(); the tests send each later control intent to this instance.
	 */
	private MyService s;
	/**
	 * Shadow of the main looper; idleFor moves the clock and runs the tasks that fall due.
	 */
	private ShadowLooper l = shadowOf(Looper.getMainLooper());

	// 播放 records the book and plays it; progress, 暂停, 继续, seek and 停止 through MyService
	@Test
	public void playback() throws Exception {
		Activity a = play();
		assertTrue(AppServer.data().memberByPhone("13800000001").voiceList.contains("15"));
		SeekBar bar = a.findViewById(R.id.music_progress);
		l.idleFor(Duration.ofSeconds(30));
		// 30 s of a 120 s file is 25%.
		assertEquals(25, bar.getProgress());
		a.findViewById(R.id.stop).performClick();
		// Robolectric only records started intents, so each control's intent is handed to the
		// running service with the next start id.
		s.onStartCommand(shadowOf(getApplication()).getNextStartedService(), 0, 2);
		l.idleFor(Duration.ofSeconds(30));
		// While paused, the progress stays at 25 through another 30 s.
		assertEquals(25, bar.getProgress());
		a.findViewById(R.id.play).performClick();
		s.onStartCommand(shadowOf(getApplication()).getNextStartedService(), 0, 3);
		l.idleFor(Duration.ofSeconds(6));
		assertTrue(bar.getProgress() > 25);
		// An ACTION_UP at half the bar's width seeks to 50%, i.e. 60 s of 120 s.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
		s.onStartCommand(shadowOf(getApplication()).getNextStartedService(), 0, 4);
		l.idleFor(Duration.ofSeconds(1));
		assertEquals(50, bar.getProgress());
		a.findViewById(R.id.noListen).performClick();
		assertEquals(MyService.class.getName(), shadowOf(getApplication()).getNextStoppedService().getComponent().getClassName());
		// 停止 stops MyService and resets the bar to 0.
		assertEquals(0, bar.getProgress());
	}

	// the tab bar's play button reopens the playing book with next "2", which leaves it playing
	@Test
	public void tabPlay() throws Exception {
		// The tab bar is built before playback starts.
		Activity t = Robolectric.buildActivity(TabBottomActivity.class).setup().get();
		play();
		l.idleFor(Duration.ofSeconds(2));
		t.findViewById(R.id.play).performClick();
		Intent i = shadowOf(t).getNextStartedActivity();
		// next "2" marks a reopening of the book that is playing.
		assertEquals("15 107 2", i.getStringExtra("BookId") + " " + i.getStringExtra("audioID") + " " + i.getStringExtra("next"));
		Activity b = Robolectric.buildActivity(ListenDetailActivity1.class, i).setup().get();
		waitFor(() -> ((TextView) b.findViewById(R.id.title)).getText().equals("春夏秋冬"));
		// Reopening neither stops MyService nor hides the stop control.
		assertNull(shadowOf(getApplication()).getNextStoppedService());
		assertTrue(b.findViewById(R.id.noListen).isShown());
	}

	// with MyService playing, AudioBookActivity's bar seeks to that share of the duration
	@Test
	public void audioBook() throws Exception {
		play();
		Activity a = Robolectric.buildActivity(AudioBookActivity.class).setup().get();
		l.idleFor(Duration.ofSeconds(2));
		View bar = a.findViewById(R.id.music_progress);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
		// Half of the 120000 ms duration is 60000.
		assertEquals(60000, shadowOf(getApplication()).getNextStartedService().getIntExtra("seekTo", 0));
	}

	/** A paid member opens book 15 and taps 播放; MyService runs the started intent. */
	private Activity play() throws Exception {
		login("13800000001", "123456");
		AppServer.data().memberByPhone("13800000001").audioEnd = "2099-12-31";
		Intent i = new Intent().putExtra("BookId", "15").putExtra("audioID", "107").putExtra("next", "0");
		Activity a = Robolectric.buildActivity(ListenDetailActivity1.class, i).setup().get();
		TextView u = a.findViewById(R.id.URl);
		waitFor(() -> u.length() > 0);
		// Gives the shadow player a 120000 ms duration for this URL, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u.getText().toString()), new ShadowMediaPlayer.MediaInfo(120000, 0));
		setMyServiceRunning(true);
		a.findViewById(R.id.listen).performClick();
		// startCommand(0, 1) runs the 播放 intent with start id 1.
		s = Robolectric.buildService(MyService.class, shadowOf(getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
		return a;
	}
}
