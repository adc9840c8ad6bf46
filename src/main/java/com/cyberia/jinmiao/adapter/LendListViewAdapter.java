package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.Sorts;

import java.util.List;

/**
 * 左侧分类列表：分类名，选中的一行换底色和字色。
 */
public class LendListViewAdapter extends BaseAdapter {
	// 调用者的列表，保持同一个引用
	private List<Sorts> list;
	private Context context;
	private LayoutInflater inflater;
	// 选中的行，-1 表示没有
	private int selectedPosition = -1;

	public LendListViewAdapter(List<Sorts> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 调用者随后调用 notifyDataSetChanged 刷新
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
			convertView = inflater.inflate(R.layout.item_lend_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.title.setTextColor(Color.parseColor("#FF7F00"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.title.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
