/*
 * A menu screen with seven category rows. Each row opens ActivityActivity with a "flag" string
 * from "1" to "7" and a title for that category, and the back view closes the screen. onCreate
 * binds the views in init and registers this activity as the single click listener for all eight
 * views. onClick then chooses the action by view id.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.jinmiao.R;

public class IndexMoreActivity extends Activity implements View.OnClickListener {

	private TextView mBack;
	private LinearLayout mNew;
	private LinearLayout mVedio;
	private LinearLayout mGuoxue;
	private LinearLayout mZhutiyuedu;
	private LinearLayout mDianzihuiben;
	private LinearLayout mMamadaogou;
	private LinearLayout mHuiyuanfengcai;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_more);
		init();
		mNew.setOnClickListener(this);
		mVedio.setOnClickListener(this);
		mGuoxue.setOnClickListener(this);
		mZhutiyuedu.setOnClickListener(this);
		mDianzihuiben.setOnClickListener(this);
		mMamadaogou.setOnClickListener(this);
		mHuiyuanfengcai.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	/**
	 * Must run after setContentView, because findViewById searches the layout it loaded; the ids
	 * must exist in activity_index_more.
	 */
	private void init() {
		mNew=(LinearLayout)findViewById(R.id.new2);
		mVedio=(LinearLayout)findViewById(R.id.vedio);
		mGuoxue=(LinearLayout)findViewById(R.id.guoxue);
		mZhutiyuedu=(LinearLayout)findViewById(R.id.zhutiyuedu);
		mDianzihuiben=(LinearLayout)findViewById(R.id.dianzihuiben);
		mMamadaogou=(LinearLayout)findViewById(R.id.mamadaogou);
		mHuiyuanfengcai=(LinearLayout)findViewById(R.id.huiyuanfengcai);
		mBack=(TextView)findViewById(R.id.back);
	}
	@Override
	public void onClick(View v) {
		// Each case builds and starts its own intent, so the null start only stays for ids no case
		// matches.
		Intent intent=null;
		switch (v.getId()) {
		// The flag is put as a String, not an int, so the receiving screen has to read it as a
		// string extra.
		case R.id.new2:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "1");
			intent.putExtra("title", "资讯");
			startActivity(intent);
			break;
		case R.id.vedio:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "2");
			intent.putExtra("title", "视频课堂");
			startActivity(intent);
			break;
		case R.id.zhutiyuedu:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "3");
			intent.putExtra("title", "主题阅读");
			startActivity(intent);
			break;
		case R.id.guoxue:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "4");
			intent.putExtra("title", "国学吟诵");
			startActivity(intent);
			break;
		case R.id.dianzihuiben:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "5");
			intent.putExtra("title", "电子绘本");
			startActivity(intent);
			break;
		case R.id.mamadaogou:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "6");
			intent.putExtra("title", "妈妈团购");
			startActivity(intent);
			break;
		case R.id.huiyuanfengcai:
			intent=new Intent(IndexMoreActivity.this, ActivityActivity.class);
			intent.putExtra("flag", "7");
			intent.putExtra("title", "会员风采");
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		// A click from any other view does nothing.
		default:
			break;
		}
	}		
	
}
