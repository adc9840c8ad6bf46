/*
 * Shows a book's cover, title and collect state, and handles borrowing and collecting the book.
 * onCreateView reads username and Uid from the userInfo preferences and binds the views. It then
 * fetches the book info, which also sets the title, and shows either the collect or the
 * cancel-collect view. Clicks on borrow, collect and cancel-collect first pass JudgeLogin, then
 * submit a named CallableImpl call and choose a screen, dialog or toast from the returned flag and
 * state. Each fetch blocks on its Future, parses JSON with Gson, and stores the result in a field
 * that it also returns.
 */
package com.cyberia.jinmiao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.BookRackActivity;
import com.cyberia.jinmiao.activity.ChangeHBGActivity;
import com.cyberia.jinmiao.activity.LendPlanActivity;
import com.cyberia.jinmiao.activity.UserLoginActivity;
import com.cyberia.jinmiao.entity.AddBorrowToShelf;
import com.cyberia.jinmiao.entity.BookInfo;
import com.cyberia.jinmiao.entity.BookInfos;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 
 * @ClassName: LendDetailGxFragment
 * @Description:书籍关系
 * 
 */
public class LendDetailGxFragment extends Fragment implements View.OnClickListener {
	private ImageView mImageView;
	private TextView mTitle, mIsCollect, mIsNoCollect, mLendBook;
	private Button mBookrack, mAddBookrack;
	private SharedPreferences sp;
	private String mUsername, bookId, uid, tip;
	private BookInfos mBookInfos;
	/**
	 * Every JudgeLogin call overwrites this before it is read, so its starting value is never
	 * returned.
	 */
	private boolean islogin = true;
	/**
	 * These hold the last parsed responses. A failed request returns them unchanged, so a click
	 * after an earlier success reuses the earlier response.
	 */
	private MobileCode mCode;
	private AddBorrowToShelf mAddBorrowToShelf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lend_detail_gx, null);
		// An empty username means no user is logged in (see JudgeLogin).
		// Both values are read only here, so a login made later is not seen until the view is
		// created again.
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mUsername = sp.getString("username", "");
		uid = sp.getString("Uid", "");
		// init must run before getBookInfo, because getBookInfo writes the title into mTitle.
		init(view);
		bookId = getActivity().getIntent().getStringExtra("BookId");
		mBookInfos = getBookInfo(bookId, uid);
		// isCollect "1" means the book is already collected, so the cancel-collect view is shown.
		// Otherwise, or when the book did not load, the collect view is shown. Only one of the two
		// is made visible here.
		if (mBookInfos != null && mBookInfos.getIsCollect().equals("1")) {
			mIsNoCollect.setVisibility(View.VISIBLE);
		} else {
			mIsCollect.setVisibility(View.VISIBLE);
		}

		// When no book info has loaded, the loader is given a null address.
		mAbImageLoader = AbImageLoader.getInstance(getActivity());
		mAbImageLoader.display(mImageView, mBookInfos == null ? null : mBookInfos.getMainpic());
		mBookrack.setOnClickListener(this);
		mLendBook.setOnClickListener(this);
		mAddBookrack.setOnClickListener(this);
		// Both collect views share this listener, and onClick tells them apart by id.
		mIsCollect.setOnClickListener(this);
		mIsNoCollect.setOnClickListener(this);

		return view;
	}

	private void init(View view) {
		mTitle = (TextView) view.findViewById(R.id.title);
		mImageView = (ImageView) view.findViewById(R.id.pic);
		mBookrack = (Button) view.findViewById(R.id.bookrack);
		mAddBookrack = (Button) view.findViewById(R.id.AddBookrack);
		mLendBook = (TextView) view.findViewById(R.id.lendBook);
		mIsCollect = (TextView) view.findViewById(R.id.isCollect);
		mIsNoCollect = (TextView) view.findViewById(R.id.isNoCollect);
	}

	AbImageLoader mAbImageLoader = null;

	/**
	 * 根据bookId，Uid获取书籍信息
	 */
	private BookInfos getBookInfo(String bookId, String Uid) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getBookInfo",
				new Object[] { bookId, uid });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			BookInfo mBookInfo = gson.fromJson(resultString, BookInfo.class);
			mBookInfos = mBookInfo.getInfo();
			System.out.println("mBookInfosmBookInfos" + mBookInfos);
			mTitle.setText(mBookInfos.getTitle());
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBookInfos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lendBook:
			// Borrowing needs a login; without one, JudgeLogin shows its dialog and nothing else
			// happens here.
			if (JudgeLogin(mUsername)) {
				mAddBorrowToShelf = addBorrowToShelf(uid, bookId);
				// If no response has ever loaded, a failed request ends the click without any
				// feedback.
				if (mAddBorrowToShelf == null) {
					break;
				}
				// Flag "1" opens BookRackActivity. Otherwise the state picks a dialog: "1" offers
				// ChangeHBGActivity, "2" offers LendPlanActivity, and "3" and "4" only show the
				// tip with a close button. Any other state shows nothing.
				if (mAddBorrowToShelf.getFlag().equals("1")) {
					Intent intent = new Intent(getActivity(),
							BookRackActivity.class);
					startActivity(intent);
				} else if (mAddBorrowToShelf.getState().equals("1")) {
					LinearLayout layouts = (LinearLayout) LayoutInflater.from(
							getActivity()).inflate(
							R.layout.public_choose_login_dialog, null);
					Button cancle = (Button) layouts.findViewById(R.id.cancle);
					Button login = (Button) layouts.findViewById(R.id.login);
					TextView title = (TextView) layouts.findViewById(R.id.title);
					title.setText(mAddBorrowToShelf.getTip());
					login.setText("去选择");
					final AlertDialog dialog = new AlertDialog.Builder(
							getActivity()).create();
					dialog.show();
					// setContentView comes after show() so that the inflated layout replaces the
					// dialog's window content. Its buttons were already found in that layout.
					dialog.getWindow().setContentView(layouts);
					cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									ChangeHBGActivity.class);
							// isResult 1 and BookId are passed to ChangeHBGActivity, and the host
							// activity is finished, which removes it from the back stack.
							intent.putExtra("isResult", 1);
							intent.putExtra("BookId", bookId);
							startActivity(intent);
							getActivity().finish();
						}
					});
				} else if (mAddBorrowToShelf.getState().equals("2")) {
					LinearLayout layouts = (LinearLayout) LayoutInflater.from(
							getActivity()).inflate(
							R.layout.public_choose_login_dialog, null);
					Button cancle = (Button) layouts.findViewById(R.id.cancle);
					Button login = (Button) layouts.findViewById(R.id.login);
					TextView title = (TextView) layouts.findViewById(R.id.title);
					title.setText(mAddBorrowToShelf.getTip());
					login.setText("去选择");
					final AlertDialog dialog = new AlertDialog.Builder(
							getActivity()).create();
					dialog.show();
					dialog.getWindow().setContentView(layouts);
					cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									LendPlanActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					});
				} else if (mAddBorrowToShelf.getState().equals("3")) {
					LinearLayout layouts = (LinearLayout) LayoutInflater.from(
							getActivity()).inflate(
							R.layout.public_book_dialog, null);
					Button login = (Button) layouts.findViewById(R.id.finish);
					TextView title = (TextView) layouts.findViewById(R.id.title);
					title.setText(mAddBorrowToShelf.getTip());
					final AlertDialog dialog = new AlertDialog.Builder(
							getActivity()).create();
					dialog.show();
					dialog.getWindow().setContentView(layouts);
					login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (mAddBorrowToShelf.getState().equals("4")) {
					LinearLayout layouts = (LinearLayout) LayoutInflater.from(
							getActivity()).inflate(
							R.layout.public_book_dialog, null);
					Button login = (Button) layouts.findViewById(R.id.finish);
					TextView title = (TextView) layouts.findViewById(R.id.title);
					title.setText(mAddBorrowToShelf.getTip());
					final AlertDialog dialog = new AlertDialog.Builder(
							getActivity()).create();
					dialog.show();
					dialog.getWindow().setContentView(layouts);
					login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				}
			}
			break;
		case R.id.isCollect:
			if (JudgeLogin(mUsername)) {
				// 点击收藏后赋值mIsNoCollect，使isCollect消失
				mCode = readcollect(uid, bookId);
				if (mCode == null) {
					break;
				}
				// Flag "0" keeps the collect view and only shows the tip. Any other flag swaps to
				// the cancel-collect view. Both branches show the returned tip in a toast.
				if (mCode.getFlag().equals("0")) {
					Toast.makeText(getActivity(), mCode.getTip(),
							Toast.LENGTH_LONG).show();
					mIsCollect.setVisibility(View.VISIBLE);
					mIsNoCollect.setVisibility(View.GONE);
				} else {
					mIsNoCollect.setVisibility(View.VISIBLE);
					mIsCollect.setVisibility(View.GONE);
					Toast.makeText(getActivity(), mCode.getTip(),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.isNoCollect:
			if (JudgeLogin(mUsername)) {
				// 点击取消收藏后赋值mIsCollect，使isNoCollect消失
				mCode = unReadcollect(uid, bookId);
				if (mCode == null) {
					break;
				}
				// This mirrors the collect case: flag "0" leaves the cancel-collect view shown,
				// and any other flag swaps back to the collect view.
				if (mCode.getFlag().equals("0")) {
					Toast.makeText(getActivity(), mCode.getTip(),
							Toast.LENGTH_LONG).show();
					mIsNoCollect.setVisibility(View.VISIBLE);
					mIsCollect.setVisibility(View.GONE);
				} else {
					mIsCollect.setVisibility(View.VISIBLE);
					mIsNoCollect.setVisibility(View.GONE);
					Toast.makeText(getActivity(), mCode.getTip(),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		}
	}

	/**
	 * 
	 * 判断用户是否登录，没登陆则选择登录或放弃登录
	 * 
	 * @return 是否已登录
	 */
	private Boolean JudgeLogin(String username) {
		// An empty username counts as logged out. The dialog is shown and false is returned at
		// once, before the user chooses anything. The dialog's login button opens
		// UserLoginActivity, and cancel only closes the dialog.
		if (username.equals("")) {
			islogin = false;
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.public_choose_login_dialog,
					null);
			final AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.create();
			dialog.show();
			dialog.getWindow().setContentView(layout);
			Button cancle = (Button) layout.findViewById(R.id.cancle);
			Button login = (Button) layout.findViewById(R.id.login);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							UserLoginActivity.class);
					startActivity(intent);
					dialog.dismiss();

				}
			});

		} else {
			islogin = true;
		}
		return islogin;
	}

	/**
	 * Submits addBorrowToShelf with the user and book ids, waits for the JSON and parses it into
	 * AddBorrowToShelf. On any exception the previous field value is returned.
	 */
	private AddBorrowToShelf addBorrowToShelf(String userId, String bookId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("addBorrowToShelf",
				new Object[] { userId, bookId });
		try {
			Future<String> future = exc.submit(callableImpl);
			exc.shutdown();
			String resultString = future.get();
			Gson gson = new Gson();
			mAddBorrowToShelf = gson.fromJson(resultString,
					AddBorrowToShelf.class);
			System.out.println("mAddBorrowToShelf" + mAddBorrowToShelf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAddBorrowToShelf;
	}

	/**
	 * 收藏书籍
	 */
	private MobileCode readcollect(String userId, String bookId) {
		// Uses the same blocking pattern as addBorrowToShelf with the readcollect call, and
		// returns the mCode field.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("readcollect",
				new Object[] { userId, bookId });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			mCode = gson.fromJson(resultString, MobileCode.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCode;
	}

	/**
	 * 取消收藏书籍
	 */
	private MobileCode unReadcollect(String userId, String bookId) {
		// Only one task is submitted, so only one of the pool's threads is ever created.
		ExecutorService exc = Executors.newFixedThreadPool(5);
		CallableImpl callableImpl = new CallableImpl("unReadcollect",
				new Object[] { userId, bookId });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			mCode = gson.fromJson(resultString, MobileCode.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCode;
	}
}
