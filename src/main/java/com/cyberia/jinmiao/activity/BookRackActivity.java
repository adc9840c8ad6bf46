/*
 * Lists the books on the user's borrowing shelf, with swipe-to-delete, a one-tap auto-fill of the
 * shelf and a borrow action for every book on it. The user ID read from the "userInfo" preferences
 * is passed to every request. Each request helper submits a CallableImpl to a fresh thread pool,
 * blocks on its Future, and then parses the JSON with Gson. The helpers also store their results
 * in the shared fields mBooksInShelf and mTip, which the click listeners read afterwards. After
 * each change the list, the adapter and the remaining-count label are rebuilt from mBooksInShelf.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.cyberia.jinmiao.adapter.BookRackAdapter;
import com.cyberia.jinmiao.entity.AllowInfo;
import com.cyberia.jinmiao.entity.BookRackList;
import com.cyberia.jinmiao.entity.BooksInShelf;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 书架列表ListView
 */
public class BookRackActivity extends Activity {
	private SwipeMenuListView mListView;
	private BookRackAdapter adapter;
	private Button mAddBookrack;
	private Button mOnKeyChange;
	private BooksInShelf mBooksInShelf;
	private AllowInfo mAllowInfo;
	private List<BookRackList> mBookRackList;
	private MobileCode mTip;
	private BooksInShelf mBooksInShelf1;
	private TextView mBack;
	private Button mPoorBook;
	
	private SharedPreferences sp;
	/**
	 * Read once in onCreate; it is an empty string when no user ID was saved.
	 */
	private String Uid;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookrack);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		Uid = sp.getString("Uid", "");
		mBookRackList = new ArrayList<BookRackList>();

		mBack = (TextView) findViewById(R.id.back);
		mPoorBook = (Button) findViewById(R.id.poorBook);
		mListView = (SwipeMenuListView) findViewById(R.id.mListView);
		mAddBookrack = (Button) findViewById(R.id.AddBookrack);
		mOnKeyChange = (Button) findViewById(R.id.onKeyChange);
		
		// Loaded before any listener is attached; the flag check below decides whether the rest of
		// the screen is wired.
		mBooksInShelf=getBookRackList(Uid);
		
		mOnKeyChange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the server to fill the shelf. Its response is only printed, so the
				// refreshed list comes from the getBookRackList call that follows.
				fastChooseBooks(Uid);
			
				// 书架没有取到时保留当前列表
				if (getBookRackList(Uid) == null) return;
				mBookRackList.clear();
				
				// mBooksInShelf here is the value getBookRackList just stored as a side effect of
				// the null check above.
				mBookRackList = mBooksInShelf.getLists();
				// A new adapter is built instead of notifying the old one, since mBookRackList now
				// refers to a different list object.
				adapter = new BookRackAdapter(mBookRackList,BookRackActivity.this,Uid);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			
				
			}
		});
		
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only flag "1" wires borrowing, the swipe menu and the list. Any other flag, or a failed
		// request, leaves the screen without them.
		if (mBooksInShelf != null && mBooksInShelf.getFlag().equals("1")) {
			mBookRackList=mBooksInShelf.getLists();
			mAllowInfo=mBooksInShelf.getAllowInfo();
			// 可借图书数减去列表中个数，获得还差书数
			if(mAllowInfo.getBookNum()==null){
				mPoorBook.setText("还差" + mAllowInfo.getBookNum() + "本书");
			}else{
				// The remaining count is the allowed book number minus the shelf size. Example: a
				// book number of "5" with 3 books on the shelf shows 还差2本书. A non-numeric book
				// number makes parseInt throw.
				mPoorBook.setText("还差" + (Integer.parseInt(mAllowInfo.getBookNum() )- mBookRackList.size()) + "本书");	
			}
			System.out.println("+++mBooksInShelf+"+mBookRackList);
			System.out.println("+++mAllowInfo+"+mAllowInfo);
			mAddBookrack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出是否要借书对话框
					LinearLayout mExitLayout = (LinearLayout) LayoutInflater
							.from(BookRackActivity.this).inflate(
									R.layout.public_choose_login_dialog,
									null);
					Button mcancle = (Button) mExitLayout
							.findViewById(R.id.cancle);
					Button mlogin = (Button) mExitLayout
							.findViewById(R.id.login);
					TextView mTitle = (TextView) mExitLayout
							.findViewById(R.id.title);
					mTitle.setText("是否确定要借书");
					mlogin.setText("确定");
					final AlertDialog dialog = new AlertDialog.Builder(
							BookRackActivity.this).create();
					// The custom layout is set after show(), because showing the dialog installs
					// its default content, which would replace a layout set earlier.
					dialog.show();
					dialog.getWindow().setContentView(mExitLayout);// 加载到AlertDialog中
					mcancle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					mlogin.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Collects the book IDs in shelf order, so every book now on the shelf
							// is sent in one borrow request.
							String[] bookids=new String[mBookRackList.size()];
							for(int j=0;j<mBookRackList.size();j++){
								bookids[j]=mBookRackList.get(j).getBookID();
							}
							
							// Blocks until the server answers. If the call fails, mTip is null and
							// no tip dialog is shown.
							mTip = doBorrow(Uid, "0","5",bookids);
							// The confirm dialog closes whether or not the request succeeded.
							dialog.dismiss();
							if (mTip == null) return;
							LinearLayout mSuccessLayout = (LinearLayout) LayoutInflater
									.from(BookRackActivity.this).inflate(
											R.layout.public_book_dialog, null);
							Button cancle = (Button) mSuccessLayout
									.findViewById(R.id.cancle);
							Button finish = (Button) mSuccessLayout
									.findViewById(R.id.finish);
							TextView title = (TextView) mSuccessLayout
									.findViewById(R.id.title);
							// The result dialog shows the server's tip text; only its finish
							// button gets a listener.
							title.setText(mTip.getTip());
							final AlertDialog dialog1 = new AlertDialog.Builder(
									BookRackActivity.this).create();
							dialog1.show();
							dialog1.getWindow().setContentView(mSuccessLayout);// 加载到AlertDialog中
							finish.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog1.dismiss();
								}
							});
						}
					});
				}
			});

			// An empty shelf shows a notice dialog and leaves the list view without an adapter;
			// the swipe menu is still installed below.
			if (mBookRackList.isEmpty()) {
				LinearLayout mExitLayout = (LinearLayout) LayoutInflater.from(
						BookRackActivity.this).inflate(
						R.layout.public_book_dialog, null);
				Button mcancle = (Button) mExitLayout
						.findViewById(R.id.finish);
				TextView mTitle = (TextView) mExitLayout
						.findViewById(R.id.title);
				mTitle.setText("借书架无图书");
				final AlertDialog dialog = new AlertDialog.Builder(
						BookRackActivity.this).create();
				dialog.show();
				dialog.getWindow().setContentView(mExitLayout);// 加载到AlertDialog中
				mcancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			} else {
				adapter = new BookRackAdapter(mBookRackList,
						BookRackActivity.this,Uid);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

			// step 1. create a MenuCreator
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				// Each row gets exactly one menu item, so the only index delivered to
				// onMenuItemClick is 0, the delete action.
				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(
							BookRackActivity.this);
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(
							0xF9, 0x3F, 0x25)));
					// set item width
					openItem.setWidth(dp2px(90));
					// set item title
					openItem.setTitle("删除");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);

				}
			};
			// set creator
			mListView.setMenuCreator(creator);

			// step 2. listener item click event
			mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu,
						int index) {

					// index is the position of the menu item within the swiped row; case 0 is the
					// single delete item.
					switch (index) {
					case 0:
						LinearLayout mExitLayout = (LinearLayout) LayoutInflater
								.from(BookRackActivity.this).inflate(
										R.layout.public_delete_book_dialog,
										null);
						final AlertDialog dialog = new AlertDialog.Builder(
								BookRackActivity.this).create();
						dialog.show();
						dialog.getWindow().setContentView(mExitLayout);// 加载到AlertDialog中
						final Button mCancle = (Button) mExitLayout
								.findViewById(R.id.cancle);
						final Button mFinish = (Button) mExitLayout
								.findViewById(R.id.finish);
						mCancle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
						mFinish.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// position refers to mBookRackList as it stood when the row was
								// swiped; the list is replaced only after this request completes.
								mTip = removeBookInShelf(Uid, mBookRackList
										.get(position).getBookID());
								// 请求失败时不删除，对话框保留
								if (mTip == null) return;
								Toast.makeText(BookRackActivity.this,
										mTip.getTip(), Toast.LENGTH_LONG)
										.show();
								dialog.dismiss();
								//刷新当前列表
								mBooksInShelf=getBookRackList(Uid);
								// Reloads the shelf from the server instead of dropping the row
								// locally, so the list follows the server state. The remaining
								// count still uses the mAllowInfo loaded in onCreate.
								mBookRackList=mBooksInShelf.getLists();
								mPoorBook.setText("还差" + (Integer.parseInt(mAllowInfo.getBookNum()) - mBookRackList.size()) + "本书");
								adapter = new BookRackAdapter(mBookRackList,
										BookRackActivity.this,Uid);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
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

	}

	

	// 借书架中图书列表
	private BooksInShelf getBookRackList(String Uid) {
		// A new three-thread pool is created on each call and only one task is submitted to it;
		// the caller waits on get().
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl(
				"getBooksInShelf", new Object[] { Uid });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			// The parsed result replaces mBooksInShelf. On an exception the field keeps its
			// previous value, and that value is returned.
			mBooksInShelf = gson.fromJson(resultString, BooksInShelf.class);
			System.out.println("mBooksInShelf" + mBooksInShelf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBooksInShelf;
	}

	/**
	 * dp转换为px
	 */
	private int dp2px(int dp) {
		// Example: 90 dp on a screen with density 2.0 gives 180 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// 删除某本图书（从借书架中）
	private MobileCode removeBookInShelf(String Uid, String BookId) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl(
				"removeBookInShelf", new Object[] { Uid, BookId });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("removeBookInShelf--" + resultString);
			Gson gson = new Gson();
			// On an exception mTip is left as it was, so an earlier result can be returned;
			// doBorrow resets it to null instead.
			mTip = gson.fromJson(resultString, MobileCode.class);
			// Notifies the current adapter; the caller still rebuilds the adapter after it reloads
			// the shelf.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTip;
	}

	// 借书
	private MobileCode doBorrow(String Uid, String IsRenew,String Name,String[] bookids) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl(
				"doBorrow", new Object[] { Uid, IsRenew, Name, bookids });
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			System.out.println("doBorrow--" + resultString);
			Gson gson = new Gson();
			mTip = gson.fromJson(resultString, MobileCode.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing mTip makes a failed request return null, which the confirm handler checks
			// before it shows the result dialog.
			mTip = null;
		}
		return mTip;
	}
	
	//快速选书
	private void fastChooseBooks(String Uid) {
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl(
				"fastChooseBooks", new Object[] { Uid});
		try {
			Future<String> future = exc.submit(callableImpl);
			// The response is printed and discarded; nothing is returned to the caller.
			String resultString = future.get();
			System.out.println("doBorrow--" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
