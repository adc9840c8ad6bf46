/*
 * Hosts the listening detail screen as two stacked fragments plus a back button that closes it.
 * The fragments read their own intent extras; this activity passes nothing to them.
 */
package com.cyberia.jinmiao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.fragment.ListenDetailAboutFragment;
import com.cyberia.jinmiao.fragment.ListenDetailFragment;

/**
 * 听书详情：ListenDetailFragment，下方 ListenDetailAboutFragment（同类推荐）。
 * 各 fragment 自己从 getIntent() 读 "BookId"、"audioID"、"next"、"ArticleTypeId"。
 */
public class ListenDetailActivity1 extends FragmentActivity {

	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_detail1);

		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 重建时 fragment 由系统恢复
		if (savedInstanceState == null) {
			// Both fragments are added in one transaction so they appear together. Adding them
			// again on a restore would put a second copy into each container.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.listen_detail_top, new ListenDetailFragment())
					.add(R.id.listen_detail_about, new ListenDetailAboutFragment())
					.commit();
		}
	}
}
