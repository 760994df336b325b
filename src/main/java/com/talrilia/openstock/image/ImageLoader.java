/*
 * Loads remote images into ImageViews through a memory cache, a disk cache directory and a pool of
 * worker tasks. A display call builds a LoadRequest from the view's layout size less padding,
 * shows a cached bitmap whose shape and size match, and otherwise shows a placeholder and submits
 * the request. submitTask keeps one ViewRequest per view and joins a task already registered for
 * the URL, or starts a new one on the executor. loadFromDisk decodes the saved file, crops it to a
 * circle for mode 1, scales it to the requested size and caches it.
 */
package com.talrilia.openstock.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrilia.openstock.BaseActivity;
import com.talrilia.openstock.BaseApplication;
import com.talrilia.openstock.R;
import com.talrilia.openstock.imageloader.ImageLoadTaskRegistry;
import com.talrilia.openstock.imageloader.ImageViewObserver;
import com.talrilia.openstock.imageloader.ViewObserverRegistry;
import com.talrilia.openstock.request.http.AuthUtil;
import com.talrilia.openstock.user.CacheDirectory;
import com.talrilia.openstock.util.CursorUtil;
import com.talrilia.openstock.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    private static ImageLoader instance;
    /**
     * Static so the static disk helpers can reach it; both return early while it is null.
     */
    private static File cacheDir;

    /**
     * Shared by all callers and filled by the static loadFromDisk after decoding.
     */
    public static ImageCache memoryCache = new ImageCache();

    public int loadingResId = -1;

    public int defaultResId = -1;


    // tracks requests per target view
    RequestMap requestMap = new ViewObserverRegistry();

    /**
     * Maps URLs to tasks so several views asking for one URL can share a task.
     */
    ImageLoadTaskRegistry taskPool = new ImageLoadTaskRegistry();

    /**
     * 2 core threads, up to 10, extra threads dropped after 1 s idle and at most 20 queued tasks;
     * beyond that RejectedTaskHandler makes room.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 10,
            1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), new
            RejectedTaskHandler(this));


    private ImageLoader(File cacheDir) {
        ImageLoader.cacheDir = cacheDir;
        CacheDirectory.setCacheDir(ImageLoader.cacheDir);
        BaseApplication.instance.getResources();
        loadingResId = R.drawable.head_def;
        defaultResId = R.drawable.head_def;
    }

    /**
     * Lazily creates the single instance, using the CacheDirectory path when it is not empty and
     * otherwise a private app directory named talrilia_cache.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {

            if (!StringUtils.isEmpty(CacheDirectory.path)) {
                new CacheDirectory();
                instance = new ImageLoader(CacheDirectory.getCacheDir());
            } else {
                instance = new ImageLoader(
                        BaseApplication.instance.getDir("talrilia_cache", Context.MODE_PRIVATE));
            }
        }
        return instance;
    }

    public void display(BaseActivity activity, String url, ImageView img) {
        // Mode 2 with the default placeholder, through displayRequest, so a matching cached bitmap
        // shows at once.
        loadImage(activity, url, img, 2, defaultResId);
    }

    public void displayWithDefault(BaseActivity activity, String url, ImageView img) {
        // Unlike display, always sets the placeholder and submits a task, with no URL check and no
        // memory cache lookup.
        loadImageWithDefault(activity, url, img, 2, defaultResId);
    }

    public void displayWithLoading(BaseActivity activity, String url, ImageView img) {
        displayWithResource(activity, url, img, loadingResId);
    }

    public void displayWithResource(BaseActivity activity, String url, ImageView img, int
            resourceId) {
        // A blank URL shows the resource and starts nothing.
        if (StringUtils.isBlank(url)) {
            img.setImageResource(resourceId);
        } else {
            loadImage(activity, url, img, 1, resourceId);
        }
    }

    public void loadImage(BaseActivity activity, String url, ImageView view, int mode, int
            resourceId) {
        LoadRequest request = LoadRequest.obtain();
        request.url = url;
        request.activity = activity;
        request.target = view;
        // Requested size is the layout size less padding, e.g. a height of 100 with 8 px top and
        // bottom padding gives 84; zero or negative values such as MATCH_PARENT (-1) are copied
        // unchanged, and without layout params the request keeps whatever the obtained object
        // held.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {

            if (params.height > 0) {
                request.reqHeight = params.height - view.getPaddingTop() - view.getPaddingBottom();
            } else {
                request.reqHeight = params.height;
            }
            if (params.width > 0) {
                request.reqWidth = params.width - view.getPaddingLeft() - view.getPaddingRight();
            } else {
                request.reqWidth = params.width;
            }
        }
        request.mode = mode;
        displayRequest(request, resourceId);

    }

    public void loadImageWithDefault(BaseActivity activity, String url, ImageView view, int
            mode, int resourceId) {
        LoadRequest request = LoadRequest.obtain();
        request.url = url;
        request.activity = activity;
        request.target = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {

            if (params.height > 0) {
                request.reqHeight = params.height - view.getPaddingTop() - view.getPaddingBottom();
            } else {
                request.reqHeight = params.height;
            }
            if (params.width > 0) {
                request.reqWidth = params.width - view.getPaddingLeft() - view.getPaddingRight();
            } else {
                request.reqWidth = params.width;
            }
        }
        request.mode = mode;
        // The placeholder is set before the task is submitted, whatever the cache holds.
        view.setImageResource(resourceId);
        submitTask(request);

    }


    public void displayRequest(LoadRequest request, int loadingResId) {

        // A null request or URL leaves the view unchanged.
        if (request == null || request.url == null) {
            return;
        }
        Uri uri = Uri.parse(request.url);
        ImageView view = request.target;
        // A URL with no scheme or host, such as a bare path, only shows the placeholder.
        if (uri.getScheme() == null || uri.getHost() == null) {
            view.setImageResource(loadingResId);
            return;
        }

        CachedBitmap cached = getMemoryBitmap(request);
        boolean show = false;
        if (cached != null) {
            // Size counts only when both requested sides are positive: a request of 84x84 reuses a
            // cached 84x84 bitmap but not a 100x100 one, while a width of -1 accepts any size; the
            // shape must also equal the mode.
            boolean sizeMatched = request.reqHeight <= 0 || request.reqWidth <= 0
                    || (request.reqHeight > 0 && request.reqWidth > 0 && cached.height == request
                    .reqHeight
                    && cached.width == request.reqWidth);
            if (cached.shape == request.mode && sizeMatched) {
                view.setImageBitmap(cached.bitmap);
                show = true;
            }
        }
        if (!show) {
            view.setImageResource(loadingResId);
            submitTask(request);
        }
    }

    /**
     * Detaches every request registered for the activity from its task and hands it back to the
     * registry.
     */
    public void cancelRequests(BaseActivity activity) {
        ViewObserverRegistry registry = (ViewObserverRegistry) requestMap;
        List<ViewRequest> requests = registry.getObserversOf(activity);
        for (ViewRequest viewRequest : requests) {
            ImageTask task = viewRequest.getTask();
            if (task != null) {
                task.removeRequest(viewRequest);
                viewRequest.setTask(null);
            }
            requestMap.recycleRequest(viewRequest);
        }
    }

    private void submitTask(LoadRequest request) {

        // One ViewRequest per target view, reused across loads into that view.
        ViewRequest viewRequest = requestMap.getRequest(request.target);
        if (viewRequest == null) {
            viewRequest = requestMap.createRequest(request.target);
            Log.d("observer", "new request " + viewRequest.hashCode() + ", view " + request.target
                    .hashCode());
        } else {
            ImageTask oldTask = viewRequest.getTask();
            Log.d("observer", "reuse request " + viewRequest.hashCode() + ", view " + request
                    .target.hashCode());
            // The same url again keeps its task: detaching would abort the fetch it then rejoins.
            if (oldTask != null && !request.url.equals(oldTask.getUrl())) {
                oldTask.removeRequest(viewRequest);
                viewRequest.setTask(null);
            }
        }
        ((ImageViewObserver) viewRequest).bind(request.activity, request.target,
                BaseApplication.instance.handler);
        Log.d("observer", "set request " + viewRequest.hashCode() + ", view " + request.target
                .hashCode());
        viewRequest.setParams(request);

        // If the registry accepts the request for an existing task on this URL it joins that task;
        // otherwise a new task is created, given the request and registry, and run.
        boolean added = taskPool.attachObserver(request.url, viewRequest);
        if (!added) {
            ImageTask task = taskPool.createTask(request.url);
            task.addRequest(viewRequest);
            task.setRequestMap(requestMap);
            Log.d("ImageLoadTask", "new task: " + task.hashCode() + " for " + request.url);
            executor.execute(task);
        }
    }


    public static CachedBitmap loadFromDisk(LoadRequest request) {
        CachedBitmap cached = null;
        // Returns null when no directory is set, the file is missing, decoding yields nothing or
        // an Error is thrown.
        if (cacheDir == null) return null;
        // The file name comes from AuthUtil.toFileName, so saving and loading must use the same
        // URL string.
        String localUrl = AuthUtil.toFileName(request.url);
        File file = new File(cacheDir, localUrl);
        if (file.exists()) {
            try {
                Bitmap bitmap = decodeSampled(file.getAbsolutePath());
                if (bitmap != null) {

                    Bitmap oldBitmap = bitmap;
                    // mode 1 is the circular avatar shape
                    if (request.mode == 1) {
                        bitmap = toCircle(bitmap);
                        oldBitmap.recycle();

                    }
                    Bitmap sizedBitmap = bitmap;
                    // Scales each axis on its own to the exact requested size, e.g. 200x100 to
                    // 84x84 uses factors 0.42 and 0.84, so the aspect ratio is not kept.
                    if (request.reqWidth > 0 && request.reqHeight > 0) {
                        if (bitmap.getWidth() != request.reqWidth || bitmap.getHeight() != request
                                .reqHeight) {
                            Matrix matrix = new Matrix();
                            float s1, s2;
                            s1 = request.reqWidth * 1.0f / bitmap.getWidth();
                            s2 = request.reqHeight * 1.0f / bitmap.getHeight();
                            matrix.postScale(s1, s2);
                            sizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), matrix, true);
                            bitmap.recycle();

                        }
                    }
                    cached = new CachedBitmap();
                    cached.bitmap = sizedBitmap;
                    // Shape and actual size are recorded so displayRequest can test a later hit
                    // against its request.
                    cached.shape = request.mode;
                    cached.width = sizedBitmap.getWidth();
                    cached.height = sizedBitmap.getHeight();
                    synchronized (memoryCache) {
                        memoryCache.putBitmap(request.url, cached);
                    }
                }
            } catch (Error error) {
                Log.e("ImageDownloader", "", error);
                cached = null;
            }
        }

        return cached;
    }

    /**
     * A bounds-only pass reads the size; each doubling of the sample size quarters the estimated
     * ARGB bytes until they are at most 4 MB, e.g. 3000x2000 estimates 24,000,000, then 6,000,000,
     * then 1,500,000, giving inSampleSize 4.
     */
    private static Bitmap decodeSampled(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int estimatedSize = options.outHeight * options.outWidth * 4;
        int sampleSize = 1;
        while (estimatedSize > 4 * 1024 * 1024) {
            sampleSize *= 2;
            estimatedSize /= 4;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Synchronized across callers; writes only when the file is absent or empty, since length is 0
     * in both cases, so a saved copy is never overwritten.
     */
    public synchronized static void saveToDisk(String url, byte[] bytes) {
        if (cacheDir == null) return;
        String localUrl = AuthUtil.toFileName(url);
        File file = new File(cacheDir, localUrl);
        if (file != null) {
            FileOutputStream fos = null;
            try {
                if (file.length() == 0) {
                    fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.flush();
                    Log.d("ImageDownloader", "save Image ==" + url);
                }
            } catch (IOException e) {
                Log.e("ImageDownloader", "", e);
                // A partial file would be served as the image from now on.
                file.delete();
            } finally {
                CursorUtil.close(fos);
            }
        }
    }

    CachedBitmap getMemoryBitmap(LoadRequest request) {
        return memoryCache.getBitmap(request.url);
    }

    /**
     * Takes the top square of a tall image or the centred square of a wide one (300x200 maps
     * source x 50 to 250), fills a circle as wide as the shorter side, then draws the bitmap with
     * SRC_IN so only pixels inside the circle stay.
     */
    public static Bitmap toCircle(Bitmap bitmap) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int cropWidth = 0, cropHeight = 0, left = 0, top = 0;
        if (width <= height) {
            cropHeight = width;
            cropWidth = width;
            left = 0;
            top = 0;
        } else {
            int hw = (width - height) / 2;
            left = hw;
            cropWidth = width - hw;
            cropHeight = height;
            top = 0;
        }
        int smallLen = Math.min(width, height);
        float roundPx = smallLen / 2;
        Bitmap output = Bitmap.createBitmap(smallLen, smallLen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect(left, top, cropWidth, cropHeight);
        Rect dst = new Rect(0, 0, smallLen, smallLen);

        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clears the new bitmap to transparent so the corners outside the circle stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }
}
