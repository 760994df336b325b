/*
 * Lists the logged-in teacher's chat rooms. initView creates the views and the adapter, and
 * initData then shows the loading state, installs the item click listener and requests the rooms.
 * The results arrive in ChatRoomListCallback, which updates this fragment's package-private
 * fields. Tapping the empty or error state retries through onActionClick, so the list is reloaded
 * without leaving the screen.
 */
package com.talrilia.openstock.teacher.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.base.BaseFragment;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.feed.ChatRoomAdapter;
import com.talrilia.openstock.teacher.widget.LoadingView;

public class ChatRoomListFragment extends BaseFragment implements LoadingView.LoadingListener {

    /**
     * Package-private so the callback and the click listener can reach them; they stay null until
     * initView runs.
     */
    ListView listView;
    ChatRoomAdapter adapter;
    LoadingView loadingView;
    private TextView titleView;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_live_room_list, null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        listView = (ListView) findView(R.id.list);
        adapter = new ChatRoomAdapter(getActivity());
        loadingView = (LoadingView) findView(R.id.loading_view);

        titleView = (TextView) findView(R.id.top_title);
        titleView.setText(R.string.chat_room_title);

        // Routes taps on the empty and error states to onActionClick.
        loadingView.setOnLoadingViewClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadingView.showLoading();
        listView.setOnItemClickListener(new ChatRoomItemClickListener(this));
        loadChatRooms();
    }

    private void loadChatRooms() {
        // Without a login no request is made and the empty state is shown at once.
        if (UserSession.getInstance().isLoggedIn()) {
            TeacherApi.getInstance().getRoomInfosByTeacher(UserSession.getInstance().getUser().getUserId(),
                    new ChatRoomListCallback(this));
        } else {
            loadingView.showEmpty();
        }
    }

    @Override
    public void onActionClick(int action) {
        // Both states retry the same way, showing the spinner and then requesting again; other
        // action codes are ignored.
        switch (action) {
            case CLICKED_BY_EMPTY:
                loadingView.showLoading();
                loadChatRooms();
                break;
            case CLICKED_BY_ERROR:
                loadingView.showLoading();
                loadChatRooms();
                break;
        }
    }
}
