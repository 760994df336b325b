/*
 * File and bitmap helpers for the photo flow. They locate storage folders, turn a picker uri into
 * a file path, and decode large images at a reduced sample size. They also turn bitmaps into JPEG
 * bytes, Base64 text or files. decodeFile does the sizing for the other image methods and toJpeg
 * does the encoding; streams and cursors are closed through CursorUtil.
 */
package com.talrilia.openstock.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Where camera photos are written, ending in '/'. */
    public static String getPhotoDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + "/Camera/";
    }

    /** The app's scratch folder on external storage, ending in '/'; made if missing. */
    public static String getCachePath() {
        // The result of mkdirs is not checked, so the path is returned whether or not the folder
        // exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "openstock/cache");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The file path behind a file:// or content:// uri, or null. */
    public static String getPath(Context context, Uri uri) {
        // A file uri already carries the path; any other uri is looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            // Runs on every exit, including the early returns, so the cursor is always closed.
            CursorUtil.close(cursor);
        }
    }

    /**
     * Decodes the image at path scaled down to fit width x height, turned by degree.
     */
    public static Bitmap decodeFile(String path, int width, int height, int degree) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while the next halving still leaves both sides at least the
        // target, so the decoded image stays at least width x height. Example: for 4000x3000 to
        // 1000x750 the sample goes to 2 (2000x1500), then to 4 (1000x750); 8 would give 500 wide,
        // so it stays at 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // The first pass only read the bounds; this pass decodes the pixels at that sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap as JPEG bytes; null for no bitmap. */
    public static byte[] wrapBitmap(Bitmap bitmap) {
        return bitmap == null ? null : toJpeg(bitmap, 100);
    }

    /**
     * The image at path scaled to width x height, as Base64 JPEG text at the given quality; null
     * when it can't be read.
     */
    public static String compressImage(String path, int quality, int width, int height) {
        Bitmap bitmap = decodeFile(path, width, height, 0);
        if (bitmap == null) {
            return null;
        }
        // Stretches to exactly width x height, so the aspect ratio is not kept.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(toJpeg(scaled, quality), Base64.NO_WRAP);
    }

    /** Writes the bitmap to fileName as JPEG; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // Quality is fixed at 100; the stream is closed in finally whether compress succeeds
            // or not.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            CursorUtil.close(out);
        }
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        // Encodes into memory, so the whole JPEG is held as one array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
