/*
 * Hosts a book's detail screen: a fixed top fragment, with a lower area that switches among four
 * tab fragments. Tab clicks and the back button share one onClick, which maps each view id to an
 * index for setTabSelection. That method builds a new fragment on every call and replaces the
 * lower container. So switching tabs discards the previous tab fragment's state.
 */
package com.cyberia.jinmiao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.fragment.LendDetailCommentFragment;
import com.cyberia.jinmiao.fragment.LendDetailContentFragment;
import com.cyberia.jinmiao.fragment.LendDetailGxFragment;
import com.cyberia.jinmiao.fragment.LendDetailInformationFragment;
import com.cyberia.jinmiao.fragment.LendDetailMoreFragment;

/**
 * 借阅详情：上方 LendDetailGxFragment，下方四个标签 简介/信息/评论/更多 切换的内容。
 * 各 fragment 自己从 getIntent() 读 "BookId"、"ArticleTypeId"。
 */
public class LendDetailActivity1 extends FragmentActivity implements
		View.OnClickListener {

	private TextView mBack;
	/**
	 * Tabs are held in index order 0 to 3. setTabSelection relies on this order to decide which
	 * tab gets the highlight colour.
	 */
	private TextView[] mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lend_detail1);

		mBack = (TextView) findViewById(R.id.back);
		mTabs = new TextView[] { (TextView) findViewById(R.id.tab_content),
				(TextView) findViewById(R.id.tab_information),
				(TextView) findViewById(R.id.tab_comment),
				(TextView) findViewById(R.id.tab_more) };
		mBack.setOnClickListener(this);
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}

		// 重建时 fragment 由系统恢复
		if (savedInstanceState == null) {
			// The top fragment is added only on first creation. The setTabSelection(0) call that
			// follows runs on every creation, so after a restore the lower area goes back to the
			// first tab.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.detail_top, new LendDetailGxFragment()).commit();
		}
		// 默认选中“简介”
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tab_content:
			setTabSelection(0);
			break;
		case R.id.tab_information:
			setTabSelection(1);
			break;
		case R.id.tab_comment:
			setTabSelection(2);
			break;
		case R.id.tab_more:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 0 简介，1 信息，2 评论，3 更多
	 */
	private void setTabSelection(int index) {
		// Any index other than 1, 2 or 3, including 0, takes the default branch and shows the
		// intro fragment.
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new LendDetailInformationFragment();
			break;
		case 2:
			fragment = new LendDetailCommentFragment();
			break;
		case 3:
			fragment = new LendDetailMoreFragment();
			break;
		default:
			fragment = new LendDetailContentFragment();
			break;
		}
		for (int i = 0; i < mTabs.length; i++) {
			// Every tab is recoloured on each call, so only the tab whose position equals index
			// gets affff. An index outside 0 to 3 leaves no tab highlighted, while the intro
			// fragment is still shown.
			mTabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.affff : R.color.afff));
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.detail_content, fragment).commit();
	}
}
