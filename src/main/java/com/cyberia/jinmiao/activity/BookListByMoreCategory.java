/*
 * Shows the books of one category, whose ID comes from the "id" extra, and opens a detail screen
 * for a tapped book. onCreate gets the list synchronously through getGridViewList, which waits on
 * a background task and parses its JSON into a ListBySort. The flag of that result chooses between
 * a message and the list. The parsed ListBySort is kept in mListBySort, and the item click
 * listener reads it again to find the tapped book.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.BookListByMoreCategoryAdapter;
import com.cyberia.jinmiao.entity.ListBySort;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 某个分类更多按钮
 */
public class BookListByMoreCategory extends Activity {
    private ListBySort mListBySort;
    private BookListByMoreCategoryAdapter adapter;
    private ListView mListView;
    private TextView meaasge;
    private TextView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklist_more_category);
        mListBySort = new ListBySort();
        mListView = (ListView) findViewById(R.id.listView1);
        meaasge = (TextView) findViewById(R.id.message);
        mBack = (TextView) findViewById(R.id.back);
        String id = getIntent().getStringExtra("id");

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs before the adapter is built because both the flag and the rows come from this
        // response; the calling thread waits until the request returns.
        mListBySort = getGridViewList(id);
        // Flag "0" means the category has no books, so only the message is set and no adapter or
        // click listener is attached.
        if (mListBySort.getFlag().equals("0")) {
            meaasge.setText("无该类图书");
        } else {
            adapter = new BookListByMoreCategoryAdapter(mListBySort.getLists(), getApplicationContext());
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Intent intent = new Intent(BookListByMoreCategory.this,LendDetailActivity1.class);
                    // position indexes the same list that was handed to the adapter, so row n maps
                    // to element n of getLists().
                    intent.putExtra("BookId",mListBySort.getLists().get(position).getBookID());
                    startActivity(intent);
                }
            });
        }
    }

    // 根据分类获得列表
    private ListBySort getGridViewList(String id) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl callableImpl = new CallableImpl(Share.GETLISTBYSORT, new Object[]{1478, 2, id});
        try {
            Future<String> future = exc.submit(callableImpl);
            // get() blocks until the task finishes. Any exception from it or from parsing is
            // printed, and the method returns whatever mListBySort already held, which on the
            // first call is the empty ListBySort made in onCreate.
            String resultString = future.get();
            Gson gson = new Gson();
            mListBySort = gson.fromJson(resultString, ListBySort.class);
            System.out.println("---------mListBySort" + mListBySort);
            exc.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListBySort;
    }

}
