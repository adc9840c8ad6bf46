/*
 * Binds string maps to item_my_collect rows. Each row shows a cover loaded through AbImageLoader,
 * the title text, and an audio badge whose visibility depends on the map.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.cyberia.jinmiao.R;

import java.util.List;
import java.util.Map;

/**
 * 收藏和收听历史：封面（"pic"）和书名（"title"），"audio" 不是 "0" 时显示音频标记。
 */
public class MyCollectAdapter extends ListBaseAdapter<Map<String, String>> {
	private AbImageLoader mAbImageLoader;

	public MyCollectAdapter(List<Map<String, String>> list, Context context) {
		super(list, context);
		this.mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_collect, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.audio = (TextView) convertView.findViewById(R.id.item_audio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		holder.title.setText(map.get("title"));
		// The loader instance comes from AbImageLoader.getInstance in the constructor and is
		// shared by all rows.
		mAbImageLoader.display(holder.cover, map.get("pic"));
		// "0" 是阅读收藏，其它是音频
		if ("0".equals(map.get("audio"))) {
			holder.audio.setVisibility(View.GONE);
		} else {
			holder.audio.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView title;
		TextView audio;
	}
}
