/*
 * Lists related items of one category in a grid on a lend detail screen. The "ArticleTypeId" extra
 * from the host activity's intent and the stored user id go to getGridViewList. That method
 * fetches the list, keeps it in mListBySorts and binds it to the grid. Tapping a cell opens
 * LendDetailActivity1 for that book and finishes the current activity, so the new screen replaces
 * this one instead of stacking on it.
 */
package com.cyberia.jinmiao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.LendDetailActivity1;
import com.cyberia.jinmiao.adapter.LendGridViewAdapter;
import com.cyberia.jinmiao.entity.ListBySort;
import com.cyberia.jinmiao.entity.ListBySorts;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LendDetailMoreFragment extends Fragment{
	private GridView mGridView=null;
	private LendGridViewAdapter mGrideViewAdapter=null;
	private SharedPreferences sp=null;
	private String userId=null;
	private List<ListBySorts> mListBySorts=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_lend_detail_more, null);
		sp=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty user id when no "Uid" is stored.
		userId=sp.getString("Uid", "");
		mGridView=(GridView) view.findViewById(R.id.mGridView);		
		String mArticleTypeId=getActivity().getIntent().getStringExtra("ArticleTypeId");
		System.out.println("---------id"+mArticleTypeId);
		getGridViewList(mArticleTypeId);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(), LendDetailActivity1.class);
				// Positions match mListBySorts because the adapter was built from that same list.
				intent.putExtra("BookId",mListBySorts.get(position).getBookID());
				// The category is passed on so the new detail screen shows the same related list.
				intent.putExtra("ArticleTypeId", mArticleTypeId);
				startActivity(intent);
				getActivity().finish();
			}
		});		
		return view;
	}
	
	/**
	 * Asks CallableImpl for Share.GETLISTBYSORT with the user id, the value 2 and the category id,
	 * then waits on future.get for the String result and parses it as ListBySort. If any step
	 * throws, the error is printed and the grid gets no adapter, so it stays empty.
	 */
	private void getGridViewList(String id){
		 ExecutorService exc = Executors.newFixedThreadPool(3);
		 CallableImpl callableImpl = new CallableImpl(Share.GETLISTBYSORT, new Object[]{userId,2,id});
		 try {
			 Future<String> future=exc.submit(callableImpl);
			 String resultString=future.get();
			 Gson gson= new Gson();
			 ListBySort mListBySort=gson.fromJson(resultString, ListBySort.class);
			 mListBySorts=mListBySort.getLists();
			 System.out.println("---------mListBySort"+mListBySort);
			 mGrideViewAdapter=new LendGridViewAdapter(mListBySorts,getActivity());
			 mGridView.setAdapter(mGrideViewAdapter);
			 mGrideViewAdapter.notifyDataSetChanged();
			 exc.shutdown();
		 }catch (Exception e) {
		e.printStackTrace();
		}
	}	
}
