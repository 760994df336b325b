/*
 * Handles the chat room request for ChatRoomListFragment by writing into its package-private
 * listView, adapter and loadingView. A room list replaces the adapter data, and the loading view
 * then shows empty or hides. A missing list or a request error shows the error state only when
 * nothing is displayed yet.
 */
package com.talrilia.openstock.teacher.tab;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.Logger;
import com.talrilia.openstock.teacher.bean.ChatRoom;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;

import java.util.List;

class ChatRoomListCallback implements ResultCallback {

    final ChatRoomListFragment fragment;

    ChatRoomListCallback(ChatRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        List<ChatRoom> chatRooms = result.getEntityList(ChatRoom.class);
        if (chatRooms != null) {
            if (fragment.adapter != null) {
                // The adapter is attached on every successful response, not once at setup.
                fragment.listView.setAdapter(fragment.adapter);

                fragment.adapter.setData(chatRooms);
                fragment.adapter.notifyDataSetChanged();
            }

            if (!fragment.isDetached()) {
                Logger.error("mLoadingView", "chatRooms=" + chatRooms.size());
                // Checks the count after setData, so an empty list from the server shows the empty
                // state.
                if (fragment.adapter.getCount() == 0) {
                    fragment.loadingView.showEmpty();
                } else {
                    fragment.loadingView.hide();
                }
            }
        } else if (!fragment.isDetached()) {
            Logger.error("mLoadingView", "chatRooms is null");
            if (fragment.adapter.getCount() == 0) {
                fragment.loadingView.showError();
            } else {
                fragment.loadingView.hide();
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        // A failed refresh leaves existing rooms visible; the error state appears only while the
        // spinner shows and the list is empty.
        if (!fragment.isDetached() && fragment.loadingView.isLoadingVisible() && fragment.adapter.getCount() == 0) {
            fragment.loadingView.showError();
        }
    }
}
