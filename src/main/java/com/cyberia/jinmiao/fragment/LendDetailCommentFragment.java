/*
 * Shows a book's review statistics and its review list, which can be switched between all, good,
 * middle and bad reviews. onCreateView binds the views and reads BookId from the host activity's
 * intent. It then starts a thread whose runnable fetches the statistics and posts them to the
 * Handler field, which fills the rate bars, percentages and counts. Meanwhile getSelect(1) fetches
 * the reviews on the calling thread and fills the list. Each tab click calls getSelect again with
 * its flag, and getBackGround clears every tab cursor before the chosen one is marked.
 */
package com.cyberia.jinmiao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.LendDetailCommentAdapter;
import com.cyberia.jinmiao.entity.Review;
import com.cyberia.jinmiao.entity.Reviews;
import com.cyberia.jinmiao.entity.StatisticsBookReview;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LendDetailCommentFragment extends Fragment implements
		View.OnClickListener {
	private StatisticsBookReview mStatisticsBookReview;

	private TextView mInformation, tuijain1d, tuijain2, tuijain3, numGood,
			numMo, numBad, tuijain1, tuijain1s, tuijain2s, tuijain3s, cursor1,
			cursor2, cursor3, cursor4;
	private ListView mListView;
	private List<Reviews> mReviews;
	private LendDetailCommentAdapter adapter;
	private String bookId;
	private Review mReview;
	private List<Reviews> mList;
	private LinearLayout all, good, mo, bad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lend_detail_comment,
				null);
		// init must run before the thread starts, because the Handler writes to the views it looks
		// up.
		init(view);
		// bookId is set before the runnable starts because the runnable reads it to build its
		// request.
		bookId = getActivity().getIntent().getStringExtra("BookId");

		all.setOnClickListener(this);
		good.setOnClickListener(this);
		mo.setOnClickListener(this);
		bad.setOnClickListener(this);

		mReviews = new ArrayList<Reviews>();
		mList = new ArrayList<Reviews>();
		// The statistics load on this new thread while getSelect below waits for the reviews, so
		// both requests can be in flight at once.
		new Thread(runnable).start();
		getSelect(1);
		System.out.println("--------mReviews--" + mReviews);
		return view;
	}

	// Shows the rating statistics loaded by runnable
	Handler Handler = new Handler() {
		// Rates arrive as fractional strings. For goodRate "0.5" the bar width is 0.5*100/100*100
		// = 50 pixels and the label reads "50.0%". Nothing changes when the message holds null or
		// a flag other than "1".
		public void handleMessage(Message msg) {
			StatisticsBookReview mStatisticsBookReview = (StatisticsBookReview) msg.obj;
			if (mStatisticsBookReview != null && mStatisticsBookReview.getFlag().equals("1")) {
				tuijain1s
						.setWidth((int) (Double.parseDouble(mStatisticsBookReview
								.getGoodRate()) * 100 / 100 * 100));
				tuijain2s
						.setWidth((int) (Double.parseDouble(mStatisticsBookReview
								.getMiddleRate()) * 100 / 100 * 100));
				tuijain3s
						.setWidth((int) (Double.parseDouble(mStatisticsBookReview
								.getBadRate()) * 100 / 100 * 100));
				tuijain1d.setText(""
						+ (Double.parseDouble(mStatisticsBookReview
								.getGoodRate()) * 100) + "%");
				tuijain1.setText(""
						+ (Double.parseDouble(mStatisticsBookReview
								.getGoodRate()) * 100) + "%");
				tuijain2.setText(""
						+ (Double.parseDouble(mStatisticsBookReview
								.getMiddleRate()) * 100) + "%");
				tuijain3.setText(""
						+ (Double.parseDouble(mStatisticsBookReview
								.getBadRate()) * 100) + "%");
				numGood.setText(mStatisticsBookReview.getGoodCount());
				numMo.setText(mStatisticsBookReview.getMiddleCount());
				numBad.setText(mStatisticsBookReview.getBadCount());
			}
		};
	};
	/**
	 * Stores the result in the field and also posts it, so handleMessage works on the posted
	 * object on the Handler's looper thread rather than on this worker thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mStatisticsBookReview = statisticsBookReview(bookId);
			Message msg = new Message();
			msg.obj = mStatisticsBookReview;
			Handler.sendMessage(msg);
		}
	};

	/**
	 * Looks up every view that the Handler and getSelect later write to, so it must run before
	 * either of them.
	 */
	private void init(View v) {
		mListView = (ListView) v.findViewById(R.id.listView);
		mInformation = (TextView) v.findViewById(R.id.information);

		tuijain1d = (TextView) v.findViewById(R.id.tuijain1d);
		tuijain1s = (TextView) v.findViewById(R.id.tuijain1s);
		tuijain2s = (TextView) v.findViewById(R.id.tuijain2s);
		tuijain3s = (TextView) v.findViewById(R.id.tuijain3s);
		tuijain1 = (TextView) v.findViewById(R.id.tuijain1);
		tuijain2 = (TextView) v.findViewById(R.id.tuijain2);
		tuijain3 = (TextView) v.findViewById(R.id.tuijain3);

		all = (LinearLayout) v.findViewById(R.id.all);
		good = (LinearLayout) v.findViewById(R.id.good);
		mo = (LinearLayout) v.findViewById(R.id.mo);
		bad = (LinearLayout) v.findViewById(R.id.bad);

		numGood = (TextView) v.findViewById(R.id.numGood);
		numMo = (TextView) v.findViewById(R.id.numMo);
		numBad = (TextView) v.findViewById(R.id.numBad);

		cursor1 = (TextView) v.findViewById(R.id.cursor1);
		cursor2 = (TextView) v.findViewById(R.id.cursor2);
		cursor3 = (TextView) v.findViewById(R.id.cursor3);
		cursor4 = (TextView) v.findViewById(R.id.cursor4);

	}

	/**
	 * Submits a getBookReview call for bookId and blocks on future.get() until its JSON string
	 * arrives, then parses it into Review. shutdown() right after submit still lets the queued
	 * task finish. On any exception the trace is printed and mReview is returned unchanged, so a
	 * failure after an earlier success yields the earlier reviews.
	 */
	private Review getReviews(String bookId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getBookReview",
				new Object[] { bookId });

		System.out.println("--------bookId--" + bookId);
		try {
			Future<String> future = exc.submit(callableImpl);
			exc.shutdown();
			String resultString = future.get();
			Gson gson = new Gson();
			mReview = gson.fromJson(resultString, Review.class);
			System.out.println("--------mReview.getReviews()--"
					+ mReview.getReviews());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mReview;
	}

	/**
	 * Uses the same pattern as getReviews with the statisticsBookReview call, on the worker
	 * thread. A failure returns whatever the field already holds, which is null before any
	 * success.
	 */
	private StatisticsBookReview statisticsBookReview(String bookId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("statisticsBookReview",
				new Object[] { bookId });

		System.out.println("--------bookId--" + bookId);
		try {
			Future<String> future = exc.submit(callableImpl);
			exc.shutdown();
			String resultString = future.get();
			Gson gson = new Gson();
			mStatisticsBookReview = gson.fromJson(resultString,
					StatisticsBookReview.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mStatisticsBookReview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			getSelect(1);
			break;
		case R.id.good:
			getSelect(2);
			break;
		case R.id.mo:
			getSelect(3);
			break;
		case R.id.bad:
			getSelect(4);
			break;
		}
	}

	/**
	 * flag 1 shows all reviews, 2 shows score >= 4, 3 shows score == 3 and 4 shows score < 3.
	 * Every call re-fetches the reviews. Flag "0" from the server, or no review at all after a
	 * failed first request, only sets the placeholder text and leaves the list untouched.
	 */
	private void getSelect(int flag) {
		mReview = getReviews(bookId);
		if (mReview == null || mReview.getFlag().equals("0")) {
			mInformation.setText("暂无评论");
		} else {
			if (flag == 1) {
				// mList now refers to the fetched list itself rather than a copy.
				mList = mReview.getReviews();
				getBackGround();
				cursor1.setBackgroundResource(R.drawable.jieshu_line02);
			} else if (flag == 2) {
				mList.clear();
				getBackGround();
				cursor2.setBackgroundResource(R.drawable.jieshu_line02);
				// Scores are parsed from strings. For scores "5", "4", "3" and "2", flag 2 keeps
				// "5" and "4", flag 3 keeps "3", and flag 4 keeps "2".
				for (Reviews mReviews : mReview.getReviews()) {
					if (Integer.parseInt(mReviews.getFenshu()) >= 4) {
						mList.add(mReviews);
					}
				}
			} else if (flag == 3) {
				mList.clear();
				getBackGround();
				cursor3.setBackgroundResource(R.drawable.jieshu_line02);
				for (Reviews mReviews : mReview.getReviews()) {
					if (Integer.parseInt(mReviews.getFenshu()) == 3) {
						mList.add(mReviews);
					}
				}
			} else if (flag == 4) {
				mList.clear();
				getBackGround();
				cursor4.setBackgroundResource(R.drawable.jieshu_line02);
				for (Reviews mReviews : mReview.getReviews()) {
					if (Integer.parseInt(mReviews.getFenshu()) < 3) {
						mList.add(mReviews);
					}
				}
			}
			// Every call sets a new adapter over mList, which replaces the one from the previous
			// tab.
			adapter = new LendDetailCommentAdapter(mList, getActivity());
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resource 0 removes the background from all four cursors, so once getSelect marks one, only
	 * the selected tab shows the line drawable.
	 */
	private void getBackGround() {
		cursor1.setBackgroundResource(0);
		cursor2.setBackgroundResource(0);
		cursor3.setBackgroundResource(0);
		cursor4.setBackgroundResource(0);
	}
}
