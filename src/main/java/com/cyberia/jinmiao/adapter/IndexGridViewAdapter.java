package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Recommends;

import java.util.List;

/**
 * 首页推荐横排：封面和书名。
 */
public class IndexGridViewAdapter extends BaseAdapter {
	// 调用者的列表，保持同一个引用
	private List<Recommends> list;
	private Context context;
	private LayoutInflater inflater;
	private AbImageLoader mAbImageLoader;

	public IndexGridViewAdapter(List<Recommends> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_index_grid, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recommends item = list.get(position);
		holder.title.setText(item.getTitle());
		// 封面
		mAbImageLoader.display(holder.cover, item.getMainpic());
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView title;
	}
}
