package com.talrilia.openstock.teacher.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ChatRoom;
import com.talrilia.openstock.teacher.bean.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatRoomAdapterBindsARoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoom room = new ChatRoom();
        room.setName("早盘直播");
        room.setParticipateNumber(12);
        room.setRoomType(1);
        ChatRoomAdapter adapter = new ChatRoomAdapter(activity);
        adapter.setData(new ArrayList<ChatRoom>(Arrays.asList(room)));

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("早盘直播", text(row, R.id.live_room_name));
        assertEquals("12人参与", text(row, R.id.participate_user_number));
        assertEquals(R.drawable.bg_live_room_item_two,
                shadowOf(row.findViewById(R.id.live_room_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void commentAdapterBindsAReplyWithoutAvatar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Comment reply = new Gson().fromJson("{\"id\":3,\"username\":\"王老师\",\"posttime\":1700000000000,"
                + "\"content\":\"同意\",\"parentusername\":\"李四\"}", Comment.class);
        CommentAdapter adapter = new CommentAdapter(activity);
        adapter.setData(new ArrayList<Comment>(Arrays.asList(reply)));

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("王老师", text(row, R.id.user_name));
        assertEquals("回复 李四:  同意", text(row, R.id.comment_content));
    }
}
