/*
 * Stores a Serializable object with PreferenceHelper.save and reads it back with readObject. It
 * then clears all preferences and checks that getObject finds nothing under the same key.
 */
package com.talrilia.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    static class Saved implements Serializable {
        String name;
        int count;
    }

    @Test
    public void objectRoundTripsAndClearRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Saved saved = new Saved();
        saved.name = "老师";
        saved.count = 3;

        PreferenceHelper.save(context, "user_info", saved);
        Saved read = PreferenceHelper.readObject(context, "user_info", Saved.class);
        // read is taken before the clear, so the asserts check the copy already read, including
        // the non-ASCII name.
        PreferenceHelper.clear(context);

        assertEquals("老师", read.name);
        assertEquals(3, read.count);
        assertNull(PreferenceHelper.getObject(context, "user_info", Saved.class));
    }
}
