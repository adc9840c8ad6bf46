/*
 * Shows the related-items grid for listening items. The fetch passes 1 where the lend screen
 * passes 2. A tap opens ListenDetailActivity1 with the book id, the item's audio id, the category
 * and "next" set to "0", then finishes the current activity. onCreateView reads the stored user id
 * and the "ArticleTypeId" extra before fetching, because getGridViewList sends both. The grid
 * reuses the lend layout and LendGridViewAdapter.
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
import com.cyberia.jinmiao.activity.ListenDetailActivity1;
import com.cyberia.jinmiao.adapter.LendGridViewAdapter;
import com.cyberia.jinmiao.entity.ListBySort;
import com.cyberia.jinmiao.entity.ListBySorts;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

//"更多"中的信
public class ListenDetailAboutFragment extends Fragment{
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
				Intent intent=new Intent(getActivity(), ListenDetailActivity1.class);
				// Positions index mListBySorts, the list the adapter was built from, so the cell
				// and the extras refer to the same item.
				intent.putExtra("BookId",mListBySorts.get(position).getBookID());
				intent.putExtra("audioID", mListBySorts.get(position).getAudio());
				intent.putExtra("ArticleTypeId", mArticleTypeId);
				intent.putExtra("next", "0");
				startActivity(intent);
				getActivity().finish();
			}
		});
		
		return view;
	}

	/**
	 * Blocks on future.get until the GETLISTBYSORT result arrives, then parses it as ListBySort.
	 * On any exception, mListBySorts stays null and no adapter is set, so the grid has no cells to
	 * tap.
	 */
	private void getGridViewList(String id){
		 ExecutorService exc = Executors.newFixedThreadPool(3);
		 CallableImpl callableImpl = new CallableImpl(Share.GETLISTBYSORT, new Object[]{userId,1,id});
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
