/*
 * Binds each PlanLists entry to one item_choose_read_plan row and shows five plan fields as
 * labelled text. View lookups are cached in a ViewHolder stored as the row's tag, so recycled rows
 * skip findViewById.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.PlanLists;

import java.util.List;

/**
 * 阅读计划列表（A 类、B 类各用一个）：计划名、会员费、押金、借阅次数、本数。
 */
public class ChooseReadPlanAdapter extends ListBaseAdapter<PlanLists> {

	public ChooseReadPlanAdapter(List<PlanLists> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. The row is inflated with
		// attachToRoot false because the ListView attaches it itself, and the holder is stored in
		// the tag for later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_read_plan, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.fee = (TextView) convertView.findViewById(R.id.item_fee);
			holder.deposit = (TextView) convertView.findViewById(R.id.item_deposit);
			holder.times = (TextView) convertView.findViewById(R.id.item_times);
			holder.books = (TextView) convertView.findViewById(R.id.item_books);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlanLists item = list.get(position);
		holder.title.setText(item.getJihua_title());
		// Each value is joined to its label and unit without any formatting. A fee of "99" shows
		// as 会员费：99元, and Java concatenation turns a null field into the text null.
		holder.fee.setText("会员费：" + item.getJihua_huiyuanfei() + "元");
		holder.deposit.setText("押金：" + item.getJihua_yajin() + "元");
		holder.times.setText("借阅次数：" + item.getJihua_jieyuecishu() + "次");
		holder.books.setText("本数：" + item.getJihua_benshu() + "本");
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView fee;
		TextView deposit;
		TextView times;
		TextView books;
	}
}
