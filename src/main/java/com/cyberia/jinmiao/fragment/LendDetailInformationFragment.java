/*
 * Shows the details of one book. onCreateView binds the text views and reads the "BookId" extra
 * from the host activity's intent. It fetches that book through getBookInfo and fills in the
 * title, Shuhao and Zuozhe. The fetch waits for its result on the calling thread, so the view is
 * returned only after the lookup ends or fails.
 */
package com.cyberia.jinmiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

	public class LendDetailInformationFragment extends Fragment{
		private TextView mBookName=null;
		private TextView mISBN=null;
		private TextView mAuthor=null;
		private TextView mPress=null;//出版社
		private TextView mPublishTime=null;//出版时间
		private BookInfos mBookInfos=null;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view=inflater.inflate(R.layout.fragment_lend_detail_information, null); 
			init(view);
			String bookId=getActivity().getIntent().getStringExtra("BookId");
			mBookInfos=getBookInfo(bookId);
			// When the lookup fails, the view is returned with its text views left as the layout
			// defines them.
			if(mBookInfos==null) return view;
			mBookName.setText(mBookInfos.getTitle());
			mISBN.setText(mBookInfos.getShuhao());
			mAuthor.setText(mBookInfos.getZuozhe());
			return view;
		}
	    private void init(View view){
	    	mBookName=(TextView) view.findViewById(R.id.bookName);
	    	mISBN=(TextView) view.findViewById(R.id.ISBN);
	    	mAuthor=(TextView) view.findViewById(R.id.author);
	    	mPress=(TextView) view.findViewById(R.id.press);
	    	mPublishTime=(TextView) view.findViewById(R.id.publish_time);
	    }
		
		/**
		 * Submits a CallableImpl named "getBookInfo" with the id as its only argument, blocks on
		 * future.get for its String result and parses it as a BookInfo JSON object. Any exception
		 * is printed, and the method returns whatever mBookInfos already holds, which is null on a
		 * first call.
		 */
		private BookInfos getBookInfo(String bookId){//根据书的id获取书的详细信息
			 ExecutorService exc = Executors.newFixedThreadPool(3);
			 CallableImpl callableImpl = new CallableImpl("getBookInfo", new Object[]{bookId});
			 try {
				 Future<String> future=exc.submit(callableImpl);
				 // Shutting down right after submit still lets the submitted task run to
				 // completion; it only stops the pool from taking new tasks, so its threads can
				 // end.
				 exc.shutdown();
				 String resultString=future.get();
				 Gson gson= new Gson();
				 BookInfo mBookInfo=gson.fromJson(resultString, BookInfo.class);
				 mBookInfos=mBookInfo.getInfo();
			}catch (Exception e) {
			e.printStackTrace();
			}
			return mBookInfos;
		}	
}
