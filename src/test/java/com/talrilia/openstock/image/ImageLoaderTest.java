/*
 * Checks ImageLoader and its two-tier ImageCache. The first test serves a PNG from StandInServer
 * and displays it in one view, polling the main looper until it arrives. It then expects a second
 * view to get the identical bitmap straight from memory. The second test fills ImageCache directly
 * to show an entry moving from the hot tier to coldCache and being taken back out.
 */
package com.talrilia.openstock.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.talrilia.openstock.BaseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void showsAServedImageThenTheCachedOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 30 × 20 size is what identifies the served image in the view once it has loaded.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // start() returns the running server, and store gives the URL at which these bytes are
        // served.
        String url = StandInServer.start().store("photo.example", "face.png", png.toByteArray());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        ImageView first = new ImageView(activity);
        ImageLoader.getInstance().display(activity, url, first);
        long deadline = System.currentTimeMillis() + 10000;
        // The cast needs the view to hold a BitmapDrawable already while loading; polling stops
        // once the width is 30, or after 10 s.
        while (((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() != 30
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());

        // A second view gets the memory cache's bitmap at once, without a load.
        ImageView second = new ImageView(activity);
        ImageLoader.getInstance().display(activity, url, second);
        // Nothing idles or sleeps between display and this check, so the cached bitmap must be set
        // synchronously.
        assertTrue(second.getDrawable() instanceof BitmapDrawable);
        assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    @Test
    public void hotCacheHandsItsLeastRecentBitmapToTheColdCache() {
        ImageCache cache = new ImageCache();
        CachedBitmap[] entries = new CachedBitmap[4];
        // 1 MB each: the hot tier (two thirds of 5 MB) holds three, so the fourth pushes out "0".
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new CachedBitmap();
            // 512 × 512 pixels × 4 bytes for ARGB_8888 = 1,048,576 bytes, the 1 MB each entry
            // counts as.
            entries[i].bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            cache.putBitmap("" + i, entries[i]);
        }
        // After the fourth put, the least recently used entry "0" has moved to coldCache.
        assertSame(entries[0], cache.coldCache.get("0"));
        // getBitmap still finds it, and the next line shows that the read takes it out of
        // coldCache.
        assertSame(entries[0], cache.getBitmap("0"));
        assertEquals(null, cache.coldCache.get("0"));
    }
}
