/*
 * Fills one row per borrow record with its state, time and number of books. Row views are reused,
 * with a ViewHolder stored as each view's tag.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.BorrowHistoryLists;

import java.util.List;

/**
 * 借阅历史：状态、借阅时间和本数。
 */
public class BorrowHistoryAdapter extends ListBaseAdapter<BorrowHistoryLists> {

	public BorrowHistoryAdapter(List<BorrowHistoryLists> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with attachToRoot false so that the ListView, not the inflater, attaches
			// the row.
			convertView = inflater.inflate(R.layout.item_borrow_history, parent, false);
			holder = new ViewHolder();
			holder.state = (TextView) convertView.findViewById(R.id.item_state);
			holder.addtime = (TextView) convertView.findViewById(R.id.item_addtime);
			holder.count = (TextView) convertView.findViewById(R.id.item_count);
			convertView.setTag(holder);
		} else {
			// A reused view already carries its holder, so the three findViewById lookups run only
			// once for each created row.
			holder = (ViewHolder) convertView.getTag();
		}
		BorrowHistoryLists item = list.get(position);
		holder.state.setText(item.getState());
		holder.addtime.setText(item.getAddtime());
		// The count is the size of the record's book list; for example, three books show as "3本".
		// getHuibens() must not return null here, because size() is called on it.
		holder.count.setText(item.getHuibens().size() + "本");
		return convertView;
	}

	static class ViewHolder {
		TextView state;
		TextView addtime;
		TextView count;
	}
}
