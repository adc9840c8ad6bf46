/*
 * Looks up a scanned code without setting a layout. The "result" extra and the stored Uid are sent
 * through CallableImpl as Share.GETBOOKBYISBN, and the JSON reply is parsed into ISBN. It then
 * either opens LendDetailActivity1 with the reply's BookID or shows a toast that no book matched.
 * The activity finishes in both branches.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.entity.ISBN;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 根据ISBN获取书籍详细信息
 *
 */
public class BookByISBNActivity extends Activity{
	
	private String mCode, uid;
	private ISBN mISBN;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		uid = sp.getString("Uid", "");// Uid
		
		mCode = getIntent().getStringExtra("result");
		mISBN = getBookByISBN(mCode, uid);
		// A response flag of "1" means a matching book was found; its BookID is forwarded. A failed
		// lookup (null) takes the no-book branch.
		if(mISBN!=null && "1".equals(mISBN.getFlag())){
			Intent mIntent = new Intent(BookByISBNActivity.this,LendDetailActivity1.class);
			mIntent.putExtra("BookId", mISBN.getBookID());
			startActivity(mIntent);
			finish();
		}else{
		Toast.makeText(this, "无对应的图书", Toast.LENGTH_LONG).show();
		finish();
		}
	}
	
	/**
	 * Waits on future.get for the reply. On an exception mISBN keeps its field value, which is
	 * null on this first call, and onCreate treats null as no match.
	 */
	private ISBN getBookByISBN(String ISBN, String uid){
		ExecutorService exc = Executors.newFixedThreadPool(10);
		CallableImpl callableImpl = new CallableImpl(Share.GETBOOKBYISBN, new Object[]{ISBN, uid});
		try {
			Future<String> future = exc.submit(callableImpl);
			String resultString = future.get();
			Gson gson = new Gson();
			mISBN = gson.fromJson(resultString, ISBN.class);
			exc.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mISBN;
	}
}
