/*
 * Shows one book's picture and title, both taken from the launching intent, and lets the user rate
 * the book and write a review. The send button packs the rating, the text, the stored user id and
 * the book id into one map and passes it to reviewBook. reviewBook runs a CallableImpl on a new
 * thread pool, blocks on its Future and parses the JSON reply into a ReviewBook with Gson. The
 * flag in that reply decides whether the screen closes.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.ReviewBook;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommentBookActivity extends Activity {
	private TextView mTitleText;
	private ImageView mImageView;
	private RatingBar mRatingBar;
	private EditText mComment;
	private TextView mBack;
	private Button mSendCommentBook;
	/**
	 * Last parsed reply; reviewBook assigns and returns it, so it is null until a reply has been
	 * parsed.
	 */
	private ReviewBook mReviewBook;
	private String mMainpic;
	private String mTitle;
	private String mBookId;
	private String uid;
	private SharedPreferences sp;
	/**
	 * Set in onCreate, where AbImageLoader.getInstance is given this activity as its context.
	 */
	AbImageLoader mAbImageLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_book);
		init();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when no Uid is stored.
		uid = sp.getString("Uid", "");
		mMainpic = getIntent().getStringExtra("mainpic");
		mTitle = getIntent().getStringExtra("title");
		// These extras may be absent; a missing BookId becomes the text "null" when it is
		// concatenated into the request map.
		mBookId = getIntent().getStringExtra("BookId");
		mAbImageLoader = AbImageLoader.getInstance(CommentBookActivity.this);
		// display loads the picture named by the mainpic value into the image view.
		mAbImageLoader.display(mImageView, mMainpic);
		mTitleText.setText(mTitle);
		// This listener does nothing; the rating is read straight from the bar when the review is
		// sent.
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			}
		});
		mSendCommentBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), mComment.getText()+"222", Toast.LENGTH_LONG).show();
				Toast.makeText(getApplicationContext(), mRatingBar.getRating()+"===333", Toast.LENGTH_LONG).show();
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				// Keys are passed exactly as written, trailing spaces included, so the receiving
				// side must match these strings. A rating of three and a half stars is sent as
				// "3.5".
				map.put("score ", mRatingBar.getRating()+"");
				map.put("review  ", mComment.getText()+"");
				map.put("uid  ", uid+"");
				map.put("mBookId  ", mBookId+"");
				// Only one map goes into the list, and reviewBook sends just list.get(0).
				list.add(map);
				mReviewBook = reviewBook(list);
				// Only a flag of "1" closes the screen. Any other flag, or no answer, keeps the input
				// so the user can retry.
				if(mReviewBook != null && "1".equals(mReviewBook.getFlag())){
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "评论失败！！！", Toast.LENGTH_LONG).show();
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		mImageView = (ImageView) findViewById(R.id.imageView);
		mTitleText = (TextView) findViewById(R.id.title);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		mComment = (EditText) findViewById(R.id.comment);
		mSendCommentBook = (Button)findViewById(R.id.sendCommentBook);
		mBack = (TextView)findViewById(R.id.back);
	}
	private ReviewBook reviewBook(List<Map<String, String>> list) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		// CallableImpl receives the map itself as its only argument.
		CallableImpl callableImpl = new CallableImpl("reviewBook", new Object[] { list.get(0) });
		String resultString;
		try {
			Future<String> future = exc.submit(callableImpl);
			resultString = future.get();// 获取结果
			System.out.println("reviewBook"+resultString);
			Gson gson= new Gson();
			// If Gson yields null for an empty body, null is returned and onClick shows the
			// failure toast. If the call throws before this line, the earlier reply is returned
			// instead.
			mReviewBook = gson.fromJson(resultString, ReviewBook.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mReviewBook;
	}
}
