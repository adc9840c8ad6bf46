/*
 * Shows community topics and lets the user toggle a like on each row. getView binds the row and
 * captures the item and its like state at bind time. A tap calls favTopic, which sends the request
 * on a new thread, parses the reply with Gson and posts the outcome to the main-thread handler.
 * Only there is the shared item changed and the list refreshed.
 */
package com.cyberia.jinmiao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.entity.TopicList;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Share;

import java.util.List;

/**
 * 社区话题列表（话题、我回复的、我的话题、通知共用）：头像、昵称、时间、内容和“赞”。
 * “赞”在子线程调用 favTopic / unFavTopic(uid, tid)，回到主线程提示 tip，成功时切换本行状态。
 */
public class CommunityAdapter extends ListBaseAdapter<TopicList> {
	/**
	 * User id, sent as the first argument of every like or unlike call.
	 */
	private String uid;
	private AbImageLoader mAbImageLoader;
	// 在主线程创建，子线程的结果通过它回到主线程
	private Handler handler = new Handler(Looper.getMainLooper());

	public CommunityAdapter(List<TopicList> list, Context context, String uid) {
		super(list, context);
		this.uid = uid;
		this.mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_community, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_nickname);
			holder.posttime = (TextView) convertView.findViewById(R.id.item_posttime);
			holder.message = (TextView) convertView.findViewById(R.id.item_message);
			holder.fav = (TextView) convertView.findViewById(R.id.item_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TopicList item = list.get(position);
		holder.nickname.setText(item.getNickname());
		holder.posttime.setText(item.getPosttime());
		holder.message.setText(item.getMessage());
		mAbImageLoader.display(holder.avatar, item.getAvatar());
		// Anything other than exactly "1", including null, counts as not liked. The value is fixed
		// when the row binds; after a successful toggle, notifyDataSetChanged rebinds the row so
		// the next tap uses the new state.
		final boolean isFav = "1".equals(item.getIsFav());
		holder.fav.setText(isFav ? "已赞" : "赞");
		// The listener is replaced on every bind, so a recycled row never keeps the listener of
		// the item it showed before.
		holder.fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				favTopic(item, isFav);
			}
		});
		return convertView;
	}

	/**
	 * 已赞时取消，否则点赞。网络请求在子线程，提示和刷新在主线程。
	 */
	private void favTopic(final TopicList item, final boolean isFav) {
		// Each tap starts its own thread, so the blocking network call never runs on the UI
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String method = isFav ? Share.UNFAVTOPIC : Share.FAVTOPIC;
				MobileCode code = null;
				try {
					String resultString = new CallableImpl(method, new Object[] { uid, item.getTid() }).call();
					Gson gson = new Gson();
					code = gson.fromJson(resultString, MobileCode.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final MobileCode mMobileCode = code;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 没有应答时不提示
						if (mMobileCode == null) {
							return;
						}
						Toast.makeText(context, mMobileCode.getTip(), Toast.LENGTH_SHORT).show();
						// Only flag "1" flips the local state: a liked item becomes "0", any other
						// becomes "1". Any other flag just shows the tip.
						if ("1".equals(mMobileCode.getFlag())) {
							item.setIsFav(isFav ? "0" : "1");
							notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView posttime;
		TextView message;
		TextView fav;
	}
}
