/*
 * Lists the replies under a topic and passes reply taps to a Handler supplied by the owner,
 * instead of acting on them in the adapter. Each bind sets a fresh listener that closes over that
 * row's item, so the message always names the reply currently shown.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.TopicReplayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题的回复：头像、昵称、时间、内容。“回复”把 {nickName, uid, pid} 以 what=0 发给详情页的 Handler。
 */
public class CommunityDetailAdapter extends ListBaseAdapter<TopicReplayList> {
	/**
	 * Owner's Handler; its messages are handled on the thread of that handler's looper.
	 */
	private Handler handler;
	private AbImageLoader mAbImageLoader;

	public CommunityDetailAdapter(Handler handler, List<TopicReplayList> list, Context context) {
		super(list, context);
		this.handler = handler;
		this.mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_community_detail, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_nickname);
			holder.posttime = (TextView) convertView.findViewById(R.id.item_posttime);
			holder.message = (TextView) convertView.findViewById(R.id.item_message);
			holder.reply = (TextView) convertView.findViewById(R.id.item_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TopicReplayList item = list.get(position);
		holder.nickname.setText(item.getNickname());
		holder.posttime.setText(item.getPosttime());
		holder.message.setText(item.getMessage());
		mAbImageLoader.display(holder.avatar, item.getAvatar());
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回复这一条：详情页据此设置 @昵称、tuid 和 pid
				Map<String, String> map = new HashMap<String, String>();
				map.put("nickName", item.getNickname());
				map.put("uid", item.getUid());
				map.put("pid", item.getPid());
				// obtainMessage takes a pooled Message with what set to 0 and the map as obj.
				// sendToTarget queues it on this handler, so the owner handles it after the click
				// returns, not inside it.
				handler.obtainMessage(0, map).sendToTarget();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView posttime;
		TextView message;
		TextView reply;
	}
}
