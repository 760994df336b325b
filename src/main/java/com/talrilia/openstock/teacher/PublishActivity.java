/*
 * Lets the user compose a post from text, up to four gallery photos and a recorded audio clip, and
 * then publish it. initView wires the content view, its add-menu popup, the record view, and the
 * exit and loading dialogs. initData adds the photo and publish-button listeners and registers for
 * EventBus. The gallery result replaces the photo list through onActivityResult, and an
 * ArticlePublished event ends the wait and closes the screen when publishing succeeded. Leaving
 * with content, or while recording, goes through a confirm dialog.
 */
package com.talrilia.openstock.teacher;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.widget.LoadingDialog;
import com.talrilia.openstock.widget.AudioRecordView;
import com.talrilia.openstock.widget.ConfirmDialog;
import com.talrilia.openstock.widget.PublishPhotoList;
import com.talrilia.openstock.widget.PublishView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseTrainingActivity implements AudioRecordView.AudioRecordListener {

    Button publishButton;
    private PublishPhotoList photoList;
    PublishView publishView;
    private View backView, interceptTitleView;
    private AudioRecordView audioRecordView;
    LoadingDialog loadingDialog;
    private ConfirmDialog exitConfirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initView() {
        photoList = findView(R.id.publish_photo_list);
        publishButton = findView(R.id.publish_btn);
        publishView = findView(R.id.publish_view);
        audioRecordView = findView(R.id.audio_record);
        backView = findView(R.id.back_view);
        interceptTitleView = findView(R.id.intercept_title_view);
        // The add-menu popup is handed to publishView, and the user's choices go to
        // PublishMenuListener.
        PublishSelectPopup pop = new PublishSelectPopup(this);
        publishView.setSelectView(pop);

        pop.setListener(new PublishMenuListener(this));
        audioRecordView.setAudioRecordListener(this);
        // The loading dialog cannot be cancelled, so the user waits for the ArticlePublished event
        // that dismisses it.
        loadingDialog = LoadingDialog.create(this).withMessage(getString(R.string.publish_loading));
        loadingDialog.setCancelable(false);
        exitConfirmDialog = ConfirmDialog.create(this, getString(R.string.publish_exit_confirm), "",
                getString(R.string.cancel), getString(R.string.confirm));
        exitConfirmDialog.setListener(new PublishExitDialogListener(this));
        backView.setOnClickListener(new PublishBackClickListener(this));
        // Publish starts disabled, and PublishSubmitStateListener updates it as the content
        // changes.
        publishButton.setEnabled(false);
        publishView.setOnPublishContentChangedListener(new PublishSubmitStateListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels any publish in progress in publishView.
        publishView.cancelPublish();
    }

    @Override
    public void onBackPressed() {
        // Recording is stopped before the confirm dialog appears, and any content also triggers
        // it; only an empty form leaves directly.
        if (audioRecordView.isRecording()) {
            audioRecordView.stopRecording();
            exitConfirmDialog.show();

        } else if (publishView.hasContent()) {
            exitConfirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAudioRecorded(String path, long length) {

    }

    @Override
    public void setInterceptTitleVisible(boolean show) {
        if (show) {
            interceptTitleView.setVisibility(View.VISIBLE);
        } else {
            interceptTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the screen with the given context and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        photoList.setOnPhotoClickListener(new PublishPhotoListener(this));
        publishButton.setOnClickListener(new PublishButtonClickListener(this));
        // Registered here and unregistered in onDestroy, so ArticlePublished events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
    }

    final void openGalleryPicker() {
        cn.finalteam.galleryfinal.GalleryConfig.Builder builder = new cn.finalteam.galleryfinal.GalleryConfig.Builder(this);
        builder.imageloader(new PublishImageLoader(this));
        // Opens a multi-select limited to four photos and pre-checks the photos already chosen, so
        // the result is the whole new selection rather than an addition.
        builder.mutiSelect();
        builder.mutiSelectMaxSize(4);
        builder.selected(photoList.getPhotoList());
        cn.finalteam.galleryfinal.GalleryFinal.open(builder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 with result code 1000 is read. A null photo list leaves the
        // current photos unchanged.
        if (requestCode == GalleryFinal.GALLERY_REQUEST_CODE && resultCode == GalleryFinal.GALLERY_RESULT_SUCCESS) {
            List<cn.finalteam.galleryfinal.model.PhotoInfo> photos =
                    (List<cn.finalteam.galleryfinal.model.PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
            if (photos != null) {
                // The paths keep the gallery's order, and they replace the current list instead of
                // extending it.
                List<String> pathList = new ArrayList<String>();
                for (cn.finalteam.galleryfinal.model.PhotoInfo photo : photos) {
                    pathList.add(photo.getPhotoPath());
                }
                photoList.setPhotoPathList(pathList);
            }
        }
    }

    /**
     * Any ArticlePublished event closes the loading dialog. The screen finishes only when the
     * publish succeeded.
     */
    public void onEventMainThread(TeacherModels.ArticlePublished article) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(article.isSuccess()){
            finish();
        }
    }
}
