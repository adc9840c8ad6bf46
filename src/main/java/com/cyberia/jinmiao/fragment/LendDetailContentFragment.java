/*
 * Shows a book's introduction. onCreateView reads BookId from the host activity's intent and waits
 * while getBookInfo fetches the book info. It then puts the jianjie text into the content view, or
 * a placeholder when there is none.
 */
package com.cyberia.jinmiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.BookInfo;
import com.cyberia.jinmiao.entity.BookInfos;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 
 * @ClassName: LendDetailContentFragment
 * @Description:书籍简介
 * 
 */
public class LendDetailContentFragment extends Fragment {
	private TextView mContent;
	private BookInfos mBookInfos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_lend_detail_content, null);
		mContent = (TextView) view.findViewById(R.id.content);
		String bookId = getActivity().getIntent().getStringExtra("BookId");
		// Blocks until the request finishes, so the view is returned only after its text has been
		// chosen.
		mBookInfos = getBookInfo(bookId);
		System.out.println("mBookInfos" + mBookInfos);
		// A failed request or an empty jianjie shows the placeholder. Anything else is rendered as
		// HTML markup.
		if (mBookInfos == null || mBookInfos.getJianjie().equals("")) {
			mContent.setText("暂无内容");
		} else {
			mContent.setText(Html.fromHtml(mBookInfos.getJianjie()));
		}
		return view;
	}

	/**
	 * 根据bookId获取书籍信息
	 */
	private BookInfos getBookInfo(String bookId) {
		// The getBookInfo call runs on a new executor, and shutdown() after submit still lets it
		// finish while future.get() waits for its JSON. Any exception is printed and the
		// mBookInfos field is returned as it stands, which is null if nothing has loaded yet.
		ExecutorService exc = Executors.newFixedThreadPool(3);
		CallableImpl callableImpl = new CallableImpl("getBookInfo",
				new Object[] { bookId });
		try {
			Future<String> future = exc.submit(callableImpl);
			exc.shutdown();
			String resultString = future.get();
			Gson gson = new Gson();
			BookInfo mBookInfo = gson.fromJson(resultString, BookInfo.class);
			mBookInfos = mBookInfo.getInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBookInfos;
	}

}
