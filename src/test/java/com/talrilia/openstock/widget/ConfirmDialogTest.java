/*
 * Shows ConfirmDialog and checks two things: that clicks on both buttons reach its Listener in the
 * order they happen, and that the factory taking resource ids puts each text on the right button.
 */
package com.talrilia.openstock.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import com.talrilia.openstock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        ConfirmDialog dialog = ConfirmDialog.create(activity, "标题", "内容", "取消", "确定")
                .setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onPositive(ConfirmDialog d) {
                        calls.append("positive ");
                    }

                    @Override
                    public void onNegative(ConfirmDialog d) {
                        calls.append("negative ");
                    }
                });
        dialog.show();
        dialog.findViewById(R.id.positive).performClick();
        dialog.findViewById(R.id.negative).performClick();
        // The negative click still reaches the listener after the positive one, so the record
        // holds both calls in click order.
        assertEquals("positive negative ", calls.toString());
    }

    @Test
    public void resIdFactoryPutsEachTextOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Zero is passed for the first two ids. Here the third argument (confirm, "确定") ends up on
        // the positive button and the fourth ("取消") on the negative one.
        ConfirmDialog dialog = ConfirmDialog.createWithResIds(activity, 0, 0, R.string.confirm, R.string.cancel);
        dialog.show();
        assertEquals("确定", ((Button) dialog.findViewById(R.id.positive)).getText().toString());
        assertEquals("取消", ((Button) dialog.findViewById(R.id.negative)).getText().toString());
    }
}
