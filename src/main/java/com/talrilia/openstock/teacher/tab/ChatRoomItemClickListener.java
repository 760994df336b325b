/*
 * Opens LiveRoomActivity for the tapped chat room, passing the room id as the int extra "roomId"
 * and reading the adapter through the fragment's package-private field.
 */
package com.talrilia.openstock.teacher.tab;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.openstock.teacher.LiveRoomActivity;
import com.talrilia.openstock.teacher.bean.ChatRoom;

class ChatRoomItemClickListener implements AdapterView.OnItemClickListener {

    final ChatRoomListFragment fragment;

    ChatRoomItemClickListener(ChatRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps arriving before the adapter exists are ignored.
        if (fragment.adapter != null) {
            ChatRoom room = fragment.adapter.getItem(position);
            Intent intent = new Intent(fragment.getActivity(), LiveRoomActivity.class);
            if (room != null) {
                // The id string is parsed here, so a non-numeric id throws NumberFormatException;
                // a null room still starts the activity, just without the extra.
                intent.putExtra("roomId", Integer.parseInt(room.getId()));
            }
            fragment.startActivity(intent);
        }
    }

}
