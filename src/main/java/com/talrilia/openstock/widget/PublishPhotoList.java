/*
 * Keeps the chosen photo paths and draws them into four fixed tiles, found through the parallel id
 * arrays, so slot i shows photoPaths[i]. refresh redraws every tile from the list and reports the
 * count. Uploading is a chain: each photo's bytes are loaded and sent through TeacherApi, and only
 * a good reply starts the next photo. The end of the list reports success, and any failure stops
 * the chain. uploadIndex is the shared guard, and stale callbacks and tile clicks are dropped
 * against it.
 */
package com.talrilia.openstock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.ProgressListener;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.UploadResult;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.helper.BitmapLoader;
import com.talrilia.openstock.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish screen's photo panel: up to 4 picked photos, each with a delete mark and an upload
 * progress bar, and an add tile after the last one. startUpload sends them one after another.
 */
public class PublishPhotoList extends LinearLayout {

	public interface PublishPhotoListListener {
		void onAddPhoto();
	}

	public interface OnPhotoCountChangedListener {
		void onPhotoCountChanged(int count);
	}

	public interface UploadResultListener {
		void onUploadResult(boolean success);
	}

	/**
	 * Matches the four tiles in the layout; each id array is indexed up to this count.
	 */
	static final int MAX_COUNT = 4;
	private static final int[] LAYOUT_IDS = { R.id.photo_layout_01, R.id.photo_layout_02, R.id.photo_layout_03, R.id.photo_layout_04 };
	private static final int[] PHOTO_IDS = { R.id.photo_01, R.id.photo_02, R.id.photo_03, R.id.photo_04 };
	private static final int[] DELETE_IDS = { R.id.delete_01, R.id.delete_02, R.id.delete_03, R.id.delete_04 };
	private static final int[] PROGRESS_IDS = { R.id.progress_bar01, R.id.progress_bar02, R.id.progress_bar03, R.id.progress_bar04 };

	/**
	 * Local files in tile order; setPhotoPathList keeps at most MAX_COUNT of them.
	 */
	private final ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Server urls of the photos sent so far in this run, in photo order because uploads go one at
	 * a time.
	 */
	private final ArrayList<String> uploadedUrls = new ArrayList<String>();
	private final View[] layouts = new View[MAX_COUNT];
	private final ImageView[] photos = new ImageView[MAX_COUNT];
	private final View[] deletes = new View[MAX_COUNT];
	private final ProgressBar[] progressBars = new ProgressBar[MAX_COUNT];
	private final PhotoClickListener photoClickListener = new PhotoClickListener();
	private PublishPhotoListListener photoListListener;
	private OnPhotoCountChangedListener countChangedListener;
	private UploadResultListener uploadResultListener;
	/**
	 * -1 when no upload runs; otherwise the index of the photo being sent.
	 */
	private int uploadIndex = -1;

	public PublishPhotoList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_publish_photo_list, this, true);
		for (int i = 0; i < MAX_COUNT; i++) {
			layouts[i] = findViewById(LAYOUT_IDS[i]);
			photos[i] = (ImageView) findViewById(PHOTO_IDS[i]);
			deletes[i] = findViewById(DELETE_IDS[i]);
			progressBars[i] = (ProgressBar) findViewById(PROGRESS_IDS[i]);
			photos[i].setOnClickListener(photoClickListener);
			deletes[i].setOnClickListener(photoClickListener);
		}
		refresh();
	}

	public List<String> getPhotoList() {
		// Returns the live list, not a copy; changes made through it do not call refresh.
		return photoPaths;
	}

	public PhotoClickListener getPhotoClickListener() {
		return photoClickListener;
	}

	public void setOnPhotoClickListener(PublishPhotoListListener listener) {
		photoListListener = listener;
	}

	public void setOnPhotoCountChangedListener(OnPhotoCountChangedListener listener) {
		countChangedListener = listener;
	}

	public void setUploadResultListener(UploadResultListener listener) {
		uploadResultListener = listener;
	}

	public boolean hasPhotos() {
		return !photoPaths.isEmpty();
	}

	/** The picker's choice replaces the list (it was handed the current one as its selection). */
	public void setPhotoPathList(List<String> paths) {
		// Example: six paths keep the first four, and the rest are dropped.
		photoPaths.clear();
		for (String path : paths) {
			if (photoPaths.size() < MAX_COUNT) {
				photoPaths.add(path);
			}
		}
		// Urls and progress from an earlier upload belong to the old list, so they are cleared
		// before redrawing.
		resetUpload();
		refresh();
	}

	public void startUpload() {
		uploadedUrls.clear();
		// An UploadResultListener must be set first, because uploadNext calls it without a check;
		// with an empty list success is reported at once.
		uploadNext(0);
	}

	public void resetUpload() {
		// Setting -1 makes every callback still in flight drop its result.
		uploadIndex = -1;
		uploadedUrls.clear();
		for (ProgressBar bar : progressBars) {
			bar.setProgress(0);
			bar.setVisibility(View.GONE);
		}
	}

	public List<String> getUploadURI() {
		// The live url list; it is complete only after success has been reported.
		return uploadedUrls;
	}

	private void uploadNext(final int index) {
		// Set first, so the load and upload callbacks for this photo pass their uploadIndex
		// checks.
		uploadIndex = index;
		if (index >= photoPaths.size()) {
			uploadIndex = -1;
			uploadResultListener.onUploadResult(true);
			return;
		}
		final String path = photoPaths.get(index);
		progressBars[index].setVisibility(View.VISIBLE);
		new BitmapLoader(path).loadBytes(new BitmapLoader.BytesCallback() {
			@Override
			public void onBytesLoaded(byte[] bytes) {
				// After a reset while the bytes were loading, uploadIndex no longer matches and
				// the result is dropped.
				if (uploadIndex != index) {
					return;
				}
				if (bytes == null) {
					uploadFailed();
					return;
				}
				// The progress and result callbacks carry this index, so they can be matched
				// against uploadIndex.
				TeacherApi.getInstance().uploadPhoto(path, bytes, new UploadProgress(index), new UploadCallback(index));
			}
		});
	}

	private void uploadFailed() {
		uploadIndex = -1;
		uploadResultListener.onUploadResult(false);
	}

	private void refresh() {
		int count = photoPaths.size();
		for (int i = 0; i < MAX_COUNT; i++) {
			// Slots below count show photos, the slot at count shows the add tile, and later slots
			// are hidden; with four photos no add tile shows.
			if (i < count) {
				layouts[i].setVisibility(View.VISIBLE);
				// Decoded on the calling thread at a sample size that keeps at least 200 x 200
				// pixels; an unreadable file leaves the tile's previous image.
				Bitmap bitmap = FileUtil.decodeFile(photoPaths.get(i), 200, 200, 0);
				if (bitmap != null) {
					photos[i].setImageBitmap(bitmap);
				}
				deletes[i].setVisibility(View.VISIBLE);
			} else if (i == count) {
				// The add tile.
				layouts[i].setVisibility(View.VISIBLE);
				photos[i].setImageResource(R.drawable.icon_add_moments);
				deletes[i].setVisibility(View.GONE);
			} else {
				// INVISIBLE keeps the tile's space, so the row does not reflow.
				layouts[i].setVisibility(View.INVISIBLE);
			}
		}
		if (countChangedListener != null) {
			countChangedListener.onPhotoCountChanged(count);
		}
	}

	/** The tiles: the add tile asks for photos, a delete mark drops its photo. */
	public class PhotoClickListener implements View.OnClickListener {

		public void addPhoto() {
			if (photoListListener != null) {
				photoListListener.onAddPhoto();
			}
		}

		@Override
		public void onClick(View v) {
			// Tiles are locked while an upload runs, so clicks can't change the list mid-upload.
			if (uploadIndex >= 0) {
				return;
			}
			for (int i = 0; i < MAX_COUNT; i++) {
				if (v == deletes[i] && i < photoPaths.size()) {
					// Removal shifts later photos down one slot, so the upload state is reset
					// because its urls no longer line up.
					photoPaths.remove(i);
					resetUpload();
					refresh();
				} else if (v == photos[i] && i == photoPaths.size()) {
					addPhoto();
				}
			}
		}
	}

	/** Upload progress of one photo; arrives on an OkHttp thread. */
	class UploadProgress implements ProgressListener {
		final int index;

		UploadProgress(int index) {
			this.index = index;
		}

		@Override
		public void onProgress(long currentBytesCount, long totalBytesCount) {
			if (totalBytesCount > 0) {
				// Example: 300 of 1200 bytes gives 25.
				final int percent = (int) (currentBytesCount * 100 / totalBytesCount);
				post(new Runnable() {
					@Override
					public void run() {
						progressBars[index].setProgress(percent);
					}
				});
			}
		}
	}

	class UploadCallback implements ResultCallback<UploadResult> {
		final int index;

		UploadCallback(int index) {
			this.index = index;
		}

		@Override
		public void onSuccess(UploadResult result) {
			if (uploadIndex != index) {
				return;
			}
			if (result != null && "1".equals(result.getCode()) && result.getUrl() != null && result.getUrl().length() > 0) {
				// A good reply fills the bar, records the url and starts the next photo, so the
				// urls line up with the photos.
				progressBars[index].setProgress(100);
				uploadedUrls.add(result.getUrl());
				uploadNext(index + 1);
			} else {
				// A reply without code "1" and a non-empty url ends the whole chain as failed.
				uploadFailed();
			}
		}

		@Override
		public void onError(RequestError error) {
			// Errors from an upload that was reset are ignored.
			if (uploadIndex == index) {
				uploadFailed();
			}
		}
	}
}
