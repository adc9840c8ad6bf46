/*
 * Shows a grid of book categories and opens a book list for the one tapped. onCreate fetches the
 * categories once through getSorts, which blocks the UI thread on a worker call and parses the
 * JSON into a Sort. The resulting list goes to MoreCategoryAdapter. A tap passes that category's
 * id to BookListByMoreCategory under the "id" extra.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.MoreCategoryAdapter;
import com.cyberia.jinmiao.entity.Sort;
import com.cyberia.jinmiao.entity.Sorts;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 功能：更多分类界面
 */
public class MoreCatogoryActivity extends Activity {
    private GridView mGridView;
    private MoreCategoryAdapter adapter;
    private List<Sorts> mGridList;
    private TextView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_category);
        mGridView = (GridView) findViewById(R.id.mGridView);
        mBack = (TextView) findViewById(R.id.back);
        // getSorts normally replaces this empty list. If its call fails before assigning, the
        // empty list remains and the grid shows nothing.
        mGridList = new ArrayList<>();
        System.out.println("--------mGridList----" + mGridList);
        mGridList = getSorts();
        adapter = new MoreCategoryAdapter(mGridList, getApplicationContext());
        mGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //根据分类查询书籍
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoreCatogoryActivity.this, BookListByMoreCategory.class);
                // position indexes mGridList, the list given to the adapter, so the id belongs to
                // the tapped cell.
                intent.putExtra("id", mGridList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    //获取分类信息
    private List<Sorts> getSorts() {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        // The call name comes from Share.GETSORT and its two arguments are fixed. future.get()
        // blocks until the worker returns the JSON.
        CallableImpl callableImpl = new CallableImpl(Share.GETSORT, new Object[]{9, 100});
        try {
            Future<String> future = exc.submit(callableImpl);
            String resultString = future.get();
            Gson gson = new Gson();
            Sort mSort = gson.fromJson(resultString, Sort.class);
            mGridList = mSort.getLists();
            System.out.println("---------mSort.getLists()-----" + mSort.getLists());
            System.out.println("---------mSort.getLists()mGridList-----" + mGridList);
            exc.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGridList;
    }
}
