/*
 * Binds one item through ChatRoomAdapter and one through CommentAdapter by calling getView with no
 * view to reuse, then checks the texts and background in the row it returns. A third test draws
 * RoundCornerImageView into a bitmap and reads its pixels to check how an image and a sizeless
 * shape fill it.
 */
package com.talrilia.openstock.teacher.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ChatRoom;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.widget.RoundCornerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        // Room type 1 must give the bg_live_room_item_two background. The shadow reports which
        // drawable resource the background was loaded from.
        room.setRoomType(1);
        ChatRoomAdapter adapter = new ChatRoomAdapter(activity);
        adapter.setData(new ArrayList<ChatRoom>(Arrays.asList(room)));

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("早盘直播", text(row, R.id.live_room_name));
        // A participant count of 12 is shown as "12人参与".
        assertEquals("12人参与", text(row, R.id.participate_user_number));
        assertEquals(R.drawable.bg_live_room_item_two,
                shadowOf(row.findViewById(R.id.live_room_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void commentAdapterBindsAReplyWithoutAvatar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON has no avatar field. Because parentusername is set, the content becomes "回复 李四:
        // 同意", with two spaces after the colon.
        Comment reply = new Gson().fromJson("{\"id\":3,\"username\":\"王老师\",\"posttime\":1700000000000,"
                + "\"content\":\"同意\",\"parentusername\":\"李四\"}", Comment.class);
        CommentAdapter adapter = new CommentAdapter(activity);
        adapter.setData(new ArrayList<Comment>(Arrays.asList(reply)));

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("王老师", text(row, R.id.user_name));
        assertEquals("回复 李四:  同意", text(row, R.id.comment_content));
    }

    /**
     * The comment rows' portrait view, built in code and taller than wide: the image fills it
     * center-cropped, and a shape without a size fills it too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void portraitViewShowsItsImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // Writes 50 zero pixels with a stride of 10 from row 5, which makes rows 5 to 9
        // transparent: the top half stays red and the bottom half becomes 0.
        image.setPixels(new int[50], 0, 10, 0, 5, 10, 5);
        RoundCornerImageView view = new RoundCornerImageView(activity);
        view.setImageBitmap(image);
        // On a 20x40 view, center-crop scales by max(20/10, 40/10) = 4, giving a 40x40 image
        // shifted left by 10. View point (10,15) maps to image column 5, row 3.75 (red); (10,25)
        // maps to row 6.25 (transparent).
        view.layout(0, 0, 20, 40);
        Bitmap shown = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // scaled 4 times and centred: the top half of the image over the view's top half
        assertEquals(Color.RED, shown.getPixel(10, 15));
        assertEquals(0, shown.getPixel(10, 25));

        // With no size set, the GradientDrawable reports an intrinsic size of -1, so it is
        // stretched to the view's bounds and the centre pixel (10,20) turns green.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GREEN);
        view.setImageDrawable(shape);
        view.draw(new Canvas(shown));
        assertEquals(Color.GREEN, shown.getPixel(10, 20));
    }
}
