/*
 * Binds each ChatRoom in the list to a row of item_live_room_list: VIP rooms get one background
 * drawable and the others another, then the name and the formatted participant count are filled
 * in.
 */
package com.talrilia.openstock.teacher.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.base.BaseListAdapter;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ChatRoom;

/**
 * description : 直播间列表适配器
 */
public class ChatRoomAdapter extends BaseListAdapter<ChatRoom>  {

	public ChatRoomAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		
		// The data and context fields come from BaseListAdapter, and views are looked up through
		// the holder it passes in.
		LinearLayout live_room_layout = (LinearLayout) holder.findView(convertView, R.id.live_room_layout);
		TextView live_room_name = (TextView) holder.findView(convertView, R.id.live_room_name);
		TextView participate_user_number = (TextView) holder.findView(convertView, R.id.participate_user_number);
		
		ChatRoom chatRoom= data.get(position);
		// A null entry leaves every view of the row as it was.
		if(chatRoom != null){
			if(chatRoom.isVIP()){
				live_room_layout.setBackgroundResource(R.drawable.bg_live_room_item_two);
			}else{
				live_room_layout.setBackgroundResource(R.drawable.bg_live_room_item_one);
			}
			if(!TextUtils.isEmpty(chatRoom.getName())){
				live_room_name.setText(chatRoom.getName());
			}else{
				// Cleared explicitly so the row never keeps a name set earlier.
				live_room_name.setText("");
			}
			participate_user_number.setText(String.format(context.getResources().getString(R.string.chat_room_participate_number), chatRoom.getParticipateNumber()));
		}
		return convertView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_live_room_list;
	}


}
